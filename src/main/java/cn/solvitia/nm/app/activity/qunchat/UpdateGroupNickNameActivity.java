/*
 * Edits the user's nickname within one group. initDatas fills the field from the "nickName" extra
 * and keeps the "qunId" extra for the request. Tapping the right-hand button posts the new name.
 * onStartResult shows a wait dialog that both result callbacks dismiss. On success the activity
 * returns the field's text under "nickName" with RESULT_OK and closes; the back area closes it
 * without a result.
 */
package cn.solvitia.nm.app.activity.qunchat;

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

public class UpdateGroupNickNameActivity extends BaseActivity {
	private EditText name_et;
	private ImageButton btn_back;
	TextView btn_right;
	private Intent intent;

	/**
	 * Call id that the result callbacks match to tell this request's replies apart.
	 */
	private static final int UPDATEMYINFO = 0;
	private String nickName;
	private String sex;
	private TextView tv_title;
	private RelativeLayout  ly_back;
	private String qunId=null;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_update_groupnickname);
	}

	@Override
	public void bindController() {
		name_et = (EditText) findViewById(R.id.name_et);
		btn_back = (ImageButton) findViewById(R.id.btn_back);	
		btn_right=(TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("修改");
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
	}

	@Override
	public void setListener() {
		
		btn_right.setOnClickListener(oncl);

		ly_back.setOnClickListener(oncl);
	
	}

	@Override
	public void initDatas() {
		
		intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		qunId = intent.getStringExtra("qunId");
		name_et.setText(nickName);
		name_et.requestFocus();
		tv_title.setText("我在本群的昵称");
		// The field is prefilled and focused before the watcher is attached, with 10 as its limit
		// argument.
		name_et.addTextChangedListener(new MaxLengthWatcher(10,name_et,null));

	}

	@Override
	public void setDatas() {

	}

	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(ly_back)) {
				finish();
			} else if (v.equals(btn_right)) {
				// Only a zero-length field is rejected; a name made of spaces is still sent.
				if(name_et.getText().length() == 0){
					alertFailText("请输入昵称");
					return;
				}
				
				YBT_UpdateMemberGroupNickNameRequest request = new YBT_UpdateMemberGroupNickNameRequest(UpdateGroupNickNameActivity.this, UPDATEMYINFO,name_et.getText().toString(),qunId);
				SendRequets(request, "post", false);
				
			}

		}
	};

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		DismissLoadDialog();
		if (result.getCallid() == UPDATEMYINFO) {
			alertSucccessText("修改成功");
			Intent data=new Intent();
			// The returned name is read from the field when the reply arrives, not kept from when
			// the request was sent.
			data.putExtra("nickName",name_et.getText().toString() );
	        setResult(RESULT_OK,data);
			finish();
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		DismissLoadDialog();
		if (result.getCallid() == UPDATEMYINFO) {
			alertFailText("修改失败");
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		showLoadDialog("请稍等");
	}
	
}
