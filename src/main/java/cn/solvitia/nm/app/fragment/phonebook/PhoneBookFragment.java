/*
 * Shows the phone book as an expandable list: a customer-service row, a group-chat row, friend
 * groups, and then class groups and administrative-unit groups, each under a section header. Every
 * reload posts hId_loadData to DataHandler. Its arg1 picks the source (0 database, 3 database with
 * the flush flag, other values network), and its Boolean obj decides whether the loading dialog
 * shows. DataHandler starts a ReadPhoneBookThread with a begin/end pair of message codes, and its
 * cases for those codes rebuild the rows through loadData. Child clicks are routed by account id
 * and group type, sometimes after an auth call.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean.GroupItemType;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.service.INotifyUserSetChange;
import cn.solvitia.nm.app.ui.XExpendListView;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneBookFragment extends BaseFragment implements startActivityInterface,INotifyUserSetChange{
	public final static int hId_init = 1;
	/**
	 * Reload request code; DataHandler reads arg1 as the source selector and obj as the dialog
	 * flag.
	 */
	public final static int hId_loadData = 2;
	
	/**
	 * Begin/end codes given to ReadPhoneBookThread: the _db pair for database reads, the plain
	 * pair for network reads.
	 */
	public final static int what_readbegin_db=9;
	public final static int what_readend_db=10;
	public final static int what_readbegin=11;
	public final static int what_readend=12;
	
	
	 static String TAG = "PhoneBookFragment";
	public XExpendListView listview;
	/**
	 * Clone of the shared phone book taken by loadData; the previous clone is cleared before it is
	 * replaced.
	 */
	public List<PhoneBookGroupBean> phonebook;
	/**
	 * Adapter rows in display order, rebuilt from scratch on every loadData.
	 */
	ArrayList<PhoneBookGroupBean> datas;
	
	
	public UIHandle uihandle;
	public DataHandler dataHandler;
	/**
	 * Static, so it is shared by all instances; it is set only by newInstance, stays 0 until then,
	 * and picks the number dialed in CallCus.
	 */
	private  static int LoginType;
	/**
	 * Holds the instance most recently built by newInstance until that instance is destroyed.
	 */
	public static PhoneBookFragment phonebookFragment;
	public PhonebookFragmentAdp pb_adp;
	public String freshTime;
	/**
	 * Preference key for the last network refresh time, one per logged-in mobile; it stays null
	 * when newInstance finds no logged-in user.
	 */
	public  String shareTag;
	private MemberChangeReceiver receiver;
	
	/**
	 * Request code for MemberInfoActivity; onActivityResult reacts only to this code.
	 */
	public final int ActivityResultCode_onInfo=3;

	/**菊花对话框是否显示*/
	public boolean showLoadDialog=true;
	/**
	 * False until the first onCreateView, so only the first view creation asks for the loading
	 * dialog.
	 */
	public boolean binit=false;
	/**
	 * Both handlers hold this fragment only through a WeakReference, and each handleMessage skips
	 * its work once the fragment has been collected.
	 */
	public PhoneBookFragment(){
		 uihandle = new UIHandle(this);
	 	 dataHandler=new DataHandler(this);
	}
	
	/**
	 * shareTag and LoginType are set only here, so the bare constructor gives a fragment without a
	 * refresh-time key.
	 */
	public static PhoneBookFragment newInstance(Context ctx){
		phonebookFragment=new PhoneBookFragment();
		 UserBean login = UserMethod.getLoginUser(ctx);
	     LoginType=SharePrefUtil.getInt(ctx, "LoginType", 0);
	    if(login!=null){
	    	// For mobile "123" the key becomes "123fleshPhonebookTime".
	    	phonebookFragment.shareTag=login.mobile+"fleshPhonebookTime";
	    }
	    return phonebookFragment;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.setHasOptionsMenu(true);  
		 YBTLog.d(TAG,"onCreate");
		 // The adapter must exist before onCreateView posts the first load and before
		 // onActivityCreated attaches it to the list.
		 initAdp();
		 showLoadDialog=true;
		 
		 // Listens for pbdb_change broadcasts until onDestroy unregisters it.
		 receiver = new MemberChangeReceiver();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("android.intent.action.pbdb_change");
		 getActivity().registerReceiver(receiver, filter);

	}
	public void initAdp(){
		pb_adp = new PhonebookFragmentAdp(getActivity(),this);

	}
	/**
	 * Runs on the handler's thread and rebuilds every row from UserMethod's phone book. The two
	 * fixed rows come first. When the shared phone book is null, the method returns before
	 * setDatas, so the adapter keeps its old rows.
	 */
	public void loadData(){
		if(datas!=null){
			datas.clear();
			datas=null;
		}
		datas =new ArrayList<PhoneBookGroupBean>();
		
		PhoneBookGroupBean CusMobile = new PhoneBookGroupBean();
		CusMobile.itemType=GroupItemType.CUSMOB;
		CusMobile.setunitName("客服电话");
		datas.add(CusMobile);
		
		PhoneBookGroupBean one = new PhoneBookGroupBean();
		one.itemType=GroupItemType.QUN;
		one.setunitName("群聊");
		datas.add(one);
		
		if(UserMethod.getPhoneBookPtr()==null)
			return;
		if(phonebook!=null)
			phonebook.clear();
		phonebook = UserMethod.getPhoneBookClone();
		List<PhoneBookGroupBean> classList = new ArrayList<PhoneBookGroupBean>();
		List<PhoneBookGroupBean> unitList = new ArrayList<PhoneBookGroupBean>();
		List<PhoneBookGroupBean> friendList = new ArrayList<PhoneBookGroupBean>();
		
		// Groups of any other type are left out. Every friend group gets the same label, and only
		// class groups get a member scale.
		for(PhoneBookGroupBean group : phonebook){
			group.type=group.getGroup_type();
			if( group.getGroup_type()== PhoneBookGroup_table.GROUP_CLASS){
				group.itemType=GroupItemType.GROUP;
				classList.add(group);
				group.scale = doGroupScale(group);
			}else if( group.getGroup_type()== PhoneBookGroup_table.GROUP_UNIT){
				group.itemType=GroupItemType.GROUP;
				unitList.add(group);
			}else if( group.getGroup_type()== PhoneBookGroup_table.GROUP_OTHER){
				group.itemType=GroupItemType.GROUP;
				group.setunitName("我的好友");
				friendList.add(group);	
			}
		}
		// Friends follow the fixed rows, then the class section, then the unit section. A header
		// is added only when its list is non-empty.
		datas.addAll(friendList);
		
		if(classList.size()>0){
			//加入班级分组头部
			PhoneBookGroupBean classSection = new PhoneBookGroupBean();
			classSection.itemType=GroupItemType.SECTION;
			classSection.setunitName("班级成员");
			datas.add(classSection);
			datas.addAll(classList);
		}

		if(unitList.size()>0){
			//加入行政机构分组头部
			PhoneBookGroupBean classSection = new PhoneBookGroupBean();
			classSection.itemType=GroupItemType.SECTION;
			classSection.setunitName("行政机构");
			datas.add(classSection);
			datas.addAll(unitList);
		}
		pb_adp.setDatas(datas);
		pb_adp.notifyDataSetChanged();
		
	}
	/**
	 * Returns "x/y", where y counts the non-teacher members and x counts those among them whose
	 * LxrOrder is 1. For example, 5 members with 1 teacher, 3 at order 1 and 1 at order 2 give
	 * "3/4". The loop runs to getMember_count, so that count must not exceed the member list size.
	 */
	private String doGroupScale(PhoneBookGroupBean group){
		int oneCon=0;
		int twoCon=0;
		for(int i=0;i<group.getMember_count();i++){
			if(group.getMember_list().get(i).getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_TEACHER)
				continue;
			if(group.getMember_list().get(i).getLxrOrder()==1){
				oneCon++;
			}else{
				twoCon++;
			}
		}
		return String.valueOf(oneCon)+"/"+String.valueOf(oneCon+twoCon);
	}
	/**
	 * Starts ReadPhoneBookThread with the database begin/end codes, so DataHandler next sees
	 * what_readbegin_db and what_readend_db.
	 */
	public void loadPhoneBookFromDb(boolean bshow){
		YBTLog.d(TAG,"loadPhoneBookFromDb");
		ReadPhoneBookThread thread = new ReadPhoneBookThread(getActivity(),false,dataHandler,false,what_readbegin_db,what_readend_db,bshow);
		thread.start();	
	}
	/**
	 * Same as above, but passes bflush; arg1 3 reaches here with bflush true.
	 */
	public void loadPhoneBookFromDb(boolean bflush,boolean bshow){
		YBTLog.d(TAG,"loadPhoneBookFromDb");
		ReadPhoneBookThread thread = new ReadPhoneBookThread(getActivity(),bflush,dataHandler,false,what_readbegin_db,what_readend_db,bshow);
		thread.start();	
	}
	/**
	 * Network variant, using the what_readbegin and what_readend codes.
	 */
	public void loadPhoneBookFromNet(boolean bshow){
		YBTLog.d(TAG,"loadPhoneBookFromNet");
		ReadPhoneBookThread thread = new ReadPhoneBookThread(getActivity(),dataHandler,true,what_readbegin,what_readend,bshow);
		thread.start();	
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// listview was assigned in onCreateView, which runs before this callback.
		listview.setAdapter(pb_adp);

	}
	/**
	 * Bound to the Looper of the thread that constructed the fragment; it drives both the reload
	 * requests and the read results.
	 */
	public static class DataHandler extends Handler {
		 WeakReference<PhoneBookFragment>  mFragment;
		 public DataHandler(PhoneBookFragment fragment) {
			 mFragment = new WeakReference<PhoneBookFragment>(fragment);  
	     }
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 PhoneBookFragment fr = mFragment.get();
			 if(fr != null){
				  switch (msg.what) {
					case hId_loadData:
						//刷新界面
						if(msg.arg1==0){
							fr.loadPhoneBookFromDb((Boolean)msg.obj);
						}else if(msg.arg1==3){
							fr.loadPhoneBookFromDb(true,(Boolean)msg.obj);
						}else{
							fr.loadPhoneBookFromNet((Boolean)msg.obj);
						}
						break;
					case what_readbegin_db:
						YBTLog.d(TAG,"PhoneBookFragment.what_readbegin_db");
						  if((Boolean)msg.obj){
						  YBTLog.d(TAG,"PhoneBookFragment.what_readbegin_db = true");
								fr.showLoadDialog("加载通讯录...");
						  }
						break;
					case what_readend_db:
						// A missing list, or one with at most one group, counts as empty and falls
						// through to a network read that keeps the same dialog flag.
						if(UserMethod.getPhoneBookPtr()==null||UserMethod.getPhoneBookPtr().size()<=1 ){
							fr.loadPhoneBookFromNet((Boolean)msg.obj);
						}else{
							fr.loadData();
						}
						// The dialog is dismissed even when a network read has just started; that
						// read shows its own dialog only when obj is true.
						fr.DismissLoadDialog();
						break;
					
					case what_readbegin:
						if((Boolean)msg.obj){
								fr.showLoadDialog("加载通讯录...");
						}
						break;
				 
					// Network read finished: rebuild the rows, save the refresh time under
					// shareTag, then show it on the pull header and end the refresh animation.
					case what_readend:
						fr.DismissLoadDialog();
						fr.loadData();
						fr.freshTime = TimeUtil.Now();
						SharePrefUtil.saveString(fr.getActivity(), fr.shareTag, fr.freshTime);
						if(fr!=null){
					    	if(fr.listview!=null){
					    		fr.listview.setRefreshTime(TimeUtil.noticeShowDate( fr.freshTime));
					    		fr.listview.stopRefresh();
					    	}
					    }
						// showLoadDialog is restored only when this load asked for the dialog.
						// Pull, broadcast and reReFreshUser reloads set it false and pass false,
						// so it stays false.
						if((Boolean)msg.obj){
							fr.showLoadDialog=true;
						}
						break;

				 }
			 }
			
		 }
	 }
	
	
	

	@Override
	public void onSuccessResult(HttpResultBase result) {
		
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
	/**
	 * Asks for confirmation and then opens the dialer with ACTION_DIAL, without placing the call.
	 * The second number is used when LoginType is non-zero.
	 */
	public void CallCus(){
		new AlertDialog.Builder(getActivity())	 
	    .setTitle("提示")	 
	    .setIcon(android.R.drawable.ic_dialog_info)	 
	    .setMessage("是否拨打客服电话？")	 
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {	 
	        @Override	 
	        public void onClick(DialogInterface dialog, int which) {	
	        	String mob="1255067";
	        	if(LoginType!=0){
					mob="1255068";
				}
						Uri uri = Uri.parse("tel:"+mob);// 地址	 
			        	Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			        	startActivity(intent);	 
	            }
	    })	 
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {	 
	        @Override	 
	        public void onClick(DialogInterface dialog, int which) {	 
	             
	            }
	    }).show();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_phonebook4, null);
		listview = (XExpendListView)v.findViewById(R.id.phonebook_list_lv);
		// Pull-down refresh stays enabled; the load-more footer is removed and disabled.
		listview.removeFootView();
		listview.setPullLoadEnable(false);
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				YBTLog.d(TAG,"groupPosition="+groupPosition+" id="+id);
				// Returning true consumes the click, so the group-chat row never expands. Other
				// rows, the customer-service row included, keep the default expand handling.
				boolean retFlag=false;		//true 处理 false 未处理
				PhoneBookGroupBean group = (PhoneBookGroupBean) parent.getExpandableListAdapter().getGroup(groupPosition);
				if(group!=null){
					if(group.itemType==GroupItemType.QUN){
						Jump(QunListActivity.class);
						retFlag=true;
					}else if(group.itemType==GroupItemType.CUSMOB){
						CallCus();
					}
				}
				
				return retFlag;
			}
			
		});
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				PhoneBookGroupBean group = (PhoneBookGroupBean) parent.getExpandableListAdapter().getGroup(groupPosition);
				final PhoneBookItemBean item = group.getMemberItem(childPosition);
				// A null, empty or "0" account id opens InviteActivity once the auth call returns;
				// the auth result is attached only when non-null.
				if(item.getAccountId()==null||item.getAccountId().length()<=0||item.getAccountId().equals("0")){
					final Intent intent = new Intent(getActivity(), InviteActivity.class);
					intent.putExtra("user", item);
					AuthMethod auththread = new AuthMethod(getActivity(),new AuthListener(){
						@Override
						public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
							// UIHandle code 1 dismisses the loading dialog.
							Message msg = uihandle.obtainMessage(1);
	  						uihandle.sendMessage(msg);
	  						if(auth!=null){
								intent.putExtra("auth", auth);
							}
	  						startActivity(intent);	
						}
						
					},1);
					auththread.start();
					return false;
				}
				// Tapping your own entry opens the personal info screen instead of member info.
				if(item.getAccountId().equals(UserMethod.getLoginUser(getActivity()).account_id)){
					Intent intent = new Intent(getActivity(),PersonalInfoActivity.class);
					startActivity(intent);
					return false;
				}
				//判断权限
				if(group.getGroup_type()==PhoneBookGroup_table.GROUP_CLASS){
					Message msg = uihandle.obtainMessage(0);
					msg.obj="权限获取中";
  					uihandle.sendMessage(msg);
  					AuthMethod auththread = new AuthMethod(getActivity(),new AuthListener(){
						@Override
						public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
	  						Message msg = uihandle.obtainMessage(1);
	  						uihandle.sendMessage(msg);
	  						if(auth!=null){
			  					Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
			  				    intent.putExtra("dataj", item);
			  				    intent.putExtra("auth", auth);
								// With this request code, onActivityResult can reload when the
								// member screen returns 1 or 2.
								startActForResult(intent, ActivityResultCode_onInfo);
	  						}else{
	  							Message msg2 = uihandle.obtainMessage(2);
	  							msg2.obj="权限获取失败";
			  					uihandle.sendMessage(msg2);
	  						}
						}
  						
  					},1);
  					auththread.start();
				}else{
					Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
				    intent.putExtra("dataj", item);
					startActForResult(intent, ActivityResultCode_onInfo);
				}
				
				
				return false;
			}		
		});
		
		
		listview.setXExpendListViewListener(new XExpendListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// Pull-to-refresh runs a network read (arg1 1) 500 ms later without the dialog,
				// and flags the main pager for refresh.
				showLoadDialog=false;
				Message msg = dataHandler.obtainMessage(hId_loadData);
				msg.arg1=1;
				msg.obj=false;
				dataHandler.sendMessageDelayed(msg, 500);
				UserMethod.g_brefreshMainPager=true;
				
			}
			@Override
			public void onLoadMore() {

			}
			
		});
		// The default "未刷新" is shown as is; a stored time is formatted first.
		freshTime =SharePrefUtil.getString(getActivity(), shareTag, "未刷新");
		if(freshTime.equals("未刷新")){
			listview.setRefreshTime(freshTime);
		}else{
			listview.setRefreshTime(TimeUtil.noticeShowDate(freshTime));
		}
		
		YBTLog.d(TAG,"onCreateView hId_loadData");
		// The first load reads the database; obj is true only on the first view creation, so
		// recreated views load silently.
		Message msg = dataHandler.obtainMessage(hId_loadData);
		msg.arg1=0;
		if(!binit){
			msg.obj=true;
		}else{
			msg.obj=false;
		}
		dataHandler.sendMessage(msg);
		YBTLog.d(TAG,"show = "+(Boolean)msg.obj);
		binit=true;
		return v;
	}
	
	
	 /**
	  * Receives the auth callbacks' messages. Code 0 shows the dialog with msg.obj as text, 1
	  * dismisses it, and 2 shows msg.obj as an alert.
	  */
	 static class UIHandle extends Handler {
	  		WeakReference<PhoneBookFragment>  mFragment;
	  		 public UIHandle(PhoneBookFragment fragment) {
	  			 mFragment = new WeakReference<PhoneBookFragment>(fragment);  
	  			}
	  		@Override
	  		public void handleMessage(Message msg) {
	  			super.handleMessage(msg);
	  			PhoneBookFragment f = mFragment.get();
	  			if(f!=null){
	  				switch(msg.what){
	  				case 0:
	  					f.showLoadDialog(msg.obj.toString());
	  					break;
	  				case 1:
	  					f.DismissLoadDialog();
	  					break;
	  				case 2:
	  					f.alertText(msg.obj.toString());
	  					break;
	  				}
	  			}
	  		}
	  	};
	
	
	@Override
	public void startActForResult(Intent intent, int RequestCode) {
		this.startActivityForResult(intent, RequestCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 reloads from the database and 2 from the network, both silently after 500 ms;
		// any other result does nothing.
		if(requestCode == ActivityResultCode_onInfo){
			if(resultCode==1){
				Message msg = dataHandler.obtainMessage(hId_loadData);
				msg.arg1=0;
				msg.obj=false;
				dataHandler.sendMessageDelayed(msg, 500);
			}else if(resultCode==2){
				Message msg = dataHandler.obtainMessage(hId_loadData);
				msg.arg1=1;
				msg.obj=false;
				dataHandler.sendMessageDelayed(msg, 500);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void startAct(Intent intent) {
		startActivity(intent);
	}
	@Override
	public void onDestroy() {
		// Unregisters the receiver and drops queued DataHandler messages so no delayed reload
		// reaches this fragment. The static reference is cleared only when it still points here.
		if(receiver!=null){
			getActivity().unregisterReceiver(receiver);
		}
		dataHandler.removeCallbacksAndMessages(null);
		if(phonebookFragment==this){
			phonebookFragment=null;
		}
		super.onDestroy();
	}
	/**
	 * "DB" reloads from the database with the flush flag (arg1 3) and "NET" from the network;
	 * other or missing types are ignored.
	 */
	private class MemberChangeReceiver extends BroadcastReceiver{
		/**
		 * type NET刷新网络 DB刷新数据库
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if("DB".equals(type)){
				showLoadDialog=false;
				Message msg = dataHandler.obtainMessage(hId_loadData);
				msg.arg1=3;
				msg.obj=false;
				dataHandler.sendMessageDelayed(msg, 500);
			}else if("NET".equals(type)){
				showLoadDialog=false;
				Message msg = dataHandler.obtainMessage(hId_loadData);
				msg.arg1=1;
				msg.obj=false;
				dataHandler.sendMessageDelayed(msg, 500);
			}
			
		}
		
	}
	@Override
	public void reReFreshUser(String id) {
		// "0" triggers a silent network reload and "DB" a silent database reload without flush;
		// any other id is ignored.
		if("0".equals(id)){
			showLoadDialog=false;
			Message msg = dataHandler.obtainMessage(hId_loadData);
			msg.arg1=1;
			msg.obj=false;
			dataHandler.sendMessageDelayed(msg, 500);
		}else if("DB".equals(id)){
			showLoadDialog=false;
			Message msg = dataHandler.obtainMessage(hId_loadData);
			msg.arg1=0;
			msg.obj=false;
			dataHandler.sendMessageDelayed(msg, 500);
		}
	}
	
	@Override
	public void onDestroyView() {
		YBTLog.d(TAG,"onDestroyView");
		super.onDestroyView();
	}
	
}
