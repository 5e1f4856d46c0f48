/*
 * Shows an activity's web page in a WebView, using the address from the "url" extra. Before
 * loading, it copies the JSESSIONID value from HttpUtil's cookies for Constansss.HOST into the
 * WebView's CookieManager, so the page request carries the app's session. Links open in the same
 * WebView, and the back key steps back through page history before it leaves the screen. The url
 * is read in setContentView and used in bindController, so setContentView must run first.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.HttpUtil;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class HelViewActivity extends BaseActivity{

	private WebView webview;
	public String url;

	private ImageButton btn_back;
	private ImageButton btn_logo;
	private TextView tv_title;
	private RelativeLayout back_area;

	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btn_back) || v.equals(btn_logo)
					|| v.equals(back_area)) {
				finish();
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview2);

		Intent intent = getIntent();
		url = intent.getExtras().getString("url");

	}

	@Override
	public void bindController() {
		
		webview = (WebView) findViewById(R.id.webview);
		
		WebSettings sts = webview.getSettings();
		sts.setJavaScriptEnabled(true);
		
		webview.setWebViewClient(new MyWebViewClient());
		
		// 将会话 cookie 传给 WebView
		CookieManager cm = CookieManager.getInstance();
		// Only the first cookie named JSESSIONID is copied, and only as name=value. If there is
		// none, the page loads with no session cookie.
		List<Cookie> cs = HttpUtil.getCookies(Constansss.HOST);
		for (Cookie c : cs) {
			if (c.getName().equals("JSESSIONID")) {
				cm.setCookie(Constansss.HOST, "JSESSIONID=" + c.getValue());
				break;
			}
		}

		// The cookie is set before this call so the first request already includes it.
		webview.loadUrl(url);

		// These lookups must finish before setListener runs, which attaches click handlers to
		// them.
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

	}

	@Override
	public void setDatas() {
		tv_title.setText("活动介绍");
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	// 重写onKeyDown键盘事件，当在网页上点击回退按钮时，后退到上一层网页而不是整个webview退出。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		// With no page history left, the key goes to the default activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
