/*
 * Shows a web page in a WebView with the caller's token added as a query parameter, and keeps
 * every followed link inside the same view. The back button, logo, back area and hardware back key
 * all step back through the WebView's history, and close the activity once no history is left.
 * Downloads started by the page go to whatever app the system picks for the URL.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;

public class AppHtmlViewActivity extends BaseActivity {

	/**
	 * Both values come from the launching intent's extras under the keys "url" and "token";
	 * AppListActivity.skip supplies them.
	 */
	public String url;
	public String token;
	private WebView webview;
	private ImageButton btn_back,btn_logo;
	private TextView tv_title;
	private RelativeLayout back_area;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview2);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// These are read here so that bindController, which builds the address from them, has them
		// ready.
		url=bundle.getString("url");
		token=bundle.getString("token");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void bindController() {
		webview=(WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With this client set, links the page follows load in this WebView instead of being
		// passed to another app.
		webview.setWebViewClient(new MyWebViewClient());
		Log.i("devuser", "download");

		// The separator depends on whether a query already exists: "a/b?x=1" becomes
		// "a/b?x=1&token=T", while "a/b" becomes "a/b?token=T". The token is appended exactly as
		// given.
		if (url.contains("?")) {
			webview.loadUrl(url + "&token=" + token);
		} else {
			webview.loadUrl(url + "?token=" + token);
		}
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_logo=(ImageButton) findViewById(R.id.btn_logo);
		tv_title=(TextView) findViewById(R.id.tv_title);
		
		back_area=(RelativeLayout) findViewById(R.id.back_area);
	}
	/**
	 * It loads the requested URL itself and returns true, which tells the WebView the navigation
	 * is handled, so pages never leave this view.
	 */
	private class MyWebViewClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	    view.loadUrl(url);
    	    return true;
    	}
		}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_logo.setOnClickListener(oncl);
		
		back_area.setOnClickListener(oncl);

		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// hand the download over to an external viewer
				Uri uri = Uri.parse(url);
				// ACTION_VIEW lets the system choose an app for the URI; startActivity throws
				// ActivityNotFoundException when no app can handle it.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				AppHtmlViewActivity.this.startActivity(intent);
			}
		});

	}
	/**
	 * One listener serves all three back controls; it is assigned in setListener, so
	 * bindController must already have looked the views up.
	 */
	private View.OnClickListener oncl  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.equals(btn_back) || v.equals(btn_logo) ||v.equals(back_area)){
				if(webview.canGoBack()){
					webview.goBack();
				} else {
					finish();
				}
			}
		}
	};
		

	@Override
	public void initDatas() {
		tv_title.setText("第三方轻应用");
	}

	@Override
	public void setDatas() {
	}




	/**
	 * The back key is consumed only when the WebView has history to go back to; otherwise default
	 * handling runs, which normally closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webview.canGoBack())) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
