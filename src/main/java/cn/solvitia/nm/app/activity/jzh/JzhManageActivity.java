/*
 * Drives a group chat settings screen. It reads the group's id, name, owner id, type and member
 * list from the launching intent, shows the members in a grid, and lets the user pin or mute the
 * chat, search or clear its messages, rename the group, edit their own nickname in it, and quit or
 * dismiss it. Pin and mute states live in the local main-page message table and the reminder
 * table. Membership and naming changes go out as server requests; their replies come back through
 * onSuccessResult and are told apart by the call-id constants. The grid switches between a view
 * mode and a delete mode held in gd_mode, and each deletion reply is matched to its removed
 * account through the request tag.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.qunchat.QunSetMemberMangerActivity;
import cn.solvitia.nm.app.activity.qunchat.SettingGridViewAdp;
import cn.solvitia.nm.app.activity.qunchat.UpdateGroupNickNameActivity;
import cn.solvitia.nm.app.activity.qunchat.YBT_DelQunMemberRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_DelQunMemberResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_DismissQunRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_DismissQunResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_QuitQunRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_QuitQunResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_UpdateQunRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_UpdateQunResult;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;
import cn.solvitia.nm.app.db.Reminder_table;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.push.igetui.AloneReminderUtil;
import cn.solvitia.nm.app.search.SearchChatUtil;
import cn.solvitia.nm.app.swithbutton.SwitchButton;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the settings rows and the item listener for the member grid, so
 * one onClick switch and one onItemClick handle every tap routed here.
 */
public class JzhManageActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    public ImageButton bt_back;
    public RelativeLayout rl_ontop;
    public RelativeLayout rl_find;

    public RelativeLayout rl_clear;


    public SwitchButton cb_onTop;

    public RelativeLayout rl_changeName;
    public RelativeLayout ly_back;
    public ImageButton bt_logo;

    public LinearLayout ly_members;
    public GridViewPlus gd_members;

    public SwitchButton cb_closeNotify;
    public RelativeLayout rl_closenotify;

    public TextView tv_title;


    public Button bt_quit;
    public TextView tv_qunName;

    /**
     * A value of 0 makes the bottom button quit the group and 1 makes it dismiss the group.
     * initDatas sets it by checking whether the login user is the owner named in the intent.
     */
    public int quitBtn_method = 0;


    public SettingGridViewAdp membersAdp;
    /**
     * Starts as the member list from the intent and is replaced by each fresh member fetch. Grid
     * positions from onItemClick index straight into its memberDatas, so the grid and this list
     * must hold entries in the same order.
     */
    public YBT_GetQunMemberResult.QunMemberResultStruct member_datas;
    public String qunName;
    public String qunId;
    public String qunManagerId;
    /**
     * Holds the name last submitted for a rename. The UPDATEQUN success branch reads it, so it
     * must still hold the submitted value when the reply arrives.
     */
    public String changename;

    Dialog dialog = null;
    /**
     * A value of 0 means tapping a member opens their profile, and 1 means the tap deletes them.
     * The delete cell sets it to 1 and the blank cell sets it back to 0.
     */
    public int gd_mode;
    /**
     * Cell set handed to SettingGridViewAdp: the owner named in the intent gets flag_all, and
     * other members get flag_add.
     */
    public int flag = SettingGridViewAdp.flag_normal;
    private TextView nickname;
    private RelativeLayout changeNiceName;

    /**
     * Call ids for server requests, used to route onStartResult, onSuccessResult and onFailResult.
     * GETQUNMEMBERID doubles as the request code of the invite screen, so its OK result can
     * trigger a member refetch.
     */
    public static final int GETQUNMEMBERID = 0;
    public static final int DISMISSQUN = 1;
    public static final int UPDATEQUN = 2;
    public static final int QUITQUN = 3;
    public static final int DELMEMBER = 4;
    public static final int QUNMEMBERMANAGER = 5;
    /**
     * Request code for the nickname editor, handled in onActivityResult.
     */
    public static final int REQUESTCEODE = 6;
    private String quntype;
    private Intent intent;
    private RelativeLayout rl_onGroupManger;



    @Override
    public void setContentView() {
        setContentView(R.layout.activity_jzh_setting);

    }

    @Override
    public void bindController() {
        bt_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        gd_members = (GridViewPlus) findViewById(R.id.gd_members);
        tv_qunName = (TextView) findViewById(R.id.qunName);
        bt_quit = (Button) findViewById(R.id.bt_exit);
        bt_logo = (ImageButton) findViewById(R.id.btn_logo);
        ly_back = (RelativeLayout) findViewById(R.id.back_area);
        rl_ontop = (RelativeLayout) findViewById(R.id.onTopLy);
        rl_closenotify = (RelativeLayout) findViewById(R.id.closeNotifyLy);
        rl_find = (RelativeLayout) findViewById(R.id.findly);
        rl_clear = (RelativeLayout) findViewById(R.id.clearly);
        rl_changeName = (RelativeLayout) findViewById(R.id.changeNamely);
        cb_onTop = (SwitchButton) findViewById(R.id.ck_top);
        cb_closeNotify = (SwitchButton) findViewById(R.id.ck_closeNotify);
        rl_onGroupManger = (RelativeLayout) findViewById(R.id.rl_onGroupManger);
        changeNiceName = (RelativeLayout) findViewById(R.id.changeNiceName);
        nickname = (TextView) findViewById(R.id.nickname);


    }

    @Override
    public void setListener() {
        ly_back.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
        rl_ontop.setOnClickListener(this);
        rl_find.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_onGroupManger.setOnClickListener(this);
        gd_members.setOnItemClickListener(this);
        changeNiceName.setOnClickListener(this);

    }

    /**
     * Reads the intent extras and decides which controls the login user may use. It then builds
     * the member grid and loads the pin and mute switch states from the local database.
     */
    @Override
    public void initDatas() {
         intent = this.getIntent();
        qunId = intent.getStringExtra("qunid");
        qunName = intent.getStringExtra("qunname");
        qunManagerId = intent
                .getStringExtra("qunManagerId");
        quntype = intent.getStringExtra("quntype");
        Log.i("chopin","quntype="+quntype);
        member_datas = (YBT_GetQunMemberResult.QunMemberResultStruct) intent
                .getSerializableExtra("datas");

        tv_title.setText("聊天信息");


        // First owner check, against the intent's owner id. If qunManagerId equals the login
        // account, the button reads dismiss, quitBtn_method becomes 1 and the grid gets flag_all.
        // Otherwise the button reads quit with method 0.
        if (qunManagerId
                .equals(UserMethod.getLoginUser(JzhManageActivity.this).account_id)) {
            //判断当前用户是不是群主
            quitBtn_method = 1;
            bt_quit.setText("解散该群");
            flag = SettingGridViewAdp.flag_all;

        } else {
            flag = SettingGridViewAdp.flag_add;
            quitBtn_method = 0;
            bt_quit.setText("退出");
        }
        // Second owner check, using the owner id stored locally for this group. Only this check
        // shows the member-management row and wires the rename row, so a user who is not the
        // stored owner never reaches onChangeName.
        String managerid = ChatUtil.selectQunManagerId(this,qunId);
        if (managerid != null) {
            // Without a logged-in account ownership cannot be checked, so the screen closes and
            // returns before the grid is built.
            if(UserMethod.getLoginUser(this) == null || UserMethod.getLoginUser(this).account_id == null){
                finish();
                return;
            }
            if (UserMethod.getLoginUser(this).account_id.equals(managerid)) {
                rl_onGroupManger.setVisibility(View.VISIBLE);
                rl_changeName.setOnClickListener(this);
            } else {
                rl_onGroupManger.setVisibility(View.GONE);
            }
        } else {
            rl_onGroupManger.setVisibility(View.GONE);
        }
        // Type "2" hides the quit button. Any other type shows it and hides member management
        // again, so the management row ends up visible only for type "2" groups whose stored owner
        // is the login user.
        if (quntype.equals("2")) {
            bt_quit.setVisibility(View.GONE);
        } else {
            bt_quit.setVisibility(View.VISIBLE);
            rl_onGroupManger.setVisibility(View.GONE);
        }

        YBTLog.d("ybt", "群聊设置Activity：qunid=" + qunId + "name="
                + qunName);

        // The adapter receives the same struct held in member_datas, along with the intent's owner
        // id, the cell flag and the group type.
        membersAdp = new SettingGridViewAdp(this, member_datas, qunManagerId,
                flag, false, 4, quntype);
        gd_members.setAdapter(membersAdp);

        tv_qunName.setText(qunName);

        // 读取该群的置顶状态
        MessageMainpageTable tb = new MessageMainpageTable(JzhManageActivity.this);
        // Reads the pin flag from this chat's main-page row. A stored "1" shows the switch off and
        // anything else shows it on, matching the inverted values written in onClickTop. With no
        // row, the switch keeps its layout default.
        Cursor c = tb.QueryBy(MessageMainpageTable.MESSAGE_ID, qunId);
        if (c.getCount() > 0) {
            c.moveToFirst();
            if (c.getString(c.getColumnIndex(MessageMainpageTable.MESSAGE_TOP))
                    .equals("1")) {
                cb_onTop.setChecked(false);
            } else {
                cb_onTop.setChecked(true);
            }
        }
        c.close();
        tb.closeDb();

          /*设置消息免打扰状态*/
        if(AloneReminderUtil.reminderAloneSetInDB(this, qunId)){
            cb_closeNotify.setChecked(false);
        } else {
            cb_closeNotify.setChecked(true);
        }

        // Listeners are attached only after the initial checked states are set, so loading the
        // stored states does not write them back to the database.
        onClickTop();
        onClickCloseNotify();

    }

    @Override
    public void setDatas() {
        // Type "2" groups hide the per-member nickname row. Other types show the login user's
        // nickname taken from the member list.
        if(quntype.equals("2")){
            changeNiceName.setVisibility(View.GONE);
        }else {
            initQunNikeName();
        }
        
    }


    /**
     * Scans member_datas, which initDatas fills from the intent, for the login account and shows
     * that entry's nickname. If the account is not listed, the text view keeps whatever it already
     * shows.
     */
    private void initQunNikeName() {
        List<YBT_GetQunMemberResult.memberstruct> memberDatas = member_datas.memberDatas;
        for (int i = 0; i < memberDatas.size(); i++) {
            if(memberDatas.get(i).accountId.equals(UserMethod.getLoginUser(this).account_id)){
                nickname.setText(memberDatas.get(i).nickName);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id. The bottom button sends either a quit or a dismiss request
        // according to quitBtn_method.
        switch (v.getId()) {
            case R.id.closeNotifyLy:
                onClickCloseNotify();
                break;

            case R.id.findly:
                onClickFind();
                break;

            case R.id.clearly:
                onClickClear();
                break;

            case R.id.bt_exit:
                if (quitBtn_method == 0) {
                    exitQun();
                } else {
                    dismissQun();
                }
                break;

            case R.id.btn_back:
                finish();
                break;

            case R.id.back_area:
                finish();
                break;


            case R.id.btn_logo:
                finish();
                break;
            case R.id.gd_members:
                onClickGridView();
                break;
            case R.id.changeNamely:
                // The rename row gets this listener only for the stored owner, and type "2" groups
                // are still excluded here.
                if (!quntype.equals("2")) {
                    onChangeName();
                }
                break;
            case R.id.rl_onGroupManger:
                onGroupManger();
                break;
            case R.id.changeNiceName:
                // Passes the current nickname to the editor and starts it for REQUESTCEODE, so
                // onActivityResult can show the edited name.
                Intent intento = new Intent();
                intento.putExtra("qunId", qunId);
                intento.putExtra("nickName", nickname.getText());
                intento.setClass(this, UpdateGroupNickNameActivity.class);
                startActivityForResult(intento, REQUESTCEODE);
                break;
        }
    }

    // 点击空白处，取消减图标闪烁
    public void onClickGridView() {
        // Hides the delete markers but leaves gd_mode unchanged.
        membersAdp.setShowDelFlag(false);

    }

    /**
     * 设置置顶
     */
    public void onClickTop() {
        cb_onTop
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Stored values are inverted: switching on writes "0" to the pin column,
                        // and switching off writes "1".
                        if (isChecked) {
                            MessageMainpageTable tb = new MessageMainpageTable(
                                    JzhManageActivity.this);

                            tb.updateBy(MessageMainpageTable.MESSAGE_TOP, "0",
                                    MessageMainpageTable.MESSAGE_ID,
                                    qunId);

                        } else {
                            MessageMainpageTable tb = new MessageMainpageTable(
                                    JzhManageActivity.this);
                            tb.updateBy(MessageMainpageTable.MESSAGE_TOP, "1",
                                    MessageMainpageTable.MESSAGE_ID,
                                    qunId);
                        }
                    }
                });

    }

    /**
     * 清空聊天记录
     */
    public void onClickClear() {
        // Asks for confirmation, then deletes this group's messages from the group message table
        // and reports how many were removed. The "clearmessage" preference is set to "1" even when
        // nothing was deleted; a count of 0 shows the no-records text but still sets the flag.
        new AlertDialog.Builder(JzhManageActivity.this).setMessage("确定删除群的聊天记录吗？")
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 调用数据库方法，在群聊消息表中删除该群Id的所有记录
                        int deletedCount = ChatUtil.clearChatMessageRecord(
                                JzhManageActivity.this,
                                qunId,
                                QunChatMessageTable.T_NAME);
                        SharePrefUtil.saveString(JzhManageActivity.this,"clearmessage","1");
                        if (deletedCount > 0) {
                            JzhManageActivity.this.alertText("成功删除了"
                                    + deletedCount + "条聊天记录");
                        } else {
                            JzhManageActivity.this.alertText("没有更多聊天记录");
                        }

                    }
                }).setNegativeButton("取消", null).show();

    }

    private void onGroupManger() {
        // Member management first fetches a fresh member list; the QUNMEMBERMANAGER reply then
        // opens the management screen with it.
        qunMemberManager();
    }

    /**
     * 查找群聊
     */
    public void onClickFind() {
        Log.i("chopin","查找群聊");
        // Searches this group's messages through SearchChatUtil, keyed by qunId.
        new SearchChatUtil(JzhManageActivity.this, "2",
                qunId).searchChatMessage(JzhManageActivity.this);
    }


    /**
     * 免打扰消息
     */
    public void onClickCloseNotify() {
        cb_closeNotify
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Switching on inserts a reminder row keyed by the group id; switching off
                        // deletes the rows with that id and closes the table.
                        if (isChecked) {
                            ContentValues contentValues1 = new ContentValues();
                            contentValues1.put(
                                    Reminder_table.ACCOUNT_ID,
                                    qunId);
                            DbUtils.insert(JzhManageActivity.this,
                                    Reminder_table.T_NAME, contentValues1);
                        } else {
                            Reminder_table tb = new Reminder_table(
                                    JzhManageActivity.this);
                            tb.deleteBy(Reminder_table.ACCOUNT_ID,
                                    qunId);
                            tb.closeDb();

                        }
                    }
                });

    }

    /**
     * 群改名
     */
    public void onChangeName() {
        // Prefills the input with the current group name.
        final EditText et_name = new EditText(JzhManageActivity.this);
        et_name.setText(qunName);
        et_name.requestFocus();


        new AlertDialog.Builder(JzhManageActivity.this)
                .setTitle("群聊名称").setView(et_name)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed before it is checked and must be 1 to 10 characters
                        // long. For example, "  team a  " becomes "team a" (6 characters) and is
                        // sent, while an 11-character name only shows the length message. The
                        // dialog closes either way, so a rejected name has to be typed again.
                        changename = et_name.getText().toString().trim();

                        if (changename.length() <= 0) {
                            alertText("请输入新的群名字");
                        } else if (changename.length() > 10) {
                            alertText("群名字长度不能大于10");
                        } else {

                            // Sends the intent's owner id with the new name. The reply arrives as
                            // UPDATEQUN, and changename is applied locally only when the server
                            // reports success.
                            YBT_UpdateQunRequest request = new YBT_UpdateQunRequest(
                                    JzhManageActivity.this,
                                    UPDATEQUN, qunId,
                                    qunManagerId, changename, null,
                                    null);
                            SendRequets(request, "post", false);
                        }

                    }
                }).setNegativeButton("取消", null).show();
    }


    public void exitQun() {

        // Button roles are swapped relative to their labels. The positive slot shows the cancel
        // label and does nothing, while the negative slot shows the confirm label and sends the
        // quit request, whose reply is handled under QUITQUN.
        new AlertDialog.Builder(JzhManageActivity.this)
                .setTitle("提示")
                .setMessage("确认退出该群吗?")
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {

                            }
                        })
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {

                                YBT_QuitQunRequest request = new YBT_QuitQunRequest(
                                        JzhManageActivity.this, QUITQUN,
                                        qunId);
                                SendRequets(request, "post", false);

                            }
                        }).show();

    }

    public void dismissQun() {
        // Same swapped button layout as exitQun; confirming sends the dismiss request handled
        // under DISMISSQUN.
        new AlertDialog.Builder(JzhManageActivity.this)
                .setTitle("提示")
                .setMessage("确认解散该群吗?")
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {

                            }
                        })
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {

                                YBT_DismissQunRequest request = new YBT_DismissQunRequest(
                                        JzhManageActivity.this, DISMISSQUN,
                                        qunId);
                                SendRequets(request, "post", false);

                            }
                        }).show();

    }


    /**
     * Refetches the member list for the grid; onActivityResult calls this when the invite screen
     * returns OK.
     */
    public void GetQunMember() {
        YBT_GetQunMemberRequest request = new YBT_GetQunMemberRequest(
                this, GETQUNMEMBERID, qunId);
        SendRequets(request, "post", false);
    }
    
    /**
     * Sends the same member request as GetQunMember but with a different call id, so the reply
     * opens the management screen instead of refreshing the grid.
     */
    public void qunMemberManager() {
        YBT_GetQunMemberRequest request = new YBT_GetQunMemberRequest(
                this, QUNMEMBERMANAGER, qunId);
        SendRequets(request, "post", false);
    }


    @Override
    public void onSuccessResult(HttpResultBase result) {
        // Routes each reply by its call id. Every branch, including those that call finish, still
        // reaches the base handler at the end.
        if (result.getCallid() == GETQUNMEMBERID) {
            YBT_GetQunMemberResult re = (YBT_GetQunMemberResult) result;
            // The fresh struct replaces member_datas and is also given to the adapter, so taps and
            // the grid read the same list afterwards.
            member_datas = re.datas;


            MessageMainpageTable db = new MessageMainpageTable(JzhManageActivity.this);
            ContentValues contentValues = new ContentValues();
            // The member count stored on the main-page row is the size of the fetched member list.
            contentValues.put(MessageMainpageTable.MEMBERCOUNT, re.datas.getMemberDatas().size());
            db.updateBy(contentValues, "MESSAGE_ID", qunId);

            membersAdp.setDatas(re.datas);
            membersAdp.managerId = re.getManagerId();
            membersAdp.notifyDataSetChanged();
        } else if (result.getCallid() == QUNMEMBERMANAGER) {
            YBT_GetQunMemberResult re = (YBT_GetQunMemberResult) result;
            member_datas = re.datas;
            Intent intento = new Intent();
            intento.setClass(this, QunSetMemberMangerActivity.class);
            intento.putExtra("qunId", qunId);
            intento.putExtra("dataj", member_datas);
            intento.putExtra("quntype", quntype);
            startActivity(intento);

        } else if (result.getCallid() == DISMISSQUN) {
            YBT_DismissQunResult re = (YBT_DismissQunResult) result;
            // A resultCode of 1 means success. The group's main-page row is deleted, result 1 is
            // set for the caller, and the screen closes. On failure the reply's content text is
            // shown.
            if (re.datas.resultCode == 1) {
                MessageMainpageTable tb = new MessageMainpageTable(
                        JzhManageActivity.this);
                tb.deleteBy(MessageMainpageTable.MESSAGE_ID, qunId);
                setResult(1);
                finish();
            } else {
                alertText(re.content);
            }
        } else if (result.getCallid() == UPDATEQUN) {
            YBT_UpdateQunResult re = (YBT_UpdateQunResult) result;
            if (re.datas.resultCode == 1) {
                // A successful rename updates both the name label and the title and writes the
                // name to the main-page row. It also clears the cached phone book list and records
                // the change flag and the new name in two preferences.
                qunName = changename;
                tv_qunName.setText(qunName);
                tv_title.setText(qunName);
                MessageMainpageTable tb = new MessageMainpageTable(
                        JzhManageActivity.this);
                tb.updateBy(MessageMainpageTable.MESSAGE_NAME, qunName,
                        MessageMainpageTable.MESSAGE_ID, qunId);
                tb.closeDb();
                UserMethod.clearPhoneBookList();
                SharePrefUtil.saveString(JzhManageActivity.this,"updatequnname","1");
                SharePrefUtil.saveString(JzhManageActivity.this,"updatequnnamevalue",qunName);



            } else {
                alertText(re.datas.resultMsg);
            }


        } else if (result.getCallid() == QUITQUN) {
            YBT_QuitQunResult re = (YBT_QuitQunResult) result;
            // A successful quit mirrors dismiss: the main-page row is dropped, result 1 is
            // returned and the screen closes. On failure the reply's message is shown.
            if (re.datas.resultCode == 1) {
                MessageMainpageTable tb = new MessageMainpageTable(
                        JzhManageActivity.this);
                tb.deleteBy(MessageMainpageTable.MESSAGE_ID, qunId);
                tb.closeDb();
                setResult(1);
                finish();
            } else {
                alertText(re.datas.resultMsg);
            }
        } else if (result.getCallid() == DELMEMBER) {
            // Deletion replies go to OnDelReturn, which reads the request tag to know which member
            // was removed.
            OnDelReturn((YBT_DelQunMemberResult) result);
        }
        super.onSuccessResult(result);
    }

    @Override
    public void onFailResult(HttpResultBase result) {
        // Only member deletion and member fetch failures get a message from this class; other call
        // ids show nothing here.
        if (result.getCallid() == DELMEMBER) {
            alertText("删除成员失败");
        } else if (result.getCallid() == GETQUNMEMBERID) {
            alertText("获取群成员列表失败");
        }
        super.onFailResult(result);
    }

    @Override
    public void onStartResult(int callid, Object tag) {
        // Loading text is shown for four call ids; QUITQUN and QUNMEMBERMANAGER start without a
        // dialog from this class.
        if (callid == GETQUNMEMBERID) {
            showLoadDialog("获取群成员...");
        } else if (callid == DISMISSQUN) {
            showLoadDialog("解散中...");
        } else if (callid == UPDATEQUN) {
            showLoadDialog("资料修改中...");
        } else if (callid == DELMEMBER) {
            showLoadDialog("删除成员中...");
        }
        super.onStartResult(callid, tag);
    }

    @Override
    public void onStopResult(int callid, Object tag) {
        // The loading dialog is dismissed for every call id, including ones that never showed it.
        DismissLoadDialog();
        super.onStopResult(callid, tag);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {

        // The position indexes member_datas directly. The add, delete and blank cells are
        // recognised by the sentinel account ids from SettingGridViewAdp in the same list.
        YBT_GetQunMemberResult.memberstruct item = member_datas.memberDatas
                .get(position);

        if (item.accountId.equals(SettingGridViewAdp.addFlag)) {
            //邀请加群
            Intent intent = new Intent(JzhManageActivity.this,
                    PhoneBookViewerActivity.class);
            intent.putExtra("status", 2);// 邀请加群
            intent.putExtra("qunid", qunId);
            intent.putExtra("contentdatas", member_datas);
            // GETQUNMEMBERID is reused as the request code, so a successful invite triggers a
            // member refetch in onActivityResult.
            startActivityForResult(intent, GETQUNMEMBERID);

        } else if (item.accountId.equals(SettingGridViewAdp.deleFlag)) {
            onDelete();
        } else if (item.accountId.equals(SettingGridViewAdp.blankFlag)) {
            // 点击空白处
            gd_mode = 0;
            membersAdp.setShowDelFlag(false);
        } else {
            onPressItem(position);

        }
    }

    /**
     * Applies a successful deletion by writing the server's memberCount to the main-page row and
     * removing the tagged account from member_datas. Removal goes through the iterator, which
     * avoids a ConcurrentModificationException, and drops every entry with that id, not only the
     * first.
     */
    public void OnDelReturn(YBT_DelQunMemberResult result) {
        if (result.datas.resultCode == 1) {

            MessageMainpageTable db = new MessageMainpageTable(JzhManageActivity.this);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageMainpageTable.MEMBERCOUNT, result.datas.memberCount);
            db.updateBy(contentValues, "MESSAGE_ID", qunId);

            // The tag set in delMember names the removed account.
            String accountId = (String) result.getTag();
            Iterator<YBT_GetQunMemberResult.memberstruct> iter = member_datas.memberDatas
                    .iterator();
            while (iter.hasNext()) {
                YBT_GetQunMemberResult.memberstruct item = iter.next();
                if (item.accountId.equals(accountId)) {
                    iter.remove();
                }
            }

            membersAdp.notifyDataSetChanged();
        } else {
            alertText(result.datas.resultMsg);
        }
    }

    public void onPressItem(int position) {
        // In delete mode the login account cannot delete itself, and with no logged-in user the
        // tap does nothing.
        if (gd_mode == 1) {
            // 删除好友
            YBT_GetQunMemberResult.memberstruct item = member_datas.memberDatas
                    .get(position);

            UserBean user = UserMethod
                    .getLoginUser(getApplicationContext());
            if (user != null) {
                // 不能删除自己
                if (user.account_id.equals(item.accountId)) {
                    alertText("不能删除自己");
                } else {
                    delMember(item.accountId);
                }

            }

        } else if (gd_mode == 0) {
            // 打开成员详细资料
            YBTLog.d("ybt", "展示资料");

            Intent intent = new Intent(this, MemberInfoActivity.class);
            // The profile screen receives only the member's account id, wrapped in a
            // PhoneBookItemBean.
            PhoneBookItemBean item = new PhoneBookItemBean();
            item.setAccountId(member_datas.memberDatas.get(position)
                    .getAccountId());
            intent.putExtra("dataj", item);
            startActivity(intent);

        }

    }

    /**
     * Tags the request with the member id so OnDelReturn can find which entry to remove.
     */
    public void delMember(String mid) {

        YBT_DelQunMemberRequest request = new YBT_DelQunMemberRequest(
                this, DELMEMBER, qunId, mid);
        request.setTag(mid);
        SendRequets(request, "post", false);
    }

    /**
     * Enters delete mode and shows the delete markers; the next member tap deletes that member.
     */
    public void onDelete() {
        // 删除成员
        gd_mode = 1;
        membersAdp.setShowDelFlag(true);
        membersAdp.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled or returned with any other code are ignored.
        if(resultCode == RESULT_OK){
            // An OK from the invite screen reloads the members, and an OK from the nickname editor
            // shows the nickname it returns.
            switch (requestCode){
                case   GETQUNMEMBERID:
                    GetQunMember();
                    break;
                case REQUESTCEODE:
                    nickname.setText(data.getStringExtra("nickName"));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
