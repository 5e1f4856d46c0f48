/*
 * Shows the introduction page of an app, which arrives as a serialized AppInfoBean under the extra
 * "dataj" (AppListActivity.goWebView sends it). An entry=0 query parameter is appended before
 * loading. When the page address is null or empty, a failure message is shown and the activity
 * finishes. The title is the bean's name, links stay inside the WebView, downloads go to an
 * external viewer, and the back controls walk the WebView's history before closing.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import cn.solvitia.nm.app.bean.AppInfoBean;

public class AppIntroduceWebView extends BaseActivity {

	private WebView webview;
	private ImageButton btn_back,btn_logo;
	private TextView tv_title;
	private RelativeLayout back_area;
	/**
	 * It is set in bindController and read again in initDatas for the title, so bindController
	 * must run first.
	 */
	private AppInfoBean item;
	static final String tag="AppIntroduceWebView";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void bindController() {
		item = (AppInfoBean) getIntent().getSerializableExtra("dataj");
		String introUrl=item.getAppPageUrl();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
        Log.i(tag, "=" +introUrl);
		// For example, "p?id=5" becomes "p?id=5&entry=0" and "p" becomes "p?entry=0". A null or
		// empty address skips loading entirely.
		if(introUrl!=null && !introUrl.equals("")){
		if(introUrl.contains("?")){
			introUrl+="&entry=0";
			}else{
				introUrl+="?entry=0";
			}
		webview.loadUrl(introUrl);
		}else{
			alertText("加载失败！");
			// finish only asks the activity to close, so the view lookups below still run and the
			// listeners and title still find their views.
			finish();
		}
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_logo=(ImageButton) findViewById(R.id.btn_logo);
		tv_title=(TextView) findViewById(R.id.tv_title);
		back_area=(RelativeLayout) findViewById(R.id.back_area);
	}
	
	/**
	 * It returns true after loading the URL itself, so every followed link stays in this WebView.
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
		
		// Download URLs are handed to the system as an ACTION_VIEW intent, which lets another app
		// handle the file.
		webview.setDownloadListener(new DownloadListener() { 
        	@Override   
        	public void onDownloadStart(String url, String userAgent,   
        	      String contentDisposition, String mimetype,   
        	      long contentLength) {   
        	    Uri uri = Uri.parse(url);   
        	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
        	    AppIntroduceWebView.this.startActivity(intent);   
        	} 
        }); 

	}
	/**
	 * The three back controls share this listener: each one goes back a page while history exists,
	 * and otherwise closes the activity.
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
		tv_title.setText(item.getName());
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onResume() {
		// If the WebView field is still null, it is looked up again before the super call, so that
		// onKeyDown and the click listener have a view to call.
		if(webview==null){
			webview = (WebView) findViewById(R.id.webview);
		}
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the WebView can go back; otherwise the default back
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webview.canGoBack())) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
