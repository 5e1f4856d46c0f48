/*
 * Shows the introduction page in a WebView, loaded from the host in Constansss.HOST at the fixed
 * path /intro/introduction.html; each of the three back controls closes the screen.
 */
package cn.solvitia.nm.app.activity.me;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.constans.Constansss;

/**
 * 功能介绍: the app's introduction page from the server's intro pages, beside aboutus.html.
 */
public class IntroductionActivity extends BaseActivity {

	private WebView webview;
	private ImageButton btn_back, btn_logo;
	private TextView tv_title;
	private RelativeLayout back_area;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	public void bindController() {
		webview = (WebView) findViewById(R.id.webview);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_logo.setOnClickListener(oncl);
		back_area.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		tv_title.setText("功能介绍");
		// A plain WebViewClient makes links open inside this WebView instead of being handed to a
		// browser app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://" + Constansss.HOST + "/intro/introduction.html");
	}

	@Override
	public void setDatas() {
	}

	/**
	 * Shared by the back button, the logo and the back area; it does not check which view was
	 * clicked.
	 */
	private View.OnClickListener oncl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
