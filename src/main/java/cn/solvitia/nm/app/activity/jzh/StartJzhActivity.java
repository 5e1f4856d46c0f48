/*
 * Sets up a new parent meeting: the user enters a topic, picks one of two modes, an optional start
 * time and the participants, then submits. Submitting runs two requests in a fixed order. The
 * create request (CREATE_JZH) returns a meeting id, and only a result code of 1 leads addJzhMember
 * to send the member list as JSON (MODIFY_JZH_NUMBER). That request's success opens
 * JzhListActivity. Participants are kept in the shared member_datas field, which two child screens
 * fill through onActivityResult. The picked start time goes from the picker dialog through
 * updateDataHandler into meetingBeginTime and the time label, and createJzh reads it back from the
 * label.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhMemberFaceShowGridViewAdapter;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhSettingGridViewAdapter;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_CreateJzhRequest;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_ModifyJzhMemberRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_CreateJzhResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult.MeetingData;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult.MemberListstruct;
import cn.solvitia.nm.app.activity.jzh.results.YBT_ModifyJzhMemberResult;
import cn.solvitia.nm.app.activity.notice.MaxLengthWatcher;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.datetimepicker.ScreenInfo;
import cn.solvitia.nm.app.datetimepicker.WheelMain;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for its own views. The overridden BaseActivity hooks build the layout, look up
 * the views, attach listeners and seed the member state, and the request callbacks drive the
 * create-then-add-members sequence.
 */
public class StartJzhActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    private ImageButton ibtn_back;
    private TextView tv_title;
    private TextView tv_right;
    private RelativeLayout rl_back;

    private TextView tv_show_member_number;
    private EditText et_jzh_theme;
    private TextView tv_jzh_begin_time;

    private RelativeLayout rl_jzh_free_discuss;
    private RelativeLayout rl_jzh_ask_question;
    private RelativeLayout rl_manage_member;
    private RelativeLayout rl_change_begin_time;
    private ImageView iv_jzh_free_discuss;
    private ImageView iv_jzh_ask_question;
    private ImageView iv_manage_member;
    private ImageButton ibtn_setBeginTime;
    private ImageView imgAddContacts;
    
    JzhMemberFaceShowGridViewAdapter jGridAdapter;

    /**
     * Call ids that tag each request, so onSuccessResult and onStartResult can tell the create
     * response from the member-update response.
     */
    private int CREATE_JZH = 1;
    private int MODIFY_JZH_NUMBER = 2;
    /**
     * Mode values kept in jzh_model and sent with the create request. changeJzhModel ignores any
     * other value, so jzh_model stays 1 or 2.
     */
    private static int JZH_MODLE_ASK_QUESTION = 1;
    private static int JZH_MODLE_FREE_DISCUSS = 2;
    private int jzh_model = 1;
    
    /**
     * Accepted start time in yyyy-MM-dd HH:mm:ss form. It stays empty until a pick is accepted,
     * and until then setJzhBeginTime's parse fails and the picker opens at the current time.
     */
    private String meetingBeginTime = "";
    /**
     * Selected participants. The management screen's reply replaces this object, translateUserdata
     * appends to its list, and addJzhMember serializes it.
     */
    public  MeetingData member_datas ;
    public int flag = JzhSettingGridViewAdapter.flag_all;

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_jzh_start);

    }

    @Override
    public void bindController() {
        ibtn_back = (ImageButton)findViewById(R.id.btn_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_right = (TextView)findViewById(R.id.tv_right);
        rl_back = (RelativeLayout)findViewById(R.id.back_area);
        tv_show_member_number = (TextView)findViewById(R.id.tv_show_member_number);
        et_jzh_theme = (EditText)findViewById(R.id.et_jzh_theme);
        tv_jzh_begin_time = (TextView)findViewById(R.id.tv_jzh_begin_time);

        rl_jzh_free_discuss = (RelativeLayout)findViewById(R.id.rl_jzh_free_discuss);
        rl_jzh_ask_question = (RelativeLayout)findViewById(R.id.rl_jzh_ask_question);
        rl_manage_member = (RelativeLayout)findViewById(R.id.rl_manage_member);
        rl_change_begin_time = (RelativeLayout)findViewById(R.id.rl_change_begin_time);
        iv_jzh_free_discuss = (ImageView)findViewById(R.id.jzh_free_discuss);
        iv_jzh_ask_question = (ImageView)findViewById(R.id.jzh_ask_question);
        iv_manage_member = (ImageView)findViewById(R.id.iv_manage_member);
        ibtn_setBeginTime = (ImageButton)findViewById(R.id.ibtn_setBeginTime);
        
        // Label handed to the length watcher on the topic field in setListener.
        tv_msglengthMsg = (TextView)findViewById(R.id.tv_editLength);
        tv_title.setText("新建家长会");
        tv_right.setText("发起");
        tv_right.setVisibility(View.VISIBLE);

    }
    private TextView tv_msglengthMsg;
    @Override
    public void setListener() {
        ibtn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_jzh_free_discuss.setOnClickListener(this);
        rl_jzh_ask_question.setOnClickListener(this);
        rl_manage_member.setOnClickListener(this);
        rl_change_begin_time.setOnClickListener(this);
        // Attaches the watcher with a limit of 50 to the topic field, together with the count
        // label looked up in bindController.
        et_jzh_theme.addTextChangedListener(new MaxLengthWatcher(50,et_jzh_theme,tv_msglengthMsg));
        iv_manage_member.setOnClickListener(this);
      
    }

    @Override
    public void initDatas() {
    	// Starts with an empty list, so createJzh's emptiness check and beginManagerMember's
    	// branch work before anything is selected.
    	member_datas = new MeetingData();
    	member_datas.memberList = new ArrayList<MemberListstruct>();
    }

    @Override
    public void setDatas() {
        // Shows the check image for the current mode and hides the other. With the initial value
        // 1, the ask-question image is shown.
        if(jzh_model == JZH_MODLE_ASK_QUESTION){
            changeJzhModel(JZH_MODLE_ASK_QUESTION);
        }else if(jzh_model == JZH_MODLE_FREE_DISCUSS){
            changeJzhModel(JZH_MODLE_FREE_DISCUSS);
        }
        changeJzhModel(jzh_model);
    }

    @Override
    public void onClick(View v) {
    	if(!v.equals(imgAddContacts)){

        // Both back views close the screen. The right-hand text submits. The member row and icon
        // open member selection, and the other rows open the time picker or switch the mode.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.back_area:
                finish();
                break;
            case R.id.tv_right:
            	createJzh();
                break;
            case R.id.rl_manage_member:
            case R.id.iv_manage_member:
            	beginManagerMember();
                break;
            case R.id.rl_change_begin_time:
                setJzhBeginTime();
                break;
            case R.id.rl_jzh_ask_question:
                changeJzhModel(JZH_MODLE_ASK_QUESTION);
                break;
            case R.id.rl_jzh_free_discuss:
                changeJzhModel(JZH_MODLE_FREE_DISCUSS);
                break;

            default:
                break;
        }
    	}
    }
    
    private void beginManagerMember(){
    	// With no members yet, the selection screen opens under request code 0. Otherwise the
    	// current data goes to the management screen under request code 1. onActivityResult uses
    	// these codes to choose how to read the reply.
    	if(member_datas == null || member_datas.getMemberList() == null || member_datas.getMemberList().size() == 0){
    		Intent intent = new Intent();
			intent.setClass(this, JzhSelectUserActivity.class);
			startActivityForResult(intent, 0);
        }else{
        	Intent intent = new Intent();
			intent.setClass(this, JzhMeetingMemberManageActivity.class);
			intent.putExtra("selected_users", member_datas);
			startActivityForResult(intent, 1);
        }
    }

    /**
     * Swaps which of the two check images is visible and records the mode. Any value other than 1
     * or 2 changes nothing.
     */
    private void changeJzhModel(int model){
        if(model == JZH_MODLE_ASK_QUESTION){
            iv_jzh_free_discuss.setVisibility(View.GONE);
            iv_jzh_ask_question.setVisibility(View.VISIBLE);
            jzh_model = JZH_MODLE_ASK_QUESTION;
        }else if(model == JZH_MODLE_FREE_DISCUSS){
            iv_jzh_free_discuss.setVisibility(View.VISIBLE);
            iv_jzh_ask_question.setVisibility(View.GONE);
            jzh_model = JZH_MODLE_FREE_DISCUSS;
        }
    }

    private void createJzh(){
    	// Checks run in order: members first, then the topic, and each stops at the first failure
    	// with a prompt. The time label is never rejected.
    	if(member_datas.getMemberList() == null || member_datas.getMemberList().size() == 0){
    		alertText("请选择参加家长会的人员");
    		return ;
    	}
        String jzh_theme = et_jzh_theme.getText().toString();
        if(jzh_theme.length() == 0){
            alertText("请填写会议主题");
            return ;
        }
        String jzh_begin_time = tv_jzh_begin_time.getText().toString();
        // An empty label or the default label means start now. The current time is formatted
        // without seconds, unlike a picked time, which carries ":00".
        if(jzh_begin_time.length() == 0 || jzh_begin_time.equals("立即")){
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // Calendar.MONTH is zero-based, hence month+1. For example, month index 2, day 5, hour
            // 9 and minute 7 give "-03-05 09:07" after the year.
            jzh_begin_time = String.valueOf(year)+"-"+t_format(month+1)+"-"+t_format(day)+" "+t_format(hour)+":"+t_format(minute);
        }

        // Sends topic, time string and mode under CREATE_JZH. The reply arrives in onSuccessResult
        // or onFailResult.
        YBT_CreateJzhRequest request = new YBT_CreateJzhRequest(this, CREATE_JZH, jzh_theme, jzh_begin_time, jzh_model);
        SendRequets(request, "post", false);
    }
    private String t_format(int t_element){
        // Pads to two digits: 7 becomes "07", while 12 stays "12".
        return t_element < 10 ? "0"+String.valueOf(t_element):String.valueOf(t_element);
    }

    private void setJzhBeginTime(){
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.date_time_picker_content, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // Kept in a field so the positive-button listener can read the wheels after the dialog is
        // built.
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar cal = Calendar.getInstance();
        try{
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parses the stored time with seconds. On an empty or unparseable value the exception
            // is printed and cal keeps the current time, so the wheels start at now.
            Date begin_time = df.parse(meetingBeginTime);
            cal.setTime(begin_time);
        }catch(Exception e){
            e.printStackTrace();
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle("选择会议开始时间")
            .setView(timepickerview)
            .setPositiveButton("确定", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The wheel time is expected in yyyy-MM-dd HH:mm form, which the parse below
                    // uses.
                    String temp_time =  wheelMain.getTime();
                    Date now = new Date();
                    Calendar cal_a7 = Calendar.getInstance();  
                   
                    // Upper bound is seven days ahead of now. Calendar is lenient, so a
                    // day-of-year past the year's end rolls into the next year; for example, day
                    // 362 plus 7 lands early in January.
                    cal_a7.set(Calendar.DAY_OF_YEAR, cal_a7.get(Calendar.DAY_OF_YEAR)+7) ;  
         
                    Calendar cal_sel = Calendar.getInstance();
                    try{
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // If parsing fails, cal_sel keeps the time it was created with, just after
                        // now.
                        Date begin_time = df.parse(temp_time);
                        cal_sel.setTime(begin_time);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Rejects picks earlier than now or later than the seven-day bound, each with
                    // its own prompt. Only a pick inside the window reaches the handler.
                    if(now.getTime() > cal_sel.getTime().getTime()){
                    	alertText("选择日期不能早于当前时间");
                    }else if(cal_sel.getTime().getTime() > cal_a7.getTime().getTime() ){
                    	alertText("最长设置一周预设");
                    }else{

                        Message msg =new Message();
                        Bundle bundle = new Bundle();
                        // what = 2 is the one case updateDataHandler acts on. The time is read
                        // again from the wheels and put in the bundle under "selectedTime".
                        msg.what = 2;
                        bundle.putString("selectedTime", wheelMain.getTime());
                        msg.setData(bundle);
                        updateDataHandler.sendMessage(msg);
                    }
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
        alertDialog.show();
    }

    private WheelMain wheelMain;

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on that thread's looper, where the label can be updated.
     */
    private Handler updateDataHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Appends ":00" so the stored value matches the yyyy-MM-dd HH:mm:ss pattern
                    // setJzhBeginTime parses on the next open.
                    meetingBeginTime =new StringBuilder(String.valueOf(msg.getData().getString("selectedTime"))).append(":00").toString();
                    tv_jzh_begin_time.setText(meetingBeginTime);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Reply from the management screen (request code 1). The returned object replaces
    	// member_datas entirely.
    	if(requestCode == 1){
    		if(resultCode == Activity.RESULT_OK)
		    {
		    		
		    		member_datas = (MeetingData)data.getSerializableExtra("member_datas");
		    		for (Iterator<MemberListstruct> iterator = member_datas.getMemberList().iterator(); iterator.hasNext();) {
		    				MemberListstruct item = iterator.next();
		    				// Removes entries whose account id equals one of three marker strings,
		    				// using the iterator so removal is allowed during the loop. The label
		    				// then counts only what remains.
		    				if(item.getMemberAccountId().equals("####") || item.getMemberAccountId().equals("----") || item.getMemberAccountId().equals("||||")){
		    					iterator.remove();
		    				}
		    		}
		    		// The label shows the number of members that remain, including zero.
		    		if(member_datas.getMemberList().size() > 0){
		    			tv_show_member_number.setText("已选" + member_datas.getMemberList().size()+"人");
		    		}else{
		    			tv_show_member_number.setText("已选0人");
		    		}
		    		
		    }
    	}else if(requestCode == 0){
    		// Reply from the selection screen (request code 0), carrying the whole phone book
    		// under "rePhoneBook".
    		if(resultCode == Activity.RESULT_OK)
    		{
    			ArrayList<PhoneBookGroupBean> tmpPhoneBook = (ArrayList<PhoneBookGroupBean>)data.getSerializableExtra("rePhoneBook");
    			// translateUserdata appends to the existing member_datas list. The object is
    			// returned rather than replaced.
    			member_datas = translateUserdata(tmpPhoneBook);
    			// Only a non-empty result updates the count label; an empty one leaves the
    			// previous text.
    			if(member_datas.getMemberList().size() > 0){
    				tv_show_member_number.setText("已选" +member_datas.getMemberList().size()+"人");
    			}
    		}
    	}
    	// Passed on to the superclass for every request code and result code.
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 把已选择的通讯录数据转化为meeting用的数据结构
     */
    private MeetingData translateUserdata(ArrayList<PhoneBookGroupBean> tmpPhoneBook){
    	// Walks every group and member and copies only entries whose selectFlag is 1 into
    	// meeting-member records.
    	for(PhoneBookGroupBean group : tmpPhoneBook){
    		for(PhoneBookItemBean item : group.getMember_list()){
    			if(item.selectFlag == 1){
    				MemberListstruct tmpMember = new MemberListstruct();
    				tmpMember.memberAccountId = item.getAccountId();
    				tmpMember.memberPersonId = item.getConnectorId();
    				// The teacher flag is stored as its string form, which addJzhMember sends as
    				// memberPersonType.
    				tmpMember.memberPersonType = String.valueOf(item.getTeacheFlag());
    				tmpMember.memberUrl = item.getFace_url();
    				tmpMember.memberName = item.getName();
    				member_datas.memberList.add(tmpMember);
    			}
    		}
    	}
    	return member_datas;
    }

    private <memberPersonId> void addJzhMember(YBT_CreateJzhResult cj_result){

        // Meeting id from the create response, used to target the member update.
        String meetingId = cj_result.result.MeetingId;
        Gson gson = new Gson();
        List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
        if(member_datas.getMemberList() != null){
            // Each member becomes a map of id, type and account id. Name and face URL are left out
            // of the request.
            for(MemberListstruct item : member_datas.getMemberList()){
                Map<String, String> personItemMap = new HashMap<String, String>();
                personItemMap.put("memberPersonId", item.getMemberPersonId());
                personItemMap.put("memberPersonType", item.getMemberPersonType());
                personItemMap.put("memberAccountId", item.getMemberAccountId());
                personList.add(personItemMap);
            }
        }
        // Produces a JSON array of objects, one per member. An empty list yields [].
        String person_str = gson.toJson(personList);
        // Sends the meeting id, the JSON string and a literal "1" under MODIFY_JZH_NUMBER.
        YBT_ModifyJzhMemberRequest request = new YBT_ModifyJzhMemberRequest(this, MODIFY_JZH_NUMBER, meetingId ,person_str, "1");
        SendRequets(request, "post", false);
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean dispatchTouchEvent;
    	// On a press, hides the soft keyboard if the focused view is an EditText and the touch
    	// lies outside it. The event is then dispatched normally.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		View v = getCurrentFocus();
    		if (isShouldHideInput(v, ev)) {
    			InputMethodManager imm = (InputMethodManager) getSystemService(
    					Context.INPUT_METHOD_SERVICE);
    			if (imm != null) {
    				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			}
    		}
    		// Passing the press on keeps every view receiving touch events.
    		dispatchTouchEvent = super.dispatchTouchEvent(ev);
    		// 必不可少，否则所有的组件都不会有TouchEvent了
    	} else {
    		// Other actions go straight to the window. If no view consumes them, the activity's
    		// own onTouchEvent decides.
    		if (getWindow().superDispatchTouchEvent(ev)) {
    			dispatchTouchEvent = true;
    		} else {
    			dispatchTouchEvent = onTouchEvent(ev);
    		}
    	}
    	return dispatchTouchEvent;
    }

    public  boolean isShouldHideInput(View v, MotionEvent event) {
    boolean result = false;
	// Only an EditText with focus can cause a hide. Any other view, or no focus, returns false.
	if (v != null && (v instanceof EditText)) {
		int[] leftTop = {0, 0};
		//获取输入框当前的location位置
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		// The comparisons are strict, so a touch exactly on the field's edge counts as outside and
		// hides the keyboard.
		if (event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom) {
			// 点击的是输入框区域，保留点击EditText的事件
			result = false;
		} else {
			result = true;
		}
	}
	return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		// Opens the member detail screen with a bean holding only the account id of the tapped
		// position in member_datas.
		Intent intent = new Intent(this, MemberInfoActivity.class);
		PhoneBookItemBean item = new PhoneBookItemBean();
		item.setAccountId(member_datas.memberList.get(position).memberAccountId);
		intent.putExtra("dataj", item);
		startActivity(intent);
	}

    @Override
    public void onSuccessResult(HttpResultBase result) {
    	// Every response's message is shown whatever its code. Only code 1 advances the sequence.
    	if(result.getCallid() == CREATE_JZH){
    		YBT_CreateJzhResult re = (YBT_CreateJzhResult)result;
    		alertText(re.result.resultMsg);
    		// Success on create starts the second request with the returned meeting id.
    		if(re.result.resultCode == 1){
    			addJzhMember(re);
    		}
    	
    	}else if(result.getCallid() == MODIFY_JZH_NUMBER){
    		YBT_ModifyJzhMemberResult re = (YBT_ModifyJzhMemberResult)result;
    		alertText(re.result.resultMsg);
            // Success on the member update returns to the meeting list with command "new".
            if(re.result.resultCode == 1){
                Intent intent = new Intent();
                intent.setClass(this, JzhListActivity.class);
                intent.putExtra("command_for_list", "new");
                // CLEAR_TOP removes activities above an existing list screen in the task, so this
                // screen is not left on the back stack behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
    	}
    }

    @Override
    public void onFailResult(HttpResultBase result) {
        // Failure results are cast to HttpFailResult and their error text is shown before the
        // superclass handles them.
        HttpFailResult re = (HttpFailResult)result;
        alertText(re.getError());
        super.onFailResult(result);
    }

	@Override
	public void onStartResult(int callid, Object tag) {
		// Shows a loading dialog whose text matches the request being started.
		if(callid == CREATE_JZH){
            showLoadDialog("创建家长会...");
        }else if(callid == MODIFY_JZH_NUMBER){
            showLoadDialog("添加参与家长会的人员...");
        }
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// Dismisses the loading dialog when any request stops, whatever its call id.
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}



}
