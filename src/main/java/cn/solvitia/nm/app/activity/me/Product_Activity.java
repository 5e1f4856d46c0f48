/*
 * Shows a recommended-product list fetched from the server and opens a detail screen for a tapped
 * row. initDatas sends one POST request with call id 1, built from the stored user info string.
 * The base class then calls onStartResult, onSuccessResult or onFailResult, and onStopResult with
 * that id, and these drive the loading dialog, the list adapter and the error toast. The list
 * field is filled only by a successful response, so setdata must run after it.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import java.util.List;

public class Product_Activity extends BaseActivity {

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView listview;

	SimpleAdapter listAdapter = null;

	private ProductAdapter adapter;

	/**
	 * Holds the recommendation rows from the last successful response and stays null until one
	 * arrives.
	 */
	private List<YBT_GetProductTuijianResult.YBT_GetProductTuijianResultClass.RecommendList> list;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_product);
	}

	@Override
	public void bindController() {
		btn_back = (ImageButton) this.findViewById(R.id.Kback);
		tv_title = (TextView) this.findViewById(R.id.second_back);
		listview = (ListView) this.findViewById(R.id.shoustudent_list);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		tv_title.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		String UserList_str = UserMethod.getUserInfoList(this);
		YBT_GetProductTuijianRequest request = new YBT_GetProductTuijianRequest(
				this, 1, UserList_str, "utf-8");
		SendRequets(request, "post", false);
	}

	@Override
	public void setDatas() {

	}

	/**
	 * Builds a new ProductAdapter on each call, so a later response replaces the rows instead of
	 * adding to them.
	 */
	public void setdata() {
		adapter = new ProductAdapter(list, this);
		listview.setAdapter(adapter);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == 1) {
			YBT_GetProductTuijianResult re = (YBT_GetProductTuijianResult) result;
			list = re.tresult.recommendList;
			setdata();
			// The click handler is attached only after data arrives, so rows have no click action
			// until the first successful response.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The product id is read from the tapped row's id TextView rather than from
					// list, so it depends on the adapter writing it there. It is passed to the
					// detail screen under the extra key id, with request code 1.
					TextView pid = (TextView) view.findViewById(R.id.id);

					Intent intent = new Intent(Product_Activity.this,
							ProductDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("id", pid.getText());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		if (callid == 1) {
			this.showLoadDialog("请稍后...");
		}
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		if (callid == 1) {
			this.DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == 1) {
			this.alertText("应用获取失败！！");
		}
		super.onFailResult(result);
	}

	private View.OnClickListener oncl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(btn_back) || v.equals(tv_title)) {
				finish();
			}
		}
	};

}
