/*
 * Lets the user send one invitation text to the phone-book contacts in the local table with
 * account_id 0 and connector_flag 1, limited to groups that the server's authorization lists as
 * parent units. On load, getYBTAuth runs an auth thread whose callback posts messages to uihandle.
 * The handler then runs inviteInfo on the UI thread to build the SQL group filter, count and
 * phoneuserList, and calls show. The send button checks a per-day counter kept in
 * SharedPreferences, asks for confirmation and queues a NoticeTask with NoticeModel. On success,
 * onSendMsgOk updates that counter from the invit_date, currentTime and flag values that
 * isCanInvit left behind, so isCanInvit must run before it.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseResult;
import cn.solvitia.nm.app.activity.notice.send.model.ISendNoticeInterface;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeTask;
import cn.solvitia.nm.app.auth.YBTAuthListener;
import cn.solvitia.nm.app.auth.YBTAuthMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InvitationConActivity extends BaseActivity implements View.OnClickListener,ISendNoticeInterface{
    //头部的组件
    ImageButton btn_back, btn_logo;
    TextView btn_right, tv_title;
    // 返回区域
    RelativeLayout ly_back;
    // 邀请人数区域，点击查看详情
    RelativeLayout invite_send_count;
    // 查看详情图标
    ImageView see_detail;
    // 最顶端的警告
    TextView notice_message;
    // 邀请家长的数量
    TextView invite_count;
    // 中部的内容
    TextView invitation_detail;
    /**
     * Last send day and number of sends that day, read from preferences by isCanInvit and reused
     * by onSendMsgOk to write the next values.
     */
    private String invit_date = "";
    private int invit_time = 0;
    // 上次发送日期与今天的比较结果
    private int flag = 0;
    /**
     * Today as yyyy-MM-dd, set by isCanInvit and saved as invit_date when a send succeeds.
     */
    private String currentTime = "";
    /**
     * Name of the preferences file that holds the daily counter; onSendMsgOk opens the same name
     * through a repeated literal.
     */
    private final String INVIT_COUNT = "Map_Invit_Count";
    /**
     * Number of pending contacts found by inviteInfo; 0 hides the send button and disables the
     * detail link.
     */
    private int count;
    /**
     * Copied into NoticeTask.type for every task this screen queues.
     */
    public  int type = 1;
    /**
     * One PhoneBookGroupBean per unit, appended by cursortoDetail and handed whole to the send
     * task.
     */
    List<PhoneBookGroupBean> phoneuserList = new ArrayList<PhoneBookGroupBean>();
    /**
     * SQL IN list such as "(12,13)", or an empty string when no allowed group has pending
     * contacts; also passed to InvitDetailActivity.
     */
    private String param_final;
    public String signName;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invitationcon);
    }

    @Override
    public void bindController() {
        ly_back = (RelativeLayout) findViewById(R.id.back_area);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_logo = (ImageButton) findViewById(R.id.btn_logo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        see_detail = (ImageView) findViewById(R.id.see_detail);
        invite_send_count = (RelativeLayout) findViewById(R.id.invite_send_count);
        notice_message = (TextView) findViewById(R.id.notice_message);
        invite_count = (TextView) findViewById(R.id.invite_count);
        invitation_detail = (TextView) findViewById(R.id.invitation_detail);
        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setText("发送");
    }

    @Override
    public void setListener() {
        ly_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        invite_send_count.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        tv_title.setText("邀请家长");
    }

    @Override
    public void setDatas() {
        showPrepare();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_area:
                onBack();
                break;
            case R.id.btn_right:
                // 判断上限
                isCanInvit();
                break;
            case R.id.invite_send_count:
                // 跳到查看详情页面
                if (count != 0) {
                    // Passes the same group filter so the detail screen can list the contacts
                    // counted here.
                    Intent intent = new Intent();
                    intent.putExtra("param_final", param_final);
                    intent.setClass(this, InvitDetailActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
    /*========================发送公告开始============================*/
    private static final int UIHANDLE_STARTSEND = 0;
    /**
     * Message codes for uihandle: 0 shows the loading dialog with msg.obj as text, 1 dismisses it,
     * 2 shows msg.obj as an alert, 3 runs inviteInfo.
     */
    private static final int UIHANDLE_ENDSEND = 1;
    private static final int UIHANDLE_SHOWMGS = 2;
    private static final int UIHANDLEYBT = 3;
    /**
     * Created by a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there. This lets the auth thread and task callbacks reach views only by
     * posting messages.
     */
    public class UIHandle extends Handler {
        WeakReference<InvitationConActivity> mActivity;
        public UIHandle(InvitationConActivity activity) {
            mActivity = new WeakReference<InvitationConActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InvitationConActivity ac = mActivity.get();
            switch (msg.what) {
                case UIHANDLE_STARTSEND:
                    ac.showLoadDialog(msg.obj.toString());
                    break;
                case UIHANDLE_ENDSEND:
                    ac.DismissLoadDialog();
                    break;
                case UIHANDLE_SHOWMGS:
                    if (YBTApplication.getInstance() != null) {
                        alertText(msg.obj.toString());
                    } else {
                        ac.alertText(msg.obj.toString());
                    }
                    break;
                case UIHANDLEYBT:
                    // Runs the database query and view updates on the UI thread, after the auth
                    // callback has stored ybt_datas.
                    inviteInfo();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public UIHandle uihandle = new UIHandle(this);

    @Override
    protected void onDestroy() {
        // Stops the NoticeModel service when this screen is destroyed, whether or not a task is
        // still queued.
        stopSendService();
        super.onDestroy();
    }

    /*========================发送公告结束==========================*/
    /**
     * 获取班级权限.
     */
    public void showPrepare() {
        getYBTAuth();
    }

    /**
     * 显示提示和邀请人数.
     */
    @SuppressWarnings("deprecation")
    public void show() {
        //更改查看详情的图标
        see_detail.setBackgroundResource(R.drawable.open_right);
        //处理注的情况
        notice_message.setText(Html
                .fromHtml("<b><font style='color:red'>注：</font></b>邀请短信每天只能下发两次"));
       //没有可邀请的家长时隐藏发送按钮
        if (count==0){
            // With nothing to send, the send button stays hidden for the life of the screen.
            btn_right.setVisibility(View.GONE);
        }
        invite_count.setText(Integer.toString(count));
    }
    /**
     * 向服务器请求授权.
     */
    public void getYBTAuth() {
        YBTAuthMethod auththread = new YBTAuthMethod(this, new YBTAuthListener() {
            @Override
            public void onYBTAuthReturn(YBT_MultiIdentityChooseResult.YMCR auth) {
                // The loading dialog is dismissed first, whatever the result; a null result
                // returns quietly, so no count is ever shown.
                Message msg = uihandle.obtainMessage(UIHANDLE_ENDSEND);
                uihandle.sendMessage(msg);
                if (auth == null) {
                    return;
                }
                // With no parent units, the user sees an alert and the screen closes.
                if (auth.parentUnits == null || auth.parentUnits.isEmpty()) {
                    msg = uihandle.obtainMessage(UIHANDLE_SHOWMGS);
                    msg.obj = "获取班级权限失败";
                    uihandle.sendMessage(msg);
                    finish();
                    return;
                }
                // Stored before UIHANDLEYBT is posted, so inviteInfo can read it when the message
                // is handled.
                ybt_datas = auth;
                msg = uihandle.obtainMessage(UIHANDLEYBT);
                uihandle.sendMessage(msg);
            }
        }, 360);
        // Posted before the thread starts, and the queue is first-in first-out, so the callback's
        // dismiss message always comes after this show message.
        Message msg = uihandle.obtainMessage(UIHANDLE_STARTSEND);
        msg.obj = "班级权限获取中";
        uihandle.sendMessage(msg);
        auththread.start();
    }
    /**
     * 查询有权限的班级中待邀请的家长并显示.
     */
    public void inviteInfo() {
        //声明数据库
        PhoneBookUser_Table db = new PhoneBookUser_Table(this);
        String param_begin = "(";
        String param_end = ")";
        String param_temp = "";
        String param = "";
        // Collects each distinct group that still has pending contacts (account_id 0,
        // connector_flag 1).
        String sqlGroup = "select distinct group_id group_id from PHONE_BOOK_USER where account_id=0 and connector_flag=1";
        Cursor cursorGroup = db.QueryBySQL(sqlGroup);
        while (cursorGroup.moveToNext()) {
            // Builds a comma-terminated list, e.g. "11,12,13,".
            param_temp += cursorGroup.getString(cursorGroup.getColumnIndex("group_id")) + ",";
        }
        if (cursorGroup != null) {
            cursorGroup.close();
        }
        if (!param_temp.equals("")) {
            if (!ybt_datas.parentUnits.isEmpty()) {
                // Keeps only local groups that match an authorized unit id. For example, local
                // 11,12,13 and units 12,13 give param "12,13,". A group matched by several units
                // is appended several times.
                String[] ff = param_temp.split(",");
                for (String group_id : ff) {
                    for (YBT_MultiIdentityChooseResult.PU p : ybt_datas.parentUnits) {
                        if (p.unitId.equals(group_id)) {
                            param += group_id + ",";
                        }
                    }
                }
                if (param.equals("")) {
                    param_final = "";
                } else {
                    // Drops the trailing comma and wraps the list in brackets, so "12,13," becomes
                    // "(12,13)".
                    param_final = (param_begin + param.substring(0, param.lastIndexOf(",")) + param_end);
                }
            } else {
                param_final = "";
            }
        } else {
            param_final = "";
        }
        //统计人数
        if (param_final.equals("")) {
            count = 0;
        } else {
            // Counts every pending contact in the allowed groups; cursortoCount stores the result
            // in count.
            String sqlCount = "select count(1) count from PHONE_BOOK_USER where account_id=0 and connector_flag=1 and group_id in " + param_final;
            Cursor cursorCount = db.QueryBySQL(sqlCount);
            cursortoCount(cursorCount);
            // 关闭游标
            if (cursorCount != null) {
                cursorCount.close();
            }
            // 组装数据bean
            String sqlDetail = "select pbu.connector_id connector_id,pbu.moible moible,pbu.account_id account_id,pbu.face_url face_url,pbu.student_id student_id,pbu.student_name student_name,pbu.lxy_order lxy_order,pbg.unit_id unit_id,pbg.unit_name unit_name,pbg.org_id org_id,pbg.org_name org_name,pbg.managerid managerid from PHONE_BOOK_USER pbu,PHONE_BOOK_GROUP pbg where pbu.group_id=pbg.UNIT_ID and pbu.account_id=0 and pbu.connector_flag=1 and pbu.group_id in " + param_final + " order by pbg.unit_id";
            Cursor cursorDetail = db.QueryBySQL(sqlDetail);
            cursortoDetail(cursorDetail);
            if (cursorDetail != null) {
                cursorDetail.close();
            }
        }
        // Closes the database after both cursors, then updates the views with the new count.
        db.closeDb();
        show();
    }
    /**
     * 读取待邀请的人数.
     *
     * @param cursor 统计结果游标
     */
    public void cursortoCount(Cursor cursor) {
        // A null cursor gives 0; an empty cursor leaves count as it was.
        if (cursor == null) {
            count = 0;
        } else {
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        }
    }

    /**
     * Group currently being filled, carried across rows in cursortoDetail.
     */
    PhoneBookGroupBean group;//组实体类

    /**
     * Walks rows sorted by unit_id and starts a new group bean whenever unit_id differs from the
     * previous row. Each row becomes one item in the current group, and a group is added to
     * phoneuserList on its first row only. Units A, A, B thus give two groups, A with two members
     * and B with one.
     */
    public void cursortoDetail(Cursor cursor) {
        if (cursor != null) {
            String unit_id = "";
            while (cursor.moveToNext()) {
                boolean flag = false;
                if (unit_id.equals(cursor.getString(cursor.getColumnIndex("unit_id")))) {
                } else {
                    unit_id = cursor.getString(cursor.getColumnIndex("unit_id"));
                    flag = true;
                }
                if (flag) {
                    group = new PhoneBookGroupBean();
                    group.setunitId(cursor.getString(cursor.getColumnIndex("unit_id")));
                    group.setunitName(cursor.getString(cursor.getColumnIndex("unit_name")));
                    group.setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
                    group.setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
                    group.setManagerId(cursor.getString(cursor.getColumnIndex("managerid")));
                    group.setGroup_type(0);
                }
                PhoneBookItemBean item = new PhoneBookItemBean();
                item.setConnectorId(cursor.getString(cursor.getColumnIndex("connector_id")));
                item.setMobile(cursor.getString(cursor.getColumnIndex("moible")));
                item.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                item.setFace_url(cursor.getString(cursor.getColumnIndex("face_url")));
                item.setStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
                item.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
                // Integer.parseInt throws NumberFormatException if lxy_order is null or not
                // numeric.
                item.setLxrOrder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("lxy_order"))));
                // Every contact gets selectFlag 1, so the task receives all of them.
                item.selectFlag = 1;
                group.addMember(item);
                if (flag) {
                    phoneuserList.add(group);
                }
            }
        }
    }
    // ==================================================发信息===========================================================
    //判断是否达到当天的次数
    @SuppressLint("SimpleDateFormat")
    public void isCanInvit() {
        //获取当前的次数
        SharedPreferences sharedPreferences = getSharedPreferences(INVIT_COUNT, MODE_PRIVATE);
        // Missing keys default to an empty date and 0 sends.
        invit_date = sharedPreferences.getString("invit_date", "");
        invit_time = sharedPreferences.getInt("invit_time", 0);
        //获取现在的时间
        Date nowDate = new Date();
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day part is kept, so sends are counted per calendar day.
        currentTime = sdf.format(currentDate);
        // 判断是否是同一天
        if (!invit_date.equals("") && invit_date != null) {
            try {
                // Both strings are parsed back to midnight dates, so compareTo compares days. An
                // earlier stored day gives flag < 0 and sending is allowed; the same day gives 0
                // and is allowed while invit_time is 0 or 1; a later stored day does nothing.
                Date transDate = sdf.parse(currentTime);
                nowDate = transDate;
                Date tempDate = sdf.parse(invit_date);
                flag = tempDate.compareTo(nowDate);
                //判断flag
                if (flag < 0) {
                    sendNoticePre();
                } else if (flag == 0) {
                    if (invit_time < 2) {
                        //可以发送
                        sendNoticePre();
                    } else {
                        //alert提示超过限制
                        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                this);
                        // Shown on the third attempt of the same day; nothing is sent.
                        builder.setTitle("提示");
                        builder.setMessage("您当天发送邀请的次数已达上限");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        builder.show();
                    }
                }
            } catch (Exception e) {
                // A date that cannot be parsed does not block sending.
                sendNoticePre();
            }
        } else {
            // With no stored date, the first send is allowed.
            sendNoticePre();
        }
    }
    /**
     * Every allowed path in isCanInvit goes through here to the confirmation dialog.
     */
    public void sendNoticePre(){
        toSure();
    }

    /**
     * 执行发送之前，提示用户.
     */
    @SuppressLint("SimpleDateFormat")
    public void toSure() {
        String message = "确定要发送邀请信息么？";
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setMessage(message);

        builder.setTitle("提示");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only confirming starts the send; cancelling just closes the dialog.
                sendNotice();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void sendNotice() {
        // Starts NoticeModel if it is not running before the task is queued.
        startSendService();
        signName = "老师";
        NoticeTask task = new NoticeTask();
        task.setCtx(this);
        task.setFrom(this);
        task.setSingName(signName);
        task.setMsgSrcType(0);
        // The text sent is whatever invitation_detail shows at the moment.
        String msg = invitation_detail.getText().toString();
        task.setMsgContent(msg);
        task.type = type;
        // All groups built by inviteInfo go into one task, with this activity passed as the
        // ISendNoticeInterface source.
        task.setPhoneBook(phoneuserList);
        NoticeModel.newTask(task);
    }

    @Override
    public void onTaskStatusChanged(NoticeTask task) {
        // DOING shows the loading dialog; FAIL is reported only once task.repeat is at or below 0;
        // SUCCESS dismisses the dialog and updates the daily counter.
        if (task.getTaskStatus() == NoticeTask.Status.DOING) {
            Message msg = uihandle.obtainMessage(UIHANDLE_STARTSEND);
            msg.obj = "信息发送中";
            uihandle.sendMessage(msg);

        } else if (task.getTaskStatus() == NoticeTask.Status.FAIL) {
            if (task.repeat <= 0) {
                Message msg = uihandle.obtainMessage(UIHANDLE_ENDSEND);
                uihandle.sendMessage(msg);
                msg = uihandle.obtainMessage(UIHANDLE_SHOWMGS);
                msg.obj = task.getErrorMsg();
                // arg1 records whether the task is a forwarded message; this screen's handler does
                // not read it.
                if (task.bIsTransmitMsg) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                uihandle.sendMessage(msg);
            }
        } else if (task.getTaskStatus() == NoticeTask.Status.SUCCESS) {
            Message msg = uihandle.obtainMessage(UIHANDLE_ENDSEND);
            uihandle.sendMessage(msg);
            onSendMsgOk();
        }
    }

    public void onSendMsgOk() {
        // Same file as INVIT_COUNT, so isCanInvit reads what is written here.
        SharedPreferences sp = getSharedPreferences("Map_Invit_Count", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Uses the values left by isCanInvit. If the stored day is earlier, it writes today and a
        // count of 1; on the same day it writes invit_time + 1; with no stored date it writes
        // today and 1. For example, a count of 1 today becomes 2, and the next attempt shows the
        // limit dialog. A later stored day leaves both values as they were.
        if (!invit_date.equals("") && invit_date != null) {
            // 上次发送在之前的日期
            if (flag < 0) {
                // 先删除
                e.remove("invit_date");
                e.putString("invit_date", currentTime);
                // 次数置为1
                e.putInt("invit_time", 1);
            } else if (flag == 0) {
                e.remove("invit_time");
                // 次数加一
                e.putInt("invit_time", invit_time + 1);
            }
        } else {
            // 直接添加
            e.putString("invit_date", currentTime);
            e.putInt("invit_time", 1);
        }
        // commit writes synchronously, so the new count is in place before the next send attempt.
        e.commit();
        Message msg = uihandle.obtainMessage(UIHANDLE_SHOWMGS);
        msg.obj = "信息发送成功";
        msg.arg1 = 1;
        uihandle.sendMessage(msg);
        // Result code 1 tells the caller that an invitation went out; the screen stays open.
        setResult(1);
    }

    public void startSendService() {
        // setPackage limits the service intent to this app's own package.
        if (!SysUtils.isServiceRunning(getApplication(),
                NoticeModel.class.getName())) {
            YBTLog.d("ybt", "启动公告发送服务");
            Intent service = new Intent(
                    "cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
            startService(service);
        }
    }

    public void stopSendService() {
        Intent service = new Intent(
                "cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
        stopService(service);
    }

    public void onBack() {
        // While a task is still sending, leaving needs confirmation; otherwise the screen closes
        // at once.
        if (NoticeModel.hasTaskDoing()) {
            String showMsg = String.format("还有正在发送的信息，确认退出吗？");
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setMessage(showMsg);

            builder.setTitle("提示");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
            builder.show();
        } else {
            finish();
        }
    }
 //==================================读取=========================================
    
	public YBT_MultiIdentityChooseResult.YMCR ybt_datas;
}
