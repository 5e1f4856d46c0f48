package cn.solvitia.nm.app.fragment.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.RollNavigationBar;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.activity.jzh.JzhListActivity;
import cn.solvitia.nm.app.activity.notice.NoticeUtil;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNoticeActivity;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNotice_JiaZhangActivity;
import cn.solvitia.nm.app.activity.notice.send.ShowNoticeActivity;
import cn.solvitia.nm.app.adapter.MessageMainAdapter;
import cn.solvitia.nm.app.bean.GetUnReadMessageCountBean;
import cn.solvitia.nm.app.bean.MessageMainBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.mp.activity.MpHomeActivity;
import cn.solvitia.nm.app.xlistview.XListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：MESSAGE_MAIN_PAGE中显示着的会话，置顶的在前（按置顶时间），其余按最后消息时间。
 * 点击按类型打开：10 学校消息、9 公告助手、2/3 群聊、4 单聊、7 小叶播报、12 家长会。
 * 长按可置顶/取消置顶/删除。收到推送或群组变化时重新读取，并通知宿主刷新红点。
 * 每次显示时向服务器取各联系人的未读（离线）消息数，记入对应的单聊会话。
 */
public class MessageFragment extends BaseFragment {

	public static final String ACTION_QUN_CHANGE = "cn.solvitia.nm.app.fragment.message.MessageFragment.QunChangeReciver";
	public static final String ACTION_NOTICE = "cn.solvitia.nm.app.noticeReceiver";
	private static final int GETUNREADCOUNT = 1;

	/** 宿主的底部导航栏 */
	private RollNavigationBar rnb;
	private XListView messageList;
	private MessageMainAdapter adapter;
	private final List<MessageMainBean> list = new ArrayList<MessageMainBean>();
	private MessageMainBean longClickBean;
	private boolean receiverRegistered = false;

	public static MessageFragment newInstance(RollNavigationBar rnb) {
		MessageFragment fragment = new MessageFragment();
		fragment.rnb = rnb;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_message, null);
		messageList = (XListView) v.findViewById(R.id.messageList);
		adapter = new MessageMainAdapter(list, getActivity());
		messageList.setAdapter(adapter);
		messageList.removeFootView();
		messageList.removeHeaderView();
		messageList.setPullRefreshEnable(false);
		messageList.setRefreshAble(false);
		messageList.setOnItemClickListener(oicl);
		messageList.setOnItemLongClickListener(oill);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		NoticeUtil.InsertNoticeMenu(getActivity());
		NoticeUtil.InsertNoticeAssistantMenu(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_QUN_CHANGE);
		filter.addAction(ACTION_NOTICE);
		getActivity().registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		SendRequets(new YBT_GetUnReadMessageCountRequest(getActivity(), GETUNREADCOUNT), "post", false);
	}

	@Override
	public void onDestroy() {
		if (receiverRegistered && getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	/** 重读列表并让宿主刷新红点 */
	private void refresh() {
		Activity ac = getActivity();
		if (ac == null || ac.isFinishing())
			return;
		queryMessageList(ac);
		adapter.notifyDataSetChanged();
		if (ac instanceof OnFragmentListener) {
			((OnFragmentListener) ac).onFragmentAction();
		}
	}

	private void queryMessageList(Context ctx) {
		list.clear();
		MessageMainpageTable db = new MessageMainpageTable(ctx);
		String show = MessageMainpageTable.MESSAGE_SHOW + " = 1";
		String sqlTop = "select * from " + MessageMainpageTable.T_NAME + " where "
				+ MessageMainpageTable.MESSAGE_TOP + " = '1' and " + show
				+ " order by cast(" + MessageMainpageTable.MESSAGE_TOP_TIME + " as integer) desc";
		String sqlNotTop = "select * from " + MessageMainpageTable.T_NAME + " where ("
				+ MessageMainpageTable.MESSAGE_TOP + " is null or "
				+ MessageMainpageTable.MESSAGE_TOP + " != '1') and " + show
				+ " order by cast(" + MessageMainpageTable.MESSAGE_TIME + " as integer) desc";
		cursorToList(db.QueryBySQL(sqlTop));
		cursorToList(db.QueryBySQL(sqlNotTop));
		db.closeDb();
	}

	private void cursorToList(Cursor cursor) {
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			MessageMainBean item = new MessageMainBean();
			item.setId(string(cursor, MessageMainpageTable.ID, ""));
			item.setMessage_id(string(cursor, MessageMainpageTable.MESSAGE_ID, ""));
			item.setMessage_type(string(cursor, MessageMainpageTable.MESSAGE_TYPE, ""));
			item.setMessage_image(string(cursor, MessageMainpageTable.MESSAGE_IMAGE, null));
			item.setMessage_name(string(cursor, MessageMainpageTable.MESSAGE_NAME, ""));
			item.setMessage_content(string(cursor, MessageMainpageTable.MESSAGE_CONTENT, ""));
			item.setMeassge_readable(string(cursor, MessageMainpageTable.MESSAGE_READABLE, "1"));
			item.setMessage_time(string(cursor, MessageMainpageTable.MESSAGE_TIME, ""));
			item.setMessage_top(string(cursor, MessageMainpageTable.MESSAGE_TOP, "0"));
			item.setMessage_top_time(string(cursor, MessageMainpageTable.MESSAGE_TOP_TIME, ""));
			item.setMemberCount(string(cursor, MessageMainpageTable.MEMBERCOUNT, null));
			int idx = cursor.getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT);
			item.setMessage_unread_count(idx < 0 || cursor.isNull(idx) ? 0 : cursor.getInt(idx));
			list.add(item);
		}
		cursor.close();
	}

	private static String string(Cursor cursor, String column, String def) {
		int idx = cursor.getColumnIndex(column);
		if (idx < 0 || cursor.isNull(idx))
			return def;
		return cursor.getString(idx);
	}

	/** 打开会话 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 第0行是列表头
			if (position - 1 < 0 || position - 1 >= list.size())
				return;
			MessageMainBean bean = list.get(position - 1);
			String type = bean.getMessage_type();
			Intent intent = new Intent();
			if ("10".equals(type)) {
				if (UserMethod.getLoginUser(getActivity()).UserType == 2) {
					intent.setClass(getActivity(), ShowReceiveNotice_JiaZhangActivity.class);
				} else {
					intent.setClass(getActivity(), ShowReceiveNoticeActivity.class);
				}
			} else if ("9".equals(type)) {
				intent.setClass(getActivity(), ShowNoticeActivity.class);
			} else if ("2".equals(type) || "3".equals(type) || "4".equals(type)) {
				PhoneBookItemBean item = new PhoneBookItemBean();
				item.setAccountId(bean.getMessage_id());
				item.setName(bean.getMessage_name());
				item.setFace_url(bean.getMessage_image());
				intent.putExtra("dataj", item);
				if ("4".equals(type)) {
					intent.setClass(getActivity(), ChatActivity.class);
				} else {
					intent.setClass(getActivity(), GroupChatActivity.class);
					intent.putExtra("quntype", type);
				}
			} else if ("7".equals(type)) {
				intent.setClass(getActivity(), MpHomeActivity.class);
			} else if ("12".equals(type)) {
				intent.setClass(getActivity(), JzhListActivity.class);
			} else {
				return;
			}
			ContentValues values = new ContentValues();
			values.put(MessageMainpageTable.MESSAGE_READABLE, "1");
			values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
			new MessageMainpageTable(getActivity()).updateBy(values, MessageMainpageTable.ID,
					bean.getId());
			startActivity(intent);
		}
	};

	/** 长按：置顶、取消置顶、删除（学校消息、公告助手没有菜单） */
	private AdapterView.OnItemLongClickListener oill = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (position - 1 < 0 || position - 1 >= list.size())
				return true;
			longClickBean = list.get(position - 1);
			String type = longClickBean.getMessage_type();
			if ("10".equals(type) || "9".equals(type))
				return true;
			String[] items = { "1".equals(longClickBean.getMessage_top()) ? "取消置顶" : "置顶聊天",
					"删除该聊天" };
			new AlertDialogForItems(dialogHandler, items, longClickBean.getMessage_name())
					.showDialog(getActivity());
			return true;
		}
	};

	private Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1 || longClickBean == null || getActivity() == null)
				return;
			String content = msg.getData().getString("dataj");
			MessageMainpageTable db = new MessageMainpageTable(getActivity());
			if ("置顶聊天".equals(content) || "取消置顶".equals(content)) {
				ContentValues values = new ContentValues();
				values.put(MessageMainpageTable.MESSAGE_TOP, "置顶聊天".equals(content) ? "1" : "0");
				values.put(MessageMainpageTable.MESSAGE_TOP_TIME,
						String.valueOf(System.currentTimeMillis()));
				if (db.updateBy(values, MessageMainpageTable.ID, longClickBean.getId()) > 0) {
					alertText("置顶聊天".equals(content) ? "置顶成功" : "取消置顶成功");
				}
			} else if ("删除该聊天".equals(content)) {
				ContentValues values = new ContentValues();
				values.put(MessageMainpageTable.MESSAGE_SHOW, 0);
				values.put(MessageMainpageTable.MESSAGE_READABLE, "1");
				values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
				if (db.updateBy(values, MessageMainpageTable.ID, longClickBean.getId()) > 0) {
					alertText("删除成功");
				}
			}
			refresh();
		}
	};

	/** 推送到达、群组变化：重读列表 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/** 未读数：有未读的联系人建立或更新单聊会话，未读数取服务器的 */
	@Override
	public void onSuccessResult(HttpResultBase result) {
		Activity ac = getActivity();
		if (result.getCallid() != GETUNREADCOUNT || ac == null)
			return;
		GetUnReadMessageCountBean bean;
		try {
			bean = new Gson().fromJson(result.content, GetUnReadMessageCountBean.class);
		} catch (Exception e) {
			return;
		}
		if (bean == null || !"1".equals(bean.resultCode) || bean.resultList == null)
			return;
		for (GetUnReadMessageCountBean.UnReadMessageCount c : bean.resultList) {
			int num;
			try {
				num = Integer.parseInt(c.getNum());
			} catch (NumberFormatException e) {
				continue;
			}
			if (num <= 0)
				continue;
			ChatUtil.updateMessageMainForUnRead(ac, c.getFromid(), "4", c.getFromuname(), "", "0",
					String.valueOf(System.currentTimeMillis()), "0", "", "", "1");
			ContentValues values = new ContentValues();
			values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, num);
			values.put(MessageMainpageTable.MESSAGE_SHOW, 1);
			new MessageMainpageTable(ac).updateBy(values, MessageMainpageTable.MESSAGE_ID, c.getFromid(),
					MessageMainpageTable.MESSAGE_TYPE, "4");
		}
		refresh();
	}

	@Override
	public void onFailResult(HttpResultBase result) {
	}

	@Override
	public void onStartResult(int callid, Object tag) {
	}

	@Override
	public void onStopResult(int callid, Object tag) {
	}
}
