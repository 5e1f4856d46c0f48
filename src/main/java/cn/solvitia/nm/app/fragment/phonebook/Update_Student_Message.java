/*
 * Lets the user edit a student's name and gender and submit the change as one modify request. The
 * student, unit and gender values arrive as intent extras in setContentView. bindController fills
 * the form from them, and the gender listener keeps stu_gender as "0" or "1" as the radio choice
 * changes. Saving sends the request under UPDATESUTDENT, and the start, stop, success and fail
 * callbacks act only on results carrying that id. On success the activity returns result code 1
 * with the new name and gender, then closes.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyStudent_Request;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyStudent_Result;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

public class Update_Student_Message extends BaseActivity implements
		View.OnClickListener {

	private TextView back, save;// 返回键，保存键
	private ImageButton back_image, del_name;// 返回图片键，删除姓名键
	private EditText name;// 姓名
	private RadioGroup sex;// 性别
	private RadioButton boy, girl;// 性别二选一
	private String stu_name, stu_id, unit_id, stu_gender;// 获取姓名，学生id，单位id，性别
	/**
	 * Call id for the modify request. With no initializer this static int is 0, and every callback
	 * here compares against that same value.
	 */
	private static int UPDATESUTDENT;// 修改学生信息id

	// 点击触发的事件
	@Override
	public void onClick(View v) {
		if (v.equals(save)) {
			stu_name = name.getText().toString(); // 获取姓名内容
			if (stu_name.equals("")) {
				alertText("学生姓名不能为空"); // 姓名内容为空时，提示
			} else {
				// stu_gender must hold a decimal integer here: the extra as received, or "0" or
				// "1" once the listener has fired. parseInt throws on anything else, such as a
				// null or empty extra.
				XXT_ModifyStudent_Request request = new XXT_ModifyStudent_Request(this,UPDATESUTDENT, unit_id,stu_id, stu_name,Integer.parseInt(stu_gender));
				// 发送请求
				SendRequets(request, "get", false);
			}
		} else if (v.equals(back) || v.equals(back_image)) {
			// 退出修改页面
			finish();
		} else if (v.equals(del_name)) {
			// 清空姓名
			name.setText("");
		}
	}

	// 修改学生信息页面加载
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_update_student_message);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		stu_id = bundle.getString("stu_id");
		stu_name = bundle.getString("stu_name");
		unit_id = bundle.getString("unit_id");
		stu_gender = bundle.getString("stu_gender");

	}

	// 绑定控件
	@Override
	public void bindController() {
		back_image = (ImageButton) findViewById(R.id.Xback);
		back = (TextView) findViewById(R.id.update_student_back);
		save = (TextView) findViewById(R.id.update_student_save);
		name = (EditText) findViewById(R.id.update_stuname);
		del_name = (ImageButton) findViewById(R.id.del_update_stuname);
		sex = (RadioGroup) findViewById(R.id.update_stusex);
		boy = (RadioButton) findViewById(R.id.girlupdate);
		girl = (RadioButton) findViewById(R.id.boy_update);
		name.setText(stu_name);
		// Reads stu_gender filled by setContentView, so that method must run before this one. "1"
		// checks girl and any other value checks boy.
		if (stu_gender.equals("1")) {
			girl.setChecked(true);
		} else {
			boy.setChecked(true);
		}
	}

	// 控件设置监听
	@Override
	public void setListener() {
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		back_image.setOnClickListener(this);
		del_name.setOnClickListener(this);
		// 修改性别信息的监听
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == boy.getId()) {
					// Stored as text so it can go straight back into the result extras and through
					// parseInt on save.
					stu_gender = 0 + "";
				}
				if (checkedId == girl.getId()) {
					stu_gender = 1 + "";
				}
			}
		});
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {

	}
	//请求成功
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// 更新学生信息的请求成功
		if (result.getCallid() == UPDATESUTDENT) {
			XXT_ModifyStudent_Result re = (XXT_ModifyStudent_Result) result;
			// 判断是否修改成功
			if (re.data._rc.equals("success")) {
				// 修改成功
				Intent intent = new Intent(Update_Student_Message.this,
						Show_Student_Message.class);
				intent.putExtra("msg", "学生资料修改成功");
				intent.putExtra("stu_name", stu_name);
				intent.putExtra("stu_gender", stu_gender);
				// Result code 1 marks the student editor; the contact editors return 2 and 3. The
				// extras carry the saved name and the current gender.
				setResult(1, intent);
				finish();
			} else {
				// 修改失败
				alertText("学生资料修改失败！");
			}
		}
	}
	//加载
	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == UPDATESUTDENT) {
			showLoadDialog("学生资料修改中...");
		}
		super.onStartResult(callid, tag);
	}
	//加载关闭
	@Override
	public void onStopResult(int callid, Object tag) {
		if (callid == UPDATESUTDENT) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}
	//请求失败
	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == UPDATESUTDENT) {
			alertText("学生资料修改失败！！");
		}
		super.onFailResult(result);
	}

}
