/*
 * Lets the user edit a phonebook student and up to two contacts. initDatas reads the "item" extra,
 * checks its student id and requests the stored record; the success callback keeps it in
 * studentInfo, and init() fills the form. Saving validates required fields, compares each field
 * with studentInfo to raise change flags, then doNextChange sends one request at a time: student,
 * first contact, second contact. Each successful reply clears its flags and calls doNextChange
 * again, until nothing is pending and a success toast shows; a failed reply stops the chain.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.YBTLog;

public class ModifyStudentActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public String TAG = "ModifyStudentActivity";

	// 控件
	public ImageButton bt_back;
	public TextView tv_title;
	public TextView bt_right;
	public RelativeLayout ly_back;
	public EditText et_studentName;
	public EditText et_firstName;
	public EditText et_firstPhone;
	public EditText et_secondName;
	public EditText et_secondPhone;
	public LinearLayout ly_second;
	public LinearLayout ly_p2;

	public RadioGroup rg_sex;
	public RadioButton rb_male;
	public RadioButton rb_female;

	public RadioButton rb_firstYes;
	public RadioButton rb_firstNo;

	public RadioButton rb_secondYes;
	public RadioButton rb_secondNo;
	public RadioGroup rg_secondflag;

	public TextView first_status_txt;
	public TextView second_status_txt;
	public RadioGroup rg_fristflag;

	public PhoneBookItemBean student;
	public PhoneBookGroupBean group;

	/**
	 * Record from the last successful load and the baseline every save compares against. It stays
	 * null until that load succeeds and is not reloaded after a save.
	 */
	public XXT_ModifyStudentPre_Result.MSP_struct studentInfo;
	public PhoneBookItemBean anotherStudent;

	// request id
	public final int GetStudentInfoId = 1;
	/**
	 * These ids, with GetStudentInfoId, are the switch labels in the result callbacks, so each
	 * must stay distinct.
	 */
	public final int ChangeStudent = 2;
	public final int ChangeFirst = 3;
	public final int ChangeSecond = 4;

	/**
	 * 1 for male and 0 for female when set by the sex radio group; setSex may store other values
	 * from the server.
	 */
	public int sex;
	/**
	 * When true, onRight requires the second contact's name and phone.
	 */
	public boolean bSecondFlag = false;
	/**
	 * Per-contact flag: 1 or 0 from the radio groups, or whatever init copied from the server
	 * record.
	 */
	public int xxt_flag1;
	public int xxt_flag2;

	// ---------------状态------------------
	public boolean change_studentName = false;
	/**
	 * Each flag marks a field that differs from studentInfo. onRight only ever sets them; they are
	 * cleared when the matching request is sent or succeeds, so flags left by a failed save are
	 * sent again on the next one.
	 */
	public boolean change_sex = false;
	public boolean change_firstName = false;
	public boolean change_firstPhone = false;
	public boolean change_firstFlag = false;
	public boolean change_secondName = false;
	public boolean change_secondPhone = false;
	public boolean change_secondFlag = false;
	// ----------------------------

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_modify_student);
	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_right = (TextView) findViewById(R.id.btn_right);
		// The right-hand title button acts as the save button.
		bt_right.setVisibility(View.VISIBLE);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);

		et_studentName = (EditText) findViewById(R.id.studentName);
		et_firstName = (EditText) findViewById(R.id.firstPerson);
		et_firstPhone = (EditText) findViewById(R.id.firstPhone);
		et_secondName = (EditText) findViewById(R.id.secondName);
		et_secondPhone = (EditText) findViewById(R.id.secondPhone);
		ly_p2 = (LinearLayout) findViewById(R.id.ly_p2);
		ly_second = (LinearLayout) findViewById(R.id.secondId);
		rg_sex = (RadioGroup) findViewById(R.id.sexRadioGroup);
		rb_male = (RadioButton) findViewById(R.id.sexMale);
		rb_female = (RadioButton) findViewById(R.id.sexFomale);
		rb_firstYes = (RadioButton) findViewById(R.id.firstFlagYes);
		rb_firstNo = (RadioButton) findViewById(R.id.firstFlagNo);
		rb_secondYes = (RadioButton) findViewById(R.id.secondFlagYes);
		rb_secondNo = (RadioButton) findViewById(R.id.secondFlagNo);
		rg_fristflag = (RadioGroup) findViewById(R.id.firstFlagGroup);
		rg_secondflag = (RadioGroup) findViewById(R.id.secondFlagGroup);
		first_status_txt = (TextView) findViewById(R.id.first_status_txt);
		second_status_txt = (TextView) findViewById(R.id.second_status_txt);

		// Status texts stay hidden unless init finds a contact flag other than 0 or 1.
		first_status_txt.setVisibility(View.GONE);
		second_status_txt.setVisibility(View.GONE);

	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		rg_sex.setOnCheckedChangeListener(this);
		rg_fristflag.setOnCheckedChangeListener(this);
		rg_secondflag.setOnCheckedChangeListener(this);
	}

	@Override
	public void initDatas() {
		tv_title.setText("资料编辑");
		bt_right.setText("保存");

		// The caller passes the student as a serializable extra named "item". If it is missing,
		// the result is canceled and no load is sent.
		student = (PhoneBookItemBean) getIntent().getSerializableExtra("item");
		if (student == null) {
			alertText("输入有误");
			setResult(RESULT_CANCELED);
			this.ShowMyToast("输入有误", true);
			return;
		}

		// A student id that is null, "0" or empty also cancels, leaving the form unfilled.
		if (student.getStudentId() == null
				|| student.getStudentId().equals("0")
				|| student.getStudentId().length() <= 0) {
			alertText("输入有误");
			setResult(RESULT_CANCELED);
			this.ShowMyToast("输入有误", true);
			return;
		} 
		GetStudentInfo();

	}

	@Override
	public void setDatas() {
	}

	/**
	 * Sends at most one pending update per call and tries the first contact only if no student
	 * request went out, then the second. Example: if only the first contact's phone changed, this
	 * sends ChangeFirst; its success clears the flags and calls back here, all three checks return
	 * false, and the success toast shows.
	 */
	public void doNextChange() {
		YBTLog.d(TAG, "doNextChange()");

		if (!doChangeStudent()) {
			if (!doFirstChange()) {
				if (!doSecondChange()) {
					this.ShowMyToast("修改成功", true);
				}
			}
		}
	}

	public void GetStudentInfo() {

		// The reply arrives under GetStudentInfoId and, on success, fills studentInfo and the
		// form.
		XXT_ModifyStudentPre_Request request = new XXT_ModifyStudentPre_Request(
				this, GetStudentInfoId, student.getStudentId(),student.getGroupId());
		SendRequets(request, "get", false);
	}

	/**
	 * 修改学生
	 * @return 是否已发送请求
	 */
	public boolean doChangeStudent() {
		boolean result = false;
		if (change_studentName || change_sex) {
			String studentName = et_studentName.getText().toString().trim();
			// Name and sex are sent together even when only one changed; sex is the current radio
			// value.
			XXT_ModifyStudent_Request request = new XXT_ModifyStudent_Request(
					this, ChangeStudent, student.getGroupId(),
					student.getStudentId(), studentName, sex);
			SendRequets(request, "post", false);
			result = true;
		}

		return result;
	}

	/**
	 * 修改第一联系人
	 * @return 是否已发送请求
	 */
	public boolean doFirstChange() {
		
		YBTLog.d(TAG, "doFirstChange()");
		boolean difCheck = false;
		if (change_firstName || change_firstPhone||change_firstFlag) {
			difCheck = true;
			// A missing stored first contact is sent with an empty id. Name and phone go out
			// untrimmed, although onRight compared trimmed values.
			XXT_ModifyParent_Request request = new XXT_ModifyParent_Request(
					this, ChangeFirst, student.getGroupId(),
					student.getStudentId(), studentInfo.conInfoMap == null ? "" : studentInfo.conInfoMap.id,
					et_firstName.getText().toString(), et_firstPhone.getText()
							.toString(), xxt_flag1);
			SendRequets(request, "post", false);
			// Name and phone flags are cleared as soon as the request is sent; change_firstFlag
			// stays set until the reply succeeds.
			change_firstName = false;
			change_firstPhone = false;
		}
		return difCheck;

	}

	/**
	 * 修改第二联系人
	 * @return 是否已发送请求
	 */
	public boolean doSecondChange() {

		boolean bcheck = false;
		if (change_secondName || change_secondPhone||change_firstFlag) {
			bcheck = true;
			// Unlike the first contact request, no flag value is sent here.
			XXT_ModifyParent2_request request = new XXT_ModifyParent2_request(
					this, ChangeSecond, student.getGroupId(),
					student.getStudentId(), studentInfo.con2InfoMap.id,
					et_secondName.getText().toString(), et_secondPhone.getText()
							.toString());
			SendRequets(request, "post", false);
			change_secondName = false;
			change_secondPhone = false;

		}

		return bcheck;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:

			onBack();
			break;
		case R.id.btn_right:

			onRight();
			break;
		default:
			break;
		}
	}

	public void onBack() {
		finish();
	}

	/**
	 * Checks required fields in order and alerts on the first empty one. The second contact is
	 * required only while bSecondFlag is true. Both branches then run the same comparison, but the
	 * hidden-section branch first sets secondName and secondPhone to null.
	 */
	public void onRight() {
		YBTLog.d(TAG, "onRight");
		String studentName = et_studentName.getText().toString().trim();
		String firstName = et_firstName.getText().toString().trim();
		String firstPhone = et_firstPhone.getText().toString().trim();
		String secondName = et_secondName.getText().toString().trim();
		String secondPhone = et_secondPhone.getText().toString().trim();

		if (studentName.length() <= 0) {
			alertText("请输入学生姓名");
		} else if (firstName.length() <= 0) {
			alertText("请输入第一联系人姓名");
		} else if (firstPhone.length() <= 0) {
			alertText("请输入第一联系人手机号");
		} else if (bSecondFlag) {

			if (secondName.length() <= 0) {
				alertText("请输入第二联系人姓名");
			} else if (secondPhone.length() <= 0) {
				alertText("请输入第二联系人手机号");
			} else {

				// 判断改变弹窗
				if (!studentName.equals(studentInfo.stuName)) {
					change_studentName = true;
				}
				if (sex != studentInfo.stuGender) {
					change_sex = true;
				}
				if (studentInfo.conInfoMap != null) {
					if (!firstName.equals(studentInfo.conInfoMap.name)) {
						change_firstName = true;
					}
					if (!firstPhone.equals(studentInfo.conInfoMap.mobile)) {
						change_firstPhone = true;
					}
					if (xxt_flag1!=studentInfo.conInfoMap.xxt_flag) 
					{
						change_firstFlag=true;
					}
					
				} else {
					// Validation already ensured both fields are non-empty, so with no stored
					// first contact both flags are always set, while change_firstFlag is not.
					if (firstName.length() > 0) {
						change_firstName = true;
					}
					if (firstPhone.length() > 0) {
						change_firstPhone = true;
					}
				}

				if (studentInfo.con2InfoMap != null) {
					if (secondName == null && studentInfo.con2InfoMap.name != null) {
						change_secondName = true;
					} else if (secondName != null && studentInfo.con2InfoMap.name == null) {
						change_secondName = true;
					} else if (!secondName.equals(studentInfo.con2InfoMap.name)) {
						change_secondName = true;
					}

					if (secondPhone == null && studentInfo.con2InfoMap.mobile != null) {
						change_secondPhone = true;
					} else if (secondPhone != null && studentInfo.con2InfoMap.mobile == null) {
						change_secondPhone = true;
					} else if (!secondPhone.equals(studentInfo.con2InfoMap.mobile)) {
						change_secondPhone = true;
					}
					
					if(xxt_flag2!=studentInfo.con2InfoMap.xxt_flag){
						change_secondFlag=true;
					}
				}

				// When nothing differs, only an alert shows and no request is sent.
				if (!change_studentName && !change_sex && !change_firstName
						&& !change_firstPhone && !change_secondName
						&& !change_secondPhone&&!change_firstFlag&&!change_secondFlag) {
					alertText("没有任何改变");
				} else {
					doNextChange();

				}

			}

		} else {
			// With the second section hidden, both values become null, so a stored second contact
			// with a non-null name or mobile is marked as changed.
			secondName = null;
			secondPhone = null;

			// 判断改变弹窗

			if (!studentName.equals(studentInfo.stuName)) {
				change_studentName = true;
			}
			if (sex != studentInfo.stuGender) {
				change_sex = true;
			}
			if (studentInfo.conInfoMap != null) {
				if (!firstName.equals(studentInfo.conInfoMap.name)) {
					change_firstName = true;
				}
				if (!firstPhone.equals(studentInfo.conInfoMap.mobile)) {
					change_firstPhone = true;
				}
				if (xxt_flag1!=studentInfo.conInfoMap.xxt_flag) 
				{
					change_firstFlag=true;
				}
			} else {
				if (firstName.length() > 0) {
					change_firstName = true;
				}
				if (firstPhone.length() > 0) {
					change_firstPhone = true;
				}
			}

			if (studentInfo.con2InfoMap != null) {
				if (secondName == null && studentInfo.con2InfoMap.name != null) {
					change_secondName = true;
				} else if (secondName != null
						&& studentInfo.con2InfoMap.name == null) {
					change_secondName = true;
				} else if (!secondName.equals(studentInfo.con2InfoMap.name)) {
					change_secondName = true;
				}

				if (secondPhone == null
						&& studentInfo.con2InfoMap.mobile != null) {
					change_secondPhone = true;
				} else if (secondPhone != null
						&& studentInfo.con2InfoMap.mobile == null) {
					change_secondPhone = true;
				} else if (!secondPhone.equals(studentInfo.con2InfoMap.mobile)) {
					change_secondPhone = true;
				}
				
				if(xxt_flag2!=studentInfo.con2InfoMap.xxt_flag){
					change_secondFlag=true;
				}
			}

			if (!change_studentName && !change_sex && !change_firstName
					&& !change_firstPhone && !change_secondName
					&& !change_secondPhone&&!change_firstFlag&&!change_secondFlag) {
				alertText("没有任何改变");
			} else {
				doNextChange();

			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps sex and the two contact flags in line with the radio groups: male and yes map to
		// 1, female and no map to 0. Other ids leave the values unchanged.
		if (group.getId() == R.id.sexRadioGroup) {
			switch (checkedId) {
			case R.id.sexMale:
				sex = 1;
				break;
			case R.id.sexFomale:
				sex = 0;
				break;

			default:
				break;
			}
		} else if (group.getId() == R.id.firstFlagGroup) {
			switch (checkedId) {
			case R.id.firstFlagYes:
				xxt_flag1 = 1;
				break;
			case R.id.firstFlagNo:
				xxt_flag1 = 0;
				break;

			default:
				break;
			}
		} else if (group.getId() == R.id.secondFlagGroup) {
			switch (checkedId) {
			case R.id.secondFlagYes:
				xxt_flag2 = 1;
				break;
			case R.id.secondFlagNo:
				xxt_flag2 = 0;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * onYes/onNo toggle ly_second, whereas setSecondEnable/setSecondDisable toggle ly_p2; both
	 * pairs set bSecondFlag, which decides whether the second contact is validated.
	 */
	public void onYes() {
		ly_second.setVisibility(View.VISIBLE);
		bSecondFlag = true;
	}

	public void onNo() {
		ly_second.setVisibility(View.GONE);
		bSecondFlag = false;
	}

	/**
	 * Keeps the first group member with this student's id but a different connector id;
	 * anotherStudent stays null when no member matches.
	 */
	public void getAnotherPerson() {
		anotherStudent = null;
		for (PhoneBookItemBean str : group.getMember_list()) {
			if (str.getStudentId().equals(student.getStudentId())) {
				if (!str.getConnectorId().equals(student.getConnectorId())) {
					anotherStudent = str;
					break;
				}
			}
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);

		// The call id decides which result type to cast to. A reply whose _rc is not "success"
		// shows its message and skips doNextChange, so the chain stops with the remaining flags
		// still set.
		switch (result.getCallid()) {
		case GetStudentInfoId:

			XXT_ModifyStudentPre_Result re = (XXT_ModifyStudentPre_Result) result;

			if (re.data._rc.equals("success")) {

				studentInfo = re.data;
				init();

			} else {
				// If the load fails, the result is canceled and the server's errMsg is shown;
				// studentInfo stays null.
				setResult(RESULT_CANCELED);
				this.ShowMyToast(re.data.errMsg, true);
			}

			break;

		case ChangeStudent:

			XXT_ModifyStudent_Result re2 = (XXT_ModifyStudent_Result) result;

			if (re2.data._rc.equals("success")) 
			{
				change_studentName = false;
				change_sex = false;
				this.doNextChange();

			} else {
				alertText(re2.data.resultMsg);
			}

			break;

		case ChangeFirst:

			XXT_ModifyParent_Result re3 = (XXT_ModifyParent_Result) result;

			if (re3.data._rc.equals("success")) {

				change_firstName = false;
				change_firstPhone = false;
				change_firstFlag=false;
				this.doNextChange();

			} else {
				alertText(re3.data.resultMsg);
			}

			break;

		case ChangeSecond:

			XXT_ModifyParent2_result re4 = (XXT_ModifyParent2_result) result;

			if (re4.data._rc.equals("success")) {
				change_secondName = false;
				change_secondPhone = false;
				change_secondFlag=false;
				this.doNextChange();
			} else {
				alertText(re4.data.resultMsg);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);

		if (result.getCallid() == GetStudentInfoId) {
			setResult(RESULT_CANCELED);
			this.ShowMyToast("加载学生资料失败", true);
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);

		switch (callid) {
		case GetStudentInfoId:
			this.showLoadDialog("加载学生资料");
			break;

		case ChangeStudent:
			this.showLoadDialog("修改学生资料1");
			break;

		case ChangeFirst:
			this.showLoadDialog("修改第一联系人资料");
			break;

		case ChangeSecond:
			this.showLoadDialog("修改第二联系人资料");
			break;
		default:
			break;
		}
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		super.onStopResult(callid, tag);

		// Closes the loading dialog after every call, whether it succeeded or failed.
		this.DismissLoadDialog();

	}

	public void init() {
		if (studentInfo != null) {
			et_studentName.setText(studentInfo.stuName);

			// 设置性别
			setSex(studentInfo.stuGender);

			if (studentInfo.conInfoMap != null) {

				if (studentInfo.conInfoMap.name != null) {
					et_firstName.setText(studentInfo.conInfoMap.name);
				}

				if (studentInfo.conInfoMap.mobile != null) {
					et_firstPhone.setText(studentInfo.conInfoMap.mobile);
				}

				// A flag of 1 or 0 selects the matching radio button. Any other value removes the
				// group and shows getNotifyMsg(1) in its place.
				if (studentInfo.conInfoMap.xxt_flag == 1) {
					rg_fristflag.check(rb_firstYes.getId());
					first_status_txt.setVisibility(View.GONE);
				} else if (studentInfo.conInfoMap.xxt_flag == 0) {
					rg_fristflag.check(rb_firstNo.getId());
					first_status_txt.setVisibility(View.GONE);
				} else {
					rg_fristflag.setVisibility(View.GONE);
					first_status_txt.setVisibility(View.VISIBLE);
					first_status_txt.setText(studentInfo.getNotifyMsg(1));
				}

				// Copied after the radio check so the field holds the server value even when no
				// button matched. Name and phone stay editable only when the flag is 1 and are
				// locked for 0 or any other value.
				xxt_flag1 = studentInfo.conInfoMap.xxt_flag;
				
				if (xxt_flag1!=1) {
					et_firstName.setEnabled(false);
					et_firstPhone.setEnabled(false);
				}
				
			}

			if (studentInfo.con2InfoMap != null) { // 有第二联系人
				// A stored second contact makes the section visible and required on save.
				setSecondEnable();

				if (studentInfo.con2InfoMap.name != null) {
					et_secondName.setText(studentInfo.con2InfoMap.name);
				}
				if (studentInfo.con2InfoMap.mobile != null) {
					et_secondPhone.setText(studentInfo.con2InfoMap.mobile);
				}

				if (studentInfo.con2InfoMap.xxt_flag == 1) {
					second_status_txt.setVisibility(View.GONE);
					rg_secondflag.check(rb_secondYes.getId());
				} else if (studentInfo.con2InfoMap.xxt_flag == 0) {
					second_status_txt.setVisibility(View.GONE);
					rg_secondflag.check(rb_secondNo.getId());
				} else {
					// The second group is made invisible and keeps its space, whereas the first
					// group is removed from the layout.
					rg_secondflag.setVisibility(View.INVISIBLE);
					second_status_txt.setVisibility(View.VISIBLE);
					second_status_txt.setText(studentInfo.getNotifyMsg(2));
				}

				xxt_flag2 = studentInfo.con2InfoMap.xxt_flag;
				
				if (xxt_flag2!=1) {
					et_secondName.setEnabled(false);
					et_secondPhone.setEnabled(false);
				}

			} else {

				// With no stored second contact, the section is hidden and not validated.
				setSecondDisable();
			}

		}
	}

	public void setSecondEnable() {

		ly_p2.setVisibility(View.VISIBLE);
		bSecondFlag = true;
	}

	public void setSecondDisable() {
		ly_p2.setVisibility(View.GONE);

		bSecondFlag = false;
	}

	/**
	 * this.sex takes the raw value. Any value other than 1 checks the female button, so a stored
	 * gender of 2 shows as female.
	 */
	public void setSex(int sex) {
		this.sex = sex;
		if (sex == 1) {
			rb_male.setChecked(true);
			rb_female.setChecked(false);
		} else 
		{
			rb_male.setChecked(false);
			rb_female.setChecked(true);
		}
	}
}
