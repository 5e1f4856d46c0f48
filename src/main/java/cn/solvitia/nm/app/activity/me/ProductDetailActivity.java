/*
 * Shows a product's web page and lets the user order it, gated on whether the current login
 * identity is allowed to. initDatas sends request 1 with the product id from the intent. Its
 * success result stores the page URL, summary, order flag and allowed web-id list, then seturl
 * loads the page and shows the order button only when the flag is "1". Tapping order either opens
 * a confirmation dialog that sends request 2 or, if the identity is not listed, offers an identity
 * switch followed by an AuthMethod run. Progress and status updates go through uihandle as integer
 * message codes.
 */
package cn.solvitia.nm.app.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.auth.SwitchIdentity;
import cn.solvitia.nm.app.auth.SwitchListener;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.URLUtil;

import java.util.List;

public class ProductDetailActivity extends BaseActivity implements
		ResultInterface, AuthListener {
	private TextView tv_title;
	private ImageButton btn_back;
	private TextView order;
	private WebView webview;
	/**
	 * These fields stay unset until the request-1 result arrives; content becomes the order
	 * dialog's message and isCanOrder controls the order button.
	 */
	public String id, url, content, isCanOrder;
	public List canOrderUserList;

	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btn_back) || v.equals(tv_title)) {
				// Back first walks the WebView history, the same way onKeyDown does, and closes
				// the activity only when there is no page to go back to.
				if (webview.canGoBack())
					webview.goBack();
				else
					finish();
			} else if (v.equals(order)) {
				// Only identities listed by the server may place an order
				boolean temp = false;
				String webid = UserMethod.loginUser.Web_id;
				// temp ends true only on an exact match with the logged-in Web_id; an empty list
				// leaves it false and sends the user to switchIdentity. For example, with the list
				// ["a","b"] and Web_id "b", the first entry sets temp false and the second sets it
				// true and breaks.
				for (int i = 0; i < canOrderUserList.size(); i++) {
					String webidtemp = (String) canOrderUserList.get(i);
					if (webidtemp.equals(webid)) {
						temp = true;
						break;
					} else {
						temp = false;
					}
				}

				if (temp) {
					porder();
				} else {
					switchIdentity();
				}
			}

		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_prowebview);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void bindController() {
		webview = (WebView) findViewById(R.id.webview);
		btn_back = (ImageButton) findViewById(R.id.Sback);
		tv_title = (TextView) findViewById(R.id.Stitle);
		order = (TextView) findViewById(R.id.delete_student);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		tv_title.setOnClickListener(oncl);
		order.setOnClickListener(oncl);
	}

	public void switchIdentity() {
		new AlertDialog.Builder(this)
				.setTitle("是否切换身份")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您当前所登录的当前身份没有订购权限，是否进行切换身份")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Code 0 opens the loading dialog with the text in msg.obj before
								// the switch thread starts.
								Message msg = uihandle
										.obtainMessage(0);
								msg.obj = "切换中...";
								uihandle.sendMessage(msg);
								SwitchIdentity si = new SwitchIdentity(
										ProductDetailActivity.this,
										new SwitchListener() {
											@Override
											public void onSwitchChange(
													String webId,
													boolean status,
													String error) {
												// The switch callback first posts code 1 to close
												// the loading dialog. On failure it then shows the
												// error text and posts code 4 to finish the activity
												// 2000 ms later. On success it opens a new loading
												// dialog and starts AuthMethod with this activity as
												// listener; onAuthReturn then posts code 1 again.
												Message msg = uihandle
														.obtainMessage(1);
												uihandle.sendMessage(msg);
												if (!status) {
													Message msg1 = uihandle
															.obtainMessage(2);
													msg1.obj = error;
													uihandle.sendMessage(msg1);
													Message msgfinish = uihandle
															.obtainMessage(4);
													uihandle.sendMessageDelayed(
															msgfinish, 2000);
												} else {
													AuthMethod auththread = new AuthMethod(
															ProductDetailActivity.this,
															ProductDetailActivity.this);
													Message msg2 = uihandle
															.obtainMessage(0);
													msg2.obj = "权限获取中";
													uihandle.sendMessage(msg2);
													auththread.start();
												}
											}
										});
								si.start();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Cancelling only dismisses any loading dialog, so the user stays
								// on the page without switching.
								DismissLoadDialog();
							}
						}).show();
	}

	/***
	 * 身份切换的回调
	 * 
	 * @param auth
	 */
	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
		Message msg = uihandle.obtainMessage(1);

		uihandle.sendMessage(msg);
	}

	public void porder() {
		// Web_id and UserType are read when the dialog opens, so the order request uses the
		// identity that was active at that moment.
		final String webid = UserMethod.loginUser.Web_id;
		final int usertype = UserMethod.loginUser.UserType;
		new AlertDialog.Builder(this)
				.setTitle("订购")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(content)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Call id 2 routes the response to the order branches of
								// onSuccessResult and onFailResult.
								YBT_ProductOrderRequest request = new YBT_ProductOrderRequest(
										ProductDetailActivity.this, 2, webid,
										id, String.valueOf(usertype), "utf-8");
								SendRequets(request, "post", false);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								DismissLoadDialog();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						DismissLoadDialog();
					}
				}).show();

	}

	/**
	 * Message codes: 0 shows the loading dialog with msg.obj as its text, so obj must be non-null;
	 * 1 dismisses it and shows the switch-success text; 2 shows msg.obj as text; 3 reopens the
	 * switch dialog; 4 finishes the activity. Posting through this handler runs these UI calls on
	 * the thread that created it.
	 */
	public Handler uihandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProductDetailActivity.this.showLoadDialog(msg.obj.toString());
				break;
			case 1:
				ProductDetailActivity.this.DismissLoadDialog();
				alertText("身份切换成功！！");
				break;
			case 2:
				ProductDetailActivity.this.alertText(msg.obj.toString());
				break;
			case 3:
				ProductDetailActivity.this.switchIdentity();
				break;
			case 4:
				ProductDetailActivity.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void initDatas() {
		tv_title.setText("宝贝计划");
		order.setText("订购");
		Intent intent = getIntent();
		// The "id" extra is required and must be a decimal integer string, because
		// Integer.parseInt throws on anything else; for example, "12" becomes 12.
		id = intent.getExtras().getString("id");
		String UserList_str = UserMethod.getUserInfoList(this);
		YBT_GetProductDetialRequest request = new YBT_GetProductDetialRequest(
				this, 1, Integer.parseInt(id), UserList_str);
		SendRequets(request, "post", false);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void seturl() {
		webview.getSettings().setJavaScriptEnabled(true);
		String mainurl = url;
		String cu = URLUtil.cleanURL(mainurl, "HTTP", Constansss.HOST);
		webview.loadUrl(cu);
		webview.setWebViewClient(new MyWebViewClient());
		// isCanOrder is compared with the exact string "1", so any other value, including "0",
		// hides the order button.
		if (isCanOrder.equals("1")) {
			order.setVisibility(View.VISIBLE);
		} else {
			order.setVisibility(View.GONE);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Call ids 1 and 2 match the detail and order requests built in initDatas and porder; any
		// other id is ignored.
		if (result.getCallid() == 1) {
			YBT_GetProductDetailResult re = (YBT_GetProductDetailResult) result;
			this.url = re.tresult.introUrl;
			this.content = re.tresult.summary;
			this.isCanOrder = re.tresult.isCanOrder;
			this.canOrderUserList = re.tresult.canOrderUserList;
			seturl();

		} else if (result.getCallid() == 2) {
			YBT_ProductOrderResult re = (YBT_ProductOrderResult) result;
			alertText(re.tresult.resultMsg);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == 1) {
			alertText("详细信息获取失败");
		} else if (result.getCallid() == 2) {
			alertText("订购失败");
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// Both call ids show the same waiting dialog; onStopResult dismisses it and calls super
		// after the dismissal rather than before.
		super.onStartResult(callid, tag);
		if (callid == 1) {
			showLoadDialog("请稍后...");
		} else if (callid == 2) {
			showLoadDialog("请稍后...");
		}
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		if (callid == 1) {
			DismissLoadDialog();
		} else if (callid == 2) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}
}
