/*
 * Builds the list of phone contacts who can be invited as friends. initDatas shows the rows cached
 * in the add-friend table if there are any; otherwise it reads the device contacts, and once the
 * phone book is loaded, checkPhone sends their mobile numbers to the server one page of pageCount
 * contacts at a time. Each onSuccessResult stores the registered numbers in the table, adds them
 * to mobileInfoList and calls checkPhone for the next page until page exceeds times; handler
 * message 1 then binds the adapter. The adapter shares mobileInfoList and this activity's handler,
 * and onResume reloads the list from the table after AddFriendActivity sets the
 * addfriendchangestate flag.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.adapter.AddFriendsListAdapter;
import cn.solvitia.nm.app.db.AddFriend_Table;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.PhoneBookUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFriendMainActivity extends BaseActivity {
	private ImageButton btn_back;
	private ImageButton bt_logo;
	private ImageButton btn_right;
	private XListView listview;
	
	private AddFriendsListAdapter adapter;
	
    /**
     * Call id of the mobile check request; results with other ids are ignored.
     */
    private int XXT_REQUEST = 1;

	private int times=1;//请求次数
	private int page = 1;//从第一页开始
	private int pageCount = 20;
	/**
	 * Comma list of the current page's numbers, rebuilt on each checkPhone call.
	 */
	private String mobiles = "";
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, so
	 * notifyDataSetChanged on the existing adapter shows the changes.
	 */
	private List<YBT_MobileCheckResult.Mobileinfo> mobileInfoList = new ArrayList<YBT_MobileCheckResult.Mobileinfo>();
	/**
	 * Maps each accepted 11-digit number to its contact name; it grows across pages and is used to
	 * name server results and to delete rows on failure.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private List<PhoneBookUtil.ContractInfo> phoneList;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_addfriend_main);

	}

	@Override
	public void bindController() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		btn_right = (ImageButton) findViewById(R.id.btn_right);

		listview = (XListView) findViewById(R.id.userList);
		listview.removeFootView();
		listview.removeHeaderView();
		listview.setPullRefreshEnable(false);
		listview.setRefreshAble(false);

	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_right.setOnClickListener(oncl);
		bt_logo.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		// Rows already in the add-friend table are shown as they are, with no server request.
		if(getDataFromDb()!=null&&getDataFromDb().size()!=0){
			mobileInfoList = getDataFromDb();
			adapter = new AddFriendsListAdapter(
					mobileInfoList, AddFriendMainActivity.this,handler);
			listview.setAdapter(adapter);
		}else{
			phoneList = PhoneBookUtil.getPhoneContracts(AddFriendMainActivity.this);
			
			// Number of pages of pageCount contacts, for example 40 contacts give 2 and 41 give 3.
			// onSuccessResult keeps requesting until page passes this.
			times = (phoneList.size() + pageCount - 1) / pageCount;// 请求几次
			
			
			// When the shared phone book is already loaded the check starts now; otherwise
			// ReadPhoneBookThread loads it and its what_readend message starts checkPhone.
			if (UserMethod.getPhoneBookPtr() != null
					&& UserMethod.getPhoneBookPtr().size() > 0) {
				showLoadDialog("获取中,请不要关闭页面");
				checkPhone();
			} else {
				loadPhoneBookFromNet();
				showLoadDialog("加载通讯录，请耐心等待");
			}
		}

	}

	/**
	 * Reads every row of the add-friend table into Mobileinfo objects, mapping STATE to isFriend;
	 * an empty table yields an empty list, not null.
	 */
	private List<YBT_MobileCheckResult.Mobileinfo> getDataFromDb(){
		AddFriend_Table table = new AddFriend_Table(this);
		String sql = "select * from " + AddFriend_Table.T_NAME;
		Cursor cursor = table.QueryBySQL(sql);
		List<YBT_MobileCheckResult.Mobileinfo> list = new ArrayList<YBT_MobileCheckResult.Mobileinfo>();
		while(cursor.moveToNext()){
			YBT_MobileCheckResult.Mobileinfo yMobiie = new YBT_MobileCheckResult.Mobileinfo();
			yMobiie.setAccountId(cursor.getString(cursor.getColumnIndex(AddFriend_Table.ACCOUNTID)));
			yMobiie.setIsFriend(cursor.getString(cursor.getColumnIndex(AddFriend_Table.STATE)));
			yMobiie.setMobile(cursor.getString(cursor.getColumnIndex(AddFriend_Table.PHONE)));
			yMobiie.setName(cursor.getString(cursor.getColumnIndex(AddFriend_Table.NAME)));
			yMobiie.setInviteRequestId(cursor.getString(cursor.getColumnIndex(AddFriend_Table.inviteRequestId)));
			list.add(yMobiie);
		}
		cursor.close();
		
		return list;
		
	}
	/**
	 * 关于从通讯录加载所需的常量
	 */
	public final int what_readbegin_db = 9;
	public final int what_readend_db = 10;
	public final int what_readbegin = 11;
	public final int what_readend = 12;

	/**
	 * Receives the ReadPhoneBookThread progress messages; the work is done in dispatchMessage
	 * before the message is passed on to the default handling.
	 */
	public Handler handle = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case what_readbegin_db:
				showLoadDialog("加载通讯录...");
				break;
			// After a database read, a still empty phone book falls back to the network load,
			// whose end message starts the check.
			case what_readend_db:
				if (UserMethod.getPhoneBookPtr() != null
						&& UserMethod.getPhoneBookPtr().size() > 0) {
					DismissLoadDialog();
				} else {
					loadPhoneBookFromNet();
				}
				break;
			case what_readbegin:

				break;
			case what_readend:
				DismissLoadDialog();
				showLoadDialog("获取中,请不要关闭页面");
				checkPhone();
				break;
			}
			super.dispatchMessage(msg);
		}

	};
	private View.OnClickListener oncl=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.equals(btn_back)||v.equals(bt_logo)){
				 finish();
			}
		}
	};
	
	public void loadPhoneBookFromDb(){
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this, handle,
				false, what_readbegin_db, what_readend_db,null);
		thread.start();
	}
	
	public void loadPhoneBookFromNet(){
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this, handle,
				true, what_readbegin, what_readend,null);
		thread.start();
	}
	
	/**
	 * Collects the numbers of the current page and sends them as one request, relying on
	 * onSuccessResult to advance page and call it again.
	 */
	private void checkPhone() {
		mobiles = "";
		Log.i("chopin", "phoneList.size()=" + phoneList.size());
		if (phoneList.size() == 0) { 
			Log.i("chopin", "phoneList.size()1");
			DismissLoadDialog();
			handler.sendEmptyMessage(1);
		} else {
			// With at most pageCount contacts there is one page, so the loop runs from index 0 to
			// the end; otherwise page 2 with 20 per page covers indices 20 to 39, capped at the
			// list size.
			if (phoneList.size() <= pageCount) {
				Log.i("chopin", "phoneList.size()2");
				for (int i = (page - 1) * pageCount; i < phoneList.size(); i++) {
					if (phoneList.get(i).getPhoneNumber() != null) {
						// Only numbers that are exactly 11 characters after removing +86 and
						// trimming are sent; others are skipped.
						String num = phoneList.get(i).getPhoneNumber()
								.replace("+86", "").trim();
						if(num.length()==11){
						        mobiles += "," + num;
							map.put(num, phoneList.get(i).getName());
						}
						
						
					}
				}
			} else {
				Log.i("chopin", "phoneList.size()3");
				for (int i = (page - 1) * pageCount; i < Math.min(page * pageCount, phoneList.size()); i++) {
					if (phoneList.get(i).getPhoneNumber() != null) {
						String num = phoneList.get(i).getPhoneNumber()
								.replace("+86", "").trim();
						if(num.length()==11){
						        mobiles += "," + num;
							map.put(num, phoneList.get(i).getName());
						}
						
					}
				}
			}
			// A single number adds at least 12 characters, so a length of 2 or less means this
			// page had no usable number. The next page is then tried directly, or the list is
			// shown after the last page.
			if (mobiles.length() <= 2) {
				Log.i("chopin", "mobiles.length()<=2");
				page++;
				if (page <= times) {
					checkPhone();
				} else {
					DismissLoadDialog();
					handler.sendEmptyMessage(1);
				}
			} else {
				// Drops the leading comma and adds a trailing one, so ",a,b" is sent as "a,b,".
				mobiles = mobiles.substring(1, mobiles.length()) + ",";
				YBT_MobileCheckRequest request = new YBT_MobileCheckRequest(
						AddFriendMainActivity.this, XXT_REQUEST, mobiles);

				SendRequets(request, "post", false);
			}
		}
	}
	
	/**
	 * Message 1 binds a new adapter to mobileInfoList; message 2 refills the list from the table
	 * and refreshes the current adapter, which was given this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new AddFriendsListAdapter(
						mobileInfoList, AddFriendMainActivity.this,handler);
				listview.setAdapter(adapter);
				break;
			case 2:
				Log.i("chopin", "handler2");
				mobileInfoList.clear();
				for(int i=0;i<getDataFromDb().size();i++){
					mobileInfoList.add(getDataFromDb().get(i));
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setDatas() {

	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		Log.i("chopin", result.content);
		Log.i("chopin", "12345");
		Log.i("chopin", page + "page");
		if (result.getCallid() == XXT_REQUEST) {
			YBT_MobileCheckResult register = (YBT_MobileCheckResult) result;
			for (int i = 0; i < register.getDatas().getMobileInfo().size(); i++) {// 向本地插入数据
				String nameString = map.get(register.getDatas()
						.getMobileInfo().get(i).mobile);
				Log.i("chopin", nameString
						+ register.getDatas().getMobileInfo().get(i).mobile+"");
				
				// Only numbers the server flags with xxtFlag "true" are kept; STATE is 2 when an
				// accountId is present and UserMethod returns a user for it, else 1.
				if (register.getDatas().getMobileInfo().get(i).getXxtFlag()
						.equals("true")) {
					String name = map.get(register.getDatas()
							.getMobileInfo().get(i).mobile);
					
					ContentValues contentValue = new ContentValues();
					if (register.getDatas().getMobileInfo().get(i).accountId != null) {
						if (UserMethod.getUserItemBean(null, register.getDatas().getMobileInfo()
				          				.get(i).accountId) == null) {
									register.getDatas().getMobileInfo()
											.get(i).setIsFriend("1");
									contentValue.put("STATE", "1");// 不是好友
				        	} else {// 当已经是好友
				        		register.getDatas().getMobileInfo().get(i).setIsFriend("2");
								contentValue.put("STATE", "2");// 已经是好友
				        	}	
					} else {
						register.getDatas().getMobileInfo().get(i).setIsFriend("1");
						contentValue.put("STATE", "1");// 不是好友
					}
					register.getDatas().getMobileInfo().get(i).setName(name);
					
					// Each kept result is both appended to the shown list and inserted as a table
					// row, so later visits read it through getDataFromDb.
					mobileInfoList.add(register.getDatas().getMobileInfo().get(i));
					
					contentValue.put("ACCOUNTID", register.getDatas().getMobileInfo().get(i).accountId);
					contentValue.put("PHONE", register.getDatas().getMobileInfo().get(i).mobile);
					contentValue.put("NAME", name);
					DbUtils.insert(AddFriendMainActivity.this, AddFriend_Table.T_NAME, contentValue);
					
				}
			}
			// Moves to the next page; after the last one the list is shown through handler message
			// 1.
			page++;
			if (page <= times) {

				checkPhone();
			} else {
				DismissLoadDialog();
				handler.sendEmptyMessage(1);

			}

		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {
		Log.i("chopin", result.content);
		// A failure ends the page loop and drops the rows of the pages already stored, so the next
		// visit checks every contact again.
		if (result.getCallid() == XXT_REQUEST) {
			AddFriend_Table table = new AddFriend_Table(this);
			for (String num : map.keySet()) {
				table.deleteBy(AddFriend_Table.PHONE, num);
			}
			DismissLoadDialog();
			alertText("网络请求失败");

		}

	}
	@Override
	public void onStopResult(int callid, Object tag) {
		super.onStopResult(callid, tag);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// AddFriendActivity sets this flag after a successful invite reply; it is reset before
		// reloading, so the reload runs once per change.
		if("1".equals(SharePrefUtil.getShareStringData("addfriendchangestate"))){
			SharePrefUtil.setShareStringData("addfriendchangestate", "0");
			mobileInfoList.removeAll(mobileInfoList);
			for(int i=0;i<getDataFromDb().size();i++){
				mobileInfoList.add(getDataFromDb().get(i));
			}
			adapter.notifyDataSetChanged();
		}
	
	}
}
