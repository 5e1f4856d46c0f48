/*
 * Edits or adds a student's second contact, in the same way as the first-contact editor but
 * without a contact flag. Extras read in setContentView are shown straight away in bindController,
 * so that method depends on setContentView having run first. save() checks both fields. It then
 * sends an add request under ADDSECOND when the original contact was entirely empty, and otherwise
 * a modify request for con_id under UPDATESECOND. The start, stop, success and fail callbacks act
 * on those two ids, and success returns result code 3 with the saved name and mobile.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyParent2_request;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyParent2_result;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

public class Update_second_student_message extends BaseActivity implements
		View.OnClickListener {
	public TextView back;// 返回键
	public TextView save;//保存键
	public ImageButton back_image;// 返回键
	public ImageButton del_name, del_mobile;// 删除姓名，手机号
	public EditText name, mobile;// 第二联系人姓名，手机号码
	private String stu_id, con_name, pcon_mobile, con_id, unit_id;
	String tname, tmobile;// 存取第二联系人姓名，手机号
	/** Callbacks in this activity route on these ids. */
	public static int UPDATESECOND = 1;//更新第二联系人信息
	public static int ADDSECOND = 2;//添加第二联系人信息

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_second_message_update);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//解析从上一页传来的参数
		stu_id = bundle.getString("stu_id");
		con_name = bundle.getString("con_name");
		pcon_mobile = bundle.getString("con_mobile");
		con_id = bundle.getString("con_id");
		unit_id = bundle.getString("unit_id");

	}

	// 绑定控件
	@Override
	public void bindController() {
		name = (EditText) findViewById(R.id.update_secondstuname);
		mobile = (EditText) findViewById(R.id.update_secondstumobile);
		save = (TextView) findViewById(R.id.second_save);
		back = (TextView) findViewById(R.id.second_back);
		del_name = (ImageButton) findViewById(R.id.del_secondstuname);
		del_mobile = (ImageButton) findViewById(R.id.del_secondstumobile);
		back_image = (ImageButton) findViewById(R.id.Kback);
		//将从上一页传来的参数在本页显示
		name.setText(con_name);
		mobile.setText(pcon_mobile);
	}

	// 添加监听
	@Override
	public void setListener() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		del_name.setOnClickListener(this);
		del_mobile.setOnClickListener(this);
		back_image.setOnClickListener(this);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		// 退出时
		if (v.equals(back) || v.equals(back_image))
			finish();
		// 保存时
		else if (v.equals(save))
			save();
		// 清除姓名
		else if (v.equals(del_name))
			name.setText("");

		// 清除手机号
		else if (v.equals(del_mobile))
			mobile.setText("");

	}

	void save() {
		//提取第二联系人信息
		tname = name.getText().toString();
		tmobile = mobile.getText().toString();
		// Name is checked before mobile, so a form with both fields empty only reports the missing
		// name.
		if (tname.equals("")) {
			//提示信息
			alertText("姓名不能为空");
		} else if (tmobile.equals("")) {
			alertText("手机号不能为空");
		}
		//判断第二联系人信息内容是否为空
		else if (con_name.equals("") && pcon_mobile.equals("")) {
			XXT_SaveParent2Request request = new XXT_SaveParent2Request(this,ADDSECOND, unit_id, stu_id, tname, tmobile);
			SendRequets(request, "get", false);
		} else {
			// con_id identifies which stored contact the update replaces; it is not sent for an
			// add.
			XXT_ModifyParent2_request request = new XXT_ModifyParent2_request(this, UPDATESECOND, unit_id, stu_id, con_id, tname, tmobile);
			SendRequets(request, "get", false);
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {

		if (result.getCallid() == UPDATESECOND) {
			// Assumes a result carrying UPDATESECOND is always the second-contact modify result
			// type.
			XXT_ModifyParent2_result re = (XXT_ModifyParent2_result) result;
			// 判断是否修改成功
			if (re.data._rc.equals("success")) {
				// 修改成功
				Intent intent = new Intent(Update_second_student_message.this,
						Show_Student_Message.class);
				intent.putExtra("msg", "第二联系人资料修改成功");
				intent.putExtra("con_name", tname);
				intent.putExtra("con_mobile", tmobile);
				// Code 3 lets the caller tell this editor's result apart from the student (1) and
				// first-contact (2) editors.
				setResult(3, intent);
				finish();
			} else {
				// 修改失败
				alertText(re.data.resultMsg);

			}
		} else if (result.getCallid() == ADDSECOND) {
			XXT_SaveParent2Result re = (XXT_SaveParent2Result) result;
			// Add success is signalled by resultMsg "ok". Other messages are shown to the user as
			// received, apart from the one mapped to a fixed text below.
			if (re.datas.resultMsg.equals("ok")) {
				// 添加成功
				Intent intent = new Intent(Update_second_student_message.this,
						Show_Student_Message.class);
				intent.putExtra("msg", "第二联系人资料添加成功");
				intent.putExtra("con_name", tname);
				intent.putExtra("con_mobile", tmobile);
				setResult(3, intent);
				finish();
			} else if (re.datas.resultMsg.equals("exsitStuAndMobile ")) {
				alertText("学生已存在，姓名相同，联系人号码也相同.");
			} else {
				// 添加失败
				alertText(re.datas.resultMsg);
			}
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == UPDATESECOND) {
			showLoadDialog("第二联系人资料修改中...");
		} else if (callid == ADDSECOND) {
			showLoadDialog("第二联系人增加中...");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// Both ids close the same loading dialog opened in onStartResult.
		if (callid == UPDATESECOND) {
			DismissLoadDialog();
		} else if (callid == ADDSECOND) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == UPDATESECOND) {
			alertText("第二联系人修改失败！！");
		} else if (result.getCallid() == ADDSECOND) {
			alertText("第二联系人增加失败！！");
		}
		// The base failure handling runs for every id after the specific message.
		super.onFailResult(result);
	}

}
