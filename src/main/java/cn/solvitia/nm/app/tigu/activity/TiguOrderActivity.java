/*
 * Shows the tariff services the user can order and sends order or unsubscribe requests for them.
 * Each resume, pull refresh or load-more sends a list request with call id ORDER_ONE, and its
 * success fills list and rebuilds the adapter. order() saves type and ptype, then sends a detail
 * request with call id ORDER_SECOND, and onSuccessResult reads those saved values to pick the
 * message it shows. find() and judge() read list, so they need a loaded list first. The
 * loading-dialog callbacks key on the same two call ids.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.adapter.TiguOrderAdapter;
import cn.solvitia.nm.app.tigu.network.TIGU_orderRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_orderResult;
import cn.solvitia.nm.app.tigu.network.TIGU_order_detail_Request;
import cn.solvitia.nm.app.tigu.network.TIGU_order_detail_Result;
import cn.solvitia.nm.app.tigu.view.Tigu_XListView;

import java.util.List;

public class TiguOrderActivity extends TiguBaseActivity implements
		View.OnClickListener,Tigu_XListView.IXListViewListener {

	private ImageView tv_back;
	private ImageButton btn_right;
	private TextView tv_title,tv_tback;
	/**
	 * Null until the first successful ORDER_ONE response, and replaced whole by each later one.
	 */
	private List<TIGU_orderResult.ServiceStruct> list;
	private TiguOrderAdapter adapter;
	private ListView tigu_order_list;
	/**
	 * Set by order(). 0 selects the order or unsubscribe messages in onSuccessResult, 1 selects
	 * the add-on pack messages, and any other value shows nothing.
	 */
	public int ptype;

	/**
	 * Call ids that tag the two request kinds so the shared result callbacks can tell them apart:
	 * 1 is the service list, 2 is an order or unsubscribe.
	 */
	private int ORDER_ONE = 1, ORDER_SECOND = 2;

	/**
	 * Order kind kept from the latest order() call. In the ptype 0 branch, "1" means an order and
	 * any other value means an unsubscribe.
	 */
	public String type = "";

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_activity_tigu_order);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tback = (TextView) findViewById(R.id.btn_text_left);
		tv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tigu_order_list=(ListView) findViewById(R.id.tigu_order_list);
		tv_title.setText("题谷订购");
		
		btn_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_tback.setOnClickListener(this);
	}

	@Override
	public void setDatas() {
		tv_tback.setVisibility(View.VISIBLE);


	}

	public void message(String msg) {
		alertText(msg);
	}

	public void message2(String msg) {
		showTips(msg);
	}

	public void order(String id, String temp, int t_type) {

		type = temp;
		ptype = t_type;
		// The current time in milliseconds, as a decimal string, is sent with the request.
		String cldcall = String.valueOf(System.currentTimeMillis());
		// temp must be a decimal integer string, because parseInt throws NumberFormatException
		// otherwise; "1" becomes 1.
		TIGU_order_detail_Request tIGU_order_detail_Request = new TIGU_order_detail_Request(
				this, ORDER_SECOND, cldcall, id, Integer.parseInt(temp));
		SendRequets(tIGU_order_detail_Request, "post", false);
	}

	public void setdata() {

		// Each call sets a fresh adapter over the current list rather than updating the old one.
		adapter = new TiguOrderAdapter(list, this);

		tigu_order_list.setAdapter(adapter);

	}

	/**
	 * Returns the name of the first type "1" service whose id differs from one, or an empty string
	 * if there is none. With type "1" ids A and B and one = A, B's name is returned.
	 */
	public String find(String one) {
		String temp = "";
		for (TIGU_orderResult.ServiceStruct serTemp : list) {
			if (serTemp.serviceType.equals("1")) {
				if (!serTemp.serviceId.equals(one)) {
					temp = serTemp.serviceName;
					break;
				}
			}
		}

		return temp;

	}

	/**
	 * True if any type "1" service has orderType 1, 3 or 6. The loop stops at the first match, and
	 * a non-matching service only resets flag before the scan goes on, so orderTypes 2 then 3 give
	 * true.
	 */
	public boolean judge() {
		boolean flag = false;
		for (TIGU_orderResult.ServiceStruct serTemp : list) {
			if (serTemp.serviceType.equals("1")) {

				if ((serTemp.orderType == 1) || (serTemp.orderType == 3)
						|| (serTemp.orderType == 6)) {
					flag = true;
					break;
				} else {
					flag = false;
				}

			}

		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
		case R.id.btn_text_left:
			finish();
			break;
		}
	}

	@Override
	public void onStartResult(int callId, Object result) {
		if (callId == ORDER_ONE) {
			showLoadDialog("加载中...");
		} else if (callId == ORDER_SECOND) {
			showLoadDialog("加载中...");
		}
	}

	@Override
	public void onStopResult(int callId, Object result) {
		if (callId == ORDER_ONE) {
			DismissLoadDialog();
		} else if (callId == ORDER_SECOND) {
			DismissLoadDialog();
		}
		super.onStopResult(callId, result);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == ORDER_ONE) {
			TIGU_orderResult tIGU_orderResult = (TIGU_orderResult) result;

			// Any _rc other than "error" counts as success.
			if (!tIGU_orderResult.data._rc.equals("error")) {
				list = tIGU_orderResult.data.serviceList;
				// An empty list still replaces the adapter, so no services from an earlier load stay on screen.
				if (list.size() == 0) {
					setdata();
					alertText("没有资费内容！！");
				} else {
					setdata();
				}
			} else {
				alertText("获取失败！！");
			}
		} else if (result.getCallid() == ORDER_SECOND) {
			TIGU_order_detail_Result tIGU_order_detail_Result = (TIGU_order_detail_Result) result;
			if (ptype == 0) {
				if (tIGU_order_detail_Result.data.resultCode.equals("1")) {

					if (type.equals("1")) {
						
						showTipsOrder("订购请求已发送，请注意在24小时内回复‘中国移动’发送的确认信息");
					} else {
						showTipsOrder("退订处理中。");
					}
				} else {
					alertText(tIGU_order_detail_Result.data.resultMsg);
				}

			} else if (ptype == 1) {
				if (tIGU_order_detail_Result.data.resultCode.equals("1")) {
					showTipsOrder("订购请求已发送，请注意在24小时内回复‘中国移动’发送的确认信息");
				} else if (tIGU_order_detail_Result.data.resultCode.equals("-2")) {
					showTips("尊敬的用户您好，24小时之内加油包只能订购一次。");
				} else {
					alertText( tIGU_order_detail_Result.data.resultMsg);
				}
			}

		}
	}
	
	public void finishing(){
		finish();
	}

	/**
	 * Asks for confirmation before unsubscribing. Only the positive button calls order() with the
	 * given arguments; the negative one just dismisses the loading dialog.
	 */
	public void pre_qx_order(final String oder, final String temp,
			final int t_type) {

		new AlertDialog.Builder(this)
				.setTitle("")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您确定要退订该资费吗？退订后您将不能享受该资费的服务哦?")
				.setPositiveButton("退订",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								order(oder, temp, t_type);

							}
						})
				.setNegativeButton("不退订",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DismissLoadDialog();

							}
						}).show();

	}
	@Override
	protected void onResume() {
		
		// The list is reloaded on every resume, so returning from another screen refreshes the
		// order states.
		TIGU_orderRequest tIGU_orderRequest = new TIGU_orderRequest(
				this, ORDER_ONE, "utf-8");
		SendRequets(tIGU_orderRequest, "post", false);
		super.onResume();
	}
	/**
	 * Refresh and load-more both resend the same full-list request with no paging offset, so
	 * load-more reloads everything.
	 */
	@Override
	public void onRefresh() {
		TIGU_orderRequest tIGU_orderRequest = new TIGU_orderRequest(
				this, ORDER_ONE, "utf-8");
		SendRequets(tIGU_orderRequest, "post", false);
		
	}

	@Override
	public void onLoadMore() {
		TIGU_orderRequest tIGU_orderRequest = new TIGU_orderRequest(
				this, ORDER_ONE, "utf-8");
		SendRequets(tIGU_orderRequest, "post", false);
		
	}
	
}
