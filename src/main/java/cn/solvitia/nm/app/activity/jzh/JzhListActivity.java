package cn.solvitia.nm.app.activity.jzh;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhSpinnerAdapter;
import cn.solvitia.nm.app.activity.jzh.bean.JzhListBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.db.LastFlushJzhMeetingId_Table;
import cn.solvitia.nm.app.activity.jzh.db.util.JzhListSortComparator;
import cn.solvitia.nm.app.activity.jzh.enums.JzhMeetingStatusEnum;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetMeetingInfoRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetMeetingUnReadCountRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingInfoResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingUnReadCountResult;
import cn.solvitia.nm.app.activity.jzh.task.IJzhListInterface;
import cn.solvitia.nm.app.activity.jzh.task.JzhListModel;
import cn.solvitia.nm.app.activity.jzh.task.JzhListTask;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.adapter.JzhListAdapter;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JzhListActivity extends BaseActivity implements View.OnClickListener,IJzhListInterface
														,XListView.IXListViewListener,AdapterView.OnItemSelectedListener,AuthListener{
	public static final int what_showLoad = 1;
	public static final int what_dismissLoad = 2;
	public static final int what_showalert = 3;
	public static final int what_showReloadList = 5;
	
	private static final int JZH_MEETING_SHOW_STATUS_ALL = -1;
	private static final int JZH_MEETING_SHOW_STATUS_NOT_START = 0;
	private static final int JZH_MEETING_SHOW_STATUS_IN_PROGRESSING = 1;
	private static final int JZH_MEETING_SHOW_STATUS_FINISHED = 2;
	private static int JZH_MEETING_SHOW_STATUS = JZH_MEETING_SHOW_STATUS_ALL;
	private ImageButton bt_back;
	private TextView tv_right;
	private TextView tv_title;
	private RelativeLayout ly_back;
	private Spinner sp_meeting_status;
	public LinearLayout ly_background;
	public int notifyJzhId = 0;
	public int currentPage = 0;
	public int pageSize = 10;
	public int flushFromId = 0;
	public int flushPageSize = 10;                //刷新时获取条数
	private boolean showLoadDialog = false;
	public Intent jzh_list_intent = null;
	private int GET_MEETING_LIST_UNREAD_COUNT = 1;
	private int REQUEST_CODE_GETMEETINGINFO = 2;
	
	JzhListBean selectedJzhMeetingBean = new JzhListBean();
	
	IntentFilter filter = new IntentFilter();
	public Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://数据源changed
				if(jzhList.size()>0){
					jzhListView.setVisibility(View.VISIBLE);
					ly_background.setBackgroundResource(0);
					adapter.notifyDataSetChanged();
				}
				else{
					if (login_type == 0) {// 老师身份登陆
						ly_background
								.setBackgroundResource(R.drawable.jzh_no_meeting_tea);
					} else {// 家长身份登陆
						ly_background
								.setBackgroundResource(R.drawable.jzh_no_meeting_jz);
					}
					jzhListView.setVisibility(View.GONE);
				}
				break;
			case what_showLoad:
				if(showLoadDialog){
					showLoadDialog("家长会加载中");

				}
				break;
			case what_dismissLoad:
				jzhListView.stopLoadMore();
				jzhListView.stopRefresh();
				DismissLoadDialog();
				if(msg.arg1 == 1){
					if(jzhList.size()>0){
						jzhListView.setVisibility(View.VISIBLE);
						ly_background.setBackgroundResource(0);
						adapter.notifyDataSetChanged();
					}
					else{
						jzhListView.setVisibility(View.GONE);
						if (login_type == 0) {// 老师身份登陆
							ly_background
									.setBackgroundResource(R.drawable.jzh_no_meeting_tea);
						} else {// 家长身份登陆
							ly_background
									.setBackgroundResource(R.drawable.jzh_no_meeting_jz);
						}
					}
				}
				
				break;
			case what_showalert:
				DismissLoadDialog();
				jzhListView.stopLoadMore();
				jzhListView.stopRefresh();
				alertText("家长会加载失败，请检查网络连接");
				break;
			case 4://没有更多数据
				DismissLoadDialog();
				jzhListView.stopLoadMore();
				jzhListView.stopRefresh();
				jzhListView.removeFootView();
				jzhListView.setPullLoadEnable(false);
				break;
			case 6:
				tv_right.setVisibility(View.VISIBLE);
				break;
			case 7:
				adapter.notifyDataSetChanged();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jzh_list);
		unReadMessageHandler.sendEmptyMessage(0);
		login_type = SharePrefUtil.getInt(this, "LoginType", 0);
	}
	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		sp_meeting_status = (Spinner) findViewById(R.id.sp_meeting_status);
		ly_background = (LinearLayout) findViewById(R.id.ly_background);
		List<String> status_list = new ArrayList<String>();
	    status_list.add("全部");
		status_list.add("未开始");
		status_list.add("进行中");
		status_list.add("已结束");
		JzhSpinnerAdapter adapter = new JzhSpinnerAdapter(this, status_list);
		sp_meeting_status.setAdapter(adapter);   
		sp_meeting_status.setOnItemSelectedListener(this);
		sp_meeting_status.setBackgroundResource(R.drawable.bg_spinner);
		tv_title.setText("家长会");
		
		jzhListView = (XListView)findViewById(R.id.jzhList);
		jzhListView.setPullLoadEnable(true);
		jzhListView.setXListViewListener(this);
		jzhListView.setVisibility(View.GONE);
		jzhListView.setOnItemClickListener(oicl);
		jzhListView.setOnItemLongClickListener(oill);
		tv_right.setVisibility(View.GONE);
		receiver = new JzhMeetingChangeReceiver();
		filter.addAction("android.intent.action.jzhMeetingMemberChange");
		filter.addAction("android.intent.action.jzhMeetingStatusChange");
		filter.addAction("android.intent.action.createNewJzhMeeting");
		filter.addAction("android.intent.action.jzhMeetingInfoChange");             //会议信息变化
		filter.addAction("android.intent.action.EmptyJzhMeetingUnReadMeesgeCount");
		registerAppReceiver(receiver, filter);
	}
	@Override
	public void initDatas() {		
		jzhList = new ArrayList<JzhListBean>();
		jzhList_not_start = new ArrayList<JzhListBean>();
		jzhList_in_progressing = new ArrayList<JzhListBean>();
		jzhList_finished = new ArrayList<JzhListBean>();
		this.adapter = new JzhListAdapter(jzhList, this);
		jzhListView.setAdapter(adapter);
		if(!SysUtils.isServiceRunning(getApplication(),
				JzhListModel.class.getName())){					
			jzh_list_intent = new Intent(this, JzhListModel.class);
			startService(jzh_list_intent);											//启动JZH_LIST模块
		}
		loginuser = UserMethod.getLoginUser(this);		
		
		String ret_command = getIntent().getStringExtra("command_for_list");
		if(ret_command!=null&&ret_command.equals("new")){							//如果ret_command为new->说明有新的会议 重新getNewfromNet
			getNewListFromNet();
		}		
	}
	@Override
	public void setDatas() {
		getAuth();
	}
	@Override
	public void setListener() {
		bt_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ly_back.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
			finish();
			break;
		case R.id.tv_right:
			startJzh();
			break;
		default:
			break;
		}
	}
	
	public void getAuth(){
		AuthMethod auththread = new AuthMethod(this, this, 1440);
		auththread.start();
	}
	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
		if(auth!=null){
			if(auth.json.account.sendToParentsPower){
				Message msg6 = uiHandler.obtainMessage(6);
				uiHandler.sendMessage(msg6);
			}
		}
	}
	

	private List<JzhListBean> jzhList;
	private List<JzhListBean> jzhList_not_start;
	private List<JzhListBean> jzhList_in_progressing;
	private List<JzhListBean> jzhList_finished;
	
	private JzhListAdapter adapter;
	private UserBean loginuser;
	private XListView jzhListView;
	public  PopupWindow popupwindow;
	
	private int login_type;
	private JzhMeetingChangeReceiver receiver;
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
			long id) {
		switchMeetingShowWithStatus(pos);
	}
	private void switchMeetingShowWithStatus(int status_type){
		switch (status_type) {
		case 0:
			adapter.setData(jzhList);
			JZH_MEETING_SHOW_STATUS = JZH_MEETING_SHOW_STATUS_ALL;
			break;
		case 1:
			adapter.setData(jzhList_not_start);
			JZH_MEETING_SHOW_STATUS = JZH_MEETING_SHOW_STATUS_NOT_START;
			break;
		case 2:
			adapter.setData(jzhList_in_progressing);
			JZH_MEETING_SHOW_STATUS = JZH_MEETING_SHOW_STATUS_IN_PROGRESSING;
			break;
		case 3:
			adapter.setData(jzhList_finished);
			JZH_MEETING_SHOW_STATUS = JZH_MEETING_SHOW_STATUS_FINISHED;
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	public void getListFromDb() {
		JzhListTask task = new JzhListTask();
		task.setTaskId(1);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId",0);                                //从0开始获取
		params.put("pageSize", 10);
		task.setTaskParams(params);
		JzhListModel.newTask(task);
	}
	public void getListFromNet() {
		showLoadDialog = true;
		JzhListTask task = new JzhListTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId", 0);//第一次 传id0
		params.put("pageSize", flushPageSize);
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		JzhListModel.newTask(task);
	}
	public void getNextListFromNet() {//获取从notifyJzhId起pageSize条更旧的数据
		showLoadDialog = false;
		JzhListTask task = new JzhListTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId",notifyJzhId);
		params.put("pageSize", 10);
		params.put("direction", 2);
		task.setTaskParams(params);
		task.setTag("next");
		JzhListModel.newTask(task);
	}
	public void getNewListFromNet() {
		showLoadDialog = false;
		JzhListTask task = new JzhListTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		
		LastFlushJzhMeetingId_Table tb = new LastFlushJzhMeetingId_Table(getApplicationContext());
		Cursor c = tb.Query();
		if(c.getCount()>0){
			c.moveToFirst();
			flushFromId = c.getInt(c.getColumnIndex(LastFlushJzhMeetingId_Table.LAST_FLUSH_MEETING_ID));
		}else{
			flushFromId = 0; 
		}
		c.close();
		tb.closeDb();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId", flushFromId);                                              //从上次刷新的会议id起获取更新的数据
		int pagesize = notifyJzhId-flushFromId;
		if(pagesize>0){
			params.put("pageSize", flushPageSize*5);                                   			//有差异时取5倍条数
		}
		else{
			params.put("pageSize",flushPageSize);                                     //否则只fetch10条数据
		}
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		JzhListModel.newTask(task);
	}
	@Override
	public void handleNotice(JzhListTask task, Object... params) {
		if(task.getTaskId() == 2){
	    	if(params[0]!=null){
	    		List<JzhListBean> data = (List<JzhListBean>) params[0];
	    			
				if(data.size()<=0){//无数据返回 告知最后页
					Message msg = uiHandler.obtainMessage();
					msg.what = 4;
					if("next".equals(task.getTag().toString())){
						msg.obj = "没有更多的会议了";	
					}else{
						msg.obj = "没有新的家长会了";
					}	
					uiHandler.sendMessage(msg);
				}
				else{
					updateMeetingListDatas(data);
					notifyJzhId = Integer.parseInt(data.get(data.size()-1).getMeetingId());
					uiHandler.sendEmptyMessage(0);
					sendWriteToDbCmd(data);		//写到数据库中
				}
			}
		}
		else if(task.getTaskId() == 5){
	    	
		}
		else if(task.getTaskId() == 1){
			List<JzhListBean> retlist =(List<JzhListBean>)params[0];
			if(retlist!=null&&retlist.size()>0){
				updateMeetingListDatas(retlist);
				notifyJzhId = Integer.parseInt(retlist.get(retlist.size()-1).getMeetingId());
				uiHandler.sendEmptyMessage(0);;
			}else{
				getListFromNet();
			}
		}
	}
	
	private void updateMeetingListDatas(List<JzhListBean> data){
		addJzhListWithoutDup(data);
		jzhList_not_start = new ArrayList<JzhListBean>();
		jzhList_in_progressing = new ArrayList<JzhListBean>();
		jzhList_finished = new ArrayList<JzhListBean>();															//重新整理三种状态的会议集合
		
		Comparator comp = new JzhListSortComparator();
	    Collections.sort(jzhList, comp);
		for(int i=0;i<jzhList.size();i++){
			JzhListBean item = jzhList.get(i);
			if(item.getMeetingStatus()==JzhMeetingStatusEnum.JzhMeetingStatusNotStart.getMeetingStatus()){
				jzhList_not_start.add(item);
			}
			else if(item.getMeetingStatus()==JzhMeetingStatusEnum.JzhMeetingStatusInProgressing.getMeetingStatus()){
				jzhList_in_progressing.add(item);
			}
			else if(item.getMeetingStatus()==JzhMeetingStatusEnum.JzhMeetingStatusEnded.getMeetingStatus()){
				jzhList_finished.add(item);
			}
		}
		switch(JZH_MEETING_SHOW_STATUS)
		{
			case JZH_MEETING_SHOW_STATUS_ALL:
				adapter.setData(jzhList);
				break;
			case JZH_MEETING_SHOW_STATUS_NOT_START:
				adapter.setData(jzhList_not_start);
				break;
			case JZH_MEETING_SHOW_STATUS_IN_PROGRESSING:
				adapter.setData(jzhList_in_progressing);
				break;
			case JZH_MEETING_SHOW_STATUS_FINISHED:
				adapter.setData(jzhList_finished);
				break;
			default:break;
		}
	}	
	private void addJzhListWithoutDup(List<JzhListBean> newList)		//在jzhlist中加入newlist 去重
	{	if(newList==null||newList.size()==0)
			return;
		Iterator<JzhListBean> it1 = this.jzhList.iterator();
		Iterator<JzhListBean> it2;
		
		while(it1.hasNext()){
			JzhListBean tempItem = it1.next();																				//从jzhlist中取元素
			it2 = newList.iterator();
			while(it2.hasNext()){
				JzhListBean newTempItem = it2.next();															//从新的集合中取元素
				//从原有集合中删除与newList重复的元素
				if(newTempItem.getMeetingId().equals(tempItem.getMeetingId())){					//如果meetingId相同 则删除原有项
					it1.remove();
				}
			}
		}
		//集合无重复数据 全部加入到集合中
		this.jzhList.addAll(newList);
	}
	@Override
	public void onTaskStatusChanged(JzhListTask task) {
		if(task.getTaskId() == 2){
			if(task.getTaskStatus() == JzhListTask.Status.DOING){
				uiHandler.sendEmptyMessage(what_showLoad);
			}else if(task.getTaskStatus() == JzhListTask.Status.SUCCESS){
				Message msg = uiHandler.obtainMessage(what_dismissLoad);				//先更新 再取消动画
				msg.arg1 = 1;
				uiHandler.sendMessage(msg);
			}else if(task.getTaskStatus() == JzhListTask.Status.FAIL){
				uiHandler.sendEmptyMessage(what_showalert);
			}
		}
	}
	public void sendWriteToDbCmd(List<JzhListBean> JzhList){                       //发送到后台写数据库
		JzhListTask task = new JzhListTask();
		task.setTaskId(5);
		task.setCtx(this);
		task.setFrom(this);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("JzhMeetingList",JzhList);
		
		task.setTaskParams(params);
		JzhListModel.newTask(task);
	}
	private class JzhMeetingChangeReceiver extends BroadcastReceiver{							//会议信息发生变化，即刷新会议列表项
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				if(intent.getAction().equals("android.intent.action.jzhMeetingMemberChange")){
					String opra_type = intent.getStringExtra("type");
					if(opra_type.equals("new")){
						Message msg = uiHandler.obtainMessage();			//发送消息更新UI
						msg.what = 7;								//刷新界面
						uiHandler.sendMessage(msg);
					}
					else if(opra_type.equals("update")){			
						JzhListBean item = (JzhListBean) intent.getSerializableExtra("dataj");
						boolean bl_changed = false;
						if(updateLocalMeetingById(jzhList,item)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL)
						{
							bl_changed = true;	
						}
						if(updateLocalMeetingById(jzhList_not_start,item)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_NOT_START)
						{
							bl_changed = true;	
						}
						if(updateLocalMeetingById(jzhList_in_progressing,item)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_IN_PROGRESSING)
						{
							bl_changed = true;	
						}
						if(updateLocalMeetingById(jzhList_finished,item)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_FINISHED)
						{
							bl_changed = true;	
						}
						if(bl_changed)
						{
							Message msg = uiHandler.obtainMessage();			//发送消息更新UI
							msg.what = 7;										//刷新界面
							uiHandler.sendMessage(msg);
						}
					}
					else if(opra_type.equals("delete_me")){
						String meeting_id = intent.getStringExtra("meetingId");
						boolean bl_changed = false;
						if(deleteLocalMeetingById(jzhList,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL)
						{
							bl_changed = true;	
						}
						if(deleteLocalMeetingById(jzhList_not_start,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_NOT_START)
						{
							bl_changed = true;	
						}
						if(deleteLocalMeetingById(jzhList_in_progressing,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_IN_PROGRESSING)
						{
							bl_changed = true;	
						}
						if(deleteLocalMeetingById(jzhList_finished,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_FINISHED)
						{
							bl_changed = true;	
						}
						if(bl_changed)
						{
							Message msg = uiHandler.obtainMessage();			//发送消息更新UI
							msg.what = 7;										//刷新界面
							uiHandler.sendMessage(msg);
						}
					}
				}
				else if(intent.getAction().equals("android.intent.action.jzhMeetingStatusChange")){
					String meeting_id = intent.getStringExtra("meetingId");
					String meetingNewStatus = intent.getStringExtra("newStatus");
					if(updateLocalMeetingInfo(meeting_id, meetingNewStatus))
					{
						Message msg = uiHandler.obtainMessage();			//发送消息更新UI
						msg.what = 7;										//刷新界面
						uiHandler.sendMessage(msg);
					}
				}
				else if(intent.getAction().equals("android.intent.action.createNewJzhMeeting")){
					getListFromDb();
				}
				else if(intent.getAction().equals("android.intent.action.jzhMeetingInfoChange")){
					getListFromDb();
				}
				else if(intent.getAction().equals("android.intent.action.EmptyJzhMeetingUnReadMeesgeCount")){
					String meeting_id = intent.getStringExtra("meetingId");
					boolean bl_changed = false;
					if(reloadJzhMeetingUnReadMessageCountToZero(jzhList,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL)
					{
						bl_changed = true;	
					}
					if(reloadJzhMeetingUnReadMessageCountToZero(jzhList_not_start,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_NOT_START)
					{
						bl_changed = true;	
					}
					if(reloadJzhMeetingUnReadMessageCountToZero(jzhList_in_progressing,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_IN_PROGRESSING)
					{
						bl_changed = true;	
					}
					if(reloadJzhMeetingUnReadMessageCountToZero(jzhList_finished,meeting_id)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_FINISHED)
					{
						bl_changed = true;	
					}
					if(bl_changed)
					{
						Message msg = uiHandler.obtainMessage();			//发送消息更新UI
						msg.what = 7;										//刷新界面
						uiHandler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	private boolean reloadJzhMeetingUnReadMessageCountToZero(List<JzhListBean> list, String meeting_id) {
		boolean ret = false;
		Iterator<JzhListBean> it = list.iterator();
		while(it.hasNext()){
			JzhListBean item = it.next();
			if(item.getMeetingId().equals(meeting_id)){
				item.setUnReadMessageCount(0);
				ret = true;
			}
		}
		return ret;
	}
	private boolean updateLocalMeetingInfo(String meetingId, String meetingNewStatus) {
		boolean ret_changed = false;
		boolean is_in_local = false;
		JzhListBean changedItem = null;
		Iterator<JzhListBean> it;
		if(meetingNewStatus.equals("3")){
			it = jzhList.iterator();
			while(it.hasNext()){
				JzhListBean tempItem = it.next();
				if(tempItem.getMeetingId().equals(meetingId)){
					changedItem = tempItem;
					it.remove();
					is_in_local = true;
					if(JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL){
						ret_changed = true;
					}
				}
			}
		}
		else{
			it = jzhList.iterator();
			while(it.hasNext()){
				JzhListBean tempItem = it.next();
				if(tempItem.getMeetingId().equals(meetingId)){
					tempItem.setMeetingStatus(Integer.parseInt(meetingNewStatus));
					is_in_local = true;
					if(JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL){
						ret_changed = true;
					}
				}
			}
		}
		if(is_in_local){
			if(meetingNewStatus.equals("1")){
				it = jzhList_not_start.iterator();
				while(it.hasNext()){
					JzhListBean tempItem = it.next();
					if(tempItem.getMeetingId().equals(meetingId)){
						changedItem = tempItem;
						it.remove();
					}
				}
				if(changedItem!=null){
					jzhList_in_progressing.add(changedItem);
				}
				if(JZH_MEETING_SHOW_STATUS!=JZH_MEETING_SHOW_STATUS_FINISHED){					//如果当前显示的不是'已完成'的
					ret_changed = true;
				}
			}
			else if(meetingNewStatus.equals("2")){
				it = jzhList_in_progressing.iterator();
				while(it.hasNext()){
					JzhListBean tempItem = it.next();
					if(tempItem.getMeetingId().equals(meetingId)){
						changedItem = tempItem;
						it.remove();
					}
				}
				if(changedItem!=null){
					jzhList_finished.add(changedItem);
				}
				if(JZH_MEETING_SHOW_STATUS!=JZH_MEETING_SHOW_STATUS_NOT_START){  //如果当前显示的不是'未开始'
					ret_changed = true;
				}
			}
			else if(meetingNewStatus.equals("3")){
				it = jzhList_not_start.iterator();
				while(it.hasNext()){
					JzhListBean tempItem = it.next();
					if(tempItem.getMeetingId().equals(meetingId)){
						it.remove();
					}
				}
				if(JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_NOT_START||JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL){
					ret_changed = true;
				}
			}
		}
		
		return ret_changed;
	}
	private boolean deleteLocalMeetingById(List<JzhListBean> list ,String meeting_id){	
		//通过会议ID删除一个对应的会议
		boolean ret = false;
		Iterator<JzhListBean> it = list.iterator();
		while(it.hasNext()){
			JzhListBean item = it.next();
			if(item.getMeetingId().equals(meeting_id)){
				it.remove();
				ret = true;
			}
		}
		return ret;
	}
	private boolean updateLocalMeetingById(List<JzhListBean> list ,JzhListBean jzhListBean){			//用jzhListBean替换列表中meetingId相同的项
		boolean ret = false;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getMeetingId().equals(jzhListBean.getMeetingId())){
				list.set(i, jzhListBean);
				ret = true;
			}
		}
		return ret;
	}
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedJzhMeetingBean = adapter.getItemData(position-1);
			clickMeetId = selectedJzhMeetingBean.getMeetingId();
			YBT_JzhGetMeetingInfoRequest request = new YBT_JzhGetMeetingInfoRequest(JzhListActivity.this,
					REQUEST_CODE_GETMEETINGINFO, selectedJzhMeetingBean.getMeetingId());
			SendRequets(request, "post", false);
		}

	};
	private String clickMeetId = null;
	private AdapterView.OnItemLongClickListener oill = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			String[] arrayDelMsg = new String[]{"删除该会议"};
			List<JzhListBean> jzhDelList = null;
			switch(JZH_MEETING_SHOW_STATUS){
			case JZH_MEETING_SHOW_STATUS_ALL:
				jzhDelList = jzhList;
				break;
			case JZH_MEETING_SHOW_STATUS_NOT_START:
				jzhDelList = jzhList_not_start;
				break;
			case JZH_MEETING_SHOW_STATUS_IN_PROGRESSING:
				jzhDelList = jzhList_in_progressing;
				break;
			case JZH_MEETING_SHOW_STATUS_FINISHED:
				jzhDelList = jzhList_finished;
				break;
			}
			JzhListBean item = jzhDelList.get(position-1);
			clickMeetId = item.getMeetingId();																//获得选中会议的id
			String title = item.getMeetingDescription();
			meetStatus = item.getMeetingStatus();
			if(meetStatus==2||meetStatus==3){
				new AlertDialogForItems(dialoghandler,arrayDelMsg, title).showDialog(JzhListActivity.this);
			}
			return true;
		}
		private int meetStatus;
		private Handler dialoghandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					String content= msg.getData().getString("dataj");
					dealDialogResult(content);
				}
				
				
			}
			private void dealDialogResult(String content) {
				if(content.equals("删除该会议")){
					if(meetStatus==2||meetStatus==3){
						boolean bl_changed = false;
						if(deleteLocalMeetingById(jzhList,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL)
						{
							bl_changed = true;	
						}
						if(deleteLocalMeetingById(jzhList_not_start,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_NOT_START)
						{
							bl_changed = true;	
						}
						if(deleteLocalMeetingById(jzhList_finished,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_FINISHED)
						{
							bl_changed = true;	
						}
						if(deleteLocalMeetingById(jzhList_in_progressing,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_IN_PROGRESSING)
						{
							bl_changed = true;	
						}
						JzhListPageTable db = new JzhListPageTable(JzhListActivity.this);						//通过数据库delete当前的item的数据
						int i = db.deleteBy("MEETING_ID", clickMeetId);
						if(i>0&&bl_changed){
							Message msg = uiHandler.obtainMessage();
							msg.what = 7;
							uiHandler.sendMessage(msg);				//发送消息删除item项
						}
					}
					else{
						alertText("只有结束的会议可以被删除！");
					}
				}
			}
		};
	};
	public Handler uihandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case what_showLoad:
				showLoadDialog(msg.obj.toString());
				break;
			case what_dismissLoad:
				DismissLoadDialog();
				break;
			case what_showalert:
				alertText(msg.obj.toString());
				break;
			case what_showReloadList:
				adapter.notifyDataSetChanged();
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onRefresh() {
		getNewListFromNet();
	}

	@Override
	public void onLoadMore() {
		getNextListFromNet();
	}
	private Handler unReadMessageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				unReadMessageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						String requestId = SharePrefUtil.getString(JzhListActivity.this, 
							UserMethod.getLoginUser(JzhListActivity.this).account_id+"jzh_chat_message_last_id", "0");
						YBT_JzhGetMeetingUnReadCountRequest request = new YBT_JzhGetMeetingUnReadCountRequest(
								JzhListActivity.this, GET_MEETING_LIST_UNREAD_COUNT,requestId);
						SendRequets(request, "post", false);
					}
				}, 500);
				break;
			}
		}
	};
	
	private void startJzh() {
		Intent intent = new Intent();
		intent.setClass(this, StartJzhActivity.class);
		startActivity(intent);
		
	}
	// 更新家长会未读消息
	@Override
	public void onSuccessResult(HttpResultBase result) {
		if(result.getCallid()==GET_MEETING_LIST_UNREAD_COUNT){
			YBT_JzhGetMeetingUnReadCountResult re = (YBT_JzhGetMeetingUnReadCountResult)result;
			if(re.datas.resultCode==1){
				List<YBT_JzhGetMeetingUnReadCountResult.UnReadMeetingData> tempList = re.datas.msgList;
				for (YBT_JzhGetMeetingUnReadCountResult.UnReadMeetingData item : tempList) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(
							"UNREAD_MESSAGE_COUNT",
							String.valueOf(item.getMsgCount()));
					new JzhListPageTable(this).updateBy(contentValues,
							"MEETING_ID",
							item.getMeetingId());
				}
			}
			getListFromDb();
		}
		else if(result.getCallid()==REQUEST_CODE_GETMEETINGINFO){
			YBT_JzhGetMeetingInfoResult re = (YBT_JzhGetMeetingInfoResult)result;
			if(re.datas.resultCode==1){
				String meeeting_real_status = re.datas.getMeetingData().getStatus();
				int int_meeeting_real_status = 2;
				try{
					int_meeeting_real_status = Integer.parseInt(meeeting_real_status); 
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				if(selectedJzhMeetingBean.getMeetingStatus()!=int_meeeting_real_status){			//当前会议状态与selectedJzhMeetingBean的状态是否相同
					JzhChatUtil.updateMeetingStatus(this,selectedJzhMeetingBean.getMeetingId(), String.valueOf(int_meeeting_real_status));
					selectedJzhMeetingBean.setMeetingStatus(int_meeeting_real_status);
					uiHandler.sendEmptyMessage(0);
				}  		
				Intent intent = new Intent();
				if(int_meeeting_real_status==0){
					intent.setClass(this, JzhDetailNotStartActivity.class);
				}
				else if(int_meeeting_real_status==1){
					intent.setClass(this, JzhDetailInProgressingActivity.class);
					intent.putExtra("meetingType", selectedJzhMeetingBean.getMeetingType());
				}
				else{
					intent.setClass(this, JzhDetailFinishedActivity.class);
					intent.putExtra("meetingType", selectedJzhMeetingBean.getMeetingType());
				}
				intent.putExtra("meetingId", selectedJzhMeetingBean.getMeetingId());
				intent.putExtra("managerAccountId", selectedJzhMeetingBean.getManagerAccountId());
				startActivity(intent);
			}
			else{
				boolean bl_changed = false;
				if(re.datas.resultCode==-1){
					if(deleteLocalMeetingById(jzhList,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_ALL)
					{
						bl_changed = true;	
					}
					if(deleteLocalMeetingById(jzhList_not_start,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_NOT_START)
					{
						bl_changed = true;	
					}
					if(deleteLocalMeetingById(jzhList_in_progressing,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_IN_PROGRESSING)
					{
						bl_changed = true;	
					}
					if(deleteLocalMeetingById(jzhList_finished,clickMeetId)&&JZH_MEETING_SHOW_STATUS==JZH_MEETING_SHOW_STATUS_FINISHED)
					{
						bl_changed = true;	
					}
					JzhListPageTable db = new JzhListPageTable(this);						//通过数据库delete当前的item的数据
					db.deleteBy("MEETING_ID", clickMeetId);
					if(bl_changed){
						uiHandler.sendEmptyMessage(7);				//刷新界面
					}
				}
				Message msg = uihandle.obtainMessage(what_showalert);
				msg.obj = re.datas.resultMsg;
				uihandle.sendMessage(msg);
			}
		}
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		Log.i("JzhListActivity","onFailResult:"+result.content);
		super.onFailResult(result);
		if(result.getCallid()==GET_MEETING_LIST_UNREAD_COUNT){
			Message msg = uihandle.obtainMessage(what_showalert);
			msg.obj = "获取未读消息失败";
			uihandle.sendMessage(msg);
		}
		else if(result.getCallid()==REQUEST_CODE_GETMEETINGINFO){
			Message msg = uihandle.obtainMessage(what_showalert);
			msg.obj = "获取会议状态失败";
			uihandle.sendMessage(msg);
		}
	}
	@Override
	public void onStartResult(int callid, Object tag) {
		if(callid==GET_MEETING_LIST_UNREAD_COUNT){
			Message msg = uihandle.obtainMessage(what_showLoad);
			msg.obj = "获取未读消息数...";
			uihandle.sendMessage(msg);
		}
		else if(callid==REQUEST_CODE_GETMEETINGINFO){
			Message msg = uihandle.obtainMessage(what_showLoad);
			msg.obj = "获取会议状态...";
			uihandle.sendMessage(msg);
		}
		super.onStartResult(callid, tag);
	}
	@Override
	public void onStopResult(int callid, Object tag) {
		uihandle.sendEmptyMessage(what_dismissLoad);
		super.onStopResult(callid, tag);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MessageMainpageTable db = new MessageMainpageTable(this);				//家长会对应的typeId为12
		ContentValues contentValues = new ContentValues();
		contentValues.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		contentValues.put(MessageMainpageTable.MESSAGE_READABLE, 1);
		db.updateBy(contentValues, "MESSAGE_TYPE", "12");   //家长会消息未读数清零
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(jzh_list_intent!=null) 
			stopService(jzh_list_intent);
		unregisterReceiver(receiver);
	}
}
