/*
 * Shows the about-us page from the configured host in a WebView with JavaScript enabled, and keeps
 * link navigation inside that view. The hardware back key first steps back through the page
 * history and leaves the screen only when there is no history. The back, logo and back-area
 * controls close the screen directly.
 */
package cn.solvitia.nm.app.activity.me;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.util.URLUtil;

/**
 * 联系我们界面
 */
public class ContactUsActivity extends BaseActivity {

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
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The URL is built from Constansss.HOST and passed, with the scheme and host, through
		// URLUtil.cleanURL before it is loaded.
		String mainurl = "http://" + Constansss.HOST + "/intro/aboutus.html";
		String cu = URLUtil.cleanURL(mainurl, "HTTP", Constansss.HOST);
		webview.loadUrl(cu);
		webview.setWebViewClient(new MyWebViewClient());// 防止链接跳转到浏览器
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
		tv_title.setText("联系我们");
	}

	@Override
	public void setDatas() {

	}

	/**
	 * Loading each clicked URL in the same view and returning true stops the link from opening in
	 * an external browser.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btn_back) || v.equals(btn_logo) || v.equals(back_area)) {
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while page history exists; otherwise the default handling
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
