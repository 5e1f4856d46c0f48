/*
 * Shows the group conversations stored in the message main-page table and opens one on tap. Each
 * onResume calls Loadqun, which queries rows of MESSAGE_TYPE 3 on a background thread and wraps
 * each row as a PhoneBookItemBean. It then posts show-dialog, set-data and dismiss-dialog messages
 * to uiHandle in that order, so the adapter and views are only touched on the main thread. A tap
 * sets that conversation's MESSAGE_SHOW to 1 and starts GroupChatActivity with the bean, while the
 * right-hand button opens PhoneBookViewerActivity for a result.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class QunListActivity extends BaseActivity{

	RelativeLayout ly_back;
	ImageButton btn_back;
	ImageButton btn_logo;
	TextView tv_title;
	ListView lv_qun;
	TextView btn_right;
	
	/**
	 * Message codes that Loadqun posts to uiHandle; each value selects one branch of
	 * handleMessage.
	 */
	public final int uId_ShowLoadDialog = 1;
	public final int  uId_DissmissLoadDialog = 2;
	public final int uId_ShowToast = 3;
	public final int uId_setChange = 4;
	
	QunListAdp adp;
	List<PhoneBookItemBean> qunlistdata = new ArrayList<PhoneBookItemBean>();
	
	/**
	 * Shared by the views registered in setListener: the back area closes the screen and btn_right
	 * goes to onRight.
	 */
	public View.OnClickListener clkListener = 
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_back:
					case R.id.back_area:
					case R.id.btn_logo:
						QunListActivity.this.finish();
						break;
					case R.id.btn_right:
						onRight();
						break;
					default:
						break;
					}
				}
			};
			
	 /**
	  * Created while the activity is constructed on the UI thread, so messages posted from
	  * Loadqun's worker thread are handled here on that thread. The show-dialog and toast branches
	  * call toString on msg.obj, so senders must attach a non-null object.
	  */
	 public android.os.Handler uiHandle = new Handler() {
	     	public void handleMessage(Message msg) {
	         	super.handleMessage(msg);
	         	switch(msg.what){
	         	case uId_ShowLoadDialog:
	         		showLoadDialog(msg.obj.toString());
	         		break;
	         	case uId_DissmissLoadDialog:
	         		QunListActivity.this.DismissLoadDialog();
	         		break;
	         	case uId_ShowToast:
	     			alertText(msg.obj.toString());
	         		break;
	         	// Replaces the activity's list with the worker's new list and points the adapter
	         	// at it before redrawing, so the worker never changes a list the ListView is
	         	// reading.
	         	case uId_setChange:
	         		qunlistdata = (List<PhoneBookItemBean>) msg.obj;
	         		adp.setData(qunlistdata);
	         		adp.notifyDataSetChanged();
	         		break;
	         	}
	     	}
	 };
		 
	public AdapterView.OnItemClickListener icl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Every row built by Loadqun carries connectorId "-1", so this branch runs for each
			// row the list shows.
			PhoneBookItemBean item = (PhoneBookItemBean) adp.getItem(position);
			if(item.getConnectorId().equals("-1")){
				MessageMainpageTable tb = new MessageMainpageTable(QunListActivity.this);
				// Sets MESSAGE_SHOW to 1 on the row whose MESSAGE_ID equals the tapped item's
				// account id, before the chat opens.
				tb.updateBy(MessageMainpageTable.MESSAGE_SHOW, 1, MessageMainpageTable.MESSAGE_ID, item.getAccountId());
				Intent intento = new Intent();
				intento.setClass(QunListActivity.this, GroupChatActivity.class);
				intento.putExtra("dataj", item);
				intento.putExtra("quntype", "3");
				startActivity(intento);
			}
		}
	};
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_qunlist);
	}

	@Override
	public void bindController() {
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_qun = (ListView) findViewById(R.id.lv_qunlist);
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setText("发起群聊");
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(clkListener);
		lv_qun.setOnItemClickListener(icl);
		btn_right.setOnClickListener(clkListener);
	}

	@Override
	public void initDatas() {
		tv_title.setText("群聊");
		// A missing LoginType preference reads as -1, which keeps the button visible; only a
		// stored 2 hides it.
		if(SharePrefUtil.getInt(QunListActivity.this, "LoginType", -1) == 2){
			btn_right.setVisibility(View.INVISIBLE);
		}
		// Loadqun fills a new list off the main thread, and uiHandle hands it to the adapter on
		// the main thread before notifyDataSetChanged.
		adp = new QunListAdp(this, qunlistdata);
		lv_qun.setAdapter(adp);
	}

	@Override
	public void setDatas() {
		
	}

	/**
	 * Starts a new thread on each call. The dismiss message is sent even when the query returns no
	 * cursor, so the dialog shown at the start is always closed.
	 */
	public void Loadqun(){
		new Thread(){
			@Override
			public void run() {
          		Message msg = uiHandle.obtainMessage(uId_ShowLoadDialog);
          		msg.obj = "加载中";
          		uiHandle.sendMessage(msg);
				MessageMainpageTable tb = new MessageMainpageTable(QunListActivity.this);
				Cursor cur = tb.QueryBy(MessageMainpageTable.MESSAGE_TYPE, 3);
				if(cur != null){
					List<PhoneBookItemBean> rows = new ArrayList<PhoneBookItemBean>();
					// An empty cursor still posts an empty list, so rows from an earlier load are
					// cleared from the screen.
					if(cur.getCount() > 0){
						cur.moveToFirst();
						do{
							PhoneBookItemBean item = new PhoneBookItemBean();
							item.setAccountId(cur.getString(cur.getColumnIndex(MessageMainpageTable.MESSAGE_ID)));
							item.setConnectorId("-1");
							item.setName(cur.getString(cur.getColumnIndex(MessageMainpageTable.MESSAGE_NAME)));
							rows.add(item);
						}while(cur.moveToNext());
						cur.close();
	          			uiHandle.obtainMessage(uId_setChange, rows).sendToTarget();
					}else{
	          			uiHandle.obtainMessage(uId_setChange, rows).sendToTarget();
					}
				}
				uiHandle.sendEmptyMessage(uId_DissmissLoadDialog);
				super.run();
			}
		}.start();
	}
	
	//添加~
	public void onRight() {
		Intent intent2 = new Intent(this,PhoneBookViewerActivity.class);
		// Passes status 0 to PhoneBookViewerActivity; the forwarding screen in this package passes
		// 4 instead.
		intent2.putExtra("status", 0);
		startActivityForResult(intent2, 0);
		
	}
	
	@Override
	protected void onResume() {
		Log.i("lihaosu", "OnQunListActivityResume");
		// Reloading on every resume refreshes the list after returning from GroupChatActivity or
		// PhoneBookViewerActivity.
		Loadqun();
		super.onResume();
	}
}
