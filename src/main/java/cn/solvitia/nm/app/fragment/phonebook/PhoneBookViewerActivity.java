/*
 * Shows the phone book as a selectable list, and the confirm button then acts on the selected
 * people according to the integer "status" extra. initDatas reads the mode and any existing group
 * data, and setDatas starts a cache read. The handler falls back to a network read when the cache
 * is empty, and then builds the adapter from a filtered copy of the phone book. PressOk sends the
 * selection down one of several paths. Creating a group is a two-request chain: CREATEQUN returns
 * a qunId, addQunMember posts the members, and the ADDQUNMEMBER result opens the group chat and
 * updates the stored member count.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.activity.notice.ISelectItem;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.activity.qunchat.QunChatSettingActivity;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_AddQunMemberRequest;
import cn.solvitia.nm.app.http.bean.YBT_AddQunMemberResult;
import cn.solvitia.nm.app.http.bean.YBT_CreateQunRequest;
import cn.solvitia.nm.app.http.bean.YBT_CreateQunResult;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneBookViewerActivity extends BaseActivity implements android.view.View.OnClickListener,ISelectItem{

	/**
	 * Mode taken from the "status" extra, defaulting to 0. 0, 3 and 4 create a group, 1 opens the
	 * notice sender, 2 adds members to the existing group qunid, and 5 lists teachers only; it
	 * also picks the title and the filters.
	 */
	public int Status = 0;

	/**
	 * One selected person gathered by createQun; addQunMember later joins the ids of all entries
	 * into the member request.
	 */
	private class SelectMember{
		String id;
		String name;
		String face_url;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getFace_url() {
			return face_url;
		}
		public void setFace_url(String face_url) {
			this.face_url = face_url;
		}
	}

	/**
	 * Call ids passed with each request and read back from results, so onSuccessResult and
	 * onStartResult can tell the responses apart.
	 */
	public static int CREATEQUN = 1;
	public static int ADDQUNMEMBER = 2;
	public static int ADDQUNMEMBER2 = 3;
	public static int CHOOSEJZHMEMBER = 4;
	public static int ADDJZHMEMBER = 5;
	private XListView lv_address_list;
	public PhoneBookViewerAdp elvAdp;

	public RelativeLayout rl_back;
	public TextView title;
	public TextView bt_select;
	public String qunid;
	private ChatMessageBean mMsg;


	@Override
	public void onSuccessResult(HttpResultBase result) {
		// A resultCode of 0 only shows the server message. Any other code starts the second step,
		// adding the selected members to the returned qunId.
		if(result.getCallid() == CREATEQUN){
			YBT_CreateQunResult re =  (YBT_CreateQunResult) result;
			if(re.result.resultCode == 0){
				alertText(re.result.resultMsg);
			}else{
				addQunMember(re);
			}
		}else if(result.getCallid() == ADDQUNMEMBER){
			YBT_AddQunMemberResult re = (YBT_AddQunMemberResult)result;
			// Only resultCode 1 is handled; any other code leaves the activity open with no
			// message.
			if(re.result.resultCode == 1){
				String Msg ="创建群成功,"+ re.result.resultMsg;
				alertText(Msg);
				if(Status == 3){
					SharePrefUtil.saveBoolean(this, "reGetGroupList", true);
				}

				// Statuses 0 and 3 write the new group into the message main page and open
				// GroupChatActivity, with a PhoneBookItemBean carrying groupId and groupName as
				// "dataj". Status 4 does the same but also passes mMsg with transmitFlag so the
				// chat forwards it.
				if(Status == 3 || Status == 0){ //群转发或群发通知或群发消息直接进入群组聊天页面
					ChatUtil.updateQunMessageMain(this, groupId, "3", groupName, "", "1", "", "0", "", "", "1", UserMethod.getLoginUser(this).account_id);
					Intent intent = new Intent();
					intent.setClass(this, GroupChatActivity.class);
					PhoneBookItemBean item = new PhoneBookItemBean();
					item.setAccountId(groupId);
					item.setName(groupName);
					intent.putExtra("dataj", item);
					intent.putExtra("quntype", "3");
					startActivity(intent);
				}else if(Status == 4){//群转发或群发通知或群发消息直接进入群组聊天页面(新创建转发)
					ChatUtil.updateQunMessageMain(this, groupId, "3", groupName, "", "1", "", "0", "", "", "1", UserMethod.getLoginUser(this).account_id);
					Intent intent = new Intent();
					intent.setClass(this, GroupChatActivity.class);
					PhoneBookItemBean item = new PhoneBookItemBean();
					item.setAccountId(groupId);
					item.setName(groupName);
					intent.putExtra("dataj", item);
					intent.putExtra("quntype", "3");
					intent.putExtra("transmitFlag", true);
					intent.putExtra("transmitdata", mMsg);
					startActivity(intent);
				}

				if(Status == 0 || Status == 2 || Status == 3 || Status == 4){//更新群信息
					MessageMainpageTable db = new MessageMainpageTable(this);
					ContentValues contentValues = new ContentValues();
					// The count is written only when the server returns one, to the row whose
					// MESSAGE_ID equals groupId.
					if(re.result.memberCount != null){
						contentValues.put(MessageMainpageTable.MEMBERCOUNT, re.result.memberCount);
						db.updateBy(contentValues, "MESSAGE_ID", groupId);
					}
				}
				this.finish();
			}
		}else if(result.getCallid() == ADDQUNMEMBER2){
			// This result comes from addMember, which adds to an existing group, so the
			// "reGetGroupList" flag is set whatever the status.
			YBT_AddQunMemberResult re =  (YBT_AddQunMemberResult) result;
			if(re.result.resultCode == 1){
				String Msg ="添加成员成功,"+ re.result.resultMsg;
				alertText(Msg);
				SharePrefUtil.saveBoolean(this, "reGetGroupList", true);
				if(Status == 3 || Status == 0){ //群转发或群发通知或群发消息直接进入群组聊天页面
					ChatUtil.updateQunMessageMain(this, groupId, "3", groupName, "", "1", "", "0", "", "", "1", UserMethod.getLoginUser(this).account_id);
					Intent intent = new Intent();
					intent.setClass(this, GroupChatActivity.class);
					PhoneBookItemBean item = new PhoneBookItemBean();
					item.setAccountId(groupId);
					item.setName(groupName);
					intent.putExtra("dataj", item);
					intent.putExtra("quntype", "3");
					startActivity(intent);
				}
				if(Status == 0 || Status == 2 || Status == 3 || Status == 4){//更新群信息
					MessageMainpageTable db = new MessageMainpageTable(this);
					ContentValues contentValues = new ContentValues();
					if(re.result.memberCount != null){
						contentValues.put(MessageMainpageTable.MEMBERCOUNT, re.result.memberCount);
						db.updateBy(contentValues, "MESSAGE_ID", groupId);
					}
				}

				// Status 2 reports RESULT_OK to the caller; the intent carries no extras.
				if(Status == 2){
					Intent intent = new Intent(PhoneBookViewerActivity.this, QunChatSettingActivity.class);
					PhoneBookViewerActivity.this.setResult(RESULT_OK, intent);
				}
				this.finish();
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_phonebookviewer);
	}


	@Override
	public void bindController() {
		lv_address_list = (XListView) findViewById(R.id.phonebook_list_lv);
		title = (TextView)findViewById(R.id.tv_title);
		bt_select = (TextView)findViewById(R.id.btn_right);
		rl_back = (RelativeLayout)findViewById(R.id.back_area);
		// The label shows the running selection count; initRightText resets it and notifyItemCount
		// updates it.
		bt_select.setText("确定(0)");
	}


	@Override
	public void setListener() {
		bt_select.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// Pull-to-refresh and load-more are off, so the list changes only through the read
		// threads.
		lv_address_list.setPullRefreshEnable(false);
		lv_address_list.setPullLoadEnable(false);
	}


	@Override
	public void initDatas() {
		Intent it = this.getIntent();
		// setDatas relies on Status being set here. Status 2 needs contentdatas (current members)
		// for addMember's duplicate check, and qunid as the target group. Status 3 uses the first
		// member of contentdatas when naming and filling the new group.
		Status = it.getIntExtra("status", 0);
		mMsg = (ChatMessageBean)it.getSerializableExtra("transmitdata");
		if(Status == 2){
			this.contentdatas = (YBT_GetQunMemberResult.QunMemberResultStruct) it.getSerializableExtra("contentdatas");
			this.qunid = it.getStringExtra("qunid");
			this.groupId = qunid;
		}else if(Status == 3){
			this.contentdatas = (YBT_GetQunMemberResult.QunMemberResultStruct) it.getSerializableExtra("contentdatas");
		}
		initRightText();
	}

	@Override
	public void setDatas() {
		switch(Status){
		case 1:
			title.setText("选择人员");
			break;
		case 2:
			title.setText("增加人员");
			break;
		case 0:
			title.setText("发起群聊");
			break;
		case 3:
			title.setText("发起群聊");
			break;
		case 5:
			title.setText("联系老师");
			break;
		case 4:
			title.setText("选择人员");
			break;
		default:
			break;
		}
		// Loading always starts from the cache read; the handler decides whether the network is
		// needed.
		loadPhoneBookFromDb();
	}
	public void initRightText(){
		selectCount = 0;
		bt_select.setText("确定("+selectCount+")");
	}

	public void loadPhoneBookFromDb(){
		// Passes the handler plus the db begin/end codes, which the handler uses to decide the
		// next step; loadPhoneBookFromNet passes true and the network codes instead.
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this,this.handle,false,what_readbegin_db,what_readend_db,null);
		thread.start();
	}
	public void loadPhoneBookFromNet(){
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this,this.handle,true,what_readbegin,what_readend,null);
		thread.start();
	}
	/**
	 * The copy and its filters are built once, on the first call; later calls only redraw the
	 * existing tmpPhoneBook.
	 */
	public void showPhoneBook(){
		if(elvAdp == null){
			initAdp();
		}else{
			elvAdp.notifyDataSetChanged();
		}
	}
	/**
	 * Statuses 0, 2, 3 and 4 remove the user's own and repeated entries, then unusable groups and
	 * items. Status 5 keeps teacher entries only, and status 1 applies no filter. contentdatas is
	 * still null unless status 2 or 3 filled it.
	 */
	public void initAdp(){
		int width = CommonUtil.getScreenWidth(this);
		initPhoneBook();
		if(Status == 2 || Status == 0 || Status == 3 || Status == 4){
			filterSameData();
			filterPhoneBook();
		}
		if(Status == 5){
			filterTeacherPhoneBook();
		}
		elvAdp = new PhoneBookViewerAdp(this,width,contentdatas,tmpPhoneBook);
		elvAdp.setSelectListener(this);
		lv_address_list.setAdapter(elvAdp);
	}
	/**
	 * Message codes for the read threads. Compile-time constant values are needed because the
	 * handler's switch uses them as case labels.
	 */
	public final int what_readbegin_db = 9;
	public final int what_readend_db = 10;
	public final int what_readbegin = 11;
	public final int what_readend = 12;
	public YBT_GetQunMemberResult.QunMemberResultStruct contentdatas = null;
	private class OnchildClickListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView arg0, View v, int groupPosition,int childPosition, long arg4) {
			PhoneBookItemBean item = null;
			// Toggles the tapped member: 0 becomes 1, and any other value becomes 0.
			item = tmpPhoneBook.get(groupPosition).getMemberItem(childPosition);
			if(item.selectFlag == 0){
				item.selectFlag = 1;
			}else{
				item.selectFlag = 0;
			}
			elvAdp.notifyDataSetChanged();
			return true;
		}
	}
	/**
	 * Created while the activity is constructed, so messages from the read threads are handled on
	 * that thread's looper, where UI calls can be made.
	 */
	public Handler handle=new Handler(){
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case what_readbegin_db:
				showLoadDialog("加载通讯录...");
				break;
			// If the cache is empty, the dialog from what_readbegin_db stays up while the network
			// read runs. what_readbegin is not handled, and what_readend closes the dialog.
			case what_readend_db:
				// A non-empty cached phone book is shown at once. Otherwise the network read
				// starts and the loading dialog stays up.
				if(UserMethod.getPhoneBookPtr() != null && UserMethod.getPhoneBookPtr().size() > 0){
					DismissLoadDialog();
					showPhoneBook();
				}else{
					loadPhoneBookFromNet();
				}
				break;
			case what_readend:
				DismissLoadDialog();
				showPhoneBook();
				break;
			default:break;
			}
			super.dispatchMessage(msg);
		};
	};
	public List<PhoneBookGroupBean> tmpPhoneBook;//在发起群聊的时候，会删除成员（内存中删除，只是显示群的时候筛选掉成员，实际不改变数据）,所以这里做一个拷贝，不影响内存
	/**
	 * Refilled from scratch on each createQun; addQunMember reads it when the create request
	 * returns.
	 */
	public List<SelectMember> select_list = new ArrayList<SelectMember>();
	/**
	 * Running total built from the counts the adapter reports through notifyItemCount.
	 */
	public int selectCount = 0;
	private String groupName = "";
	/**
	 * Set from qunid in initDatas for status 2, or from the created group's qunId in addQunMember;
	 * the success handlers use it to open the chat and update the stored member count.
	 */
	private String groupId = "";
	public void initPhoneBook(){
		// Null when the read failed; only a toast is shown, and the filters in initAdp then
		// iterate this list.
		tmpPhoneBook = UserMethod.getPhoneBookClone();
		if(tmpPhoneBook == null){
			ShowMyToast("通讯录读取失败",true);
		}
	}
	/**
	 * Drops groups whose unitId is "-1" and members whose account id is null, "0", "null" or
	 * empty, then any group whose member count reports zero or less. Example: members with ids
	 * "12", "0" and null leave only "12". Iterator removal keeps the loops valid while shrinking.
	 */
	public void filterPhoneBook(){
		Iterator<PhoneBookGroupBean> g_iter = tmpPhoneBook.iterator();
		while(g_iter.hasNext()){
			PhoneBookGroupBean group = g_iter.next();
			if(group.getunitId().equals("-1")){
				g_iter.remove();
			}else{
				Iterator<PhoneBookItemBean> i_iter = group.getMember_list().iterator();
				while(i_iter.hasNext()){
					PhoneBookItemBean item = i_iter.next();
					if(item.getAccountId() == null || item.getAccountId().equals("0") || item.getAccountId().equals("null") || item.getAccountId().length() <= 0){
						i_iter.remove();
					}
				}
				if(group.getMember_count() <= 0){
					g_iter.remove();
				}
			}
		}
	}

	/**
	 * Keeps only groups of type 0 whose unitId is not "-1", removes members whose teacher flag is
	 * 2, then drops groups left with no members.
	 */
	private void filterTeacherPhoneBook(){
		Iterator<PhoneBookGroupBean> g_iter = tmpPhoneBook.iterator();
		while(g_iter.hasNext()){
			PhoneBookGroupBean group = g_iter.next();
			if(group.getunitId().equals("-1")){
				g_iter.remove();
			}else{
				if(group.getGroup_type() != 0){
					g_iter.remove();
				}else{
					Iterator<PhoneBookItemBean> i_iter = group.getMember_list().iterator();
					while(i_iter.hasNext()){
						PhoneBookItemBean item = i_iter.next();
						if(item.getTeacheFlag().intValue() == 2){
							i_iter.remove();
						}
					}
					if(group.getMember_count() <= 0){
						g_iter.remove();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each finish id closes the screen; only btn_right acts on the selection.
		switch(v.getId()){
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.back_area:
			this.finish();
			break;
		case R.id.btn_logo:
			this.finish();
			break;
		case R.id.btn_right:
			PressOk();
			break;
		}
	}
	/**
	 * Status values with no case, for example 6, make the button do nothing.
	 */
	public void PressOk(){
		switch(Status){
		case 0:
			createQun();
			break;
		case 1:
			makeNotice();
			break;
		case 2:
			addMember();
			break;
		case 3:
			createQun();
			break;
		case 5:
			sendToTeacher();
			break;
		case 4:
			createQun();
			break;
		}
	}

	/**
	 * Groups with a selected member get selectFlag 2, and every group goes into items, including
	 * groups with nothing selected. The check runs before pruning, so an empty choice leaves the
	 * list intact. items holds the same group objects, so removing unselected members from
	 * tmpPhoneBook also empties them in what is sent, under a String "Status" of "5".
	 */
	private void sendToTeacher(){
		if(this.tmpPhoneBook != null){
			boolean flag = false;
			ArrayList<PhoneBookGroupBean> items = new ArrayList<PhoneBookGroupBean>();
			for(PhoneBookGroupBean group : tmpPhoneBook){
				for(int i = 0;i<group.getMember_list().size();i++){
					if(group.getMember_list().get(i).selectFlag == 1){
						flag = true;
						group.selectFlag = 2;
					}
				}
				items.add(group);
			}
			if(!flag){
				alertText("请选择新加人员");
				return;
			}
			Iterator<PhoneBookGroupBean> iters = tmpPhoneBook.iterator();
			while(iters.hasNext()){
				PhoneBookGroupBean tmp = iters.next();
				List<PhoneBookItemBean> members = tmp.getMember_list();
				Iterator<PhoneBookItemBean> iter = members.iterator();
				while(iter.hasNext()){
					PhoneBookItemBean item = iter.next();
					if(item.selectFlag != 1){
						iter.remove();
					}
				}
			}
			Intent it = new Intent(this,SendNoticeActivity.class);
			it.putExtra("Status", "5");
			it.putExtra("data", items);
			this.startActivity(it);
			this.finish();
		}else{
			ShowMyToast("通讯录读取失败",true);
		}	
	}

	public void addMember(){
		if(this.tmpPhoneBook != null){
			List<PhoneBookItemBean> items = new ArrayList<PhoneBookItemBean>();
			for(PhoneBookGroupBean group : tmpPhoneBook){
				for(PhoneBookItemBean item : group.getMember_list()){
					if(item.selectFlag == 1){
						items.add(item);
					}
				}
			}
			// Drops picks already in the group by comparing account ids with
			// contentdatas.memberDatas.
			Iterator<PhoneBookItemBean> iter = items.iterator();
			while(iter.hasNext()){
				PhoneBookItemBean item = iter.next();
				for(YBT_GetQunMemberResult.memberstruct one : contentdatas.memberDatas){
					if(item.getAccountId().equals(one.accountId)){
						iter.remove();
						break;
					}
				}
			}
			if(items.size() <= 0){
				alertText("请选择新加人员");
				return;
			}
			// Ids are joined with commas, skipping null, "0" and "null", and the trailing comma is
			// cut. For example, "7" and "9" give "7,9," and then "7,9".
			String memberAccountIds = "";
			for(int i = 0;i<items.size();i++){
				if(!(items.get(i).getAccountId() == null || items.get(i).getAccountId().equals("0") || items.get(i).getAccountId().equals("null"))){
					memberAccountIds += items.get(i).getAccountId();
					memberAccountIds += ",";
				}
			}
			memberAccountIds = memberAccountIds.substring(0, memberAccountIds.length()-1);
			YBT_AddQunMemberRequest request = new YBT_AddQunMemberRequest(this, ADDQUNMEMBER2, qunid, memberAccountIds);
			SendRequets(request, "post", false);
		}else{
			ShowMyToast("通讯录读取失败",true);
		}
	}
	/**
	 * Walks each group up to getMember_count, collecting selected members into select_list and
	 * their names joined by "、" into qunName.
	 */
	public void createQun(){
		if(this.tmpPhoneBook != null){
			select_list.removeAll(select_list);
			String qunName = "";

			for(int i = 0;i<tmpPhoneBook.size();i++){
				for(int j=0;j<tmpPhoneBook.get(i).getMember_count();j++){
					PhoneBookItemBean item = tmpPhoneBook.get(i).getMember_list().get(j);
					SelectMember memberitem = new SelectMember();
					if(item.selectFlag == 1){
						String accountId = item.getAccountId();
						memberitem.setId(accountId);
						memberitem.setName(item.getName());
						memberitem.setFace_url(item.getFace_url());
						qunName += item.getName() + "、";
						select_list.add(memberitem);
					}
				}
			}
			if(select_list.size()<=0){
				alertText("请选择人员");
				return;
			}
			if(Status == 3){
				// Status 3 adds the first existing member's nickname to the name. addQunMember
				// adds that member's account id too.
				qunName+=this.contentdatas.getMemberDatas().get(0).getNickName()+"、";
			}else if(Status == 4){
				// Forwarding to exactly one person skips group creation: it opens ChatActivity
				// with that person and mMsg, then finishes.
				if(this.select_list.size()==1){//转发单聊3 只要选择一个直接转到聊天页面 创建会话列表 发送转发消息
					ChatUtil.updateMessageMain(this, select_list.get(0).getId(), "4", select_list.get(0).getName(), "", "1", System.currentTimeMillis()+"", "0", "", select_list.get(0).face_url, "1", "");
					Intent intent = new Intent();
					intent.setClass(this, ChatActivity.class);
					PhoneBookItemBean item = new PhoneBookItemBean();
					item.setAccountId(select_list.get(0).getId());
					item.setName(select_list.get(0).getName());
					item.setFace_url(select_list.get(0).face_url);
					intent.putExtra("dataj", item);
					intent.putExtra("transmitFlag", true);
					intent.putExtra("transmitdata", mMsg);
					startActivity(intent);
					this.finish();
					return;
				}
			}
			//第一步，生成群名字
			qunName = qunName.substring(0, qunName.length() - 1);
			// Once the trailing "、" is cut, the name is capped at 10 characters, and "....." is
			// added when 4 or more were selected. Example: Alice, Brian, Chloe and Derek give
			// "Alice、Bria" plus ".....", while Ann and Bob give "Ann、Bob".
			if(qunName.length()>10){
				qunName = qunName.substring(0, 10);
			}
			if(select_list.size()<4){
				groupName = qunName;
			}else{
				groupName = qunName + ".....";
			}
			//第二步，创建群
			YBT_CreateQunRequest request = new YBT_CreateQunRequest(this, CREATEQUN, UserMethod.getLoginUser(this).account_id, groupName);
			SendRequets(request, "post", false);
		}else{
			ShowMyToast("通讯录读取失败",true);
		}
	}
	public void makeNotice(){
		Intent it = new Intent(this,SendNoticeActivity.class);
		// Passes Status as an int, while sendToTeacher passes a String under the same key.
		it.putExtra("Status", Status);
		this.startActivity(it);
		this.finish();
	}
	public void filterSameData(){
		for(PhoneBookGroupBean group : this.tmpPhoneBook){
			filtergroup(group);
		}
	}
	/**
	 * Collects the logged-in user's entries first and removes them after the loop, since removing
	 * during a for-each loop would fail. The iterator then keeps the first entry for each account
	 * id, using a fresh scratch group, so repeats across different groups survive. Example: ids 5,
	 * 8, 5 with login 8 leave one 5.
	 */
	public void filtergroup(PhoneBookGroupBean group){
		List<PhoneBookItemBean> itemNeedToRemoves = new ArrayList<PhoneBookItemBean>();
		for(PhoneBookItemBean item : group.getMember_list()){
			if(item.getAccountId() != null && item.getAccountId().equals(UserMethod.getLoginUser(this).account_id)){
				itemNeedToRemoves.add(item);
			}
		}
		for(PhoneBookItemBean item : itemNeedToRemoves){
			group.getMember_list().remove(item);
		}
		itemNeedToRemoves.removeAll(itemNeedToRemoves);
		PhoneBookGroupBean tmpgroup = new PhoneBookGroupBean();
		Iterator<PhoneBookItemBean> iter = group.getMember_list().iterator();
		while(iter.hasNext()){
			PhoneBookItemBean tmp = iter.next();
			if(tmpgroup.isHasAccountId(tmp.getAccountId())){
				iter.remove();
			}else{
				tmpgroup.addMember(tmp);
			}
		}
	}
	/**
	 * The local qunid hides the field, so only groupId takes the new id. select_list cannot be
	 * empty here, because createQun returned early when nothing was picked.
	 */
	public void addQunMember(YBT_CreateQunResult result){
		String qunid = result.result.qunId;
		this.groupId = qunid;
		String memberAccountIds = "";
		for(int i = 0;i<select_list.size();i++){
			memberAccountIds += select_list.get(i).getId();
			memberAccountIds += ",";
		}
		if(Status == 3){
			memberAccountIds+=this.contentdatas.getMemberDatas().get(0).getAccountId()+",";
		}
		// Drops the final comma; for example, ids 3 and 4 give "3,4".
		memberAccountIds = memberAccountIds.substring(0, memberAccountIds.length()-1);
		YBT_AddQunMemberRequest request = new YBT_AddQunMemberRequest(this, ADDQUNMEMBER, qunid, memberAccountIds);
		SendRequets(request, "post", false);
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		// Every failure is cast to HttpFailResult and its error shown.
		HttpFailResult re = (HttpFailResult) result;
		alertText(re.getError());
		super.onFailResult(result);
	}
	@Override
	public void onStartResult(int callid, Object tag) {
		// Only the two group-creation steps show this dialog, but onStopResult dismisses the
		// dialog after any call.
		if(callid == CREATEQUN || callid == ADDQUNMEMBER){
			showLoadDialog("创建群...");
		}
		super.onStartResult(callid, tag);
	}
	@Override
	public void onStopResult(int callid, Object tag) {
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}
	@Override
	public void notifyItemCount(int count) {
		// The reported count is added to the running total. For example, a report of 2 on top of 1
		// shows 确定(3).
		selectCount += count;
		bt_select.setText("确定("+selectCount+")");
	}
}
