/*
 * Shows the followed public accounts kept in the local MP_MAIN_PAGE table, and lets the user pin,
 * unpin or open them. The list request is first sent with an empty token, and a result code of "2"
 * makes it fetch a token and send the request again. A successful list reply inserts any unseen
 * accounts into the table, then re-reads the table into the list that backs the adapter. onResume
 * and the notice broadcast rebuild the list and adapter from the table. Long presses show a pin or
 * unpin dialog that updates the row by its ID. On destroy, unread state is cleared in the main
 * message table.
 */
package cn.solvitia.nm.app.mp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.adapter.MpMainAdapter;
import cn.solvitia.nm.app.bean.MessageMainBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.MpMainpageTable;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenRequest;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.mp.network.YBT_GetMpListRequest;
import cn.solvitia.nm.app.mp.network.YBT_GetMpListResult;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.xlistview.XListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MpHomeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton bt_back, bt_logo;
	private RelativeLayout back_area;
	private TextView tv_title;
	private XListView messageList;
	private MessageMainBean item;

	private MpMainAdapter adapter;

	private List<MessageMainBean> list;

	/**
	 * Call id that tags list requests so onSuccessResult can route their replies; ID_GetToken
	 * plays the same role for token requests.
	 */
	private int GETMPLIST = 1;
	private YBT_GetMpListResult.MpResultClass mp;

	private int ID_GetToken = 4;

	private IntentFilter filter = new IntentFilter();

	/**
	 * Its message 1 dismisses the loading dialog that onStartResult shows, and it is posted after
	 * success and failure alike.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DismissLoadDialog();
				break;
			}
		}
	};
	
	 /**
	  * Its message 1 makes the adapter redraw from the current contents of list, so it must be
	  * posted after list has been refilled.
	  */
	 private Handler commonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.mp_main);

	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		tv_title = (TextView) findViewById(R.id.tv_title);
		messageList = (XListView) findViewById(R.id.mp_list);
	}

	@Override
	public void setListener() {

		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		back_area.setOnClickListener(this);
		tv_title.setOnClickListener(this);

		// The receiver is created and registered here once, and unregistered in onDestroy.
		receiver = new MyReceiver2();
		filter.addAction("cn.solvitia.nm.app.noticeReceiver");
		registerReceiver(receiver, filter);
	}

	@Override
	public void initDatas() {

		list = new ArrayList<MessageMainBean>();
		// The adapter gets the new list before queryMessageList fills it, and queryMessageList
		// refills this list in place rather than replacing it.
		adapter = new MpMainAdapter(list, this);

		queryMessageList();

		messageList.setAdapter(adapter);

	}
	
	/**
	 * Runs the same steps as initDatas and then posts a redraw.
	 */
	private void  initda(){
		list = new ArrayList<MessageMainBean>();
		adapter = new MpMainAdapter(list, this);
		queryMessageList();
		messageList.setAdapter(adapter);
		commonHandler.sendEmptyMessage(1);
	}

	@Override
	public void setDatas() {

		tv_title.setText("小叶播报");

		adapter.notifyDataSetChanged();
		messageList.setOnItemClickListener(oicl);
		messageList.setOnItemLongClickListener(oill);

		// Removes the footer and header and turns refresh off, because the list only shows rows
		// from the local table.
		messageList.removeFootView();
		messageList.removeHeaderView();
		messageList.setPullRefreshEnable(false);
		messageList.setRefreshAble(false);
		
		/* 尚未刷新过或列表为空时获取公众号列表 */
		if (!YBTApplication.mpRefreFlag || list==null || list.size() == 0)
			getMpListWithoutToken();

	}

	/**
	 * 点击标题栏任意位置返回
	 */
	@Override
	public void onClick(View v) {
		// A tap on any of the four title-bar views closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
		case R.id.tv_title:
			finish();
			break;

		}

	}

	/**
	 * Sent only when a list reply carries result code "2", and a token reply with code "1" starts
	 * a second list request.
	 */
	private void getToken() {
		Log.i("devuser", "GET TOKEN Request");
		YBT_QinziTokenRequest request = new YBT_QinziTokenRequest(this,
				ID_GetToken);
		SendRequets(request, "get", false);
	}

	/**
	 * The first attempt sends an empty token string; the server's code "2" reply starts the token
	 * path.
	 */
	private void getMpListWithoutToken() {
		YBT_GetMpListRequest request = new YBT_GetMpListRequest(this, GETMPLIST,
				"");
		SendRequets(request, "post", false);
	}

	private void getMpListWithToken(String userToken) {
		YBT_GetMpListRequest request = new YBT_GetMpListRequest(this, GETMPLIST,
				userToken);
		SendRequets(request, "post", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {

		handler.sendEmptyMessage(1);

		// Example flow: the empty-token list request returns "2", getToken runs, its reply returns
		// "1" with a token, getMpListWithToken runs, and that reply returns "1", which reaches
		// init.
		if (result.getCallid() == ID_GetToken) {
			YBT_QinziTokenResult re = (YBT_QinziTokenResult) result;
			if ("1".equals(re.datas.resultCode))
				getMpListWithToken(re.datas.userToken);
			else
				alertText("Token获取失败,请重试");
		} else if (result.getCallid() == GETMPLIST) {
			/* 获取MP列表 */
			Gson gson = new Gson();
			// Parses the raw reply content with Gson, not the result object. Code "1" sets
			// mpRefreFlag so setDatas skips the fetch while the list is non-empty, and any code
			// other than "1" or "2" shows the server's message.
			mp = gson.fromJson(result.content,
					YBT_GetMpListResult.MpResultClass.class);
			if ("1".equals(mp.resultCode)) {
				YBTApplication.mpRefreFlag=true;
				init(mp);
			} else if ("2".equals(mp.resultCode))
				getToken();
			else
				alertText(mp.resultMsg);
		}
	}

	/**
	 * Inserts each returned account that is not already stored, then reloads list from the table,
	 * so the screen also shows rows that the server did not return.
	 */
	private void init(YBT_GetMpListResult.MpResultClass mp) {
		if (mp != null) {
			for (int i = 0; i < mp.mpList.size(); i++) {
				YBT_GetMpListResult.MpInfo info = mp.mpList.get(i);
				InsertMpData(MpHomeActivity.this, info.mpId, info.mpName,
						info.logo);
			}
		}
		queryMessageList();
		adapter.notifyDataSetChanged();
		commonHandler.sendEmptyMessage(1);
		handler.sendEmptyMessage(1);
	}

	/*
	 * 插入公众号
	 * 
	 * @ MESSAGE_TOP: “0”:不置顶,“1”:置顶
	 */
	public void InsertMpData(Context ctx, String message_id, String mp_name,
			String mp_logo) {
		// The current time becomes the pin time, so a newly inserted account sorts above older
		// pinned rows.
		long date = System.currentTimeMillis();
		MpMainpageTable messageTable = new MpMainpageTable(ctx);
		// Rows are matched on MESSAGE_ID, and a row that already exists is left as it is, so its
		// pin and show flags stay unchanged. Example: if the server returns ids A and B and only A
		// is stored, only B is inserted.
		Cursor c = messageTable.QueryBy(MpMainpageTable.MESSAGE_ID, message_id);
		if (c == null || c.getCount() <= 0) {
			ContentValues values = new ContentValues();
			// Type "7" marks public-account rows, and only rows of that type open
			// FirstParentHomeActivity when tapped.
			values.put("MESSAGE_TYPE", "7");
			values.put("MESSAGE_ID", message_id);
			values.put("MESSAGE_NAME", mp_name);
			values.put("MESSAGE_CONTENT", "欢迎您关注" + mp_name);
			values.put("MESSAGE_READABLE", "1");
			values.put("MESSAGE_TIME", "");
			values.put("MESSAGE_TOP", "1");
			values.put("MESSAGE_TOP_TIME", String.valueOf(date));
			values.put("MESSAGE_IMAGE", mp_logo);
			values.put(MpMainpageTable.MESSAGE_SHOW, "1");
			messageTable.insert(values);
		}
		// The cursor is closed whether or not a row was inserted, and the table is closed last.
		if (c != null) {
			c.close();
		}
		messageTable.closeDb();
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		// Shows the loading dialog for every request, including the token request and the retried
		// list request.
		showLoadDialog("请稍候");
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		alertText("获取失败");
		handler.sendEmptyMessage(1);
		super.onFailResult(result);
	}

	@Override
	public void onStopResult(int callid, Object tag) {

	}

	// 公众号列表点击事件
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter_View, View view,
				int position, long id) {
			YBTLog.d("ybt", "position=" + position + " list.size=" + list.size()
					+ " id=" + id);

			// Position 0 is not treated as a row, and position n maps to list index n-1.
			if (position - 1 < 0)
				return;
			MessageMainBean oiclbean = list.get(position - 1);
			if (oiclbean.getMessage_type().equals("7")) {
				Intent intento = new Intent();
				intento.setClass(MpHomeActivity.this, FirstParentHomeActivity.class);
				PhoneBookItemBean item = new PhoneBookItemBean();
				// The account id is the stored message id with a "-" in front, and parseInt throws
				// if that id is not a decimal integer.
				item.setAccountId("-"+oiclbean.getMessage_id());
				item.setName(oiclbean.getMessage_name());
				item.setFace_url(oiclbean.getMessage_image());
				item.setMpType(Integer.parseInt(oiclbean.getMessage_id()));
				intento.putExtra("dataj", item);
				startActivity(intento);
				// Sent after the account screen has been started.
				sendBroadcast(new Intent(
						"cn.solvitia.nm.app.fragment.parentschild.ParentschildFragment"));
			}

		}
	};

	/**
	 * Row ID of the last long-pressed item. dealDialogResult reads it when the dialog answers, so
	 * the long-press handler sets it before showing the dialog.
	 */
	private String clickId = null;

	// 长按
	private AdapterView.OnItemLongClickListener oill = new AdapterView.OnItemLongClickListener() {

		// Gets the chosen menu text under the key "dataj" and passes it to dealDialogResult.
		private Handler dialoghandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					String content = msg.getData().getString("dataj");
					dealDialogResult(content);
					break;

				}
			}

		};

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Long presses use the same n-1 mapping as taps.
			MessageMainBean oillbean = list.get(position - 1);
			clickId = list.get(position - 1).getId();
			String title = list.get(position - 1).message_name;

			// Rows of type "10" or "9" consume the long press without showing a menu.
			if (oillbean.getMessage_type().equals("10"))
				return true;
			if (oillbean.getMessage_type().equals("9"))
				return true;

			String[] arrayTop = { "置顶聊天" };
			String[] arrayCancleTop = { "取消置顶" };

			String[] arrayClassTop = { "置顶聊天" };
			String[] arrayClassCancleTop = { "取消置顶" };
			// A pinned row ("1") offers unpin and any other row offers pin. The type "2" branches
			// use arrays with the same text, so they show the same menu.
			if (oillbean.getMessage_top().equals("1")) {
				// 取消置顶
				if (oillbean.getMessage_type().equals("2")) {
					AlertDialogForItems alert = new AlertDialogForItems(dialoghandler,
							arrayClassCancleTop, title);
					alert.showDialog(MpHomeActivity.this);
				} else {
					AlertDialogForItems alert = new AlertDialogForItems(dialoghandler,
							arrayCancleTop, title);
					alert.showDialog(MpHomeActivity.this);
				}
			} else {
				if (oillbean.getMessage_type().equals("2")) {

					AlertDialogForItems alert = new AlertDialogForItems(dialoghandler,
							arrayClassTop, title);
					alert.showDialog(MpHomeActivity.this);

				} else {
					AlertDialogForItems alert = new AlertDialogForItems(dialoghandler,
							arrayTop, title);
					alert.showDialog(MpHomeActivity.this);
				}
			}
			return true;

		}

		/**
		 * 处理长按菜单的选择结果
		 * @param content 选中的菜单项文字
		 */
		private void dealDialogResult(String content) {
			// Pinning sets the pin time to now, so the row moves to the top of the pinned group.
			// The list is reloaded and redrawn only when the update changed at least one row.
			if (content.equals("置顶聊天")) {
				ContentValues contentValue = new ContentValues();
				contentValue.put(MpMainpageTable.MESSAGE_TOP, "1");
				contentValue.put(MpMainpageTable.MESSAGE_TOP_TIME,
						System.currentTimeMillis());
				MpMainpageTable mMainpageTable = new MpMainpageTable(
						MpHomeActivity.this);
				int i = mMainpageTable.updateBy(contentValue, MpMainpageTable.ID,
						clickId);
				if (i > 0) {
					alertText("置顶成功");
					queryMessageList();
					commonHandler.sendEmptyMessage(1);
				}
			} else if (content.equals("取消置顶")) {
				ContentValues contentValue = new ContentValues();
				// Unpinned rows drop to the second query, which sorts them by MESSAGE_TIME and not
				// by pin time.
				contentValue.put(MpMainpageTable.MESSAGE_TOP, "0");
				contentValue.put(MpMainpageTable.MESSAGE_TOP_TIME,
						System.currentTimeMillis());
				MpMainpageTable mMainpageTable = new MpMainpageTable(
						MpHomeActivity.this);
				int i = mMainpageTable.updateBy(contentValue, MpMainpageTable.ID,
						clickId);
				if (i > 0) {
					alertText("取消置顶成功");
					queryMessageList();
					commonHandler.sendEmptyMessage(1);
				}

			} else if (content.equals("删除该聊天")) {
				// Hides the row by setting MESSAGE_SHOW to 0 and also marks it read. Success is
				// judged by the first update alone.
				MpMainpageTable mMainpage = new MpMainpageTable(
						MpHomeActivity.this);
				int i = mMainpage.updateBy(MpMainpageTable.MESSAGE_SHOW, 0,
						MpMainpageTable.ID, clickId);
				mMainpage = new MpMainpageTable(MpHomeActivity.this);
				mMainpage.updateBy(MpMainpageTable.MESSAGE_READABLE, "1",
						MpMainpageTable.ID, clickId);
				if (i > 0) {
					alertText("删除成功");
					queryMessageList();
					commonHandler.sendEmptyMessage(1);
				}
			}
		}
	};

	/*
	 * 查询数据
	 */
	private void queryMessageList() {
		// Skips the query while the activity is finishing.
		if (this == null || this.isFinishing()) {

		} else {
			MpMainpageTable db = new MpMainpageTable(this);
			if (list == null)
				list = new ArrayList<MessageMainBean>();
			// Pinned rows come first, newest pin first, followed by unpinned rows in descending
			// MESSAGE_TIME. Rows with MESSAGE_SHOW 0 are left out. Example: pins at times 200 and
			// 100 plus two unpinned rows give the order 200, 100, then the two unpinned rows.
			list.clear();
			String sqlTop = "select * from MP_MAIN_PAGE where MESSAGE_TOP=1 and MESSAGE_SHOW = 1     "
					+ "order by MESSAGE_TOP_TIME desc";
			String sqlNotTop = "select * from MP_MAIN_PAGE where MESSAGE_TOP=0 and MESSAGE_SHOW = 1    "
					+ "order by MESSAGE_TIME desc";
			Cursor cursor = db.QueryBySQL(sqlTop);
			cursorToList(cursor);
			if (cursor != null) {
				cursor.close();
			}
			Cursor cursorNotTop = db.QueryBySQL(sqlNotTop);
			cursorToList(cursorNotTop);
			if (cursorNotTop != null) {
				cursorNotTop.close();
			}
			db.closeDb();
		}
	}

	/**
	 * Appends to list without clearing it, so the order of the two calls in queryMessageList
	 * decides which group comes first.
	 */
	private void cursorToList(Cursor cursor) {
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row gets a new bean, and the field item only holds the most recent one.
				item = new MessageMainBean();
				item.setId(cursor
						.getString(cursor.getColumnIndex(MpMainpageTable
								.getID())));
				item.setMeassge_readable(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable
								.getMESSAGE_READABLE())));
				item.setMessage_content(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_CONTENT())));
				item.setMessage_id(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_ID())));
				item.setMessage_image(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_IMAGE())));
				item.setMessage_name(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_NAME())));
				item.setMessage_time(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_TIME())));
				item.setMessage_top(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_TOP())));
				item.setMessage_type(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_TYPE())));
				item.setMessage_top_time(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMESSAGE_TOP_TIME())));
				item.setMemberCount(cursor.getString(cursor
						.getColumnIndex(MpMainpageTable.getMEMBERCOUNT())));
				item.setMessage_unread_count(cursor.getInt(cursor.getColumnIndex(MpMainpageTable.MESSAGE_UNREAD_COUNT)));
				list.add(item);

			}
		}
	}

	private MyReceiver2 receiver = null;

	/**
	 * For action 10001 with a non-null payload, posts message 0 so the table is re-read after a
	 * delay.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			YBTLog.d("pushuser", "公号主界面onReceive()");
			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					YBTLog.d("pushuser", "公号主界面onReceive()1");

					myReceiverHandler.sendEmptyMessage(0);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 刷新消息
	 */
	private class MyReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the notice action rebuilds the list and adapter from the table.
			refreshMpList();
		}
	}

	private Handler myReceiverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				YBTLog.d("pushuser", "公号主界面onReceive()2");
				// Waits 800 ms, then re-reads the table and redraws.
				myReceiverHandler.postDelayed(new Runnable() {
					public void run() {
						queryMessageList();
						adapter.notifyDataSetChanged();
					}
				}, 800);
				break;

			}
		}
	};

	/**
	 * initDatas creates a new list and adapter and sets it on the list view, so a refresh does
	 * more than redraw the existing adapter.
	 */
	private void refreshMpList() {
		initDatas();
		commonHandler.sendEmptyMessage(1);
	}

	@Override
	public void onResume() {
		log("到了onResume了");
		// The list is rebuilt on every resume, before super.onResume runs.
		refreshMpList();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Unread state is cleared before the receiver registered in setListener is removed.
		saveData();
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	/**
	 * 将未读消息置为0
	 */
	private void saveData(){
		MessageMainpageTable db = new MessageMainpageTable(this);
		ContentValues contentValues = new ContentValues();
		contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		contentValues.put(MessageMainpageTable.MESSAGE_READABLE, "1");
		// The update is keyed by MESSAGE_ID "-1" and MESSAGE_TYPE "7" in the main message table.
		// It sets the unread count to 0 and readable to "1".
		db.updateBy(contentValues, "MESSAGE_ID","-1","MESSAGE_TYPE","7");
	}

}
