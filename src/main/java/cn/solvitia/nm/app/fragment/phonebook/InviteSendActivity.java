/*
 * Sends one invitation with no controls of its own: setDatas reads a PhoneBookGroupBean under
 * "group" and the text under "msg" from the launching intent. It wraps them in a NoticeTask and
 * queues the task with NoticeModel, starting that service first. Status callbacks post to a static
 * UIHandle, which shows a loading dialog while sending and an alert when done, then closes the
 * screen after the final failure or after success. No daily limit is checked here.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.send.model.ISendNoticeInterface;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeTask;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InviteSendActivity extends BaseActivity implements ISendNoticeInterface {
    /**
     * Copied into NoticeTask.type.
     */
    public  int type = 1;
    PhoneBookGroupBean group;//组实体类
    /**
     * Holds only the single group taken from the intent.
     */
    ArrayList<PhoneBookGroupBean> phoneuserList = new ArrayList<PhoneBookGroupBean>();
    public String signName;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sendinvite);
    }

    @Override
    public void bindController() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initDatas() {
    }
    @Override
    protected void onDestroy() {
        stopSendService();
        super.onDestroy();
    }
    /*========================发送公告开始============================*/
    /*
       发送传入的邀请信息
    */
    @Override
    public void setDatas() {
        startSendService();
        Intent i = getIntent();
        // The bean is added as read, even if the extra is absent and the value is null.
        group = (PhoneBookGroupBean) i.getSerializableExtra("group");
        phoneuserList.add(group);
        String msg =  i.getStringExtra("msg");
        // Fixed signature placed on every message.
        signName = "老师";
        NoticeTask task = new NoticeTask();
        task.setCtx(this);
        task.setFrom(this);
        task.setSingName(signName);
        task.setMsgSrcType(0);
        task.setMsgContent(msg);
        task.type = type;
        task.setPhoneBook(phoneuserList);
        NoticeModel.newTask(task);
    }
    /**
     * 启动公告发送服务
     */
    public void startSendService() {
        if (!SysUtils.isServiceRunning(getApplication(),
                NoticeModel.class.getName())) {
            YBTLog.d("ybt", "启动公告发送服务");
            Intent service = new Intent(
                    "cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
            startService(service);
        }
    }

    /**
     * 停止公告发送服务
     */
    public void stopSendService() {
        Intent service = new Intent(
                "cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
        stopService(service);
    }

    /**
     * 当发送信息的状态改变.
     *
     * @param task
     *            发送任务
     */
    @Override
    public void onTaskStatusChanged(NoticeTask task) {
        if (task.getTaskStatus() == NoticeTask.Status.DOING) {
            Message msg = uihandle.obtainMessage(UIHANDLE_STARTSEND);
            msg.obj = "信息发送中";
            uihandle.sendMessage(msg);
        } else if (task.getTaskStatus() == NoticeTask.Status.FAIL) {
            // Only the last failure is reported; arg1 = 1 makes the handler close the screen after
            // the alert.
            if (task.repeat <= 0) {
                Message msg = uihandle.obtainMessage(UIHANDLE_ENDSEND);
                uihandle.sendMessage(msg);
                msg = uihandle.obtainMessage(UIHANDLE_SHOWMGS);
                msg.obj = task.getErrorMsg();
                    msg.arg1 = 1;
                uihandle.sendMessage(msg);
            }
        } else if (task.getTaskStatus() == NoticeTask.Status.SUCCESS) {
            Message msg = uihandle.obtainMessage(UIHANDLE_ENDSEND);
            uihandle.sendMessage(msg);
            onSendMsgOk();

        }
    }
    /**
     * 发送信息成功.
     */
     public void onSendMsgOk() {
        // Posts the alert without arg1, then sets result 1 and finishes right away instead of
        // waiting for the handler.
        Message msg = uihandle.obtainMessage(UIHANDLE_SHOWMGS);
        msg.obj = "信息发送成功";
        uihandle.sendMessage(msg);
        setResult(1);
        finish();
    }
    /**
     * 在UI线程处理发送状态的显示.
     */
    static class UIHandle extends Handler {
        WeakReference<InviteSendActivity> mActivity;
        public UIHandle(InviteSendActivity activity) {
            mActivity = new WeakReference<InviteSendActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InviteSendActivity ac = mActivity.get();
            if (ac == null)
                return;
            switch (msg.what) {
                case UIHANDLE_STARTSEND:
                    ac.showLoadDialog(msg.obj.toString());
                    break;
                case UIHANDLE_ENDSEND:
                    ac.DismissLoadDialog();
                    break;
                case UIHANDLE_SHOWMGS:
                    if (YBTApplication.getInstance() != null) {
                        ac.alertText(msg.obj.toString());
                    } else {
                        ac.alertText(msg.obj.toString());
                    }
                    // Closes the screen after a failure alert that set arg1 to 1.
                    if (msg.arg1 == 1) {
                        ac.finish();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
    public UIHandle uihandle = new UIHandle(this);

    /**
     * Codes shared by onTaskStatusChanged and UIHandle: 0 show loading, 1 dismiss, 2 alert.
     */
    private static final int UIHANDLE_STARTSEND = 0;
    private static final int UIHANDLE_ENDSEND = 1;
    private static final int UIHANDLE_SHOWMGS = 2;
 /*========================发送公告结束==========================*/
}
