/*
 * Collects a new student's name, gender and up to two contacts' names and phones, and submits them
 * to the class whose unit_id came in the launching Intent. setDatas first requests the logged-in
 * user's identity and permission data under call id MCHOOSE, and the save click sends an
 * edit-student request under ADDSUTDENT. Both replies are routed by call id: onStartResult and
 * onStopResult show and hide the loading dialog, and onSuccessResult and onFailResult report the
 * outcome. A successful add signals unReadMessageHandler, which closes the screen a second later.
 * setListener and initDatas use views found in bindController, so they depend on it having run
 * first.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultiIdentityChooseRequest;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

public class AddStudentActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Call id for the add request (1), kept distinct from MCHOOSE (2) so every callback can tell
	 * the two replies apart.
	 */
	public final int ADDSUTDENT = 1;
	public String unit_id;
	public String unitId;
	// 返回按钮布局
	public RelativeLayout ly_back;
	// 返回按钮
	public ImageButton back;
	public ImageButton bt_back;
	public ImageButton bt_logo;
	public Button bt_right;
	// 页面标题
	public TextView title;
	public TextView tv_title;
	public TextView save;
	//班级名称
	public TextView tv_class;
	public EditText et_studentName;
	public EditText et_firstName;
	public EditText et_firstPhone;
	public EditText et_secondName;
	public EditText et_secondPhone;
	public RelativeLayout ly_second;
	public Spinner sp_class;
	public StudentAdp adp;
	public RadioGroup sex;
	public RadioButton boy;
	public RadioButton girl;
	public String stuname;
	public String con_name;
	public String con2_name;
	public String con_mobile;
	public String con2_mobile;
	public String stugender;
	public XXT_MultildentityChooseResult.ResultBody datas;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_student);

		Intent intent = getIntent();
		// The launching Intent must carry extras holding unit_id, because getExtras() returns null
		// when there are none and this line would then throw.
		unit_id = intent.getExtras().getString("unit_id");
	}
	public int flag;
	public boolean bFirstFlag= true;
	public boolean bSecondFlag=true;
	@Override
	public void bindController() {
		// 确定按钮控制
		save = (TextView) findViewById(R.id.delete_student);
		// 返回按钮控制
		back = (ImageButton) findViewById(R.id.Sback);
		// 标题控制
		title = (TextView) findViewById(R.id.Stitle);

		// 填写内容控制
		// 学生姓名控制
		et_studentName = (EditText) findViewById(R.id.studentName);
		// 第一联系人姓名
		et_firstName = (EditText) findViewById(R.id.firstPerson);
		// 第一联系人手机号
		et_firstPhone = (EditText) findViewById(R.id.firstPhone);
		sex = (RadioGroup) findViewById(R.id.studentSex);
		boy = (RadioButton) findViewById(R.id.boy);
		girl = (RadioButton) findViewById(R.id.girl);
		et_secondName = (EditText) findViewById(R.id.secondName);
		et_secondPhone = (EditText) findViewById(R.id.secondPhone);
		save.setText("添加");

	}

	@Override
	public void setListener() {
		save.setOnClickListener(oncl);
		back.setOnClickListener(oncl);
		title.setOnClickListener(oncl);
		// Maps the boy button to "1" and the girl button to "0". Any other checked id leaves
		// stugender as it was.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 选择性别控制
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 参数说明：group.选择性别的原型类，checkedId.被选中的按钮ID。
				if (checkedId == boy.getId()) {
					stugender = "1";
				}
				if (checkedId == girl.getId()) {
					stugender = "0";
				}
			}
		});

	}

	@Override
	public void initDatas() {
		save.setText("添加");
		// Defaults to the boy value, so a form saved without touching the radio group sends "1".
		stugender = "1";
	}

	@Override
	public void setDatas() {
		// Builds the request from the logged-in user's Web_id, mobile and password. Its reply
		// comes back through onSuccessResult with call id MCHOOSE.
		XXT_MultiIdentityChooseRequest request = new XXT_MultiIdentityChooseRequest(
				this, MCHOOSE, UserMethod.getLoginUser(this).Web_id,
				UserMethod.getLoginUser(this).mobile,
				UserMethod.getLoginUser(this).password);
		this.SendRequets(request, "get", false);

	}

	/**
	 * One listener serves save, back and title, and it reads all five text fields on every click,
	 * including back.
	 */
	private View.OnClickListener oncl=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			stuname = et_studentName.getText().toString();
			con_name = et_firstName.getText().toString();
			con_mobile=et_firstPhone.getText().toString();
			con2_name=et_secondName.getText().toString();
			con2_mobile=et_secondPhone.getText().toString();
			if (v.equals(save)) {
				// Only the student name is required. Contact names and phones may be empty strings
				// and are sent as they are.
				if (stuname.equals("")) {
					alertText("学生姓名不能为空！！！");
				} else {
				 XXT_EditStudentRequest request = new XXT_EditStudentRequest(
							AddStudentActivity.this,
							ADDSUTDENT,
							stuname,
							unit_id,
							con_name,
							con_mobile,
							con2_name,
							con2_mobile,
							null,
							1,
							stugender);
				  AddStudentActivity.this.SendRequets(request, "get", false);
				}
			} else if (v.equals(back) || v.equals(title)) {
				// Back and title both return result code 1 with this Intent before closing, so the
				// caller can check that code in its result handler.
				Intent intent=new Intent(AddStudentActivity.this,ManageClassMessageActivity.class);
				AddStudentActivity.this.setResult(1, intent);
				AddStudentActivity.this.finish();
			}
		}
	};
	public static int MCHOOSE=2;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Results with any other call id skip both branches and go straight to super.
		if (result.getCallid() == this.ADDSUTDENT) {

			XXT_EditStudentResult re = (XXT_EditStudentResult) result;
			// A _rc of "error" or "fail" shows the server's errorMsg. Any other _rc value is
			// treated as success.
			if (re.datas._rc.equals("error") || re.datas._rc.equals("fail")) {
				alertText(re.datas.errorMsg);
			} else {
				alertText("学生信息增加成功！");
				// Finishing goes through the handler rather than happening here, so the success
				// text stays visible for a second.
				unReadMessageHandler.sendEmptyMessage(0);

			}
			 
		}else if(result.getCallid()==this.MCHOOSE){
			XXT_MultildentityChooseResult re = (XXT_MultildentityChooseResult) result;
			// Code "1" means the identity data loaded. A null or empty masterUnits list only shows
			// a toast; the screen stays open and save still works.
			if (re.data.json.code.equals("1")) {
				datas=re.data;
				if (datas.json.account.masterUnits==null||datas.json.account.masterUnits.size() <= 0) {
	                ShowMyToast("您没有该操作的权限", true);
				}
			} else {
			 	ShowMyToast("获取权限失败", true);
			}
		}
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == ADDSUTDENT) {
			alertText("学生资料增加失败！！");
		}else if(result.getCallid()==MCHOOSE){
		
		 	alertText("权限获取失败！！");
		}
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// The loading dialog is shown for both known call ids and hidden again in onStopResult.
		if (callid == ADDSUTDENT) {
				showLoadDialog("学生资料增加中...");

		}else if(callid==MCHOOSE){
			
			showLoadDialog("权限获取中...");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		if (callid == ADDSUTDENT) {
				DismissLoadDialog();
		}else if(callid==MCHOOSE){
			
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}
	
	// 添加成功后延迟一秒关闭页面
	private Handler unReadMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:		
				unReadMessageHandler.postDelayed(new Runnable() {
					public void run() {
						AddStudentActivity.this.finish();
					}
				}, 1000);
				break;
		   default:
				break;
			}
		}
	};
	
	
}
