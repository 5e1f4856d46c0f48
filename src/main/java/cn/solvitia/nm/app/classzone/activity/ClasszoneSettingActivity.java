/*
 * Lets the user turn the class zone comment setting on or off with a switch and sends the change
 * to the server. initDatas sets the switch from the stored int "classzone_commentFlag". A user
 * toggle sends a modification request with flag 0 when the switch is checked and 1 when it is
 * unchecked. A success callback with resultCode 1 stores the flag and finishes with RESULT_OK
 * through onActivityResult(20, ...). A failure callback puts the switch back to the stored value
 * while restoringSwitch mutes the listener.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneSettingModiRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneSettingModiResponse;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.swithbutton.SwitchButton;
import cn.solvitia.nm.app.util.SharePrefUtil;

public class ClasszoneSettingActivity extends BaseActivity {

	private SwitchButton swbtn_classzone_comment;
	private RelativeLayout ll_back_area;//返回


	/**
	 * Call id carried by the modification request; onSuccessResult and onFailResult match it to
	 * route that request's response.
	 */
	private final int CALLID_CLASSZONE_SETTING_MODI = 2;

	/**
	 * True only while onFailResult resets the switch, so that the programmatic setChecked does not
	 * send another request.
	 */
	private boolean restoringSwitch = false;
	
	/**
	 * Flag sent by the last request; handleSettingOk saves it only after the server accepts it.
	 */
	int commentFlag = 1;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone_setting);
	}

	@Override
	public void bindController() {
		swbtn_classzone_comment =(SwitchButton)findViewById(R.id.swbtn_classzone_comment); 
		ll_back_area  = (RelativeLayout) findViewById(R.id.rl_back_area);
	}

	@Override
	public void setListener() {
		ll_back_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		swbtn_classzone_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!restoringSwitch){
					modiCommentFlagSetting(isChecked);
				}
			}
		});
	}

	@Override
	public void initDatas() {
		// the switch is on when the stored flag is 0
		swbtn_classzone_comment.setChecked(SharePrefUtil.getShareIntData("classzone_commentFlag")==0);

	}

	@Override
	public void setDatas() {
	}
	
	private void modiCommentFlagSetting(boolean isChecked){
		// Reset on every call so that an unchecked switch sends 1, while a checked switch
		// overrides it with 0.
		commentFlag = 1;
		if(isChecked){
			alertText("关闭评论功能");
			commentFlag = 0;
		}else{
			alertText("开启评论功能");
		}
		YBT_ClasszoneSettingModiRequest request = new YBT_ClasszoneSettingModiRequest(this, CALLID_CLASSZONE_SETTING_MODI);
		request.setCommentFlag(commentFlag);
		SendRequets(request, "get", false);
	}
	
	private void handleSettingOk(HttpResultBase result){
		YBT_ClasszoneSettingModiResponse response =(YBT_ClasszoneSettingModiResponse)result;
		// Only resultCode 1 saves the flag, so later reads of the preference see a value the
		// server accepted.
		if(response.datas.resultCode==1){
			alertText("设置成功");
			SharePrefUtil.setShareIntData("classzone_commentFlag", commentFlag);
			 // Request code 20 reaches the case below, which sets RESULT_OK and finishes, so the
			 // calling screen gets a result.
			 onActivityResult(20, RESULT_OK, null);
		}else{
			alertText("设置失败");
			finish();
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		ShowMsg.alertText(this, "onSuccessResult");
		switch (result.getCallid()) {
			case CALLID_CLASSZONE_SETTING_MODI:
				handleSettingOk(result);
				break;
	
	
			default:
				break;
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		ShowMsg.alertText(this, "onFailResult");
		if(result.getCallid()==CALLID_CLASSZONE_SETTING_MODI){
			restoringSwitch = true;
			// Re-reads the stored flag, which still holds the last accepted value because nothing
			// is saved on failure.
			swbtn_classzone_comment.setChecked(SharePrefUtil.getShareIntData("classzone_commentFlag")==0);
			restoringSwitch = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().toString(), " onActivityResult with  requestCode = "+requestCode + " resultCode = "+resultCode);
		// Only request code 20 is handled here; every code is still passed on to super.
		switch (requestCode) {
		  case 20:
			  setResult(RESULT_OK, data);
			  finish();
		    break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
