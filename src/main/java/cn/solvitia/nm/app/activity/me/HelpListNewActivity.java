/*
 * Loads the help titles once the screen is set up. bindController finds the views that setListener
 * and initDatas then use. initDatas binds an ArrayAdapter over titles and sends GETHELPLIST, and
 * onSuccessResult refills helpMsgs and titles together before notifying the adapter. Because both
 * lists are filled in the same order, a tapped row's position indexes the matching help item.
 */
package cn.solvitia.nm.app.activity.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助: the list of help titles from the server; a tap opens HelpDetailActivity with the item's
 * "id".
 */
public class HelpListNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Call id that marks this screen's request in the shared result callbacks.
	 */
	private static final int GETHELPLIST = 1;

	private ImageButton bt_back;
	private ImageButton bt_logo;
	private RelativeLayout back_area;
	private TextView tv_title;
	private ListView lv_help;

	private List<YBT_GetHelpListResult.helpMsg> helpMsgs = new ArrayList<YBT_GetHelpListResult.helpMsg>();
	private List<String> titles = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_help_list);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		lv_help = (ListView) findViewById(R.id.lv_help);
	}

	@Override
	public void setListener() {
		back_area.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Jump(HelpDetailActivity.class, "id", helpMsgs.get(position).id);
			}
		});
	}

	@Override
	public void initDatas() {
		tv_title.setText("帮助");
		// The adapter holds the titles list itself, so refilling titles and calling
		// notifyDataSetChanged updates the rows without a new adapter.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		lv_help.setAdapter(adapter);
		YBT_GetHelpListRequest request = new YBT_GetHelpListRequest(this, GETHELPLIST);
		SendRequets(request, "post", false);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back_area) || v.equals(bt_back) || v.equals(bt_logo)) {
			finish();
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		// The wait dialog shown here is dismissed in onStopResult.
		showLoadDialog("请稍候");
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		super.onStopResult(callid, tag);
		DismissLoadDialog();
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		if (result.getCallid() == GETHELPLIST) {
			YBT_GetHelpListResult re = (YBT_GetHelpListResult) result;
			// resultCode is compared as the string "1"; a missing messageresult or helpMsgs counts
			// as failure and leaves the previous list on screen.
			if (re.messageresult != null && "1".equals(re.messageresult.resultCode)
					&& re.messageresult.helpMsgs != null) {
				// Clearing both lists first keeps them aligned and stops a repeated load from
				// doubling the rows.
				helpMsgs.clear();
				titles.clear();
				for (YBT_GetHelpListResult.helpMsg msg : re.messageresult.helpMsgs) {
					helpMsgs.add(msg);
					titles.add(msg.title);
				}
				adapter.notifyDataSetChanged();
			} else {
				alertText("获取失败,请检查网络！");
			}
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		// Only the help-list call shows the error text; other call ids go to the base class alone.
		if (result.getCallid() == GETHELPLIST) {
			alertText("获取失败,请检查网络！");
		}
	}
}
