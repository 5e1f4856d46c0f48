/*
 * Lets the user pick an existing conversation to forward a ChatMessageBean to. queryMessageList
 * synchronously reads every conversation of MESSAGE_TYPE 2, 3 or 4 from the main-page table into
 * list, newest MESSAGE_TOP_TIME first, and ShareOrginalChatListAdapter shows them. initDatas loads
 * the message from the "dataj" extra into the shared intento with the transmit extras. A confirmed
 * tap adds the chosen conversation, starts ChatActivity or GroupChatActivity, sets result 1 and
 * finishes; the add-new-chat row hands the message to PhoneBookViewerActivity instead.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.MessageMainBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShareOrginalChatListActivity extends BaseActivity {

	private XListView messageList;
	private TextView tv_title;
	private ImageButton btn_back;
	private ImageButton btn_logo;
	private ShareOrginalChatListAdapter adapter;
	private List<MessageMainBean> list;
	private ChatMessageBean mMsg;
	private RelativeLayout rl_addnewchat;
	private MessageMainBean item;
	private String quntype;
	/**
	 * Reused for whichever row is confirmed: it already holds transmitFlag and transmitdata from
	 * initDatas, and the click adds dataj, the target class and, for groups, quntype.
	 */
	Intent intento = new Intent();

	@Override
	public void setContentView() {
		setContentView(R.layout.transmit_orginalchatlist);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		
		messageList = (XListView)findViewById(R.id.messageList);
		// list must exist before queryMessageList fills it and before the adapter is built on the
		// same reference, which is the list the adapter then shows.
		list = new ArrayList<MessageMainBean>();
		queryMessageList();
		adapter = new ShareOrginalChatListAdapter(list, this);
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(oicl);
		// Header, footer and pull-to-refresh are turned off because the list is loaded once here
		// and never refreshed.
		messageList.removeFootView();
		messageList.removeHeaderView();
		messageList.setPullRefreshEnable(false);
		messageList.setRefreshAble(false);
		
		rl_addnewchat = (RelativeLayout)findViewById(R.id.rl_addnewchat);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_logo.setOnClickListener(oncl);
		rl_addnewchat.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		// A missing dataj extra leaves mMsg null, and that null is then forwarded as transmitdata.
		mMsg = (ChatMessageBean) getIntent().getSerializableExtra("dataj");
		intento.putExtra("transmitFlag", true);
		intento.putExtra("transmitdata", mMsg);
		tv_title.setText("选择");
	}

	@Override
	public void setDatas() {

	}
	
	/**
	 * 点击会话后确认并转发到该会话
	 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					ShareOrginalChatListActivity.this).setTitle("发送到：");
			// Rows are read at position - 1, so a tap at position 1 shows and forwards list entry
			// 0.
			alertDialog.setMessage(list.get(position-1).getMessage_name());
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PhoneBookItemBean item = new PhoneBookItemBean();
					item.setAccountId(list.get(position-1).getMessage_id());
					item.setName(list.get(position-1).getMessage_name());
					intento.putExtra("dataj", item);
					// The query only returns types 2, 3 and 4, so each confirmed row starts one of
					// the two chat screens: type 4 opens ChatActivity, and types 2 and 3 open
					// GroupChatActivity with quntype set to that type string.
					if (list.get(position-1).getMessage_type().equals("4")) {
						intento.setClass(ShareOrginalChatListActivity.this, ChatActivity.class);
						startActivity(intento);
					} else if ((list.get(position-1).getMessage_type()
							.equals("2"))
							|| (list.get(position-1).getMessage_type()
									.equals("3"))) {
						quntype = list.get(position-1).getMessage_type();
						intento.setClass(ShareOrginalChatListActivity.this, GroupChatActivity.class);
						intento.putExtra("quntype", quntype);
						startActivity(intento);
					}
					// Result 1 is set after the chat is started, and the picker then closes.
					setResult(1);
					finish();
				}
			});
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.create().show();
		}
	};

	/**
	 * 返回或新建会话
	 */
	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btn_back) || v.equals(btn_logo)) {
				ShareOrginalChatListActivity.this.finish();
			} else if (v.equals(rl_addnewchat)) {
				Intent intent2 = new Intent(ShareOrginalChatListActivity.this,PhoneBookViewerActivity.class);
				intent2.putExtra("transmitdata", mMsg);
				intent2.putExtra("status", 4);
				startActivityForResult(intent2, 0);
				setResult(1);
				finish();
			}

		}
	};

	/**
	 * 查询mesager list页面的数据
	 */
	private void queryMessageList() {
		MessageMainpageTable db = new MessageMainpageTable(this);

		if (list == null) {
			list = new ArrayList<MessageMainBean>();
		}
		// Clearing before the query means a repeated call replaces the rows rather than appending
		// to them.
		list.clear();
		// 查询群聊和单聊会话，按置顶时间排序
		String sqlTop = "select * from MESSAGE_MAIN_PAGE"
				+ " where MESSAGE_TYPE = 2 " + " or MESSAGE_TYPE = 3 or "
				+ "MESSAGE_TYPE = 4 " + "order by MESSAGE_TOP_TIME desc";
		// QueryBySQL may return null; cursorToList and the close below both skip that case,
		// leaving list empty.
		Cursor cursor = db.QueryBySQL(sqlTop);
		cursorToList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		db.closeDb();
	}

	/**
	 * 将数据库数据写入到list
	 * 
	 * @param cursor
	 */
	private void cursorToList(Cursor cursor) {
		if (cursor != null) {
			// A fresh cursor sits before its first row, so moveToNext both advances and stops the
			// loop after the last row; zero rows add nothing.
			while (cursor.moveToNext()) {
				// A new bean is made for each row, so every entry in list is a distinct object,
				// and the item field ends up holding the last row read.
				item = new MessageMainBean();
				item.setId(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getID())));
				item.setMeassge_readable(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_READABLE())));
				item.setMessage_content(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_CONTENT())));
				item.setMessage_id(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getMESSAGE_ID())));
				item.setMessage_image(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_IMAGE())));
				item.setMessage_name(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getMESSAGE_NAME())));
				item.setMessage_time(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getMESSAGE_TIME())));
				item.setMessage_top(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getMESSAGE_TOP())));
				item.setMessage_type(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getMESSAGE_TYPE())));
				item.setMessage_top_time(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable.getMESSAGE_TOP_TIME())));
				list.add(item);

			}
		}
	}

}
