/*
 * Shows a class roster for one of the logged-in user's units, with a spinner to pick the unit, a
 * letter side bar to jump through the list, and a once-per-day SMS code check. setDatas sends the
 * MCHOOSE request, and its success fills the spinner with unit names and ids. Choosing a unit
 * sends SHOWPERSONLIST, whose result is tagged with initials, sorted by pinyin, counted and shown,
 * and then opens the code popup. GETCODE stores the code returned by the server and starts a
 * 60-second resend countdown. A matching entry saves "date,account_id" in shared preferences, so
 * the popup is skipped for the rest of that day.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultiIdentityChooseRequest;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ManageClassMessageActivity extends BaseActivity implements OnClickListener {
	SimpleAdapter listAdapter = null;
	public Spinner spinner_listview;
	/**
	 * Unit names shown by the spinner, filled in the same order as lea_num so a spinner position
	 * indexes both lists.
	 */
	public List<String> lea_types = new ArrayList<String>();
	/**
	 * Unit ids matching lea_types entry for entry; the selected id becomes unitid and the roster
	 * request parameter.
	 */
	public List<String> lea_num = new ArrayList<String>();

	private SideBar indexBar;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private SpinnerAdapter adapter;
	public TextView view, num,dialog;
	public String unitid;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Call ids passed with each request and read back through getCallid() to route success,
	 * failure and loading callbacks.
	 */
	public static int MCHOOSE = 2;
	public static int SHOWPERSONLIST = 1;
	public static int GETCODE = 3;
	public XXT_MultildentityChooseResult.ResultBody datas;
	public ListView showstudent_list;
	public TextView addbtn, content;
	public ImageButton back;

	private CharacterParser characterParser;
	private List<XXT_ShowClassPersonListResult.StuList> SourceDateList;

	private SortAdapter Sadapter;
	/**
	 * Last chosen spinner position, reapplied when the unit list is rebuilt so a reload keeps the
	 * same unit selected.
	 */
	private int unitSelected = 0;
	PopupWindow popupWindow;
	Button getcode;
	TextView text;
	EditText code;
	private TimeCount time;
	@Override
	public void onClick(View v) {
		if (v.equals(addbtn)) {
			Intent intent = new Intent(ManageClassMessageActivity.this, AddStudentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putCharSequence("unit_id", unitid);
			intent.putExtras(bundle);
			// Request code 1 is shared with the student detail screen; onActivityResult reloads
			// units for either.
			startActivityForResult(intent, 1);
		} else if (v.equals(back) || v.equals(content)) {
			finish();
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_class_manage);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		characterParser = CharacterParser.getInstance();
	}

	@Override
	public void bindController() {
		addbtn = (TextView) findViewById(R.id.add_sttudent);
		spinner_listview = (Spinner) findViewById(R.id.Spinner);
		showstudent_list = (ListView) findViewById(R.id.shoustudent_list);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		dialog = (TextView) findViewById(R.id.dialog);
		indexBar.setTextView(dialog);
		num = (TextView) findViewById(R.id.student_num);
		back = (ImageButton) findViewById(R.id.back);
		content = (TextView) findViewById(R.id.content);
		spinner_listview.setSelection(R.color.white);
	}

	@Override
	public void setListener() {
		addbtn.setOnClickListener(this);
		back.setOnClickListener(this);
		content.setOnClickListener(this);
		indexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (Sadapter == null) {
					return;
				}
				// The first character of the touched letter is looked up; a result of -1 is
				// ignored, so letters with no entries leave the list where it is.
				int position = Sadapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					showstudent_list.setSelection(position);
				}

			}
		});
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void setDatas() {
		XXT_MultiIdentityChooseRequest request = new XXT_MultiIdentityChooseRequest(this, MCHOOSE,
				UserMethod.getLoginUser(this).Web_id, UserMethod.getLoginUser(this).mobile,
				UserMethod.getLoginUser(this).password);
		SendRequets(request, "get", false);
	}

	/***
	 * 获取验证码弹窗
	 */
	public void popupwindow() {
		String account_id = UserMethod.getLoginUser(this).account_id;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final String tdate = df.format(new Date());
		String pcontent = SharePrefUtil.getString(this, "XXT_DATE", "");
		// 获取PopupWindow实例
		if (!(tdate + "," + UserMethod.getLoginUser(this).account_id).equals(pcontent)) {
			// popupwindow runs after every roster load, so this guard stops a second popup from
			// stacking over one that is still open.
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
			final String tname = UserMethod.getLoginUser(this).account_id;
			View layout = LayoutInflater.from(this).inflate(R.layout.activity_checkedcode, null);
			// The popup fills the whole window, anchored to the add button's window, and is made
			// focusable so the code field can take input.
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation((View) findViewById(R.id.add_sttudent), Gravity.CENTER, 0, 0);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Reads the preference again at dismiss time: unless the OK button saved
					// today's marker first, any dismissal (cancel, back, outside touch) also
					// closes this activity.
					if (!(tdate + "," + tname).equals(SharePrefUtil.getString(ManageClassMessageActivity.this, "XXT_DATE", ""))) {
						finish();
					}
				}
			});
			TextView btn_dismiss = (TextView) layout.findViewById(R.id.cancel);
			TextView btn_OK = (TextView) layout.findViewById(R.id.Pok);
			getcode = (Button) layout.findViewById(R.id.get_code);
			 text=(TextView)layout.findViewById(R.id.con);
			 code = (EditText) layout.findViewById(R.id.code);
			 // A new 60-second timer ticking each second is made for each popup; it only starts
			 // once a code request succeeds.
			 time = new TimeCount(60000, 1000);
			// 取消
			btn_dismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow.setFocusable(false);
					// Cancel both dismisses, which finishes this screen through the dismiss
					// listener, and opens MainActivity.
					Jump(MainActivity.class);
				}
			});

			// 确定
			btn_OK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String codes=code.getText().toString();
					// The expected code is the confirmCode saved by the GETCODE success branch; an
					// empty entry is reported before any comparison.
					String xxtInfo = SharePrefUtil.getString(ManageClassMessageActivity.this, "XXT_GETCODE", "");
					if(codes.equals("")){
						text.setText("验证码不能为空。");
					}else if(codes.equals(xxtInfo)) {
						// The marker must be saved before dismiss(), because the dismiss listener
						// checks it to decide whether to finish the activity.
						SharePrefUtil.saveString(ManageClassMessageActivity.this, "XXT_DATE", tdate + "," + tname);
						popupWindow.dismiss();
					}else {
						text.setText("输入的验证码错误。");
					}
				}
			});
			/* 获取验证码*/
			 getcode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tagged with GETCODE so the response reaches the code branch of
					// onSuccessResult or onFailResult.
					XXT_GetCodeRequest request = new XXT_GetCodeRequest(ManageClassMessageActivity.this, GETCODE, "13");
					SendRequets(request, "get", false);
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return on request code 1 refetches the unit list whatever the result code, so added
		// or edited students can show after the roster reloads.
		if (requestCode == 1) {
			XXT_MultiIdentityChooseRequest request = new XXT_MultiIdentityChooseRequest(
					this, MCHOOSE, UserMethod
							.getLoginUser(this).Web_id, UserMethod
							.getLoginUser(this).mobile, UserMethod
							.getLoginUser(this).password);
			SendRequets(request, "get", false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// A new spinner adapter over lea_types is built on every successful result, including
		// roster and code results.
		adapter = new SpinnerAdapter(this, lea_types);
		if (result.getCallid() == MCHOOSE) {
			XXT_MultildentityChooseResult re = (XXT_MultildentityChooseResult) result;
			if (re.data.json.code.equals("1")) {
				datas = re.data;
				// A null or empty masterUnits list means the account manages no units, so a
				// no-permission toast is shown and the spinner stays unchanged.
				if (!(datas.json.account.masterUnits == null || datas.json.account.masterUnits.size() <= 0)) {
					adapter.clear();
					// Ids are cleared before refilling so reloads from onActivityResult do not
					// append duplicates.
					lea_num.clear();
					int i=0;
					for (XXT_MultildentityChooseResult.masterUnits_struct tmat : re.data.json.account.masterUnits) {
						XXT_MultildentityChooseResult.masterUnits_struct mat = new XXT_MultildentityChooseResult.masterUnits_struct();
						mat = tmat;
						lea_types.add(mat.unitname);
						lea_num.add(mat.unitid);
						i++;
					}
					spinner_listview.setAdapter(adapter);// 按照下拉列表样式显示
					spinner_listview.setOnItemSelectedListener(new SpinnerSelectedListener());// 添加监听器
					// Restores the previous position after a reload; on first load unitSelected is
					// 0, selecting the first unit.
					spinner_listview.setSelection(unitSelected);
					spinner_listview.setVisibility(View.VISIBLE);//显示下拉列表
				} else {
					ShowMyToast("您没有该操作的权限", true);
				}
			} else {
				ShowMyToast("获取权限失败", true);
			}
		} 
		else if (result.getCallid() == SHOWPERSONLIST) {
			 XXT_ShowClassPersonListResult re = (XXT_ShowClassPersonListResult) result;
			 // filledData sets each student's sort letter, then orderByPinYin sorts the list by
			 // the stu_name field before it is bound.
			 SourceDateList = filledData(re.data.stuList);
			
			 PinyinUtil.orderByPinYin(SourceDateList, "field","stu_name");
			 Sadapter = new SortAdapter(this, SourceDateList);
	         showstudent_list.setAdapter(Sadapter);

			Iterator<XXT_ShowClassPersonListResult.StuList> iter = SourceDateList.iterator();
			// Counts students whose con_xxtflag is "1"; for example three students flagged "1" out
			// of five shows "有效学生数：3".
			int flag=0;
			while (iter.hasNext()){
				XXT_ShowClassPersonListResult.StuList student = iter.next();
				if("1".equals(student.con_xxtflag))
				{
					flag++;
				}
				
			}
			num.setText("有效学生数："+flag);
			// The code check opens only after a roster load succeeds, so a failed roster request
			// never shows it.
			popupwindow();
			/*添加单项点击事件*/
			showstudent_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The detail screen's extras are read from the tapped row's views, so they
					// carry whatever text SortAdapter put in that row.
					TextView stu_id = (TextView) view.findViewById(R.id.stu_id);
					TextView con2_name = (TextView) view.findViewById(R.id.second_pname);
					TextView stu_name = (TextView) view.findViewById(R.id.showperson_name);
					TextView con_name = (TextView) view.findViewById(R.id.one_pname);
					TextView con_id = (TextView) view.findViewById(R.id.con_id);
					TextView con_mobile = (TextView) view.findViewById(R.id.con_mobile);
					TextView con2_id = (TextView) view.findViewById(R.id.con2_id);
					TextView con2_mobile = (TextView) view.findViewById(R.id.con2_mobile);
					TextView con_xxtflag = (TextView) view.findViewById(R.id.con_xxtflag);
					TextView con2_xxtflag = (TextView) view.findViewById(R.id.con2_xxtflag);
					TextView stu_gender=(TextView)view.findViewById(R.id.stu_gender_item);
					Intent intent = new Intent(ManageClassMessageActivity.this, Show_Student_Message.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("stu_id", stu_id.getText());
					bundle.putCharSequence("con2_name", con2_name.getText());
					bundle.putCharSequence("stu_name", stu_name.getText());
					bundle.putCharSequence("con_name", con_name.getText());
					bundle.putCharSequence("con_mobile", con_mobile.getText());
					bundle.putCharSequence("con_id", con_id.getText());
					bundle.putCharSequence("con2_id", con2_id.getText());
					bundle.putCharSequence("con2_mobile", con2_mobile.getText());
					bundle.putCharSequence("con_xxtflag", con_xxtflag.getText());
					bundle.putCharSequence("con2_xxtflag", con2_xxtflag.getText());
					bundle.putCharSequence("unit_id", unitid);
					bundle.putCharSequence("stu_gender", stu_gender.getText());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
		}else if (result.getCallid()==GETCODE){
			XXT_GetCodeResult re=(XXT_GetCodeResult)result;
			// Result "1" stores the returned code and starts the countdown; "-1", "-2", "-5" and
			// "-6" show their messages in the popup, and any other value changes nothing.
			if(re.datas.result.equals("1")){
				SharePrefUtil.saveString(ManageClassMessageActivity.this, "XXT_GETCODE", re.datas.confirmCode);
				time.start();
			}else if(re.datas.result.equals("-1")){
				text.setText("十分钟内获取次数超过了三次，请稍后再试。");
			}else if(re.datas.result.equals("-2")){
				text.setText("一天内获取验证码不能超过十次。");
			}else if(re.datas.result.equals("-5")) {
				text.setText("此用户没有绑定手机号");
			}else if(re.datas.result.equals("-6")) {
				text.setText("程序执行异常");
			}

		}
		super.onSuccessResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// Only roster and unit requests show a loading dialog; code requests run without one.
		if (callid == SHOWPERSONLIST) {
			showLoadDialog("学生列表获取中...");
		} else if (callid == MCHOOSE) {
			showLoadDialog("权限获取中...");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// Dismisses exactly the dialogs opened in onStartResult for the same two call ids.
		if (callid == SHOWPERSONLIST) {
			DismissLoadDialog();
		} else if (callid == MCHOOSE) {
			DismissLoadDialog();
		}
		super.onStopResult(callid, tag);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == SHOWPERSONLIST) {
			alertText("学生列表获取失败！！");
		} else if (result.getCallid() == MCHOOSE) {
			alertText("权限获取失败！！");
		}else if (result.getCallid()==GETCODE){
			alertText("验证码获取失败！！");
		}
		super.onFailResult(result);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating the popup's button after
		// the activity is gone.
		if (time != null) {
			time.cancel();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			// The dismiss listener is removed first so closing the popup during destroy does not
			// call finish() again.
			popupWindow.setOnDismissListener(null);
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 班级人员显示(默认展开第一项)自动开始调用的方法
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int num, long arg3) {
			// num is the spinner position, used directly as an index into lea_num; unitid is kept
			// for the add-student and detail intents.
			unitid = lea_num.get(num);
			XXT_ShowClassPersonListRequest request = new XXT_ShowClassPersonListRequest(ManageClassMessageActivity.this,
					SHOWPERSONLIST, lea_num.get(num), "false", "GBK");
			SendRequets(request, "get", false);
		    // Saved after the request is sent so a later unit-list rebuild can reselect this unit.
		    unitSelected = num;
			}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Returns the same student objects as the input list, each tagged with a sort letter: the
	 * uppercased first character of the name's pinyin if it is A to Z, otherwise "#". For example
	 * pinyin "zhang" gives "Z", while pinyin starting with a digit gives "#".
	 */
	private List<XXT_ShowClassPersonListResult.StuList> filledData(
			List<XXT_ShowClassPersonListResult.StuList> stuList) {
		List<XXT_ShowClassPersonListResult.StuList> mSortList = new ArrayList<XXT_ShowClassPersonListResult.StuList>();
		for (int i = 0; i < stuList.size(); i++) {
			XXT_ShowClassPersonListResult.StuList sortModel = new XXT_ShowClassPersonListResult.StuList();
			sortModel = stuList.get(i);
			String pinyin = characterParser.getSelling(stuList.get(i).stu_name);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/* 验证码重发倒计时*/
	 class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end the button becomes clickable again with a retry label, allowing another
			// code request.
			getcode.setText("重新验证");
			getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setClickable(false);
			// Shows whole seconds left by integer division; for example 42500 ms remaining shows
			// "42秒".
			getcode.setText(millisUntilFinished /1000+"秒");
		}

	}
}
