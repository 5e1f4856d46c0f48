/*
 * Shows the article passed in the Intent in a WebView, with a "more" menu to forward it or add it
 * to favourites. initDatas reads the article and, when the caller sent no source message, builds a
 * received QINZILIST message whose transmit content is the article as JSON. setDatas fills the
 * title and loads the URL, so it must run after the views are bound and the data is read. Menu
 * choices come back through menuHandler, and the favourite request's reply is matched by
 * CallId_Favor.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.favor.YBT_SendFavorResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;

import com.google.gson.Gson;

/**
 * 文章详情: shows an article ("dataj", PushXmlHandler.ItemStruct) in a WebView. The menu forwards
 * the message it came from ("transmitdata", ChatMessageBean) to a chat, or adds the article to the
 * favourites (msgType "6", resource id = ArticleId).
 */
public class FirstParentsNewsInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tags the favourite request so only its reply is handled in onSuccessResult and onFailResult.
	 */
	private final int CallId_Favor = 100;
	private WebView webview;
	private ImageButton btn_back, btn_logo;
	private TextView tv_title;
	private Button btn_right;
	private RelativeLayout back_area;
	private PushXmlHandler.ItemStruct item;
	private ChatMessageBean transmitBean;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview2);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void bindController() {
		webview = (WebView) findViewById(R.id.webview);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		webview.getSettings().setJavaScriptEnabled(true);
		// Loads every link in this WebView, so the pages build a history that the back key walks
		// in onKeyDown.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void initDatas() {
		// The article must be passed: setDatas and favor read its fields without a null check.
		item = (PushXmlHandler.ItemStruct) getIntent().getSerializableExtra("dataj");
		transmitBean = (ChatMessageBean) getIntent().getSerializableExtra("transmitdata");
		if (transmitBean == null) {
			transmitBean = new ChatMessageBean();
			transmitBean.setContentType(ChatMessageBean.CONTENT_TYPE.QINZILIST);
			transmitBean.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
		}
		// A forwarded article is read back from the transmit content (or, for TRANSMITFIRSTPARENTS,
		// from the content), so it is filled in when the caller left it out.
		if (transmitBean.getContentType() == ChatMessageBean.CONTENT_TYPE.QINZILIST
				&& transmitBean.getTransmitContent() == null) {
			// The article goes in as Gson JSON, so the forwarded message can carry it without a
			// separate source message.
			transmitBean.setTransmitContent(new Gson().toJson(item));
		}
	}

	@Override
	public void setDatas() {
		// A missing title shows an empty header instead of "null".
		tv_title.setText(item.Title == null ? "" : item.Title);
		btn_right.setText("更多");
		btn_right.setVisibility(View.VISIBLE);
		// A null or empty URL is not loaded; the user gets a load-failed message instead.
		if (item.Url != null && item.Url.length() > 0) {
			webview.loadUrl(item.Url);
		} else {
			alertText("加载失败！");
		}
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_logo.setOnClickListener(this);
		back_area.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other registered view (back, logo or back area) closes the screen.
		if (v.equals(btn_right)) {
			String[] array = { "转发给朋友", "收藏" };
			new AlertDialogForItems(menuHandler, array, "提示").showDialog(this);
		} else {
			finish();
		}
	}

	private Handler menuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The item dialog reports a choice as what 1, with the chosen label under "dataj".
			if (msg.what != 1) {
				return;
			}
			String data = msg.getData().getString("dataj");
			// Matches on the label text, so these strings must equal the entries of the array in
			// onClick.
			if ("转发给朋友".equals(data)) {
				Intent intent = new Intent();
				intent.setClass(FirstParentsNewsInfoActivity.this, TransmitOrginalChatListActivity.class);
				intent.putExtra("dataj", transmitBean);
				startActivity(intent);
			} else if ("收藏".equals(data)) {
				favor();
			}
		}
	};

	/**
	 * Same request as FirstHisMsgActivity.favor for an article: the mp id is the account the
	 * article came from (a negative message id is the mp id), else 2.
	 */
	private void favor() {
		// With no FromMpId, a message id of "-15" gives mpid "15", "42" keeps "2", and a null or
		// non-numeric id is caught and also keeps "2".
		String mpid = item.FromMpId;
		if (mpid == null || mpid.length() == 0) {
			mpid = "2";
			try {
				int messageId = Integer.parseInt(transmitBean.getMessageId());
				if (messageId < 0) {
					mpid = String.valueOf(Math.abs(messageId));
				}
			} catch (NumberFormatException e) {
			}
		}
		// msgType "6" marks an article, and its ArticleId is the favourite's resource id.
		YBT_SendFavorRequest cr = new YBT_SendFavorRequest(this, CallId_Favor, "6", item.ArticleId, null, "0", mpid,
				"3", null, "0");
		SendRequets(cr, "post", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		if (result.getCallid() == CallId_Favor) {
			// The cast is sound only because the call id ties this result to the favourite
			// request; the server's own message is shown.
			YBT_SendFavorResult favorResult = (YBT_SendFavorResult) result;
			alertCommonText(favorResult.messageresult.resultMsg);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		if (result.getCallid() == CallId_Favor) {
			alertFailText("收藏失败");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history, and closes the screen only when there is
		// none left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webview.canGoBack())) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
