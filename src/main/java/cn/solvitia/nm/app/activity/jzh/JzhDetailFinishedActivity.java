/*
 * Shows a finished parent meeting as a transcript. setContentView reads the meeting's manager and
 * type from storage. bindController hides the input controls and the end-meeting and teacher-only
 * buttons, and shows the members button. setDatas loads the first pageSize stored messages into a
 * JzhChatAdapter with mode "2". Each pull down queries a larger window again and replaces the list
 * contents.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhChatAdapter;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.view.ChatRefreshListView;

import java.util.List;

/**
 * 已结束的家长会: the meeting's stored messages, read only (no input bar, no 重发), pulled down
 * page by page, and its member list. Extras: meetingId; the manager and the mode are read from
 * the stored meeting.
 */
public class JzhDetailFinishedActivity extends JzhChatBaseActivity {

	/**
	 * Rows added per pull down, and the size of the first page.
	 */
	private int pageSize = 10;

	/**
	 * Number of stored rows the list shows; a pull down widens it by pageSize.
	 */
	private int loadNum = 0;

	private String managerAccountId = "";

	private String meetingType = "1";

	private ImageButton ibtn_show_members;

	/**
	 * The input bar of the chat layout, hidden here.
	 */
	private static final int[] INPUT_VIEWS = { R.id.chat_textditor_eet_editer,
			R.id.chat_textditor_ib_emote, R.id.chat_textditor_ib_keyboard,
			R.id.chat_textditor_ib_plus, R.id.chat_textditor_btn_send,
			R.id.chat_textditor_iv_audio, R.id.btnaudiopress, R.id.btnkeyboard,
			R.id.chatplusgrid, R.id.chat_eiv_inputview };

	@Override
	public void setContentView() {
		super.setContentView();
		// Read once here and passed to the adapter in setDatas.
		managerAccountId = JzhChatUtil.getManagerAccountIdByMeetingId(this, meetingId);
		meetingType = String.valueOf(JzhChatUtil.getMeetingTypeById(this, meetingId));
	}

	@Override
	public void bindController() {
		super.bindController();
		for (int id : INPUT_VIEWS) {
			View v = findViewById(id);
			// The null check skips any id the layout does not contain.
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
		ibtn_show_members = (ImageButton) findViewById(R.id.ibtn_show_members);
		ibtn_show_members.setVisibility(View.VISIBLE);
		findViewById(R.id.ibtn_end_meeting).setVisibility(View.GONE);
		findViewById(R.id.ibtn_only_show_teacher).setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		super.setListener();
		ly_back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		ibtn_show_members.setOnClickListener(this);
	}

	@Override
	public void setDatas() {
		super.setDatas();
		tv_title.setText(titleName + "(已结束)");
		// The first window is pageSize rows, so 10 messages.
		loadNum = pageSize;
		mMessages = new JzhChatUtil(this).selectJzhMeetingMessage(meetingId,
				JzhMessageTable.T_NAME, "0", String.valueOf(loadNum));
		mAdapter = new JzhChatAdapter(mApplication, this, mMessages, "2", meetingType, managerAccountId);
		mClvList.setAdapter(mAdapter);
		// Selecting the position after the last loaded row scrolls to the end of the list.
		mClvList.setSelection(mMessages.size());
		mClvList.setOnRefreshListener(orcl);
	}

	/**
	 * Pull down: shows pageSize more of the stored messages.
	 */
	ChatRefreshListView.OnRefreshListener orcl = new ChatRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			List<JzhChatMessageBean> dbChatList = new JzhChatUtil(JzhDetailFinishedActivity.this)
					.selectJzhMeetingMessage(meetingId, JzhMessageTable.T_NAME, "0",
							String.valueOf(loadNum + pageSize));
			// Example: showing 10, a query for 20 that returns 20 gives added = 10. The selection
			// then moves to 10, keeping the earlier rows in view, and loadNum becomes 20.
			int added = dbChatList.size() - mMessages.size();
			// Clearing and refilling the same list keeps the object the adapter holds, so
			// notifyDataSetChanged shows the new rows.
			mMessages.clear();
			mMessages.addAll(dbChatList);
			mClvList.onRefreshComplete();
			mAdapter.notifyDataSetChanged();
			// A short result means no more rows are stored. loadNum is not advanced, so the next
			// pull queries the same window again.
			if (dbChatList.size() < loadNum + pageSize) {
				mClvList.setSelection(1);
				alertText("没有更多记录");
			} else {
				mClvList.setSelection(added);
				loadNum = loadNum + pageSize;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(bt_back) || v.equals(ly_back)) {
			finish();
		} else if (v.equals(ibtn_show_members)) {
			Intent intent = new Intent(this, JzhMeetingMemberManageActivity.class);
			intent.putExtra("meetingId", meetingId);
			// The member screen is opened with meetingStatus "2".
			intent.putExtra("meetingStatus", "2");
			startActivity(intent);
		}
	}
}
