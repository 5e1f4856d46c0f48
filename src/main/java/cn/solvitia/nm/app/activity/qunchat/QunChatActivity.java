/*
 * Shows a group chat screen titled with the group name from the launching intent. The right button
 * requests the member data under GETQUNMEMBERID. The request callbacks post messages to uihandle,
 * which shows or dismisses the loading dialog or raises an alert. A reply with resultCode 1 opens
 * QunChatSettingActivity; if that screen returns 1, this screen also returns 1 to its own caller
 * and closes.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.YBTLog;

/**
 *	群聊
 */
public class QunChatActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * This callid links the member request to its callbacks, which check it before handling a
	 * result.
	 */
	public static final int GETQUNMEMBERID=0;
	
	public String qunid;
	public String qunname;
	
	public ImageButton bt_back;
	public ImageButton bt_logo;
	public RelativeLayout ly_back;
	public TextView tv_title;
	public ImageButton bt_right;
	
	/**
	 * These are the message codes handled by uihandle; showLoad and showalert need a non-null
	 * msg.obj.
	 */
	public static final int what_showLoad = 1;
	public static final int what_dismissLoad = 2;
	public static final int what_showalert = 3;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_qunchat);
	}

	@Override
	public void bindController() {
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_right = (ImageButton) findViewById(R.id.btn_right);
		bt_right.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		Intent intent = getIntent();
		// qunid and qunname are null when the intent lacks these extras, and tv_title must already
		// be bound, so bindController has to run before this method.
		qunid = intent.getStringExtra("qunid");
		qunname = intent.getStringExtra("qunname");
		YBTLog.d("ybt", "群聊Activity："+"qunid="+qunid);
		
		tv_title.setText(qunname);
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
			case R.id.back_area:
			case R.id.btn_logo:
				this.finish();
				break;
			case R.id.btn_right:
				getQunDatas();
				break;
		}
		
	}
	
	public void getQunDatas(){
		YBT_GetQunMemberRequest request = new YBT_GetQunMemberRequest(this, GETQUNMEMBERID,qunid);
		this.SendRequets(request, "post", false);
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		if(result.getCallid() == GETQUNMEMBERID){
			YBT_GetQunMemberResult re = (YBT_GetQunMemberResult) result;
			// resultCode 1 means success; any other code shows an alert with the server's
			// resultMsg appended.
			if(re.datas.resultCode ==1 ){
				Intent intent = new Intent(this, QunChatSettingActivity.class);
				intent.putExtra("qunid", qunid);
				intent.putExtra("qunname", qunname);
				intent.putExtra("qunManagerId", re.getManagerId());
				intent.putExtra("datas", re.datas);
				intent.putExtra("quntype", "3"); // a custom group, as the phone book's group list opens them
				startActivityForResult(intent, 0);
			}else{
				Message msg = uihandle.obtainMessage(what_showalert);
				msg.obj ="获取群资料失败"+re.datas.resultMsg;
				uihandle.sendMessage(msg);
			}
		}
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if(result.getCallid() == GETQUNMEMBERID){
			// The dialog is dismissed here as well as in onStopResult; for other callids only the
			// raw content is shown.
			uihandle.sendEmptyMessage(what_dismissLoad);
			HttpFailResult fr = (HttpFailResult)result;
			Message msg = uihandle.obtainMessage(what_showalert);
			msg.obj = "获取群资料失败"+fr.getError();
			uihandle.sendMessage(msg);
		}else{
			Message msg = uihandle.obtainMessage(what_showalert);
			msg.obj = result.content;
			uihandle.sendMessage(msg);
		}
		super.onFailResult(result);
	}

	/**
	 * This handler is created with the activity on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	public Handler uihandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case what_showLoad:
					showLoadDialog(msg.obj.toString());
					break;
				case what_dismissLoad:
					DismissLoadDialog();
					break;
				case what_showalert:
					alertCommonText(msg.obj.toString());
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onStartResult(int callid, Object tag) {
		if(callid == GETQUNMEMBERID){
			Message msg = uihandle.obtainMessage(what_showLoad);
			msg.obj = "资料获取中";
			uihandle.sendMessage(msg);
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		uihandle.sendEmptyMessage(what_dismissLoad);
		super.onStopResult(callid, tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the settings launch, and result 1 from that screen is passed on
		// so this screen's caller closes its view as well.
		if(requestCode ==0 && resultCode == 1){
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
