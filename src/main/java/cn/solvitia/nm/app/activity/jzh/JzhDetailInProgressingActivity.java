/*
 * Runs the chat screen of a meeting that is still in progress. It loads the newest messages from
 * the local message table, pulls missed messages from the server page by page, and sends text,
 * voice, image and location messages. Each outgoing message is first added to the in-memory list
 * and stored as a local row under a millisecond timestamp tag, and only then sent. The result
 * callbacks use that tag to mark the row as sent or failed, then reload the list from the table
 * through myReceiverHandler. Two broadcast receivers handle new messages, member changes and the
 * end of the meeting. bindController relies on the login type, account and meeting data that
 * setContentView reads.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhChatAdapter;
import cn.solvitia.nm.app.activity.jzh.bean.GetJzhUnReadMessageBean;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.activity.jzh.enums.JzhMeetingTypeEnum;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_GetJzhUnReadMessageRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhModifyMeetingStatusRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhSendMessageRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhUpdateMeetingMemberStautsRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhModifyMeetingStatusResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhUpdateMeetingMemberStautsResult;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.SendChatMessageSuccessBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.RequestBaseBean;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.map.MyLocationBean;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.ChatRefreshListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在进行中的家长会
 */
public class JzhDetailInProgressingActivity extends JzhChatBaseActivity {

    /**
     * Next server page to request. getUnreadMessage increments it before sending, and onFailResult
     * decrements it after a failed unread request, so that page is requested again. The first
     * request in setDatas asks for page 1.
     */
    private int selectFromNetPage = 1;      //获取离线数据的page
    
    /**
     * Used both as the server page size and as the step by which a local history refresh widens
     * its query.
     */
    private int pageSize = 10;              //获取离线数据 每页数据的条目数量
    
    /**
     * Start message ID sent with every unread request. setDatas overwrites it from preferences,
     * with a default of "0", and compares it as a long. That means the stored value has to parse
     * as a number.
     */
    private String requestId = "1";         //获取离线数据的起始ID
    
    /**
     * Replaced by the total page count of each successful unread response. While selectFromNetPage
     * is at most this value, pull-to-refresh fetches the next server page instead of older local
     * rows. For example, with pageCount 3, refreshes fetch pages 2 and 3, and after that they
     * switch to local history.
     */
    private int pageCount = 1;              //获取离线数据 总页数
    
    /**
     * Row limit of the last local history query. A refresh asks for loadNum + pageSize rows, and
     * refreshReloadchatList resets it after each server page.
     */
    private int loadNum = 0;                //查询本地数据时 需要查询出（自动加载历史记录）该会议的条目数量
    
    /**
     * Preview text for the meeting-list entry, written when a send succeeds. Every send overwrites
     * it, so a result that arrives after a later send uses the later text.
     */
    private String chatContent = "";        //用于记录最新一条聊天记录的内容，在更新会议列表的最后一行聊天时使用
    
    /**
     * Created in bindController and unregistered in onDestroy.
     */
    private JzhMeetingMessageReceiver msgReceiver;          //收到新信息的广播
    
    private JzhMeetingChangeReceiver meetingReceiver;       //收到新状态（结束本次会议广播），收到会议成员人数发生变化（更新本次会议成员人数）
    
    /**
     * Static, so it is shared by every instance of this screen and outlives any one of them.
     * setDatas resets it to all-messages mode whenever the list is rebuilt.
     */
    private static int MEETING_MSG_SHOW_MODE = 0;           //表示当前会议聊天信息显示的状态 0表示全员模式，1表示只显示老师信息的模式
    
    private static final int MEETING_MSG_SHOW_MODE_ALL = 0; //全员模式
    
    private static final int MEETING_MSG_SHOW_MODE_ONLY_TEACHER = 1; //只显示教师信息模式
    
    /**
     * Shown only for login type 0 when the current account is the meeting's manager.
     */
    private ImageButton ibtn_end_meeting;           //结束本次会议（仅管理员拥有）
    
    private ImageButton ibtn_show_members;          //显示本次会议成员
    
    /**
     * Shown only for login type 2 in meetings that are not of the ask-question type.
     */
    private ImageButton ibtn_only_show_teacher;     //仅显示教师信息（家长端）
    
    private String myName;
    
    private int login_type = 0;
    
    /**
     * Rebuilt by setFileterTeacherMsg only for free-discussion meetings with login type 2. Each
     * local send also appends its message here, so the filtered view always includes the user's
     * own new messages.
     */
    private List<JzhChatMessageBean> mMessages_from_teacher = new ArrayList<JzhChatMessageBean  >();//只显示教师模式下展示的聊天内容
    
    /**
     * The default is replaced in setContentView from the local meeting record.
     */
    private int meetingType = 1;   //本次会议的类型
    
    /**
     * Compared with the login account in bindController to decide whether the end-meeting button
     * is shown.
     */
    private String managerAccountId = "";    //本次会议管理员的ID
    
    private String login_user_account_id = "";
    
    /**
     * Call ID whose result onSuccessResult handles itself, without passing it to the superclass.
     */
    private static final int MODIFY_MEETING_STATUS_END = 11;    //结束会议的请求标识
    
    /**
     * Call ID of the sign-in request sent from setDatas. Its result updates the local sign-in
     * record and the title.
     */
    private static final int UPDATE_MEETING_MEMBER_STATUS = 12; //更新本人签到状态的请求标识
    
    /**
     * Filled once in bindController, so the receiver is registered for exactly the one new-message
     * action.
     */
    private IntentFilter msgReceiverFilter = new IntentFilter();    //收取消息IntentFilter标识
    
    /**
     * Filled in bindController with the member-change and status-change actions.
     */
    private IntentFilter meetingReceiverFilter = new IntentFilter();      //会议变动IntentFilter标识
    
    /*
     * 读取登录信息及会议信息，会议已结束时跳转到已结束页面
     */
    @Override
    public void setContentView() {
        // The superclass call comes first. After it, meetingId is already readable for the lookups
        // below.
        super.setContentView();
        // A missing preference reads as 0, so the button layout for login type 0 applies.
        login_type =SharePrefUtil.getInt(this, "LoginType", 0);
        login_user_account_id = UserMethod.getLoginUser(this).account_id;
        meetingType = JzhChatUtil.getMeetingTypeById(this, meetingId);
        managerAccountId = JzhChatUtil.getManagerAccountIdByMeetingId(this, meetingId);
        // Status 2 marks an ended meeting. FLAG_ACTIVITY_CLEAR_TOP reuses an existing finished
        // screen in the task and closes the activities above it, and finish() removes this screen.
        if(JzhChatUtil.getMeetingStausById(this,meetingId) == 2){
            Intent it=new Intent(this,JzhDetailFinishedActivity.class);
            it.putExtra("meetingId", meetingId);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        }
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void initDatas() {  
        super.initDatas();
    }

    @Override
    public void bindController() {
        super.bindController();
        
        ibtn_show_members = (ImageButton) findViewById(R.id.ibtn_show_members);
        ibtn_end_meeting = (ImageButton) findViewById(R.id.ibtn_end_meeting);
        ibtn_only_show_teacher = (ImageButton) findViewById(R.id.ibtn_only_show_teacher);
        
        // Login type 0 always shows the member button, and the end button only for the manager.
        // Login type 2 shows the member button, plus the teacher filter unless the meeting is of
        // the ask-question type. Any other login type keeps the layout's default visibility.
        if(login_type == 0){ 
            if(login_user_account_id.equals(managerAccountId)){
                ibtn_show_members.setVisibility(View.VISIBLE);
                ibtn_end_meeting.setVisibility(View.VISIBLE);
                ibtn_only_show_teacher.setVisibility(View.GONE);
            }else{
                ibtn_show_members.setVisibility(View.VISIBLE);
                ibtn_end_meeting.setVisibility(View.GONE);
                ibtn_only_show_teacher.setVisibility(View.GONE);
            }
        }else if(login_type == 2){
            if(meetingType == JzhMeetingTypeEnum.AskQuestionModel.getMeetingTypeId()){
                ibtn_show_members.setVisibility(View.VISIBLE);
                ibtn_end_meeting.setVisibility(View.GONE);
                ibtn_only_show_teacher.setVisibility(View.GONE);
            }else{
                ibtn_show_members.setVisibility(View.VISIBLE);
                ibtn_end_meeting.setVisibility(View.GONE);
                ibtn_only_show_teacher.setVisibility(View.VISIBLE);
            }
        }
        // Both receivers are registered for the lifetime of the screen and match the unregister
        // calls in onDestroy.
        msgReceiver = new JzhMeetingMessageReceiver();
        meetingReceiver = new JzhMeetingChangeReceiver();
        meetingReceiverFilter.addAction("android.intent.action.jzhMeetingMemberChange");
        meetingReceiverFilter.addAction("android.intent.action.jzhMeetingStatusChange");
        msgReceiverFilter.addAction("android.intent.action.jzhMeetingNewMsg");
        registerAppReceiver(msgReceiver, msgReceiverFilter);
        registerAppReceiver(meetingReceiver, meetingReceiverFilter);
       
    }

    @Override
    public void setListener() {
        // The back controls, the three meeting buttons and the superclass's own controls all route
        // to onClick.
        super.setListener();
        
        ly_back.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        ibtn_end_meeting.setOnClickListener(this);
        ibtn_show_members.setOnClickListener(this);
        ibtn_only_show_teacher.setOnClickListener(this);
    }

    @Override
    public void setDatas() {
        super.setDatas();
        
        // Empties the old list object before the field is pointed at the fresh query result.
        mMessages.clear();
        
        Log.i("chopin", "meetingId="+meetingId);

        // Loads at most pageSize rows for this meeting. The rest of the code treats the last
        // element as the newest message.
        mMessages = new JzhChatUtil(this).selectJzhMeetingMessage(meetingId, JzhMessageTable.T_NAME, "0", String.valueOf(pageSize));
        
        // Builds the teacher-only list from the same rows, so both adapters start from the same
        // data.
        setFileterTeacherMsg(mMessages);
        // Matches the limit of the first query. The first local history refresh therefore asks for
        // 2 * pageSize rows.
        loadNum = pageSize;
        // Resets the shared static mode so that it matches the adapter created just below, which
        // is bound to mMessages.
        MEETING_MSG_SHOW_MODE = MEETING_MSG_SHOW_MODE_ALL;
        
        mAdapter = new JzhChatAdapter(mApplication, JzhDetailInProgressingActivity.this, mMessages,"1",String.valueOf(meetingType),managerAccountId);

        mClvList.setAdapter(mAdapter);
        // Selecting the position equal to the list size scrolls the view to the bottom.
        mClvList.setSelection(mMessages.size());
        mClvList.setOnRefreshListener(orcl);
        
        //从用户配置文件中读取 上次聊天的ID
        requestId = SharePrefUtil.getString(this,login_user_account_id + "jzh_chat_message_last_id", "0");
        
        // Moves the last-seen ID forward to the newest local message. For example, if the
        // preference holds "120" and the newest local SERVER_ID is "135", both the preference and
        // requestId become "135". A SERVER_ID that does not parse counts as 0, so the stored ID is
        // left as it is.
        if(mMessages.size() > 0){
            //获取本地最新的消息ID
            String largest_msg_id_in_local = mMessages.get(mMessages.size()-1).SERVER_ID;
            //获取本地最新的消息ID 转换成long型
            long long_largest_msg_id_in_local;
            try{
                long_largest_msg_id_in_local = Long.parseLong(largest_msg_id_in_local);
            }catch(Exception e){
                e.printStackTrace();
                long_largest_msg_id_in_local = 0;
            }
                //如果配置文件中获取的ID 小于本地最新的消息ID 则覆盖配置文件中的ID
                if (Long.parseLong(requestId) < long_largest_msg_id_in_local) {
                    SharePrefUtil.saveString(this, login_user_account_id + "jzh_chat_message_last_id",
                            largest_msg_id_in_local);
                    requestId = largest_msg_id_in_local;
                }
        }

        // Asks for page 1 after requestId. The call moves selectFromNetPage to 2, and the response
        // sets pageCount.
        getUnreadMessage(selectFromNetPage,meetingId);
        
        Log.i("123", (!JzhChatUtil.isMemeberAlreadySignInMeeting(this, meetingId))+"");
        // Sends the sign-in request only when the local record shows the user has not yet signed
        // in to this meeting.
        if(!JzhChatUtil.isMemeberAlreadySignInMeeting(this, meetingId)){
            YBT_JzhUpdateMeetingMemberStautsRequest request = new YBT_JzhUpdateMeetingMemberStautsRequest(this, UPDATE_MEETING_MEMBER_STATUS, meetingId);
            SendRequets(request, "post", false);
        }
        int signInMemberCount = JzhChatUtil.getMeetingSignInMemberCount(this, meetingId);
        // Appends the local sign-in count to the existing title. A successful sign-in result later
        // replaces the whole title with "家长会(n)".
        tv_title.setText(tv_title.getText()+"(" + signInMemberCount + ")");
    }

    @Override
    public void onClick(View v) {
        
        // The superclass handles the click first, so shared controls keep their base behaviour
        // before the checks below.
        super.onClick(v);
        if(v.equals(mBtnTextDitorSend)){
            //发送文字
            sendTextChat();
        }else if(v.equals(bt_back) || v.equals(bt_logo) || v.equals(ly_back)){
            finish();
        }else if(v.equals(ibtn_end_meeting)){
            endJzhMeeting();
        }else if(v.equals(ibtn_show_members)){
            modifyJzhMembers();
        }else if(v.equals(ibtn_only_show_teacher)){
            swtichMsgShowModel();
        }

    }

    /**
     * Swaps the adapter between the two lists and flips the button image. Both lists are later
     * refilled in place, so the adapter that is showing keeps following reloads without being
     * rebuilt.
     */
    private void swtichMsgShowModel() {
        if(MEETING_MSG_SHOW_MODE == MEETING_MSG_SHOW_MODE_ALL){//此时，需要切换到只显示教师模式
            MEETING_MSG_SHOW_MODE = MEETING_MSG_SHOW_MODE_ONLY_TEACHER;
            ibtn_only_show_teacher.setBackgroundResource(R.drawable.icon_jzh_only_show_teachers_down);
            mAdapter = new JzhChatAdapter(mApplication, JzhDetailInProgressingActivity.this, mMessages_from_teacher,"1",String.valueOf(meetingType),managerAccountId);
            mClvList.setAdapter(mAdapter);
        }else if(MEETING_MSG_SHOW_MODE == MEETING_MSG_SHOW_MODE_ONLY_TEACHER){ //此时，需要切换到全员模式
            MEETING_MSG_SHOW_MODE = MEETING_MSG_SHOW_MODE_ALL;
            ibtn_only_show_teacher.setBackgroundResource(R.drawable.icon_jzh_only_show_teachers);
            mAdapter = new JzhChatAdapter(mApplication, JzhDetailInProgressingActivity.this, mMessages,"1",String.valueOf(meetingType),managerAccountId);
            mClvList.setAdapter(mAdapter);
        }
    }

    /*
     * 结束本次会议
     */
    private void endJzhMeeting() {
        // The request is sent only after the positive button is pressed, and it asks for status
        // "2". The result is handled in onSuccessResult under MODIFY_MEETING_STATUS_END.
        new AlertDialog.Builder(this)
        .setMessage("确定要结束本次家长会吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YBT_JzhModifyMeetingStatusRequest request = new YBT_JzhModifyMeetingStatusRequest(JzhDetailInProgressingActivity.this, MODIFY_MEETING_STATUS_END, meetingId,"2");
                SendRequets(request, "post", false);
            }
        })
        .setNegativeButton("取消", null)
        .show();

    }

    /*
     * 修改会议成员
     */
    private void modifyJzhMembers() {
        // Opens member management with request code 1 and status "1". onActivityResult only calls
        // the superclass, and the title is refreshed in onRestart when this screen comes back.
        Intent intent = new Intent(this,JzhMeetingMemberManageActivity.class);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingStatus", "1");
        startActivityForResult(intent, 1);
    }
    
    
    private void sendTextChat() {
        // The text is trimmed, so input of only spaces sends nothing and stays in the editor.
        String content = mEetTextDitorEditer.getText().toString().trim();
        // Set before the emptiness check, so even an empty attempt replaces the preview text.
        chatContent = content;
        Log.i("chopin", content);
        if (!TextUtils.isEmpty(content)) {
            Log.i("chopin", "content="+content);
            mEetTextDitorEditer.setText(null);
            long sendtime = System.currentTimeMillis();
            // The millisecond send time is used as the local row ID and as the request tag. The
            // result callbacks use that tag to find the row to update.
            String idTag = String.valueOf(sendtime);
            Log.i("tzhk", "聊天发起时间:"+String.valueOf(sendtime));
            String chat_mode = "2";
            // Reply mode "1" is kept only if the reply title starts with "[回复]" and the content
            // still begins with that title. For example, title "[回复]abc" with content "[回复]abc ok"
            // gives "1". If the user deleted the prefix, the reply target is cleared and the mode
            // is "2".
            if(reply_content_title.startsWith("[回复]") && content.startsWith(reply_content_title)){
                chat_mode = "1";
            }else{
                reply_content_title = "";
                reply_to_account_id = "";
            }
            // Shown at once as a sent message with state "2". The server result later rewrites the
            // stored state.
            mMessages.add(new JzhChatMessageBean(idTag, "nearby_people_other", sendtime, 0, content, ChatMessageBean.CONTENT_TYPE.JZHTEXT, ChatMessageBean.MESSAGE_TYPE.SEND,"2",myName,UserMethod.getLoginUser(this).account_id,"",String.valueOf(login_type),UserMethod.getLoginUser(this).account_id,managerAccountId,chat_mode));
            // Also added to the teacher-only list, so the user's own message is visible in either
            // mode.
            mMessages_from_teacher.add(mMessages.get(mMessages.size() - 1));

            mAdapter.notifyDataSetChanged();
            mClvList.setSelection(mMessages.size());
            // The local row is written before the request is sent. A result or failure can then
            // always find it by its tag.
            new ChatUtil(this).insertJzhMeetingMessage(this,idTag,UserMethod.getLoginUser(this).account_id,String.valueOf(login_type),reply_to_account_id,chat_mode,myName, meetingId, "", System.currentTimeMillis(), "", content, ChatMessageBean.CONTENT_TYPE.JZHTEXT.toString(), ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",JzhMessageTable.T_NAME);

            // Message type "1" is text, with no file ID. The reply target travels with the message
            // only in reply mode.
            YBT_JzhSendMessageRequest sendRequest = new YBT_JzhSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,meetingId,content,"1",null/*fileId*/,chat_mode,reply_to_account_id);
            sendRequest.setTag(idTag);
            SendRequets(sendRequest, "post", false);
        }
    }
    
    /*
     * uploadVoice 上传语音文件
     */
    public void uploadVoice(String path,String voiceName,int time, String idTag) {
        // Call ID 98 marks voice uploads in the result handlers. The file is read from path +
        // voiceName, so the path must already end with a separator.
        YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,98,path+voiceName, "2",voiceName,"12",String.valueOf(time));
        request.setTag(idTag);
        SendRequets(request, "post", false);
    }

    /*
     * upLoadPic 上传图片文件
     */
    public void upLoadPic(String path, String idTag) {
        // Call ID 99 marks image uploads. The tag carries the local row ID through to the message
        // request that follows.
        YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,99,path, "1",FileUtils.getFileName(path) ,"12","");
        request.setTag(idTag);
        SendRequets(request, "post", false);
    }
    /*
     * onUpLoadVoiceResult 处理上传回执信息
     */
    public void onUpLoadVoiceResult(YBT_UpLoadFileResult result) {
    	
        // Only a successful upload leads on to the type "2" chat message that references the new
        // file ID. A "0" result was already marked failed in onSuccessResult, and any other code
        // leaves the row at state "2".
        if (result.datas.resultCode.equals("1")) {

            YBT_JzhSendMessageRequest request = new YBT_JzhSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,meetingId,"语音消息","2",result.datas.fileId,"2",null);
            request.setTag(result.getTag());
            SendRequets(request, "post", false);
        }
    }

    /*
     * onUpLoadPicResult 处理图片回执信息
     */
    public void onUpLoadPicResult(YBT_UpLoadFileResult result) {
        // Sends a type "3" message with the uploaded file ID and the same row tag.
        if (result.datas.resultCode.equals("1")) {

            YBT_JzhSendMessageRequest sendRequest = new YBT_JzhSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE, meetingId,"图片消息","3",result.datas.fileId,"2",null);
            sendRequest.setTag(result.getTag());
            SendRequets(sendRequest, "post", false);
            
        }
    }
    
    @Override
    protected void sendVoiceMessage(int time, String voiceName) {

        // The voice message is shown and stored first. The chat message itself is sent only after
        // the upload succeeds, through onUpLoadVoiceResult.
        super.sendVoiceMessage(time, voiceName);
        chatContent = "语音信息";
        long sendtime = System.currentTimeMillis();
        String idTag = String.valueOf(sendtime);
        JzhChatMessageBean voice_msg = new JzhChatMessageBean(idTag, "nearby_people_other", sendtime, time, voiceName, ChatMessageBean.CONTENT_TYPE.JZHVOICE, ChatMessageBean.MESSAGE_TYPE.SEND,"2",myName,UserMethod.getLoginUser(this).account_id,"",String.valueOf(login_type),UserMethod.getLoginUser(this).account_id,managerAccountId,"2");
        mMessages.add(voice_msg);
        mMessages_from_teacher.add(voice_msg);
        Log.i("chopin", "voiceName="+voiceName);
        mAdapter.notifyDataSetChanged();
        mClvList.setSelection(mMessages.size());
        // The recorded duration is stored as the file parameter and the voice file name as the
        // content.
        new ChatUtil(this).insertJzhMeetingMessage(this,idTag,UserMethod.getLoginUser(this).account_id,String.valueOf(login_type),"","",myName, meetingId, "", System.currentTimeMillis(), String.valueOf(time), voiceName,ChatMessageBean.CONTENT_TYPE.JZHVOICE.toString(), ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",JzhMessageTable.T_NAME);
        uploadVoice(CommonUtil.getSendVoicePath(),voiceName,time,idTag);

    }
    
    @Override
    protected void sendLocation() {
        super.sendLocation();
        chatContent = "位置消息";
        // Sends only when a latitude other than the "0" default is stored. Otherwise nothing is
        // shown or sent, though chatContent has already been replaced.
        if (!SharePrefUtil.getString(this, "Latitude", "0").equals("0")) {
            MyLocationBean local = new MyLocationBean();
            local.setLatitude(SharePrefUtil.getString(this, "Latitude", "0"));
            local.setLongitude(SharePrefUtil.getString(this, "Longitude", "0"));
            local.setAddress(SharePrefUtil.getString(this,"address", "定位失败"));
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The location is sent as the JSON form of MyLocationBean. The stored address falls
            // back to "定位失败".
            String localContent = gson.toJson(local);
            long sendtime = System.currentTimeMillis();
            String idTag = String.valueOf(sendtime);
            JzhChatMessageBean location_msg = new JzhChatMessageBean(idTag, "nearby_people_other",sendtime, 0, localContent, ChatMessageBean.CONTENT_TYPE.JZHMAP, ChatMessageBean.MESSAGE_TYPE.SEND,"2",myName,UserMethod.getLoginUser(this).account_id,"",String.valueOf(login_type),UserMethod.getLoginUser(this).account_id,managerAccountId,"2");
            mMessages.add(location_msg);
            mMessages_from_teacher.add(location_msg);
            mAdapter.notifyDataSetChanged();
            mClvList.setSelection(mMessages.size());
            new ChatUtil(this).insertJzhMeetingMessage(this,idTag,UserMethod.getLoginUser(this).account_id,String.valueOf(login_type),"","",myName, meetingId, "", System.currentTimeMillis(), "", localContent, ChatMessageBean.CONTENT_TYPE.JZHMAP.toString(), ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",JzhMessageTable.T_NAME);
            
            // Type "5" is a location message with no file, sent directly without an upload step.
            YBT_JzhSendMessageRequest sendRequest = new YBT_JzhSendMessageRequest(this,REQUEST_CODE_CHAT_MESSAGE,meetingId,localContent,"5",null,"2",null);
            sendRequest.setTag(idTag);
            SendRequets(sendRequest, "post", false);

        }
    }
    
    /**
     * Path passed to upLoadPic by the latest sendImage call.
     */
    String sendpath = null;             //sendpath 要上传的图片地址
    @Override
    protected void sendImage(String path, boolean isOrginalImage) {
        super.sendImage(path, isOrginalImage);
        chatContent = "图片消息";
        // Uploads the original path when the original image is chosen, and otherwise finalPath,
        // which is read after the superclass call. The chat row always shows finalPath.
        if (isOrginalImage)
            sendpath = path;
        else
            sendpath = finalPath;
        // When finalPath is null, nothing is shown, stored or uploaded, even for an original
        // image.
        if (finalPath != null) {
            long sendtime = System.currentTimeMillis();
            String idTag = String.valueOf(sendtime);
            JzhChatMessageBean image_msg = new JzhChatMessageBean(idTag, "nearby_people_other",sendtime, 0, finalPath, ChatMessageBean.CONTENT_TYPE.JZHIMAGE, ChatMessageBean.MESSAGE_TYPE.SEND,"2",myName,UserMethod.getLoginUser(this).account_id,"",String.valueOf(login_type),UserMethod.getLoginUser(this).account_id,managerAccountId,"2");
            mMessages.add(image_msg);
            mMessages_from_teacher.add(image_msg);
            mAdapter.notifyDataSetChanged();
            mClvList.setSelection(mMessages.size());
            new ChatUtil(this).insertJzhMeetingMessage(this,idTag,UserMethod.getLoginUser(this).account_id,String.valueOf(login_type),"","",myName, meetingId, "", System.currentTimeMillis(), "", finalPath, ChatMessageBean.CONTENT_TYPE.JZHIMAGE.toString(), ChatMessageBean.MESSAGE_TYPE.SEND.toString(),"2","",JzhMessageTable.T_NAME);
            upLoadPic(sendpath, idTag);
        }
    }
        
    /**
     * 下拉刷新更换数据源
     */
    ChatRefreshListView.OnRefreshListener orcl = new ChatRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Server pages come first. Once they are used up, each refresh asks for pageSize more
            // local rows. For example, with loadNum 10 the query asks for 20 rows. If 14 come
            // back, "没有更多记录" is shown and loadNum stays 10. If 20 come back, the list keeps its
            // place at row 10 and loadNum becomes 20.
            if(selectFromNetPage <= pageCount){
                getUnreadMessage(selectFromNetPage,meetingId);
            }else{

                List<JzhChatMessageBean> dbChatList = new JzhChatUtil(JzhDetailInProgressingActivity.this).selectJzhMeetingMessage(meetingId, JzhMessageTable.T_NAME, "0", String.valueOf(loadNum + pageSize));
                mMessages.clear();
                for (int j = 0; j < dbChatList.size(); j++) {
                    mMessages.add(dbChatList.get(j));
                }
                setFileterTeacherMsg(mMessages);
                mClvList.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                if (mMessages.size() < (loadNum + pageSize)){
                    mClvList.setSelection(1);
                    alertText("没有更多记录");
                }
                else{
                    mClvList.setSelection(pageSize);
                    loadNum = loadNum + pageSize;
                }
            }
        }
    };
    
    //获取家长会的离线信息（离线聊天信息）
    private void getUnreadMessage(int pageNum, String id) {
    	Log.i("chopin","准备获取离线信息");
        	Log.i("chopin","开始获取离线信息");
            // Incremented before sending, so the next refresh asks for the page after this one.
            // onFailResult undoes the step on failure.
            selectFromNetPage ++;
            // Requests page pageNum of messages after requestId for this meeting. requestId is not
            // changed by responses, so every page is counted from the same start ID.
            YBT_GetJzhUnReadMessageRequest request = new YBT_GetJzhUnReadMessageRequest(this, REQUEST_CODE_UNREADMESSAGE,meetingId,requestId,String.valueOf(pageSize),String.valueOf(pageNum));
            SendRequets(request, "post", false);
    }

    
    @Override
    public void onSuccessResult(HttpResultBase result) {
        // These two call IDs are handled here without the superclass callback.
        if(result.getCallid() == MODIFY_MEETING_STATUS_END){
            YBT_JzhModifyMeetingStatusResult re = (YBT_JzhModifyMeetingStatusResult) result;
            // On success, the meeting is marked ended locally and the meeting list is brought to
            // the front with FLAG_ACTIVITY_CLEAR_TOP.
            if(re.result.resultCode == 1){
                JzhChatUtil.updateMeetingStatus(this, meetingId, "2");
                        
                Intent intent = new Intent(this,JzhListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }else if(result.getCallid() == UPDATE_MEETING_MEMBER_STATUS){
            YBT_JzhUpdateMeetingMemberStautsResult re = (YBT_JzhUpdateMeetingMemberStautsResult) result;
            // Stores the server's join count locally and rewrites the title through the handler,
            // so the label update runs on the handler's thread.
            if(re.result.resultCode == 1){
                String meeting_join_count = re.result.joinCount;
                JzhChatUtil.updateMeetingSignInStatus(this, meetingId, meeting_join_count);

                // REFRESH_MEETING_MEMBER_COUNT rewrites the title with the returned join count.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("meeting_join_count", meeting_join_count);
                message.what = REFRESH_MEETING_MEMBER_COUNT;
                message.setData(bundle);
                myReceiverHandler.sendMessage(message);
            }
        }else{      
        
            // Every other call ID reaches the superclass first, then the handling below.
            super.onSuccessResult(result);
            Log.i("chopin", "onSuccessResult:"+result.content);
                // Send and upload results share a first check. A "0" result code means either the
                // meeting has ended or the message was refused.
                if(result.getCallid() == REQUEST_CODE_CHAT_MESSAGE || result.getCallid() == 98 || result.getCallid() == 99){
                    
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    RequestBaseBean item = gson.fromJson(result.content, RequestBaseBean.class);
                    if(item.getResultCode().equals("0")){
                        // An ended meeting is stored as status 2, announced by broadcast so that
                        // other screens can react, and the finished screen is opened with the same
                        // extras that the status receiver uses.
                        if("会议已结束".equals(item.getResultMsg())){
                            alertText("会议已结束！");

                            JzhChatUtil.updateMeetingStatus(this, meetingId, "2");
                                
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.jzhMeetingStatusChange");
                            intent.putExtra("type", "statusChange");
                            intent.putExtra("newStatus", "2");
                            intent.putExtra("meetingId", meetingId);
                            getApplication().sendBroadcast(intent);
                            
                            Intent in = new Intent(this,JzhDetailFinishedActivity.class);
                            in.putExtra("meetingType", meetingType);
                            in.putExtra("meetingId", meetingId);
                            in.putExtra("managerAccountId", managerAccountId);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            
                        }else{
                                // Marks the row with the request tag as failed (state "0") and
                                // returns early, so the call-ID handling below is skipped.
                                new JzhMessageTable(this).updateBy("SEND_STATE", "0", "ID", result.getTag().toString());
                                alertText("发送失败，您可能已被移出该会议！");
                                myReceiverHandler.sendEmptyMessage(0);
                                return;
                        }
                    }
                }
                UserBean loginUser = UserMethod.getLoginUser(this);
                // Send result. "1" stores the server ID as the last-seen ID under two keys, then
                // stamps the row with state "1", the server time, the server message ID and, if
                // present, the first file ID. "-3" stores state "-3". "-1" and all other codes
                // store state "0". Every branch ends with a list reload.
                if (result.getCallid() == REQUEST_CODE_CHAT_MESSAGE) {
                    Log.i("chopin","CallId_UpLoadPic3");
                    Log.i("chopin","result.getTag().toString()="+result.getTag().toString());
                    Gson gson = new Gson();
                    SendChatMessageSuccessBean bean = gson.fromJson(result.content, SendChatMessageSuccessBean.class);
                    if("1".equals(bean.getResultCode())){
                        SharePrefUtil.saveString(this, loginUser.account_id + "jzh_chat_message_last_id",bean.getResultMap().getId());
                        SharePrefUtil.saveString(this, loginUser.account_id + "mainpage_jzh_message_last_id", bean.getResultMap().getId());
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(JzhMessageTable.SEND_STATE, "1");
                        contentValues.put(JzhMessageTable.TIME, bean.getResultMap().getCreatedate());
                        contentValues.put( JzhMessageTable.MEETING_MSG_ID, bean.getResultMap().getId());
                        if(bean.getResultMap().fileInfo != null){
                            contentValues.put( JzhMessageTable.FILEID, bean.getResultMap().fileInfo.get(0).fileId);
                        }
                        
                        new JzhMessageTable(this).updateBy(contentValues, "ID", result.getTag().toString());
                        Log.i("tzhk", "聊天更新时间:"+bean.getResultMap().getCreatedate());
                        // Updates the meeting-list entry, using chatContent from the latest send
                        // as the preview.
                        JzhChatUtil.updateJzhMessageMain(this, "", "12", "家长会", chatContent, "1", String.valueOf(System.currentTimeMillis()), "1", "", "", "1", "");
                        myReceiverHandler.sendEmptyMessage(0);
                        
                    }else if("-3".equals(bean.getResultCode())){
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(JzhMessageTable.SEND_STATE, "-3");
                        new JzhMessageTable(this).updateBy(contentValues, "ID", result.getTag().toString());
                        JzhChatUtil.updateJzhMessageMain(this, "", "12", "家长会", chatContent, "1", String.valueOf(System.currentTimeMillis()), "1", "", "", "1", "");
                        myReceiverHandler.sendEmptyMessage(0);
                    }else if("-1".equals(bean.getResultCode())){
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(JzhMessageTable.SEND_STATE, "0");
                        new JzhMessageTable(this).updateBy(contentValues, "ID", result.getTag().toString());
                        myReceiverHandler.sendEmptyMessage(0);
                        // Only "-1" shows a message. Other failure codes just mark the row.
                        alertText("消息未能到达！");
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(JzhMessageTable.SEND_STATE, "0");
                        new JzhMessageTable(this).updateBy(contentValues, "ID", result.getTag().toString());
                        myReceiverHandler.sendEmptyMessage(0);
                    }
                }
                else if (result.getCallid() == REQUEST_CODE_UNREADMESSAGE) {
                    Gson gson = new Gson();
                    GetJzhUnReadMessageBean info = gson.fromJson(result.content, GetJzhUnReadMessageBean.class);
                    // Any code other than "1", or a total page count of zero, falls through to
                    // stopping the refresh indicator.
                    if (info.getResultCode().equals("1")){
                        pageCount = Integer.parseInt(info.getTotalPage());
                        if(pageCount!=0){
                            // Walks the page from its last entry backward and stops at the first
                            // message ID that is already stored. Entries earlier in the list are
                            // then not inserted.
                            for (int i = info.getMsgList().size() - 1; i >=0; i--) {
                                GetJzhUnReadMessageBean.JzhUnReadMessageBean bean = info.getMsgList().get(i);
                                Log.i("chopin","UnReadMessageBean1");
                                if (ChatUtil.isExitInJzhMeetingTable(this, bean.getMeetingMsgId()))
                                	break;
                                Log.i("chopin","UnReadMessageBean2");
                                    // 1：文字消息 2：语音 3：图片 5：位置
                                    String content = "";
                                    String fileParam = "";
                                    String type = "TEXT";
                                    String image = "";
                                    // Without a loaded phone book, message 1 is posted to the
                                    // inherited handle handler and the avatar stays empty.
                                    if (UserMethod.getPhoneBookPtr() == null) {
                                        handle.sendEmptyMessage(1);
                                    } else {
                                        PhoneBookItemBean phoneBookItemBean = UserMethod.getUserItemBean(null, bean.getFromAccountId());
                                        if (phoneBookItemBean != null)
                                            image = phoneBookItemBean.getFace_url();
                                    }
                                    // Text and location use the message content. Voice and image
                                    // use the first file's URL, and voice also keeps that file's
                                    // parameter.
                                    if (bean.getMsgType().equals("1")) {
                                        content = bean.getMsgContent();
                                        fileParam = "";
                                        type = "JZHTEXT";
                                    } else if (bean.getMsgType().equals("2")) {
                                        // A voice or image entry without file info is skipped,
                                        // and the remaining entries of this page are still handled.
                                        if(bean.getFileInfo()==null || bean.getFileInfo().size() == 0)
                                            continue;
                                        content = bean.getFileInfo().get(0).fileUrl;
                                        fileParam = bean.getFileInfo().get(0).fileParam;
                                        type = "JZHVOICE";
                                    } else if (bean.getMsgType().equals("3")) {
                                        if(bean.getFileInfo()==null || bean.getFileInfo().size() == 0)
                                            continue;
                                        content = bean.getFileInfo().get(0).fileUrl;
                                        fileParam = "";
                                        type = "JZHIMAGE";
                                    } else if (bean.getMsgType().equals("5")) {
                                        content = bean.getMsgContent();
                                        fileParam = "";
                                        type = "JZHMAP";
                                    }

                                    // Messages sent from the current account come back marked
                                    // SEND, so they appear as the user's own messages.
                                    String messageType = "RECEIVER";
                                    if(bean.getFromAccountId().equals(loginUser.account_id))
                                        messageType = "SEND";
                                    // The server's message ID is the local row ID, so rows of one
                                    // page never share an ID, and also goes into the meeting-message
                                    // column that isExitInJzhMeetingTable checks to skip duplicates.
                                    new ChatUtil(this).insertJzhMeetingMessage(this,bean.getMeetingMsgId(),bean.getFromAccountId(),bean.getFromAccountUserType(),bean.getToAccountId(),bean.getMode(),bean.getFromAccountName(), bean.getMeetingId(), image, Long.parseLong(bean.getSendTime()), fileParam, content, type, messageType, "1", bean.getMeetingMsgId(),JzhMessageTable.T_NAME);
                                    // The list preview shows "位置消息" for type "5" and the raw
                                    // message content for all other types.
                                    JzhChatUtil.updateJzhMessageMain(this, "", "12", "家长会", "5".equals(bean.getMsgType()) ? "位置消息" : bean.getMsgContent(), "1", bean.getSendTime(), "1", "", "", "1", "");

                                    
                                    // Only moves the stored last-seen ID forward. For example,
                                    // with "200" stored, message "198" leaves it unchanged and
                                    // "205" replaces it.
                                    if (Long.parseLong(SharePrefUtil.getString(this, loginUser.account_id + "jzh_chat_message_last_id","0")) < Long.parseLong(bean.getMeetingMsgId())) {
                                        SharePrefUtil.saveString(this, loginUser.account_id + "jzh_chat_message_last_id",bean.getMeetingMsgId());
                                    }
                                }
                            Log.i("chopin","UnReadMessageBean2");
               
                            // REFRESH_UPDATA reloads mMessages.size() + the page size worth of
                            // rows and stops the refresh indicator. The early return skips the
                            // onRefreshComplete call below.
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("dataj", info.getMsgList().size());
                            message.what = 1;
                            message.setData(bundle);
                            myReceiverHandler.sendMessage(message);
                            
                            return;
                        }
                    }
                    mClvList.onRefreshComplete();
                }else if (result.getCallid() == 99){
                    Log.i("chopin","CallId_UpLoadPic2");
                    onUpLoadPicResult((YBT_UpLoadFileResult) result);
                }
                else if (result.getCallid() == 98) {
                    onUpLoadVoiceResult((YBT_UpLoadFileResult) result);
                }
            }
    }
    
    @Override
    public void onFailResult(HttpResultBase result) {
        Log.i("chopin", "onFailResult:"+result.content);
        super.onFailResult(result);
        // Failed sends and uploads show "发送失败", mark the tagged row as failed and reload the list,
        // so the row shows its failed state.
        if(result.getCallid() == REQUEST_CODE_CHAT_MESSAGE || result.getCallid() == 98 || result.getCallid() == 99){
            Message msg = uihandle.obtainMessage(what_showalert);
            msg.obj ="发送失败";
            uihandle.sendMessage(msg);
            new JzhMessageTable(this).updateBy("SEND_STATE", "0", "ID", result.getTag().toString());
            myReceiverHandler.sendEmptyMessage(0);
        }else{
            if(result.getCallid() == REQUEST_CODE_UNREADMESSAGE){
                Message msg = uihandle.obtainMessage(what_showalert);
                msg.obj ="加载失败";
                uihandle.sendMessage(msg);
                // Undoes the increment made in getUnreadMessage, so the next refresh requests the
                // same page again.
                selectFromNetPage--;
                mClvList.onRefreshComplete();//加载完成，更改listview的显示状态
            }
            else{
                Message msg = uihandle.obtainMessage(what_showalert);
                // Any other failure shows the raw response content.
                msg.obj =result.content;
                uihandle.sendMessage(msg);
            } 
        }

    }
    

    /**
     * Message codes for uihandle.
     */
    public static final int what_showLoad = 1;

    public static final int what_dismissLoad = 2;

    public static final int what_showalert = 3;

    /**
     * Only checked in onStartResult, where it decides whether the loading dialog is shown.
     */
    private static final int GETQUNMEMBERID = 5;

    /**
     * Created when the activity is constructed, on the main thread, so dialogs and toasts posted
     * here run on the UI thread.
     */
    public Handler uihandle = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case what_showLoad:
                    showLoadDialog(msg.obj.toString());
                    break;
                case what_dismissLoad:
                    DismissLoadDialog();
                    break;
                case what_showalert:
                    alertText(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStartResult(int callid, Object tag) {
        // Only call ID 5 opens the loading dialog, and its text is "资料获取中".
        if (callid == GETQUNMEMBERID) {
            Message msg = uihandle.obtainMessage(what_showLoad);
            msg.obj = "资料获取中";
            uihandle.sendMessage(msg);
        }
        super.onStartResult(callid, tag);
    }
    
    @Override
    public void onStopResult(int callid, Object tag) {
        // Every finished request posts a dismiss, whether or not a dialog was opened.
        uihandle.sendEmptyMessage(what_dismissLoad);
        super.onStopResult(callid, tag);
    }

    /*
     * setFileterTeacherMsg 过滤出来教师的消息
     */
    private void setFileterTeacherMsg(List<JzhChatMessageBean> mMessages){
        // The list is rebuilt only for free-discussion meetings with login type 2. In all other
        // cases it is left as it is, holding only messages added by this screen's own sends.
        if(meetingType == JzhMeetingTypeEnum.FreeDiscussModel.getMeetingTypeId() && login_type == 2){
            mMessages_from_teacher.clear();
            JzhChatMessageBean item;
            for(int i = 0;i<mMessages.size();i++){
                item = mMessages.get(i);
                // Keeps messages whose sender user type is "0" and messages sent by the current
                // account. The parameter list is read, and the field list is refilled in place.
                if("0".equals(item.getSenderUserType()) || UserMethod.getLoginUser(this).account_id.equals(item.getSenderAccountId())){
                    mMessages_from_teacher.add(item);
                }
            }
        }else{
            return;
        }
    }
    
    /**
     * The literal 0 and 1 passed elsewhere to myReceiverHandler match these codes.
     */
    private static final int UPDATA_UI = 0;    
    private static final int REFRESH_UPDATA = 1;
    private static final int REFRESH_MEETING_MEMBER_COUNT = 2;
    
    /**
     * All list reloads and title changes after results and broadcasts run through this handler, on
     * the thread that created the activity.
     */
    private Handler myReceiverHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATA_UI:
                    refreshchatList();
                    break;
                case REFRESH_UPDATA:
                    mClvList.onRefreshComplete();
                    int size = msg.getData().getInt("dataj");
                    // The size is the number of entries on the server page just handled, not the
                    // number actually inserted.
                    refreshReloadchatList(size);
                    break;
               case REFRESH_MEETING_MEMBER_COUNT:
                   String meeting_join_count = msg.getData().getString("meeting_join_count");
                   // Replaces the whole title, dropping whatever the title held before.
                   tv_title.setText("家长会(" + meeting_join_count +")");
                   break;
            }

        }

    };
    
    /**
     * Widens the local query by the page just fetched. For example, 10 shown rows and 10 fetched
     * give a limit of 20, and loadNum becomes 20 for the next local history step.
     */
    private void refreshReloadchatList(int size) {
        loadNum = mMessages.size() + size;
        List<JzhChatMessageBean> refreshReloadchatList = new JzhChatUtil(this).
                selectJzhMeetingMessage(meetingId, JzhMessageTable.T_NAME, "0",String.valueOf(loadNum));
        mMessages.clear();
        for (int i = 0; i < refreshReloadchatList.size(); i++) {
            JzhChatMessageBean item = refreshReloadchatList.get(i);
            mMessages.add(item);
        }
        setFileterTeacherMsg(mMessages);
        mAdapter.notifyDataSetChanged();
        
    }

    /**
     * Queries one row more than is currently shown, so each reload adds at most one new row. For
     * example, with 12 rows shown it asks for 13.
     */
    private void refreshchatList() {
        List<JzhChatMessageBean> refreshchatList = new JzhChatUtil(this).
                selectJzhMeetingMessage(meetingId, JzhMessageTable.T_NAME, "0",String.valueOf(mMessages.size()+1));
        mMessages.clear();
        for (int i = 0; i < refreshchatList.size(); i++) {
            JzhChatMessageBean item = refreshchatList.get(i);
            mMessages.add(item);
        }
        setFileterTeacherMsg(mMessages);
        mAdapter.notifyDataSetChanged();
   
        // Jumps to the end only when the last visible row is within 5 rows of it, so reading older
        // messages is not interrupted.
        if(mClvList.getLastVisiblePosition()+5 > mMessages.size()){
            mClvList.setSelection(mMessages.size());
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the local sign-in count when the screen returns, for example after member
        // management.
        int meetingJoinMemberCount = JzhChatUtil.getMeetingSignInMemberCount(this, meetingId);
        tv_title.setText("家长会(" + meetingJoinMemberCount +")");
    }
    
    /*
     * 接收消息的广播
     */
    private class JzhMeetingMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reacts only to messages for this meeting. The provided message ID is saved as
            // last-seen without comparison, and the reload is posted 400 ms later.
            if (intent!=null) {
                String meeting_id = intent.getStringExtra("meetingId");
                if(meeting_id.equals(meetingId)){
                    String meetingMsgId = intent.getStringExtra("meetingMsgId");
                    if(meetingMsgId != null && meetingMsgId.length() >0){
                        SharePrefUtil.saveString(JzhDetailInProgressingActivity.this, login_user_account_id + "jzh_chat_message_last_id",meetingMsgId);
                    }
                    myReceiverHandler.sendEmptyMessageDelayed(0, 400);
                }
            }
        }
    }
    
    /*
     * 会议状态变动的广播
     */
    private class JzhMeetingChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // For a member change in this meeting, a "delete_me" type inserts a local notice row.
            // In every case the member count is recomputed from the local table and the title is
            // rewritten.
            if (intent.getAction().equals("android.intent.action.jzhMeetingMemberChange")) {//成员变动
                String meeting_id = intent.getStringExtra("meetingId");
                if(meeting_id.equals(meetingId)){
                    String opra_type = intent.getStringExtra("type");
                    if (opra_type != null && "delete_me".equals(opra_type)) {
                        // 本人被移出会议，插入提示消息
                        String intent_meetingId = intent.getStringExtra("meetingId");
                        if (intent_meetingId.equals(meetingId)) {
                            // The notice row's ID is the current millisecond time. Its content
                            // type is ALLNOTICE and its message type is NOTICE.
                            JzhChatUtil.insertJzhMeetingMessage(context,String.valueOf(System.currentTimeMillis()),"", "", "", "2", "", String.valueOf(meetingId), "", System.currentTimeMillis(), "", "您已经被管理员从本次会议中删除", "ALLNOTICE", "NOTICE", "2", "",JzhMessageTable.T_NAME);
                            myReceiverHandler.sendEmptyMessageDelayed(UPDATA_UI, 400);
                        }
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    String meeting_join_count = String.valueOf(JzhChatUtil.getMeetingSignInMemberCount(JzhDetailInProgressingActivity.this, meeting_id));
                    bundle.putString("meeting_join_count", meeting_join_count);
                    message.what = REFRESH_MEETING_MEMBER_COUNT;
                    message.setData(bundle);
                    myReceiverHandler.sendMessage(message);
                }

            }else if (intent.getAction().equals("android.intent.action.jzhMeetingStatusChange")) {//会议状态变动 —— 会议结束
                
                String meeting_id = intent.getStringExtra("meetingId");
                String opra_type = intent.getStringExtra("type");

                if(meeting_id.equals(meetingId)){
                    // A missing type becomes empty, so the comparisons below cannot meet a null.
                    if(opra_type == null){
                        opra_type = "";
                    }
                    if(opra_type.equals("delete_me")){
                        String intent_meetingId = intent.getStringExtra("meetingId");
                        if (intent_meetingId.equals(meetingId)) {

                            JzhChatUtil.insertJzhMeetingMessage(context,String.valueOf(System.currentTimeMillis()),"", "", "", "2", "", String.valueOf(meetingId), "", System.currentTimeMillis(), "", "您已经被管理员从本次会议中删除", "ALLNOTICE", "NOTICE", "2", "",JzhMessageTable.T_NAME);
                            myReceiverHandler.sendEmptyMessageDelayed(UPDATA_UI, 400);
                        }
                    }else if(opra_type.equals("statusChange") && "2".equals(intent.getStringExtra("newStatus"))){

                        Intent in = new Intent(JzhDetailInProgressingActivity.this,JzhDetailFinishedActivity.class);
                        in.putExtra("meetingType", meetingType);
                        in.putExtra("meetingId", meetingId);
                        in.putExtra("managerAccountId", managerAccountId);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    }
                }

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the local record holds unread messages, they are cleared in the list table and a
        // broadcast lets other screens drop their unread count for this meeting.
        int unReadMesseagCount = JzhChatUtil.getUnReadMessageCountById(this, meetingId);
        if(unReadMesseagCount > 0){
            JzhListPageTable db=new JzhListPageTable(this);
            ContentValues contentValues = new ContentValues();
            contentValues.put("UNREAD_MESSAGE_COUNT", 0);
            db.updateBy(contentValues, "MEETING_ID", meetingId);

            Intent emptyCountIntent = new Intent();
            emptyCountIntent.setAction("android.intent.action.EmptyJzhMeetingUnReadMeesgeCount");
            emptyCountIntent.putExtra("meetingId", meetingId);
            getApplication().sendBroadcast(emptyCountIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in bindController. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so bindController must have run before
        // this point.
        unregisterReceiver(msgReceiver);
        unregisterReceiver(meetingReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the superclass. The result of member management, started with request
        // code 1, gets no further handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
