/*
 * Shows one student's record with two guardian contacts, received as intent extras, and lets the
 * user open edit screens or delete the student. setContentView copies the extras into the private
 * string fields, and bindController reads those fields to fill the views, so the extras must be
 * loaded first. Each edit screen is started for a result under its own request code, and
 * onActivityResult writes the returned values back into both the fields and the views. Deletion is
 * two chained HTTP calls: a check under call id DELETECHECK, then the delete itself under
 * DELETESTUDENT, with a loading dialog shown in onStartResult and dismissed in onStopResult for
 * both.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.showmsg.ShowMsg;

public class Show_Student_Message extends BaseActivity  implements View.OnClickListener {
	
	public ImageButton back ;
	public TextView title;
	public TextView stu_nametext;
	public TextView con_nametext;
	public TextView con2_nametext;
	public TextView stu_sex;
	public TextView con_mobile;
	public TextView con2_mobile;
	public TextView open_flag;
	public ImageView student_message;
	public ImageView first_student_message;
	public ImageView second_student_message;
	public TextView delete;
	public RelativeLayout stu_message;
	public RelativeLayout stu_first;
	public RelativeLayout stu_second;
	public Button deletestu;

	
	/**
	 * Copies of the incoming extras; edit results overwrite them, so a later tap passes the latest
	 * values to the next edit screen.
	 */
	private String stu_id;
	private String stu_name;	
	private String con2_name;
	private String con_name;
	private String pcon_mobile;
	private String con_id;
	private String con2_id;
	private String pcon2_mobile;
	private String con_xxtflag;
	private String con2_xxtflag;
	private String unit_id;
	private String stu_gender;
	
	/**
	 * Request codes for startActivityForResult, one per edit screen, matched in onActivityResult.
	 * DELETECHECK and DELETESTUDENT reuse the values 1 and 2, but they are HTTP call ids matched
	 * only in the request callbacks, so the two sets are never compared with each other.
	 */
	private static int RESULTONE = 1;
	private static int RESULTTWO = 2;
	private static int RESULTTHREE = 3;
	private static int  DELETECHECK = 1;
	private static int  DELETESTUDENT = 2;
	
	/**
	 * Receives clicks from every view registered in setListener and branches on which view was
	 * clicked, by identity. The three ImageViews and the delete label match no branch, so clicks
	 * on them change nothing here.
	 */
	private View.OnClickListener oncl=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.equals(stu_message)){
				 // Sends only the student's own fields; the reply comes back under RESULTONE,
				 // which refreshes name and gender.
				 Intent i = new Intent(Show_Student_Message.this,  Update_Student_Message.class); 
                 Bundle b = new Bundle();
                 b.putCharSequence("stu_id", stu_id);
                 b.putCharSequence("stu_name", stu_name);
                 b.putCharSequence("unit_id", unit_id);
                 b.putCharSequence("stu_gender", stu_gender);               
                 i.putExtras(b);             
                 startActivityForResult(i, RESULTONE); 		
			}else if(v.equals(stu_first) || v.equals(open_flag)){
				
				 // the first contact's SMS status (open_flag) is toggled in ForbiddenUserOpen, which takes these extras
				 Intent i = new Intent(Show_Student_Message.this, v.equals(open_flag) ? ForbiddenUserOpen.class : Update_first_student_message.class); 
                 // The contact row and the open_flag label both use RESULTTWO, so whichever screen
                 // answers, onActivityResult refreshes the first contact's name, mobile and flag.
                 Bundle b = new Bundle();
                 b.putCharSequence("stu_id", stu_id);
                 b.putCharSequence("con_name", con_name);
                 b.putCharSequence("con_mobile", pcon_mobile);
                 b.putCharSequence("con_id", con_id);
                 b.putCharSequence("con_xxtflag", con_xxtflag);
                 b.putCharSequence("unit_id", unit_id);
                 i.putExtras(b);             
                 startActivityForResult(i,  RESULTTWO);
	
			}else if(v.equals(stu_second)){
				
				 // The second contact goes out under the same keys as the first (con_name,
				 // con_mobile, con_id) but without con_xxtflag, and the RESULTTHREE branch leaves
				 // the flag label untouched.
				 Intent i = new Intent(Show_Student_Message.this,  Update_second_student_message.class); 
                 Bundle b = new Bundle();
                 b.putCharSequence("stu_id", stu_id);
                 b.putCharSequence("con_name", con2_name);
                 b.putCharSequence("con_mobile", pcon2_mobile);
                 b.putCharSequence("con_id", con2_id);
                 b.putCharSequence("unit_id", unit_id);
                 i.putExtras(b);             
                 startActivityForResult(i,  RESULTTHREE); 
			}else if(v.equals(deletestu)){
				predelete();  //删除学生操作
				
			}else if(v.equals(back) || v.equals(title)){
				 // Returns result code 1 to the caller, the same code set after a successful
				 // delete in unReadMessageHandler.
				 Intent intent = new Intent(Show_Student_Message.this,ManageClassMessageActivity.class);
			     setResult(1, intent);
			     finish();
			}
			
		}
		
	};
	/**
	 * Clicks arrive through oncl, which setListener registers on every view, so this body stays
	 * empty.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void setContentView() {
		// All extras are read up front; getExtras must return a bundle, so the caller has to start
		// this screen with extras attached.
		setContentView(R.layout.activity_select_student_message);
		Intent intent =getIntent();  
		Bundle bundle = intent.getExtras(); 
		stu_id = bundle.getString("stu_id");
		con2_name = bundle.getString("con2_name");
		stu_name = bundle.getString("stu_name");	
		con_name = bundle.getString("con_name");
		pcon_mobile = bundle.getString("con_mobile");
		con_id = bundle.getString("con_id");
		con2_id = bundle.getString("con2_id");
		pcon2_mobile = bundle.getString("con2_mobile");
		con_xxtflag = bundle.getString("con_xxtflag");
		con2_xxtflag = bundle.getString("con2_xxtflag");
		unit_id = bundle.getString("unit_id");
		stu_gender = bundle.getString("stu_gender");
	}

	@Override
	public void bindController() {
		stu_nametext = (TextView)findViewById(R.id.student_name);
		con_nametext = (TextView)findViewById(R.id.pcon_name);
		con2_nametext = (TextView)findViewById(R.id.pcon2_name);
		stu_sex = (TextView)findViewById(R.id.student_sex);
		con_mobile = (TextView)findViewById(R.id.pcon_mobile);
		con2_mobile = (TextView)findViewById(R.id.pcon2_mobile);
		open_flag = (TextView)findViewById(R.id.open_flag);
		student_message = (ImageView)findViewById(R.id.student_message);
		first_student_message = (ImageView)findViewById(R.id.first_student_message);
		second_student_message = (ImageView)findViewById(R.id.second_student_message);
		delete = (TextView)findViewById(R.id.delete_student);
		// The delete label stays hidden; deletion is started from the deletestu button instead.
		delete.setVisibility(View.INVISIBLE);
		back = (ImageButton)findViewById(R.id.Sback);
		title = (TextView)findViewById(R.id.Stitle);
		stu_message = (RelativeLayout)findViewById(R.id.stu_message);
		stu_first = (RelativeLayout)findViewById(R.id.stu_first);
		stu_second = (RelativeLayout)findViewById(R.id.stu_second);
		deletestu = (Button)findViewById(R.id.delete);
		
        stu_nametext.setText(stu_name);
        con2_nametext.setText(con2_name);
        con_nametext.setText(con_name);
        con_mobile.setText(pcon_mobile);
        con2_mobile.setText(pcon2_mobile);
        
        // A con_xxtflag of "1" shows the opened text and any other value shows not-opened;
        // con_xxtflag and stu_gender must be present, since equals is called on them.
        if(con_xxtflag.equals("1")){
        	open_flag.setText("开通");
        }else{
        	open_flag.setText("未开通");
        }
        
        // Gender "1" shows male; every other value, including an empty one, shows female.
        if(stu_gender.equals("1")){
        	stu_sex.setText("男");
        }else{
        	stu_sex.setText("女");
        }
	}
	
	
	/**
	 * resultCode is not checked; only a null data intent, as when the child finishes without
	 * setting a result, leaves the screen unchanged.
	 */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {       
         
        if(requestCode == RESULTONE){
        	if(data!=null)            {          
        		String msg = data.getStringExtra("msg");
        		stu_name = data.getStringExtra("stu_name");
        		stu_nametext.setText(stu_name);
        		stu_gender = data.getStringExtra("stu_gender");
        	    // Reads the extra again rather than the field just set, so the student edit screen
        	    // must always return stu_gender for this call to succeed.
        	    if(data.getStringExtra("stu_gender").equals("1")){
        		    stu_sex.setText("男");
        		} else{
        		    	stu_sex.setText("女");
        		}
        		// msg is optional; when present it is shown as an alert after the fields are
        		// refreshed.
        		if(msg != null){
        			ShowMsg.alertText(this, msg);
        		}
            }  
        }else if(requestCode == RESULTTWO){
        	if(data!=null){
        		String msg = data.getStringExtra("msg");
        		con_name = data.getStringExtra("con_name");
        		pcon_mobile = data.getStringExtra("con_mobile");
        		// Stored together with the label, so a later tap on open_flag sends the updated
        		// flag.
        		con_xxtflag = data.getStringExtra("con_xxtflag");
        		con_nametext.setText(con_name);
        		con_mobile.setText(pcon_mobile);
        		if(con_xxtflag.equals("1")){
                	open_flag.setText("开通");
                	}else{
                	open_flag.setText("未开通");
                	}
        		if(msg != null){
        			ShowMsg.alertText(this, msg);
        		}
        	}
        	
        }else if(requestCode == RESULTTHREE){
        	if(data!=null){
        		String msg = data.getStringExtra("msg");
        		con2_name = data.getStringExtra("con_name");
        		pcon2_mobile = data.getStringExtra("con_mobile");
        		con2_nametext.setText(con2_name);
        		con2_mobile.setText(pcon2_mobile);
        		if(msg != null){
        			ShowMsg.alertText(this, msg);
        		}
        	}
        }
        super.onActivityResult(requestCode, resultCode, data);  
        }

	/**
	 * Asks for confirmation: OK starts the server-side delete check, while Cancel closes this
	 * whole screen, not just the dialog.
	 */
	public void predelete(){
		AlertDialog.Builder ad = new AlertDialog.Builder(Show_Student_Message.this);
		ad.setTitle("删除学生资料");
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setMessage("是否删除学生资料?");
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deleteStudent();
			}
		});
		
		ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		ad.show();
	}

	public void deleteStudent(){
    	// First of two chained calls; the check answers under DELETECHECK in onSuccessResult,
    	// which sends the real delete only when it is allowed.
    	YBT_DeleteCheckRequest request = new YBT_DeleteCheckRequest(this, DELETECHECK,stu_id,"GBK");
		SendRequets(request, "get", false);
	}
	

	
	@Override
	public void setListener() {
		// Every one of these views is routed to oncl.
		student_message.setOnClickListener(oncl);
		first_student_message.setOnClickListener(oncl);
		second_student_message.setOnClickListener(oncl);
		delete.setOnClickListener(oncl);
		back.setOnClickListener(oncl);
		title.setOnClickListener(oncl);
		stu_message.setOnClickListener(oncl);
		stu_first.setOnClickListener(oncl);
		open_flag.setOnClickListener(oncl);
		stu_second.setOnClickListener(oncl);
		deletestu.setOnClickListener(oncl);
		
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void setDatas() {
		
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Only a deleteFlag of exactly "false" blocks deletion; any other value goes on to
		// XXT_DelStudentRequest with the same student and unit ids.
		if(result.getCallid()==DELETECHECK) {//删除前检查
			YBT_DeleteCheckResult re =(YBT_DeleteCheckResult) result;
			if(re.tagflag.deleteFlag.equals("false")){
				alertText("不能进行删除" );
			}else{
				XXT_DelStudentRequest request = new XXT_DelStudentRequest(this, DELETESTUDENT,stu_id, unit_id);
	    		SendRequets(request, "get", false);
			}
		}else if(result.getCallid()==DELETESTUDENT) {
			XXT_DelStudentResult re =(XXT_DelStudentResult) result;
			// On success the screen closes one second later through unReadMessageHandler;
			// otherwise the server's resultMsg is shown, or a generic failure text when that
			// message is empty.
			if(re.datas._rc.equals("success")){
				alertText("删除成功！");
				unReadMessageHandler.sendEmptyMessage(0);
			}else if("".equals(re.datas.resultMsg)){
				alertText("删除失败！！");
			}else{
				alertText(re.datas.resultMsg);
			}
		}
		
	}
	
	@Override
	public void onStartResult(int callid, Object tag) {
		// The loading text depends on which of the two calls is starting; other call ids leave the
		// dialog alone.
		if(callid==DELETECHECK) {
			showLoadDialog("删除前检测中...");
		}else if(callid==DELETESTUDENT) {
			showLoadDialog("删除中...");
		}
		super.onStartResult(callid, tag);
	}
	@Override
	public void onStopResult(int callid, Object tag) {

		// Both delete calls dismiss the same loading dialog when they end.
		if(callid==DELETECHECK) {
			DismissLoadDialog();
		}else if(callid==DELETESTUDENT) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}
	
	@Override
	public void onFailResult(HttpResultBase result) {
		// Failures get a fixed message per call id; the server's own message is not shown here.
		if(result.getCallid()==DELETECHECK) {//删除前检查
            alertText("学生不能进行删除！！");
		}else if(result.getCallid()==DELETESTUDENT) {//删除
			alertText("学生删除失败！！");
		}
		super.onFailResult(result);
	}
	
	/**
	 * Built with the activity on its thread, so its messages and the delayed Runnable run there.
	 * Message 0, sent after a successful delete, waits 1000 ms, then returns result code 1 and
	 * finishes; other what values are ignored.
	 */
	private  Handler unReadMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				unReadMessageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Show_Student_Message.this,ManageClassMessageActivity.class);
						setResult(1, intent);
						finish();
					}
				}, 1000);
				break;
			}

		}
	};

}
