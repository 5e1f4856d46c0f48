/*
 * Shows a meeting's members in a grid and lets the user add, remove or view them, then hands the
 * member set back to the calling screen. With a meeting id in the intent, the members are fetched
 * from the server, reordered and bound to a new adapter; without one, the list passed in by the
 * caller is shown and edited locally. Deletions either go to the server, whose reply updates the
 * local meeting table and broadcasts the change, or remove the entry from member_datas directly. A
 * receiver registered in onResume applies check-ins or refetches members, and the back and confirm
 * controls return member_datas through setResult.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhSettingGridViewAdapter;
import cn.solvitia.nm.app.activity.jzh.bean.JzhListBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetMeetingDetailAndMembersRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_ModifyJzhMemberRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_ModifyJzhMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//会议成员管理

public class JzhMeetingMemberManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Call ids that tie each request to its branch in onStartResult and onSuccessResult.
	 */
	private final static int GET_JZH_MEETING_DETAIL = 1;// 获取家长会会议的成员
	private final static int DEL_JZH_METTING_MEMBER = 2;// 删除某个家长会成员
	private final static int REFRESH_MEETING_MEMBERS = 3;// 更新会议成员
	/**
	 * Values for adapter_grid_show_model: onPressItem deletes the tapped member in DEL mode and
	 * opens the member's profile in NORMAL mode.
	 */
	private static int ADAPTER_GRID_SHOW_MODEL_NORMAL = 0;
	private static int ADAPTER_GRID_SHOW_MODEL_DEL = 1;
	private ImageButton bt_back;
	private RelativeLayout ly_back;
	private TextView tv_title;
	private TextView tv_right;

	private JzhSettingGridViewAdapter jGridAdapter; // 接收家长会成员的GridView适配器
	private GridViewPlus grid_jzh_members; // 显示家长会成员的GridView的控件
	private int adapter_grid_show_model; // 控制gridview的显示模式，1为删除模式，0为正常模式
	/**
	 * Shared working list: loading, deletion, additions and the broadcast receiver all change this
	 * object, and returnSelectMembers sends it back to the caller.
	 */
	public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData member_datas; // 接收家长会成员数据类
	/**
	 * Passed to every adapter built here; it is set to flag_all when no meeting exists yet, or
	 * when the login user manages the meeting and login_type is 0.
	 */
	public int flag = JzhSettingGridViewAdapter.flag_normal;
	String meetingId = "";
	String meetingStatus = "";
	/**
	 * meetingReceiver 接收会议成员变更（签到、修改成员）的广播
	 */
	private JzhMeetingChangeReceiver meetingReceiver;
	/**
	 * Its action is added in bindController, before onResume registers the receiver with it.
	 */
	private IntentFilter filter = new IntentFilter();
	private boolean is_member_changed = false;// 如果成员更改过则设为true
	/**
	 * Makes sure the receiver is registered only once, even though onResume runs again each time
	 * the screen returns to the foreground.
	 */
	private boolean is_receiver_registered = false;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_jzh_meeting_member_manage);
	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) this.findViewById(R.id.btn_back);
		ly_back = (RelativeLayout) this.findViewById(R.id.back_area);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_right = (TextView) this.findViewById(R.id.tv_right);
		grid_jzh_members = (GridViewPlus) findViewById(R.id.grid_jzh_members);
		meetingReceiver = new JzhMeetingChangeReceiver();
		// OnDelReturn broadcasts on this same action with type "update", which matches neither
		// branch of this screen's receiver, so the screen ignores its own deletions.
		filter.addAction("android.intent.action.jzhMeetingMemberChange");

		tv_title.setText("会议成员");
		tv_right.setText("确定");
		tv_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		bt_back.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		grid_jzh_members.setOnItemClickListener(this);
	}

	@Override
	public void initDatas() {
		meetingId = this.getIntent().getStringExtra("meetingId");
		meetingStatus = this.getIntent().getStringExtra("meetingStatus");

		// 获取会议成员
		if ((meetingId != null && meetingId.length() > 0)
				&& member_datas == null) {
			// The server is asked only when an id is present and no data is loaded yet; the reply
			// reaches updateMeetingMembers, which builds the adapter.
			YBT_JzhGetMeetingDetailAndMembersRequest request = new YBT_JzhGetMeetingDetailAndMembersRequest(
					this, GET_JZH_MEETING_DETAIL, meetingId);
			this.SendRequets(request, "post", false);
			// Read now and consulted when the detail reply arrives, to decide whether the user
			// gets full editing rights.
			login_type = SharePrefUtil.getInt(this, "LoginType", 0);

		} else { // 会议不存在则显示本地接收过来的原来的成员
			// No meeting yet: the caller's own list is shown, and the user may freely add and
			// delete because nothing is stored on the server.
			member_datas = (YBT_JzhGetMeetingDetailAndMembersResult.MeetingData) this
					.getIntent().getSerializableExtra("selected_users");
			flag = JzhSettingGridViewAdapter.flag_all;
			jGridAdapter = new JzhSettingGridViewAdapter(this, member_datas,
					flag, false, 4);
			grid_jzh_members.setAdapter(jGridAdapter);
		}
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void onClick(View v) {
		// All three controls end the screen the same way, returning the current member_datas.
		switch (v.getId()) {
		case R.id.back_area:
		case R.id.btn_back:
		case R.id.tv_right:
			returnSelectMembers();
			break;
		}
	}

	/**
	 * The caller reads the result from the "member_datas" extra; the result is always RESULT_OK,
	 * even when nothing changed.
	 */
	private void returnSelectMembers() {
		Intent intent = new Intent();
		intent.putExtra("member_datas", member_datas);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * @param tmpPhoneBook
	 *            所有的内容(包括没有选中的)
	 * @return
	 */
	private YBT_JzhGetMeetingDetailAndMembersResult.MeetingData translateUserdata(
			ArrayList<PhoneBookGroupBean> tmpPhoneBook) {
		// Each item with selectFlag 1 is appended to the existing member_datas.memberList, which
		// is changed in place; nothing checks whether that member is already in the list.
		for (PhoneBookGroupBean group : tmpPhoneBook) {
			for (PhoneBookItemBean item : group.getMember_list()) {
				if (item.selectFlag == 1) {
					YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct tmpMember = new YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct();
					tmpMember.memberAccountId = item.getAccountId();
					tmpMember.memberPersonId = item.getConnectorId();
					// The teacher flag is stored as a string so that it can be compared with
					// memberPersonType when members are matched for deletion.
					tmpMember.memberPersonType = String.valueOf(item
							.getTeacheFlag());
					tmpMember.memberUrl = item.getFace_url();
					tmpMember.memberName = item.getName();
					member_datas.memberList.add(tmpMember);
				}
			}
		}
		return member_datas;
	}

	/**
	 * 处理删除和添加逻辑
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// The position indexes member_datas.memberList directly, so the grid's cells, including
		// the add, delete and blank cells, must line up one to one with that list.
		final YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = member_datas.memberList
				.get(position);
		if (item.memberAccountId.equals(JzhSettingGridViewAdapter.addFlag)) {
			// 添加
			Intent intent = new Intent(this, JzhSelectUserActivity.class);
			intent.putExtra("meetingId", meetingId);
			// 去掉"####"和"----"这两个占位项
			YBT_JzhGetMeetingDetailAndMembersResult.MeetingData real_member_datas = member_datas;
			Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> it = real_member_datas.memberList
					.iterator();
			while (it.hasNext()) {
				YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct list_item = it
						.next();

				if (list_item.getMemberAccountId().equals("####")
						|| list_item.getMemberAccountId().equals("----")) {
					it.remove();
				}

			}
			intent.putExtra("contentdatas", member_datas);
			// Request code 0 is the one onActivityResult handles.
			startActivityForResult(intent, 0);
		} else if (item.memberAccountId.equals(JzhSettingGridViewAdapter.deleFlag)) {
			// 删除操作
			onDelete();
		} else if (item.memberAccountId
				.equals(JzhSettingGridViewAdapter.blankFlag)) {
			// Tapping the blank cell leaves delete mode.
			adapter_grid_show_model = ADAPTER_GRID_SHOW_MODEL_NORMAL;
			jGridAdapter.setShowDelFlag(false);
		} else {
			// 普通
			onPressItem(position);
		}
	}

	/**
	 * Applies a successful server deletion: it writes the new counts to the local meeting table,
	 * broadcasts the refreshed meeting info, then drops the member from the grid.
	 */
	public void OnDelReturn(YBT_ModifyJzhMemberResult result) {
		if (result.result.resultCode == 1) {
			@SuppressWarnings("unchecked")
			Map<String, String> memberInfo = (Map<String, String>) result
					.getTag();
			// The tag is the map that delMember attached to the request, so it names exactly the
			// member that was sent for deletion.
			String del_member_account_id = memberInfo.get("memberAccountId");
			String del_member_person_type = memberInfo.get("memberPersonType");
			String del_member_person_id = memberInfo.get("memberPersonId");
			Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> iter = member_datas.memberList
					.iterator();

			// 删除之后更新数据库
			JzhListPageTable db = new JzhListPageTable(this);
			ContentValues contentValues = new ContentValues();
			// The server's member and check-in counts overwrite the stored row for this meeting.
			contentValues.put("MEETING_MEMBER_COUNT",
					result.result.memberCount);
			contentValues.put("MEETING_JOIN_COUNT",
					result.result.joinCount);
			db.updateBy(contentValues, "MEETING_ID", meetingId);
			JzhChatUtil.getMeetingSignInMemberCount(this, meetingId);
			// Read after the update, so the broadcast carries the new counts.
			JzhListBean jzhListBean = JzhChatUtil.getMeetingInfo(this,
					meetingId);

			// 发送广播更新家长会列表
			Intent intent = new Intent();
			intent.setAction("android.intent.action.jzhMeetingMemberChange");
			intent.putExtra("meetingId", meetingId);
			intent.putExtra("type", "update");
			intent.putExtra("dataj", jzhListBean);
			getApplication().sendBroadcast(intent);

			// A member is matched by account id when both sides have one, and by person type plus
			// person id otherwise; the loop stops at the first match, so only one entry is
			// removed. For example, deleting account "A" from [B, A] removes index 1.
			while (iter.hasNext()) {
				YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = iter
						.next();
				String temp_member_account_id = item.getMemberAccountId();
				String temp_member_person_type = item.getMemberPersonType();
				String temp_member_person_id = item.getMemberPersonId();
				if (del_member_account_id != null
						&& temp_member_account_id != null) {
					// 如果有account_id的话就按照account_id判断就行了
					if (del_member_account_id.equals(temp_member_account_id)) {
						iter.remove();
						break;
					}
				} else {
					// 如果连account_id都没有的话就判断这两个link_type connectyorId
					if (del_member_person_type.equals(temp_member_person_type)
							&& del_member_person_id
									.equals(temp_member_person_id)) {
						iter.remove();
						break;
					}
				}
			}
			jGridAdapter.notifyDataSetChanged();
		} else {
			this.alertText(result.result.resultMsg);
		}
	}

	/**
	 * 点击会议成员：删除模式下删除该成员，正常模式下查看成员资料
	 * 
	 * @param position
	 *            被点击成员在GridView中的位置
	 */
	public void onPressItem(int position) {
		// In delete mode a tap deletes that member, except the logged-in user.
		if (adapter_grid_show_model == ADAPTER_GRID_SHOW_MODEL_DEL) {
			YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = member_datas.memberList
					.get(position);
			UserBean user = UserMethod.getLoginUser(this
					.getApplicationContext());
			if (user != null) {
				if (user.account_id.equals(item.getMemberAccountId())) {

					this.alertText("不能删除自己");
				} else {
					this.delMember(item.getMemberAccountId(),
							item.getMemberPersonType(), item.getMemberPersonId());
				}
			}
		} else if (adapter_grid_show_model == ADAPTER_GRID_SHOW_MODEL_NORMAL) {// 如果不是在删除状态下点击而是在会议中点击进而看用户的属性
			YBTLog.d("ybt", "展示资料");
			Intent intent = new Intent(this, MemberInfoActivity.class);
			// Only the account id is passed to the profile screen.
			PhoneBookItemBean item = new PhoneBookItemBean();
			item.setAccountId(member_datas.memberList.get(position).memberAccountId);
			intent.putExtra("dataj", item);
			this.startActivity(intent);
		}
	}

	/**
	 * 删除某个成员
	 */
	public void delMember(String account_id, String person_type, String person_id) {

		// The list holds one map and is serialized to a JSON array with a single object of
		// memberPersonId, memberPersonType and memberAccountId; the same map is set as the request
		// tag so that OnDelReturn can find the member to remove.
		List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("memberPersonId", person_id);
		tempMap.put("memberPersonType", person_type);
		tempMap.put("memberAccountId", account_id);
		tempList.add(tempMap);
		// With no meeting, the member is removed from the local list at once, using the same
		// matching rule as OnDelReturn, and no request is sent.
		if (meetingId == null || meetingId.length() <= 0) {
			Iterator<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct> iter = member_datas.memberList
					.iterator();
			while (iter.hasNext()) {
				YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = iter
						.next();
				String temp_member_account_id = item.getMemberAccountId();
				String temp_member_person_type = item.getMemberPersonType();
				String temp_member_person_id = item.getMemberPersonId();
				if (account_id != null && temp_member_account_id != null) {
					// 如果有account_id的话就按照account_id判断就行了
					if (account_id.equals(temp_member_account_id)) {
						iter.remove();
						break;
					}
				} else {
					// 如果连account_id都没有的话就判断这两个link_type connectyorId
					if (person_type.equals(temp_member_person_type)
							&& person_id.equals(temp_member_person_id)) {
						iter.remove();
						break;
					}
				}
			}
			jGridAdapter.notifyDataSetChanged();
		} else {
			// 向服务器发送修改会议成员的请求
			Gson gson = new Gson();
			String s_del_members = gson.toJson(tempList);
			YBT_ModifyJzhMemberRequest request = new YBT_ModifyJzhMemberRequest(
					this, DEL_JZH_METTING_MEMBER, meetingId, s_del_members, "2");
			request.setTag(tempMap);
			this.SendRequets(request, "post", false);
		}
	}

	/**
	 * 进入删除模式
	 */
	public void onDelete() {
		// Delete mode stays on until the blank cell is tapped.
		adapter_grid_show_model = ADAPTER_GRID_SHOW_MODEL_DEL;
		jGridAdapter.setShowDelFlag(true);
		jGridAdapter.notifyDataSetChanged();
	}


	//更新成员列表
	private void updateMeetingMembers(YBT_JzhGetMeetingDetailAndMembersResult re) {
		// 发起人Id
		String temp_meetingManagerId = re.datas.meetingData.getMeetingManagerId();
		// A meetingStatus of "2" gives read-only display whoever the manager is.
		if(meetingStatus.equals("2")==true){
			flag=JzhSettingGridViewAdapter.flag_normal;
		}else if (temp_meetingManagerId.equals(
				UserMethod.getLoginUser(this).account_id)
				&& login_type == 0) {
			// Full editing is granted only when the login user's account is the meeting manager
			// and login_type is 0.
			flag = JzhSettingGridViewAdapter.flag_all;
		} else {
			flag = JzhSettingGridViewAdapter.flag_normal;
		}
		member_datas = re.datas.meetingData;
		// 先进行排序：管理员>>签到>>其他
		YBT_JzhGetMeetingDetailAndMembersResult.MeetingData orderd_member_datas = new YBT_JzhGetMeetingDetailAndMembersResult.MeetingData();
		orderd_member_datas.memberList = new ArrayList<YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct>();
		for (YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member : member_datas.memberList) {
			if (member.memberIsManager.equals("1")) {
				orderd_member_datas.memberList.add(member);
				break;
			}
		}
		// Picked entries are taken out of the source list, so a later pass cannot add them a
		// second time.
		member_datas.memberList.removeAll(orderd_member_datas.memberList);
		for (YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member : member_datas.memberList) {
			if (member.memberStatus.equals("1")) {
				orderd_member_datas.memberList.add(member);
			}
		}
		member_datas.memberList.removeAll(orderd_member_datas.memberList);
		for (YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct member : member_datas.memberList) {
			if (member.memberIsManager.equals("0")) {
				orderd_member_datas.memberList.add(member);
			}
		}
		// 排序结束
		member_datas.memberList = orderd_member_datas.memberList;
		// 添加显示状态(正常，管理员)
		jGridAdapter = new JzhSettingGridViewAdapter(this, member_datas, flag,
				false, 4);
		grid_jzh_members.setAdapter(jGridAdapter);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// The detail and refresh replies are handled only when datas.resultCode is 1, and the
		// delete reply only when result.resultCode is 1; other codes show nothing here.
		if (result.getCallid() == GET_JZH_MEETING_DETAIL) {
			YBT_JzhGetMeetingDetailAndMembersResult re = (YBT_JzhGetMeetingDetailAndMembersResult) result;
			if (re.datas.resultCode == 1) {
				updateMeetingMembers(re);
			}
		} else  if (result.getCallid() == DEL_JZH_METTING_MEMBER) {
			YBT_ModifyJzhMemberResult re = (YBT_ModifyJzhMemberResult) result;
			if (re.result.resultCode == 1) {
				this.alertText(re.result.resultMsg);
				is_member_changed = true;
				OnDelReturn(re);
			}
		} else if (result.getCallid() == REFRESH_MEETING_MEMBERS) {
			// A refresh after adding members reuses the existing adapter: the list is not
			// reordered and the flag is not recomputed.
			YBT_JzhGetMeetingDetailAndMembersResult re = (YBT_JzhGetMeetingDetailAndMembersResult) result;
			if (re.datas.resultCode == 1) {
				is_member_changed=true;
				this.alertText(re.datas.resultMsg);
				member_datas = re.datas.meetingData;
				jGridAdapter.setDatas(member_datas);
				jGridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		HttpFailResult re = (HttpFailResult) result;
		this.alertText(re.getError());
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// The loading dialog shown here is dismissed in onStopResult, whatever the call id.
		if (callid == GET_JZH_MEETING_DETAIL
				|| callid == REFRESH_MEETING_MEMBERS) {
			this.showLoadDialog("获取家长会成员信息...");
		}else if(callid == DEL_JZH_METTING_MEMBER){
			this.showLoadDialog("删除中...");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		this.DismissLoadDialog();
		super.onStopResult(callid, tag);
	}

	/**
	 * 从添加成员页面传回来的结果是要添加的会议成员
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the member-selection screen opened from the add cell uses request code 0.
		if (requestCode == 0) {// 如果是从添加号码页面传回来的
			if (resultCode == RESULT_OK) { // 如果添加号码成功
				// With a meeting, the change is already on the server, so the list is refetched;
				// without one, the selected contacts are merged into the local list.
				if (meetingId != null && meetingId.length() > 0) {
					refreshMeetingMember();// 刷新会议成员信息
				} else {
					ArrayList<PhoneBookGroupBean> tmpPhoneBook = (ArrayList<PhoneBookGroupBean>) data
							.getSerializableExtra("rePhoneBook");
					member_datas = translateUserdata(tmpPhoneBook);
					jGridAdapter.setDatas(member_datas);
					jGridAdapter.notifyDataSetChanged();
				}
			} else {
				// 如果没添加号码回来
				// 重新刷新成员列表
				jGridAdapter.setDatas(member_datas);
				jGridAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshMeetingMember() {
		YBT_JzhGetMeetingDetailAndMembersRequest request = new YBT_JzhGetMeetingDetailAndMembersRequest(
				this, REFRESH_MEETING_MEMBERS, meetingId);
		this.SendRequets(request, "post", false);
	}

	int login_type;
	/**
	 * Message 0 refreshes the grid; the receiver sends it with a 400 ms delay after marking
	 * check-ins.
	 */
	private Handler myReceiverHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				jGridAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 接收会议成员变更广播的类
	 * 
	 */
	private class JzhMeetingChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with another action, or for another meeting id, are ignored.
			if ((null != intent)
					&& intent.getAction().equals(
							"android.intent.action.jzhMeetingMemberChange")) {
				String intent_meetingId = intent.getStringExtra("meetingId");
				if (intent_meetingId.equals(meetingId)) {
					String opra_type = intent.getStringExtra("type");
					// "check_in" marks matching members with status "1" in place; "modify_member"
					// refetches with the detail call id, so the list is reordered and the adapter
					// rebuilt.
					if (opra_type.equals("check_in")) {// 签到
						String checkInAccountId = intent
								.getStringExtra("checkInAccountId");
						if (intent_meetingId.equals(meetingId)) {// 如果更新这次会议的会议成员则处理
							for (int i = 0; i < member_datas.memberList.size(); i++) {
								YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct item = member_datas.memberList
										.get(i);
								if (item.memberAccountId
										.equals(checkInAccountId)) {
									item.setMemberStatus("1");
								}
							}
							// 延迟400毫秒刷新列表
							myReceiverHandler.sendEmptyMessageDelayed(0, 400);
						}
					} else if (opra_type.equals("modify_member")) {// 修改成员
						YBT_JzhGetMeetingDetailAndMembersRequest request = new YBT_JzhGetMeetingDetailAndMembersRequest(
								JzhMeetingMemberManageActivity.this,
								GET_JZH_MEETING_DETAIL, meetingId);
						SendRequets(request, "post", false);
					}
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens once and is never undone before onDestroy, so the receiver also
		// runs while the screen is in the background.
		if (!is_receiver_registered) {
			registerAppReceiver(meetingReceiver, filter);
			is_receiver_registered = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onResume.
		unregisterReceiver(meetingReceiver);
	}

}
