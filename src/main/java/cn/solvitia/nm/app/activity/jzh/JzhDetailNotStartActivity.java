/*
 * Shows a meeting that has not started yet, loaded from the server by the "meetingId" extra. The
 * account that manages it can edit the theme, begin time and type, submit those edits, or cancel
 * the meeting; other users see a countdown to the start instead. setContentView reads the login
 * data that bindController and setListener use to pick the role-specific layout and listeners, and
 * initDatas sends the detail request, whose reply comes back through onSuccessResult by call id.
 * Edits from dialogs and child screens flow through updateDataHandler or onActivityResult into the
 * final* fields and local_meeting_info, and judgeIsChangedOrNot compares them with the orginal*
 * fields to toggle the submit button. Broadcasts about members or status update the title, leave
 * the screen, or switch to the in-progress screen.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhMemberFaceShowGridViewAdapter;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.enums.JzhMeetingTypeEnum;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetMeetingDetailAndMembersRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhModifyMeetingInfoRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhModifyMeetingStatusRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_ModifyJzhMemberRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult.MeetingData;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhModifyMeetingInfoResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhModifyMeetingStatusResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_ModifyJzhMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.datetimepicker.ScreenInfo;
import cn.solvitia.nm.app.datetimepicker.WheelMain;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JzhDetailNotStartActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Call ids tag each request so onStartResult, onSuccessResult and onStopResult can tell the
	 * replies apart; they must stay distinct.
	 */
	private static int GET_JZH_MEETING_DETAIL = 1;
	private static int DEL_JZH_METTING_MEMBER = 2;
	private static int MODIFY_MEETING_INFO = 3;
	private static int MODIFY_MEETING_STATUS_CANCEL = 4;

	private TextView tv_title, tv_right, tv_meeting_organizer, tv_meeting_theme,
			tv_meeting_begintime, tv_meeting_type, tv_remain_time;
	private TextView tv_cancel_meeting;
	private GridViewPlus grid_jzh_members;
	private ImageView imgAddContacts;
	private ImageButton ibtn_more_users, ibtn_edit_meeting_begintime,
			ibtn_edit_meeting_type, ibtn_edit_meeting_theme;
	private ImageButton bt_back;
	private RelativeLayout ly_back, rl_show_manager, rl_show_members;
	private RelativeLayout rl_show_cancel_meeting_button, rl_show_remain_times,
			rl_meeting_begin_time, rl_meeting_type, rl_meeting_theme;
	/**
	 * Read from shared preferences under "LoginType", defaulting to 0; only 0 combined with a
	 * matching manager account id gives the editable manager view.
	 */
	private int login_type;

	/**
	 * Working copy of the meeting that is sent in the modify request and written locally by
	 * JzhChatUtil after a successful submit; filled from the server in updateMeetingDataAndMembers
	 * and then overwritten field by field as the manager edits.
	 */
	public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData local_meeting_info = new YBT_JzhGetMeetingDetailAndMembersResult.MeetingData();
	/**
	 * Full meeting data with the ordered member list; it stays null until the detail reply arrives
	 * or a member screen returns a replacement.
	 */
	public MeetingData member_datas;
	/**
	 * Holds at most four members, the ones shown as avatars in the grid, rebuilt by
	 * updateMemberListForShow.
	 */
	private MeetingData member_datas_less_four = new MeetingData();
	private JzhMemberFaceShowGridViewAdapter jGridAdapter;
	private WheelMain wheelMain;
	/**
	 * The final* fields hold the currently chosen values and the orginal* fields hold the server
	 * values; judgeIsChangedOrNot shows the submit button only while the two sets differ.
	 */
	private int finalMeetingType;
	private String finalMeetingBeginTime;
	private String finalMeetingTheme;
	private int orginalMeetingType;
	private String orginalMeetingBeginTime;
	private String orginalMeetingTheme;
	String meetingId = "";
	private String meetingManagerAccountId = "";
	/**
	 * One Timer runs both countdown tasks on its background thread; it is cancelled when the begin
	 * time is reached or in onDestroy, after which a java.util.Timer accepts no new tasks.
	 */
	final Timer timer = new Timer();
	private View v_underline_below_manager;
	/**
	 * Taken from the launching intent and compared with the login account to choose the manager or
	 * member view; a missing extra makes equals return false, so the member view is shown.
	 */
	private String managerAccountId = "";
	private String login_user_account_id = "";
	private JzhMeetingChangeReceiver receiver;

	ArrayList<PhoneBookGroupBean> phoneGroup;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jzh_detail_not_start);
		login_type = SharePrefUtil.getInt(JzhDetailNotStartActivity.this,
				"LoginType", 0);
		login_user_account_id = UserMethod.getLoginUser(
				JzhDetailNotStartActivity.this).account_id;
		managerAccountId = getIntent().getStringExtra("managerAccountId");
	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		grid_jzh_members = (GridViewPlus) findViewById(R.id.grid_jzh_members);
		ibtn_more_users = (ImageButton) findViewById(R.id.ibtn_more_users);
		tv_meeting_organizer = (TextView) findViewById(R.id.tv_meeting_organizer);
		tv_meeting_theme = (TextView) findViewById(R.id.tv_meeting_theme);
		ibtn_edit_meeting_theme = (ImageButton) findViewById(R.id.ibtn_edit_meeting_theme);
		tv_meeting_begintime = (TextView) findViewById(R.id.tv_meeting_begintime);
		ibtn_edit_meeting_begintime = (ImageButton) findViewById(R.id.ibtn_edit_meeting_begintime);
		tv_meeting_type = (TextView) findViewById(R.id.tv_meeting_type);
		ibtn_edit_meeting_type = (ImageButton) findViewById(R.id.ibtn_edit_meeting_type);
		tv_remain_time = (TextView) findViewById(R.id.tv_remain_time);
		tv_cancel_meeting = (TextView) findViewById(R.id.tv_cancel_meeting);
		v_underline_below_manager = findViewById(R.id.v_underline_below_manager);
		rl_show_cancel_meeting_button = (RelativeLayout) findViewById(R.id.rl_show_cancel_meeting_button);
		rl_show_remain_times = (RelativeLayout) findViewById(R.id.rl_show_remain_times);
		rl_show_manager = (RelativeLayout) findViewById(R.id.rl_show_manager);
		rl_show_members = (RelativeLayout) findViewById(R.id.rl_show_members);
		rl_meeting_theme = (RelativeLayout) findViewById(R.id.rl_meeting_theme);
		rl_meeting_begin_time = (RelativeLayout) findViewById(R.id.rl_meeting_begin_time);
		rl_meeting_type = (RelativeLayout) findViewById(R.id.rl_meeting_type);

		// Manager view: edit icons stay, the cancel button shows, the countdown and organizer rows
		// hide, and the submit button starts hidden until an edit differs from the server values.
		if (login_type == 0 && login_user_account_id.equals(managerAccountId)) {
			// 登录类型为0，并且是此会议创建者
			tv_title.setText("家长会");
			tv_right.setVisibility(View.GONE);
			v_underline_below_manager.setVisibility(View.GONE);
			rl_show_cancel_meeting_button.setVisibility(View.VISIBLE);

			rl_show_remain_times.setVisibility(View.GONE);
			rl_show_manager.setVisibility(View.GONE);
		} else {
			ibtn_edit_meeting_theme.setVisibility(View.GONE);
			ibtn_edit_meeting_begintime.setVisibility(View.GONE);
			ibtn_edit_meeting_type.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			rl_show_cancel_meeting_button.setVisibility(View.GONE);

			rl_show_remain_times.setVisibility(View.VISIBLE);
			rl_show_manager.setVisibility(View.VISIBLE);
		}

		// The receiver listens for member and status changes of this meeting; onDestroy
		// unregisters it.
		receiver = new JzhMeetingChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.jzhMeetingMemberChange");
		filter.addAction("android.intent.action.jzhMeetingStatusChange");
		registerAppReceiver(receiver, filter);
	}

	@Override
	public void setListener() {
		bt_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		// The grid's touch listener opens member management on ACTION_DOWN, and because onTouch
		// returns true it consumes every touch, so single grid items are not clicked on their own.
		grid_jzh_members.setOnTouchListener(this);
		rl_show_members.setOnClickListener(this);
		ibtn_more_users.setOnClickListener(this);

		// Editing rows and the cancel button get listeners only in the manager view, so taps on
		// them do nothing for other users.
		if (login_type == 0 && login_user_account_id.equals(managerAccountId)) {
			// 登录类型为0，并且是此会议创建者
			tv_cancel_meeting.setOnClickListener(this);
			rl_meeting_theme.setOnClickListener(this);
			rl_meeting_begin_time.setOnClickListener(this);
			rl_meeting_type.setOnClickListener(this);
		}
	}

	@Override
	public void initDatas() {
		meetingId = getIntent().getStringExtra("meetingId");

		YBT_JzhGetMeetingDetailAndMembersRequest request = new YBT_JzhGetMeetingDetailAndMembersRequest(
				JzhDetailNotStartActivity.this, GET_JZH_MEETING_DETAIL,
				meetingId);
		// The reply comes back through onStartResult, onSuccessResult and onStopResult with call
		// id GET_JZH_MEETING_DETAIL.
		SendRequets(request, "post", false);
	}

	@Override
	public void setDatas() {
		// This plain title is replaced by the title with a count in brackets once a member-change
		// broadcast arrives.
		tv_title.setText("家长会");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			showJzhMeetingMembers();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(imgAddContacts)) {
		}

		// Row clicks either close the screen, open a child screen, or open a dialog whose choice
		// reaches updateDataHandler.
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
			finish();
			break;
		case R.id.rl_show_members:
		case R.id.ibtn_more_users: {
			showJzhMeetingMembers();
		}
			break;
		case R.id.rl_meeting_theme:{
			// Request code 1 is matched in onActivityResult to take the edited theme back from the
			// child screen.
			Intent intent=new Intent(JzhDetailNotStartActivity.this,JzhModifyMeetingThemeActivity.class);
			intent.putExtra("meetingId", meetingId);
			intent.putExtra("meetingTheme", tv_meeting_theme.getText());
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.rl_meeting_begin_time:
			updateMeetingBeginTime();
			break;

		case R.id.rl_meeting_type:
			updateJzhMeetingType();
			break;

		case R.id.tv_cancel_meeting:
			cancelMeeting();
			break;
		case R.id.tv_right:
			updateMeetingInfo();
			break;
		default:
			break;
		}
	}

	private void showJzhMeetingMembers() {
		Intent intent = new Intent(JzhDetailNotStartActivity.this,
				JzhMeetingMemberManageActivity.class);
		intent.putExtra("meetingId", meetingId);

		// Request code 0 is matched in onActivityResult, which expects a replacement member_datas
		// in the returned intent.
		intent.putExtra("meetingStatus", "0");
		startActivityForResult(intent, 0);
	}

	/**
	 * Prefills the picker with finalMeetingBeginTime; if that text is null or not in "yyyy-MM-dd
	 * HH:mm" form, the parse fails and the picker starts at the current time.
	 */
	private void updateMeetingBeginTime() {
		View timepickerview = LayoutInflater.from(JzhDetailNotStartActivity.this).inflate(R.layout.date_time_picker_content, null);
		ScreenInfo screenInfo = new ScreenInfo(JzhDetailNotStartActivity.this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar cal = Calendar.getInstance();
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			java.util.Date begin_time = df.parse(finalMeetingBeginTime);
			cal.setTime(begin_time);
		}catch(Exception e){e.printStackTrace();}
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour,min);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("选择会议开始时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String temp_time=wheelMain.getTime();
						
			    		java.util.Date now = new java.util.Date();
			    		Calendar cal_week_limit=Calendar.getInstance();
			    		// The upper bound is now plus seven days at the same time of day; Calendar
			    		// is lenient by default, so for example day 362 plus 7 rolls over into the
			    		// next year instead of failing.
			    		cal_week_limit.set(Calendar.DAY_OF_YEAR, cal_week_limit.get(Calendar.DAY_OF_YEAR)+7);
			    		
			    		Calendar cal_sel=Calendar.getInstance();
			    		try{
			    			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				    		java.util.Date begin_time = df.parse(temp_time);
				    		cal_sel.setTime(begin_time);
			    		}catch(Exception e){e.printStackTrace();}
			    		// A picked time earlier than now is rejected first, then one later than
			    		// the seven-day bound; for example six days ahead is accepted while eight
			    		// days ahead shows the one-week message.
			    		if (now.getTime()>cal_sel.getTime().getTime()) {
			    			alertText("选择日期不能早于当前时间");
			    		}else if (cal_sel.getTime().getTime()>cal_week_limit.getTime().getTime()) {
			    			alertText("最长设置一周预设");
			    		}else{
			    			// Message what 2 hands the picked text to updateDataHandler as
			    			// "selectedTime", which updates the label, local_meeting_info and the
			    			// submit button.
			    			Message msg = new Message();
							Bundle bundle = new Bundle();
							msg.what = 2;

							bundle.putString("selectedTime",
									wheelMain.getTime());

							msg.setData(bundle);
							updateDataHandler.sendMessage(msg);
			    		}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Sends local_meeting_info, which holds the server values with any edits from the theme, time
	 * and type handlers layered on top.
	 */
	private void updateMeetingInfo() {
		YBT_JzhModifyMeetingInfoRequest request = new YBT_JzhModifyMeetingInfoRequest(
				JzhDetailNotStartActivity.this, MODIFY_MEETING_INFO, meetingId,
				local_meeting_info);
		SendRequets(request, "post", false);
	}

	/**
	 * Status "3" is the value that JzhChatUtil.updateMeetingStatus records on success and that the
	 * status broadcast receiver treats as cancellation.
	 */
	private void cancelMeeting() {
		new AlertDialog.Builder(JzhDetailNotStartActivity.this)
				.setMessage("确定要撤销本次家长会吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						YBT_JzhModifyMeetingStatusRequest request = new YBT_JzhModifyMeetingStatusRequest(
								JzhDetailNotStartActivity.this,
								MODIFY_MEETING_STATUS_CANCEL, meetingId, "3");
						SendRequets(request, "post", false);
					}
				}).setNegativeButton("取消", null).show();
	}

	// 会议信息有改动时才显示右上角的提交按钮
	private void judgeIsChangedOrNot() {
		// Editing a field and then setting it back to the server value hides the button again,
		// because all three comparisons are against the values loaded in
		// updateMeetingDataAndMembers.
		if (orginalMeetingType == finalMeetingType
				&& orginalMeetingTheme.equals(finalMeetingTheme)
				&& orginalMeetingBeginTime.equals(finalMeetingBeginTime)) {
			tv_right.setVisibility(View.GONE);
		} else {
			tv_right.setVisibility(View.VISIBLE);
		}
	}

	private void updateJzhMeetingType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				JzhDetailNotStartActivity.this);
		

		// The dialog lists AskQuestionModel at index 0 and FreeDiscussModel at index 1, so only a
		// current FreeDiscussModel id preselects 1 and any other id preselects 0.
		int selectedItem = 0;
		if (finalMeetingType == JzhMeetingTypeEnum.FreeDiscussModel
				.getMeetingTypeId()) {
			selectedItem = 1;
		}

		builder.setTitle("会议模式").setSingleChoiceItems(
				new String[] { JzhMeetingTypeEnum.AskQuestionModel
						.getMeetingTypeName(), JzhMeetingTypeEnum.FreeDiscussModel
						.getMeetingTypeName() }, selectedItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed only while the activity is not finishing, but
						// the chosen type is still posted either way.
						if (!isFinishing()) {
							dialog.dismiss();
						}
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = 1;

						if (which == 0) {
							JzhMeetingTypeEnum.AskQuestionModel
									.getMeetingTypeId();
							// The index is mapped back to the enum's id, which handler case 1
							// turns into a label and stores in finalMeetingType and
							// local_meeting_info.
							bundle.putInt("meetingType",
									JzhMeetingTypeEnum.AskQuestionModel
											.getMeetingTypeId());
						} else if (which == 1) {
							JzhMeetingTypeEnum.FreeDiscussModel
									.getMeetingTypeId();
							bundle.putInt("meetingType",
									JzhMeetingTypeEnum.FreeDiscussModel
											.getMeetingTypeId());
						}

						msg.setData(bundle);
						updateDataHandler.sendMessage(msg);
					}
				});
		AlertDialog mualertDialog = builder.create(); // 创建对话框
		mualertDialog.setCanceledOnTouchOutside(true);// 点击窗口以外关闭
		mualertDialog.show(); // 显示对话框
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there; the
	 * timer thread and the dialog callbacks post here instead of touching views directly.
	 */
	private Handler updateDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What codes used here: 1 meeting type chosen, 2 begin time chosen, 3 countdown text,
			// 5 current user removed, 6 signed-in count changed.
			case 1:
				tv_meeting_type.setText(JzhMeetingTypeEnum.getMeetingType(
						msg.getData().getInt("meetingType"))
						.getMeetingTypeName());
				finalMeetingType = msg.getData().getInt("meetingType");
				local_meeting_info.setMeetingType(String
						.valueOf(finalMeetingType));
				judgeIsChangedOrNot();
				break;
			case 2:
				finalMeetingBeginTime = msg.getData().getString("selectedTime");
				tv_meeting_begintime.setText(finalMeetingBeginTime);
				local_meeting_info.setBeginTime(finalMeetingBeginTime);
				judgeIsChangedOrNot();

				break;
			case 3:
				// Text is either the hh:mm:ss countdown or the meeting-about-to-start notice from
				// the final timer task.
				String temp_time = msg.getData().getString("remain_time");
				tv_remain_time.setText(temp_time);
				break;

			case 5:
				alertText("您已经被管理员从本会议中删除");
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing list screen in the task and
				// closes the screens stacked above it, including this one.
				Intent intent=new Intent(JzhDetailNotStartActivity.this,JzhListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
				
			case 6:
				// The count was computed by JzhChatUtil in the receiver before posting.
				String meeting_join_count = String.valueOf(msg.getData().getInt("meeting_join_count"));
				tv_title.setText("家长会(" + meeting_join_count + ")");
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		showJzhMeetingMembers();
	}

	/**
	 * 删除成员返回操作
	 */
	public void OnDelReturn(YBT_ModifyJzhMemberResult result) {
		// Matches the removed member by the same map sent in delMember: when the sent account id
		// is null, only a member with no account id and the same person type and id is removed;
		// otherwise all three values must match. Only the first match is removed.
		if (result.result.resultCode == 1) {
			// 删除成功才去更新成员列表

			@SuppressWarnings("unchecked")
			Map<String, String> memberInfo = (Map<String, String>) result
					.getTag();
			String del_member_account_id = memberInfo.get("memberAccountId");
			String del_member_person_type = memberInfo.get("memberPersonType");
			String del_member_person_id = memberInfo.get("memberPersonId");

			Iterator<MemberListstruct> iter = member_datas.memberList
					.iterator();
			while (iter.hasNext()) {
				MemberListstruct item = iter.next();
				String temp_member_account_id = item.getMemberAccountId();
				String temp_member_person_type = item.getMemberPersonType();
				String temp_member_person_id = item.getMemberPersonId();
				if (del_member_account_id == null) {
					if (temp_member_account_id != null) {
					} else if (del_member_person_type
							.equals(temp_member_person_type)
							&& del_member_person_id
									.equals(temp_member_person_id)) {
						iter.remove();
						break;
					}
				} else {
					if (del_member_account_id.equals(temp_member_account_id)
							&& del_member_person_type
									.equals(temp_member_person_type)
							&& del_member_person_id
									.equals(temp_member_person_id)) {
						iter.remove();
						break;
					}
				}

			}
			jGridAdapter.notifyDataSetChanged();
		} else {
			alertText(result.result.resultMsg);
		}
	}

	/**
	 * 删除成员
	 * @param account_id
	 * @param person_type
	 * @param person_id
	 */
	public void delMember(String account_id, String person_type,
			String person_id) {
		// Builds a one-element JSON array of member keys for the server, with operation code "2",
		// and keeps the same map as the request tag so the reply can find the member again.
		List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("memberPersonId", person_id);
		tempMap.put("memberPersonType", person_type);
		tempMap.put("memberAccountId", account_id);
		tempList.add(tempMap);
		Gson gson = new Gson();
		String s_del_members = gson.toJson(tempList);
		YBT_ModifyJzhMemberRequest request = new YBT_ModifyJzhMemberRequest(
				JzhDetailNotStartActivity.this, DEL_JZH_METTING_MEMBER,
				meetingId, s_del_members, "2");
		request.setTag(tempMap);
		SendRequets(request, "post", false);
	}

	/**
	 * Loads both orginal* and final* from the server values, so the submit button starts hidden;
	 * Integer.parseInt throws if the meeting type is not numeric text.
	 */
	private void updateMeetingDataAndMembers(
			YBT_JzhGetMeetingDetailAndMembersResult re) {
		MeetingData meetingData = re.datas.meetingData;
		String temp_meetingManagerId = meetingData.getMeetingManagerId();
		String temp_meetingOrganizer = meetingData.getMeetingManagerName();
		meetingManagerAccountId = meetingData.getMeetingManagerId();
		orginalMeetingType = finalMeetingType = Integer.parseInt(meetingData
				.getMeetingType());
		orginalMeetingTheme = finalMeetingTheme = meetingData.getMeetingTheme();
		orginalMeetingBeginTime = finalMeetingBeginTime = meetingData
				.getBeginTime();

		tv_meeting_organizer.setText(temp_meetingOrganizer);
		tv_meeting_theme.setText(finalMeetingTheme);
		tv_meeting_begintime.setText(finalMeetingBeginTime);

		local_meeting_info.setBeginTime(orginalMeetingBeginTime);
		local_meeting_info.setMeetingManagerId(temp_meetingManagerId);
		local_meeting_info.setMeetingManagerName(temp_meetingOrganizer);
		local_meeting_info.setMeetingStatus("0");
		local_meeting_info.setMeetingTheme(orginalMeetingTheme);
		local_meeting_info.setMeetingType(String.valueOf(orginalMeetingType));

		String s_meeting_type = JzhMeetingTypeEnum.getMeetingType(
				finalMeetingType).getMeetingTypeName();
		tv_meeting_type.setText(s_meeting_type);
		// member_datas is the response object itself, so the reordering below changes the
		// response's own list.
		member_datas = re.datas.meetingData;

		updateMemberListForShow(member_datas);
		jGridAdapter = new JzhMemberFaceShowGridViewAdapter(this,
				member_datas_less_four);
		grid_jzh_members.setAdapter(jGridAdapter);

		// 非会议创建者才显示倒计时
		if (!login_user_account_id.equals(managerAccountId)) {
			beginCountdownTime(orginalMeetingBeginTime);
		}
	}

	/**
	 * 开始倒计时显示
	 */
	private void beginCountdownTime(String beginTime) {
		// If the begin time cannot be parsed, meetingBeginTime stays at the current time, so the
		// countdown starts near zero and the final task fires at once.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String temp_time = beginTime;
		java.util.Date meetingBeginTime = new java.util.Date();
		try {
			meetingBeginTime = formatter.parse(temp_time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final long begin_time = meetingBeginTime.getTime();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				long show = begin_time - current;

				// Hours are not capped at 24: for example 3,725,000 ms left gives h = 1, m = 62 %
				// 60 = 2 and s = 3725 % 60 = 5, shown as "01:02:05".
				long h = show / 1000 / 60 / 60;
				long m = ((show / 1000 / 60) % 60);
				long s = (show / 1000) % 60;

				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = 3;

				bundle.putString("remain_time", format_time(h) + ":"
						+ format_time(m) + ":" + format_time(s));

				msg.setData(bundle);
				updateDataHandler.sendMessage(msg);
			}
		}, 0, 1000);

		// Scheduled for the begin time itself; a Timer runs a task whose date has already passed
		// right away.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling the shared timer also stops the per-second task, so the notice below
				// is the last text shown.
				timer.cancel();

				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = 3;

				bundle.putString("remain_time", "会议即将开始");

				msg.setData(bundle);
				updateDataHandler.sendMessage(msg);
			}
		}, meetingBeginTime);
	}

	/**
	 * 时间格式化，不足两位补0
	 */
	private String format_time(long time_element) {
		// Pads single digits, so 5 becomes "05" while 12 stays "12"; 100 or more hours keeps all
		// its digits.
		return time_element < 10 ? "0" + String.valueOf(time_element) : String
				.valueOf(time_element);
	}

	/**
	 * 更新全局变量中与头像显示有关的数据
	 */
	private void updateMemberListForShow(MeetingData datas) {
		// Reorders as the first manager, then members with status "1", then the remaining members
		// flagged as non-managers; avatars take the first four of that order. Example: [A
		// non-manager, M manager, B, C, D, E with status "1"] becomes M, B, C, D, E, A and the
		// avatars are M, B, C, D. A member matching none of the three groups is left out of the
		// new list.
		member_datas_less_four.memberList = new ArrayList<MemberListstruct>();
		MeetingData order_member_datas = new MeetingData();
		order_member_datas.memberList = new ArrayList<MemberListstruct>();
		// 重新排序，固定顺序为 管理员-->状态为1的成员-->其余非管理员
		for (MemberListstruct member : datas.memberList) {
			if (member.memberIsManager != null
					&& member.memberIsManager.equals("1")) {
				member_datas_less_four.memberList.add(member);
				order_member_datas.memberList.add(member);
				// The loop stops at the first manager, so a second member flagged "1" is placed
				// later only if its status is "1".
				break;
			}
		}

		datas.memberList.removeAll(order_member_datas.memberList);
		for (MemberListstruct member : datas.memberList) {
			if (member.memberStatus != null && member.memberStatus.equals("1")) {
				if (member_datas_less_four.memberList.size() < 4) {
					member_datas_less_four.memberList.add(member);
				}

				order_member_datas.memberList.add(member);
			}
		}

		datas.memberList.removeAll(order_member_datas.memberList);
		for (MemberListstruct member : datas.memberList) {
			if (member.memberIsManager != null
					&& member.memberIsManager.equals("0")) {
				if (member_datas_less_four.memberList.size() < 4) {
					member_datas_less_four.memberList.add(member);
				}

				order_member_datas.memberList.add(member);
			}
		}

		// Callers pass member_datas, so this assignment replaces the list of the same object that
		// was passed in.
		member_datas.memberList = order_member_datas.memberList;
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == GET_JZH_MEETING_DETAIL) {
			YBT_JzhGetMeetingDetailAndMembersResult re = (YBT_JzhGetMeetingDetailAndMembersResult) result;
			// The detail is applied only when the inner result code is 1; any other code leaves
			// the screen empty without a message.
			if (re.datas.resultCode == 1) {
				updateMeetingDataAndMembers(re);
			}
		} else if (result.getCallid() == DEL_JZH_METTING_MEMBER) {
			YBT_ModifyJzhMemberResult re = (YBT_ModifyJzhMemberResult) result;
			// The server message is shown first, and OnDelReturn runs only on success, so its own
			// error branch is not reached from here.
			alertText(re.result.resultMsg);

			if (re.result.resultCode == 1) {
				// 成员删除成功
				OnDelReturn(re);
			}
		} else if (result.getCallid() == MODIFY_MEETING_INFO) {
			YBT_JzhModifyMeetingInfoResult re = (YBT_JzhModifyMeetingInfoResult) result;
			alertText(re.result.resultMsg);
			if (re.result.resultCode == 1) {
				// Records the submitted values locally before returning to the list screen.
				JzhChatUtil.updateMeetingInfo(this, meetingId, local_meeting_info);
				Intent intent=new Intent(this,JzhListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}else if (result.getCallid() == MODIFY_MEETING_STATUS_CANCEL) {
			YBT_JzhModifyMeetingStatusResult re = (YBT_JzhModifyMeetingStatusResult) result;
			alertText(re.result.resultMsg);
			if (re.result.resultCode == 1) {
				JzhChatUtil.updateMeetingStatus(this, meetingId , "3");
				Intent intent=new Intent(this,JzhListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} 
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// Failed replies are expected to be HttpFailResult, whose error text is shown before the
		// base handling.
		HttpFailResult re = (HttpFailResult) result;
		alertText(re.getError());
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == GET_JZH_MEETING_DETAIL) {
			showLoadDialog("获取家长会详细信息...");
		} else if (callid == DEL_JZH_METTING_MEMBER) {
			showLoadDialog("删除家长会成员...");
		} else if (callid == MODIFY_MEETING_INFO) {
			showLoadDialog("更新家长会信息...");
		} else if (callid == MODIFY_MEETING_STATUS_CANCEL) {
			showLoadDialog("撤销家长会...");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// The loading dialog opened in onStartResult is dismissed for every call id.
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are used; request 0 refreshes the avatars from the returned
		// member data and request 1 stores the edited theme and rechecks the submit button.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				member_datas = (YBT_JzhGetMeetingDetailAndMembersResult.MeetingData) data
						.getSerializableExtra("member_datas");
				
				updateMemberListForShow(member_datas);
				jGridAdapter.setDatas(member_datas_less_four);
				jGridAdapter.notifyDataSetChanged();
			}else if (requestCode == 1) {
				String meetingTheme = data.getStringExtra("meetingTheme");
				tv_meeting_theme.setText(meetingTheme);
				finalMeetingTheme=meetingTheme;
				local_meeting_info.setMeetingTheme(finalMeetingTheme);
				judgeIsChangedOrNot();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerAppReceiver in bindController and stops the countdown tasks.
		unregisterReceiver(receiver);
		timer.cancel();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key finishes the screen and returns true, so it is consumed here; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private class JzhMeetingChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Events for other meetings are ignored; "delete_me" leads to handler case 5, and any
			// other member change recounts signed-in members for case 6.
			if (intent != null) {
				if (intent.getAction().equals(
						"android.intent.action.jzhMeetingMemberChange")) {
					String meeting_id = intent.getStringExtra("meetingId");
					if (meeting_id.equals(meetingId)) {
						String opra_type = intent.getStringExtra("type");
						if (opra_type != null
								&& opra_type.equals("delete_me")) {
							String intent_meetingId = intent
									.getStringExtra("meetingId");
							if (intent_meetingId.equals(meetingId)) {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								msg.what = 5;

								updateDataHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();

							msg.what = 6;

							Bundle bundle = new Bundle();
							int meeting_join_count = JzhChatUtil.getMeetingSignInMemberCount(JzhDetailNotStartActivity.this, meeting_id);
							bundle.putInt("meeting_join_count", meeting_join_count);					

							msg.setData(bundle);
							updateDataHandler.sendMessage(msg);
						}
					}
				} else if (intent.getAction().equals(
						"android.intent.action.jzhMeetingStatusChange")) {
					String meeting_id = intent.getStringExtra("meetingId");
					String meetingNewStatus = intent
							.getStringExtra("newStatus");
					if (meeting_id.equals(meetingId)) {
						// On cancellation the screen rebroadcasts the same action with type
						// "statusChange" and then finishes; if this receiver hears its own
						// broadcast, isFinishing is true and status "3" matches no branch, so it
						// does not repeat.
						if (meetingNewStatus.equals("3") && !isFinishing()) {
							// 会议取消
							Intent in = new Intent();
							in.setAction("android.intent.action.jzhMeetingStatusChange");
							in.putExtra("type", "statusChange");
							in.putExtra("newStatus", "3");
							in.putExtra("meetingId", meetingId);
							context.sendBroadcast(in);
							finish();
						} else if (meetingNewStatus.equals("1")) {
							// 会议开始了

							Intent in = new Intent();
							in.setClass(JzhDetailNotStartActivity.this,
									JzhDetailInProgressingActivity.class);

							in.putExtra("meetingId", meetingId);

							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);
							finish();
						}

					}
				}
			}
		}

	}
}
