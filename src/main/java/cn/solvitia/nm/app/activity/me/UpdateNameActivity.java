/*
 * Lets the user edit their nickname and submit it. initDatas reads the current nickname and sex
 * from the launching intent and prefills the field. The right-hand button, labelled 修改, sends an
 * update request with callid 0 that carries the unchanged sex and the new name. A wait dialog
 * shows while the request runs. On success the new name goes back to the caller under "nickName"
 * with RESULT_OK and the screen closes; on failure a message is shown.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.MaxLengthWatcher;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

public class UpdateNameActivity extends BaseActivity {
	private ImageButton btn_back;
	/**
	 * Bound as a TextView, so bindController can set its label to 修改.
	 */
	TextView btn_right;
	private EditText name_et;
	private RelativeLayout ly_back;
	private static final int UPDATEMYINFO = 0;
	private Intent intent;
	private String nickName, sex;
	private TextView tv_title;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_updatename);

	}

	@Override
	public void bindController() {
		name_et = (EditText) findViewById(R.id.name_et);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("修改");
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);

	}

	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(ly_back)) {
				finish();
			} else if (v.equals(btn_right)) {
				// An empty field stops the request; the text is not trimmed, so whitespace-only
				// input is still sent.
				if (name_et.getText().length() == 0) {
					alertText("请输入昵称");
				} else {
					YBT_UpdateMyInfoRequest request = new YBT_UpdateMyInfoRequest(UpdateNameActivity.this,
							UPDATEMYINFO, sex, name_et.getText().toString());
					SendRequets(request, "post", false);
				}
			}
		}
	};
	@Override
	public void setListener() {
		btn_right.setOnClickListener(oncl);
		ly_back.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		sex = intent.getStringExtra("sex");
		name_et.setText(nickName);
		name_et.requestFocus();

		tv_title.setText("修改昵称");
		// The watcher is attached with the argument 10 after setText, so prefilling the current
		// nickname happens before it is in place.
		name_et.addTextChangedListener(new MaxLengthWatcher(10, name_et, null));

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		DismissLoadDialog();
		if(result.getCallid() == UPDATEMYINFO){
			alertText("修改成功");
			Intent data = new Intent();
			data.putExtra("nickName", name_et.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		DismissLoadDialog();
		if(result.getCallid() == UPDATEMYINFO){
			alertText("修改失败");
		}
	}
	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		showLoadDialog("请稍等");
	}

}
