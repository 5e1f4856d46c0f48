/*
 * Shows one contact's screen, opened with its student, unit, contact id, name, mobile and a
 * reminder flag in the intent extras, which setContentView copies into fields. The switch edits
 * that flag in memory only. The invite button sends the flag with the other fields as an
 * XXT_ModifyParent_Request under call id UPDATEFIRST. The start, stop, success and fail callbacks
 * each act only for that call id: they show and hide a loading dialog and report the outcome with
 * alertText.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyParent_Request;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyParent_Result;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.swithbutton.SwitchButton;

public class ForbiddenUserOpen extends BaseActivity implements View.OnClickListener {

	
	private String con_name;
	private String pcon_mobile;
		
	public TextView back; 
	public TextView mobile;
	public Button invite;//加为第一联系人按钮
	public ImageButton back_image;
	
	/**
	 * Call id shared by the request and every callback check; callbacks with any other id get no
	 * handling of their own here.
	 */
	public static int UPDATEFIRST = 1;
	
	private String unit_id;
	private String stu_id;
	private String con_id;
	private String con_xxtflag;
	
	
	public SwitchButton flag;
	
	
	
	@Override
	public void onClick(View v) {
		if (v.equals(back)||v.equals(back_image)) {
			
			finish();
			
		}else if (v.equals(invite)) {
			invite();
		}

	}

	
	
	public void invite(){
		
		// Sends whatever con_xxtflag holds now, so the switch's last change wins; the flag must be
		// an integer string, or parseInt throws.
		XXT_ModifyParent_Request payres = new XXT_ModifyParent_Request( this, this.UPDATEFIRST, unit_id, stu_id, con_id, con_name, pcon_mobile, Integer.parseInt(con_xxtflag)) ;
		SendRequets(payres, "get", false);
	}
	
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forbiddenuseropen);
		
		
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		stu_id = bundle.getString("stu_id");
		con_name = bundle.getString("con_name");
		// The con_mobile extra is kept in pcon_mobile and later shown in the mobile view.
		pcon_mobile = bundle.getString("con_mobile");
		con_id = bundle.getString("con_id");
		con_xxtflag = bundle.getString("con_xxtflag");
		unit_id = bundle.getString("unit_id");
		
		
	}

	@Override
	public void bindController() {

		back = (TextView)findViewById(R.id.fback);
		mobile = (TextView)findViewById(R.id.fmobile);
		invite = (Button)findViewById(R.id.invite_button);
		flag=(SwitchButton) findViewById(R.id.invite_flag);
		back_image = (ImageButton)findViewById(R.id.Hback);
		
		mobile.setText(pcon_mobile);
		
		
		
	}

	@Override
	public void setListener() {

		back.setOnClickListener(this);
		back_image.setOnClickListener(this);
		invite.setOnClickListener(this);
		
		
		
		flag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				// Checked sets the flag to "0" and unchecked sets it to "1", the inverse of the
				// mapping in setDatas; nothing is sent until invite is pressed.
				if (isChecked) {
					
					alertText("关闭提醒");
					con_xxtflag = "0";
				}else {
					alertText("开启提醒");
					con_xxtflag = "1";
				}
				
			}
		});
		
	
	}

	@Override
	public void initDatas() {
		
		
	
		
	}
	
	public void setDatas() {
		if (con_xxtflag.equals("1")) {
			flag.setChecked(false);
		}else {
			flag.setChecked(true);
		}
	}



	@Override
	public void onSuccessResult(HttpResultBase result) {

		
		if(result.getCallid() == UPDATEFIRST){
			
			XXT_ModifyParent_Result re= (XXT_ModifyParent_Result) result;
			String returnCode = re.data._rc;
			// Only a _rc of exactly "success" counts as done; any other code reports failure, even
			// though the call itself returned a result.
			if(returnCode.equals("success")){
				alertText("第一联系人状态更改成功！");
			}else{
				alertText("第一联系人状态更改失败！");
			}
								
		}
	}	
	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == UPDATEFIRST) {
			showLoadDialog("增加中...");
		}
		super.onStartResult(callid, tag);
	}
	
	@Override
	public void onStopResult(int callid, Object tag) {
		if (callid == UPDATEFIRST) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}
		


	@Override
	public void onFailResult(HttpResultBase result) {
		
		if(result.getCallid() == UPDATEFIRST){
			alertText("第一联系人增加失败");
		}
		super.onFailResult(result);
	}

}
