/*
 * Lets the user pick an existing conversation to forward a chat message to. The message arrives in
 * the "dataj" extra. Conversations of type 3 and 4 are read once from the MESSAGE_MAIN_PAGE table
 * into list, and the adapter displays that same list. Tapping a row asks for confirmation, then
 * opens the one-to-one or group chat screen with the message and the chosen contact, and closes
 * this screen. setListener needs bindController to have run first, because it uses the views that
 * method finds.
 */
package cn.solvitia.nm.app.transmit;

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
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TransmitOrginalChatListActivity extends BaseActivity {
	private ImageButton btn_back,btn_logo;
	private RelativeLayout back_area,rl_addnewchat;
	private TextView tv_title;

	private XListView messageList;
	private TransmitOrginalChatListAdapter adapter;
	private List<MessageMainBean> list;
	private MessageMainBean item;

	private ChatMessageBean mMsg;

	@Override
	public void setContentView() {
		setContentView(R.layout.transmit_orginalchatlist);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		back_area = (RelativeLayout) findViewById(R.id.back_area);

		messageList = (XListView) findViewById(R.id.messageList);
		list = new ArrayList<MessageMainBean>();
		// The list is filled before the adapter is created, so the first layout already shows the
		// rows.
		queryMessageList();
		// The adapter is built over list itself, so it shows whatever rows queryMessageList leaves
		// in it.
		adapter = new TransmitOrginalChatListAdapter(list,
				TransmitOrginalChatListActivity.this);
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(oicl);
		messageList.removeFootView();
		messageList.removeHeaderView();
		// Pull refresh and refresh are both turned off, so this single query is the only time the
		// list is filled.
		messageList
				.setPullRefreshEnable(false);
		messageList.setRefreshAble(false); 
		rl_addnewchat=(RelativeLayout)findViewById(R.id.rl_addnewchat);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_logo.setOnClickListener(oncl);
		back_area.setOnClickListener(oncl);
		rl_addnewchat.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		// This is the message to forward; only the click handlers read it, and they pass it on as
		// "transmitdata".
		mMsg = (ChatMessageBean) getIntent().getSerializableExtra("dataj");
		tv_title.setText("选择");
	}

	@Override
	public void setDatas() {

	}

	private void queryMessageList() {
		MessageMainpageTable db = new MessageMainpageTable(this);
		if (list == null) {
			list = new ArrayList<MessageMainBean>();
		}
		list.clear();
		// Rows are ordered newest MESSAGE_TOP_TIME first; type 2 rows are fetched here but dropped
		// in cursorToList.
		String sqlTop = "select * from MESSAGE_MAIN_PAGE where MESSAGE_TYPE = 2  or MESSAGE_TYPE = 3 or MESSAGE_TYPE = 4 order by MESSAGE_TOP_TIME desc";
		Cursor cursor = db.QueryBySQL(sqlTop);
		cursorToList(cursor);
		// cursorToList has fully read the cursor before the cursor and the database are closed.
		if (cursor != null) {
			cursor.close();
		}
		db.closeDb();
	}

	private void cursorToList(Cursor cursor) {
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Rows of type "2" are skipped, so the list ends up holding only type 3 and type 4
				// conversations.
				if(cursor.getString(cursor.getColumnIndex(MessageMainpageTable.getMESSAGE_TYPE())).equals("2")){
					continue;
				}
				// Each row gets a fresh bean, so every list entry is a separate object even though
				// the item field is reused.
				item = new MessageMainBean();
				item.setId(cursor.getString(cursor.getColumnIndex(MessageMainpageTable
						.getID())));
				item.setMeassge_readable(cursor
						.getString(cursor
								.getColumnIndex(MessageMainpageTable
										.getMESSAGE_READABLE())));
				item.setMessage_content(cursor
						.getString(cursor
								.getColumnIndex(MessageMainpageTable
										.getMESSAGE_CONTENT())));
				item.setMessage_id(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_ID())));
				item.setMessage_image(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_IMAGE())));
				item.setMessage_name(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_NAME())));
				item.setMessage_time(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_TIME())));
				item.setMessage_top(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_TOP())));
				item.setMessage_type(cursor
						.getString(cursor
								.getColumnIndex(MessageMainpageTable
										.getMESSAGE_TYPE())));
				item.setMessage_top_time(cursor.getString(cursor
						.getColumnIndex(MessageMainpageTable
								.getMESSAGE_TOP_TIME())));
				list.add(item);
			}
		}
	}

	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					TransmitOrginalChatListActivity.this).setTitle(
					"转发到：");
			// Row positions are shifted down by one to index list, and the confirm handler uses
			// the same offset.
			alertDialog.setMessage(list.get(position - 1).getMessage_name());
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intento = new Intent();
							// The forwarded message travels as "transmitdata" and is flagged by
							// "transmitFlag".
							intento.putExtra("transmitFlag", true);
							intento.putExtra("transmitdata", mMsg);
							// The chosen conversation is wrapped as a contact whose account id is
							// its message id. It is sent under "dataj", the same key this screen
							// read its own message from.
							PhoneBookItemBean item = new PhoneBookItemBean();
							item.setAccountId(list.get(position - 1).getMessage_id());
							item.setName(list.get(position - 1)
									.getMessage_name());
							intento.putExtra("dataj", item);
							// Type "4" opens the one-to-one chat, and types "2" and "3" open the
							// group chat with the type as "quntype". Any other type starts nothing
							// but still closes this screen.
							if (list.get(position - 1).getMessage_type()
									.equals("4")) {
								intento.setClass(
										TransmitOrginalChatListActivity.this,
										ChatActivity.class);
								startActivity(intento);
							} else if (list.get(position - 1).getMessage_type()
									.equals("2")
									|| list.get(position - 1).getMessage_type()
											.equals("3")) {
								intento.setClass(
										TransmitOrginalChatListActivity.this,
										GroupChatActivity.class);
								intento.putExtra("quntype",
										list.get(position - 1)
												.getMessage_type());
								startActivity(intento);
							}
							finish();
						}
					});
			// Cancelling only dismisses the dialog and leaves the list open.
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog.create().show();
		}
	};

	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All three back controls just close the screen.
			if (v.equals(btn_back) || v.equals(btn_logo) || v.equals(back_area)) {
				finish();
			}else if(v.equals(rl_addnewchat)){
				// Hands the message to the phone book screen with status 4, then closes this
				// screen.
				Intent intent=new Intent(TransmitOrginalChatListActivity.this,PhoneBookViewerActivity.class);
				intent.putExtra("transmitdata", mMsg);
				intent.putExtra("status", 4);
				startActivityForResult(intent, 0);
				finish();
			}

		}
	};
}
