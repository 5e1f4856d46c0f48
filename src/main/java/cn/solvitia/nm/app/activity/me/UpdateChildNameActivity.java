/*
 * Shows the editable name of one child picked from a children list supplied by the launching
 * screen. initDatas reads the serialized list under "dataj" and the position under "index", then
 * prefills the field with that child's name. The right-hand button only checks that the field is
 * not empty. For callid 0 the success callback returns the field's text under "nickName" with
 * RESULT_OK and closes, and the fail callback shows a message.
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
import cn.solvitia.nm.app.http.bean.HttpResultBase;

public class UpdateChildNameActivity extends BaseActivity {
	private ImageButton btn_back;
	private ImageButton btn_right;
	private EditText name_et;
	private RelativeLayout ly_back;
	/**
	 * Callid that the success and fail callbacks filter on; results with any other callid only
	 * dismiss the wait dialog.
	 */
	private static final int UPDATEMYINFO = 0;
	private Intent intent;
	private YBT_GetChildrenInfoResult.MessageResultClass item;
	private int index = 0;
	private TextView tv_title;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_updatechildname);

	}

	@Override
	public void bindController() {
		name_et = (EditText) findViewById(R.id.name_et);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);

	}

	private View.OnClickListener oncl=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Views are compared as instances rather than by id; setListener registers only the
			// right button and the back area with this listener.
			if(v.equals(btn_back)||v.equals(ly_back)){
				finish();
			}else if(v.equals(btn_right)){
				if(name_et.getText().length() == 0){
					alertText("请输入名字");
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
		item = (YBT_GetChildrenInfoResult.MessageResultClass) intent.getSerializableExtra("dataj");
		// A missing "index" extra defaults to 0, the first child; with index 2 the third entry of
		// childrens is shown.
		index = intent.getIntExtra("index", 0);
		name_et.setText(item.childrens.get(index).childName);
		tv_title.setText("修改名字");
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
			// A screen that started this one for a result receives the edited name under
			// "nickName".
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
