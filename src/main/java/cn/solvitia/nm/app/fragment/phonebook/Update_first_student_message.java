/*
 * Edits or adds a student's first contact (name and mobile) and reports the outcome to the caller.
 * The original contact arrives as extras in setContentView and is shown by setDatas. save()
 * validates the form and picks an add or an update request, tagged ADDFIRST or UPDATEFIRST. The
 * callbacks route on those call ids to show or dismiss the loading dialog, report failures, or
 * return result code 2 with the saved values. tname and tmobile keep the submitted text between
 * save() and onSuccessResult.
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
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyParent_Request;
import cn.solvitia.nm.app.fragment.phonebook.modify.XXT_ModifyParent_Result;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

//学生界面第一联系人编辑页面
public class Update_first_student_message extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Call ids that route the callbacks. They must differ, because a success for 1 is cast to the
	 * modify result and one for 2 to the save result.
	 */
	public static int UPDATEFIRST = 1;// 学生第一联系人资料修改
	public static int ADDFIRST = 2;// 第一联系人添加
	public ImageButton back_image;// 返回键
	public TextView back;// 返回
	public TextView save;// 保存
	public ImageButton del_name, del_mobile;// 第一联系人姓名清除按键，手机号清除按键
	public EditText name, mobile;// 第一联系姓名，手机号
	private String stu_id, con_name, pcon_mobile, con_id, unit_id, con_xxtflag;
	/**
	 * Last submitted name and mobile, kept so the success handler returns what was sent even if
	 * the fields change while the request runs.
	 */
	String tname, tmobile;

	// 第一联系人页面
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_update_student_frist_message);
		Intent intent = getIntent();
		// 接受学生信息页面传来的参数
		Bundle bundle = intent.getExtras();
		stu_id = bundle.getString("stu_id");
		con_name = bundle.getString("con_name");
		pcon_mobile = bundle.getString("con_mobile");
		con_id = bundle.getString("con_id");
		con_xxtflag = bundle.getString("con_xxtflag");
		unit_id = bundle.getString("unit_id");

	}

	// 绑定控件
	@Override
	public void bindController() {
		name = (EditText) findViewById(R.id.update_stufirstname);
		mobile = (EditText) findViewById(R.id.update_firstmobile);
		back = (TextView) findViewById(R.id.frist_back);
		save = (TextView) findViewById(R.id.first_save);
		del_name = (ImageButton) findViewById(R.id.del_firststuname);
		del_mobile = (ImageButton) findViewById(R.id.del_stufirstmobile);
		back_image = (ImageButton) findViewById(R.id.Mback);
	}

	// 添加监听
	@Override
	public void setListener() {
		back.setOnClickListener(this);
		back_image.setOnClickListener(this);
		save.setOnClickListener(this);
		del_name.setOnClickListener(this);
		del_mobile.setOnClickListener(this);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {
		// 显示第一联系人姓名和手机号
		name.setText(con_name);
		mobile.setText(pcon_mobile);
	}

	// 点击触发事件
	@Override
	public void onClick(View v) {
		// 操作按键退出第一联系人修改页面
		if (v.equals(back) || v.equals(back_image))
			finish();
		// 保存修改内容
		else if (v.equals(save))
			save();
		// 清除第一联系人姓名
		else if (v.equals(del_name))
			name.setText("");

		// 清除第一联系人手机号
		else if (v.equals(del_mobile))
			mobile.setText("");
	}

	void save() {
		tname = name.getText().toString(); // 获取姓名内容
		tmobile = mobile.getText().toString();// 获取手机号
		// 姓名内容为空时，提示
		if (tname.equals("")) {
			alertText("姓名不能为空");
		}
		// 手机号为空，提示
		else if (tmobile.equals("")) {
			alertText("手机号不能为空");
		}
		// 第一联系人为空时，执行添加第一联系人请求
		else if (con_name.equals("") && pcon_mobile.equals("")) {

			XXT_SaveParentRequest request = new XXT_SaveParentRequest(this,
					ADDFIRST, unit_id, stu_id, tname, tmobile, "1");

			SendRequets(request, "get", false);
		} else {
			// 更新第一联系人信息请求
			XXT_ModifyParent_Request request = new XXT_ModifyParent_Request(this,UPDATEFIRST, unit_id, stu_id, con_id,tname, tmobile, 1);
			SendRequets(request, "get", false);
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {

		if (result.getCallid() == UPDATEFIRST) {
			XXT_ModifyParent_Result re = (XXT_ModifyParent_Result) result;
			// 判断是否修改成功
			if (re.data._rc.equals("success")) {
				// 修改成功
				Intent intent = new Intent(Update_first_student_message.this,
						Show_Student_Message.class);
				intent.putExtra("msg", "第一联系人资料修改成功");
				intent.putExtra("con_name", tname);
				intent.putExtra("con_mobile", tmobile);
				// con_xxtflag is always returned as "1" after a successful save, whatever value
				// came in.
				intent.putExtra("con_xxtflag", "1");
				setResult(2, intent);
				finish();
			} else {
				// 修改失败
				alertText(re.data.resultMsg);

			}
		} else if (result.getCallid() == ADDFIRST) {
			// 添加第一联系人请求结果成功
			XXT_SaveParentResult re = (XXT_SaveParentResult) result;
			// The save result reports success through resultMsg "ok" rather than the _rc field the
			// modify result uses.
			if (re.datas.resultMsg.equals("ok")) {
				// 添加成功
				Intent intent = new Intent(Update_first_student_message.this,
						Show_Student_Message.class);
				intent.putExtra("msg", "第一联系人添加成功");
				intent.putExtra("con_name", tname);
				intent.putExtra("con_mobile", tmobile);
				intent.putExtra("con_xxtflag", "1");
				// 返回时，带上成功信息，姓名，手机号，信息之标识符
				setResult(2, intent);
				finish();
			} else if (re.datas.resultMsg.equals("exsitStuAndMobile ")) {
				alertText("学生已存在，姓名相同，联系人号码也相同.");
			} else {
				alertText(re.datas.resultMsg);
			}
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == UPDATEFIRST) {
			showLoadDialog("第一联系人资料修改中...");
		} else if (callid == ADDFIRST) {
			showLoadDialog("第一联系人增加中...");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// Both ids dismiss the same dialog, and the base handler is still called for every id.
		if (callid == UPDATEFIRST) {
			DismissLoadDialog();
		} else if (callid == ADDFIRST) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == UPDATEFIRST) {
			alertText("第一联系人修改失败！！");
		} else if (result.getCallid() == ADDFIRST) {
			alertText("第一联系人增加失败！！");
		}
		super.onFailResult(result);
	}

}
