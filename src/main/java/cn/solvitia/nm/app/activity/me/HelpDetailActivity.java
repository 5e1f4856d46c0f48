/*
 * Shows one help entry's title and content, fetched by the id passed in the launching intent's
 * "id" extra. initDatas sends the detail request, and onSuccessResult parses the JSON, fills both
 * text views and then posts message 1 so the handler closes the wait dialog. A failure closes that
 * dialog directly and shows an error. The right-hand header button opens the feedback screen, and
 * the back, back-area and logo controls close this one.
 */
package cn.solvitia.nm.app.activity.me;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import com.google.gson.Gson;

public class HelpDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton bt_back;
	private ImageButton bt_logo;
	private RelativeLayout back_area;
	private TextView btn_right;
	private TextView tv_title;// 标题
	/**
	 * Call id that tags the detail request and is matched against result.getCallid() in both
	 * result callbacks.
	 */
	private static int GETHELPDETAIL = 3;
	private YBT_GetHelpDetailResult.HelpDetailResultClass Detailitem;

	private TextView tv_help_title, tv_help_content;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_help_detail);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		btn_right = (TextView) findViewById(R.id.btn_right);

		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		tv_help_title = (TextView) findViewById(R.id.tv_help_title);
		tv_help_content = (TextView) findViewById(R.id.tv_help_content);
	}

	@Override
	public void setListener() {
		btn_right.setOnClickListener(this);
		back_area.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		tv_title.setText("问题详情");
		btn_right.setText("意见反馈");

		// The id is read as a string extra and sent unchanged, so the launching intent must put it
		// as a String under "id".
		String id = getIntent().getStringExtra("id");

		Log.i("接受到的ID====", id);

		YBT_GetHelpDetailRequset request = new YBT_GetHelpDetailRequset(
				HelpDetailActivity.this, GETHELPDETAIL, id);
		SendRequets(request, "post", false);

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		// Matching on view ids lets the three close controls share one branch.
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			finish();
			break;
		case R.id.btn_right:
			Jump(SuggestActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		Log.i("debug", result.content);
		if (result.getCallid() == GETHELPDETAIL) {
			Gson gson = new Gson();
			// Gson maps the JSON body onto HelpDetailResultClass, whose helpTitle and helpContent
			// are then shown as they are.
			Detailitem = gson.fromJson(result.content,
					YBT_GetHelpDetailResult.HelpDetailResultClass.class);

			tv_help_title.setText(Detailitem.helpTitle);
			tv_help_content.setText(Detailitem.helpContent);

			// Closing the wait dialog is queued to the handler instead of being done here, unlike
			// onFailResult, which dismisses it directly.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		DismissLoadDialog();
		if (result.getCallid() == GETHELPDETAIL) {
			alertText("获取失败,请检查网络！");
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		showLoadDialog("请稍候");
	}

	/**
	 * The handler acts only on message 1, which closes the wait dialog after a successful load;
	 * all other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				DismissLoadDialog();

				break;

			default:
				break;
			}
		}
	};
}
