/*
 * Drives the settings screen for one group chat: it reads the group id, name, manager id, type and
 * member list from the launching Intent, shows the members in a grid and applies the current
 * user's role to the controls. Pin-to-top and notification switches write straight to local
 * tables, while rename, quit, dismiss, member fetch and member delete go out as requests through
 * SendRequets. Each request carries one of the call-id constants. The server replies come back
 * through onStartResult, onSuccessResult, onFailResult and onStopResult, which branch on that id.
 * Child screens report back through onActivityResult.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

public class QunChatSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView tv_title, tv_qunName;
    private TextView nickname;
    public RelativeLayout ly_back, rl_ontop, rl_find, rl_clear, rl_changeName, rl_closenotify;
    private RelativeLayout changeNiceName, rl_onGroupManger;
    public LinearLayout ly_members;
    public GridViewPlus gd_members;
    public SettingGridViewAdp membersAdp;
    public Button bt_quit;
    public SwitchButton cb_onTop, cb_closeNotify;
    /**
     * Call ids attached to each request and matched again in the result callbacks; REQUESTCEODE
     * and the literal 0 are instead activity request codes.
     */
    public static final int GETQUNMEMBERID = 0, DISMISSQUN = 1, UPDATEQUN = 2, QUITQUN = 3, DELMEMBER = 4,QUNMEMBERMANAGER = 5,REQUESTCEODE=6;
    public ImageButton bt_back, bt_logo;
    /**
     * Grid mode used by onPressItem: 0 opens a member's profile, 1 deletes the tapped member;
     * onDelete sets 1 and a tap on the blank cell resets it to 0.
     */
    public int gd_mode;
    public String qunName, qunId, qunManagerId, changename;
    private String quntype;
    public YBT_GetQunMemberResult.QunMemberResultStruct member_datas;
   
    /**
     * 1 makes the bottom button dismiss the group (current user is the manager), 0 makes it quit
     * the group.
     */
    public int quitBtn_method = 0;
    Dialog dialog = null;

    private Intent intent;
    /**
     * Adapter mode passed to SettingGridViewAdp: flag_all for the manager, flag_add for everyone
     * else.
     */
    public int flag = SettingGridViewAdp.flag_normal;

	private View vi_onGroupManger;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_qunchat_setting);
	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gd_members =  (GridViewPlus) findViewById(R.id.gd_members);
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
		vi_onGroupManger = findViewById(R.id.vi_onGroupManger);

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

	@Override
	public void initDatas() {
		
		 // Expects qunManagerId and quntype extras to be present, since both are dereferenced with
		 // equals below without a null check.
		 intent = getIntent();
		qunId = intent.getStringExtra("qunid");
        qunName = intent.getStringExtra("qunname");
        qunManagerId = intent.getStringExtra("qunManagerId");
        quntype =intent.getStringExtra("quntype");
        member_datas = (YBT_GetQunMemberResult.QunMemberResultStruct) intent.getSerializableExtra("datas");
        
        tv_title.setText("聊天信息");
        
        // Role from the Intent's manager id decides the button label, the quit/dismiss action and
        // the grid mode, before the locally stored manager id is consulted below.
        if (qunManagerId.equals(UserMethod.getLoginUser(this).account_id)) {
            quitBtn_method = 1;
            bt_quit.setText("解散该群");
            flag = SettingGridViewAdp.flag_all;
        } else {
            flag = SettingGridViewAdp.flag_add;
            quitBtn_method = 0;
            bt_quit.setText("退出");
        }
        
        // A second manager id read from local chat data; only this one controls the group-manager
        // row and whether the rename row gets a click listener, so a non-manager tapping rename
        // does nothing.
        String managerid = ChatUtil.selectQunManagerId(this, qunId);
        
        if(managerid!=null){
        	if(UserMethod.getLoginUser(this)==null || UserMethod.getLoginUser(this).account_id==null){
        		 finish();
        		 return;
        	}
        	
        	if(UserMethod.getLoginUser(this).account_id.equals(managerid)){
        		 rl_onGroupManger.setVisibility(View.VISIBLE);
        		 vi_onGroupManger.setVisibility(View.VISIBLE);
        		 rl_changeName.setOnClickListener(this);
        	}else{
        		rl_onGroupManger.setVisibility(View.GONE);
        		 vi_onGroupManger.setVisibility(View.GONE);
        	}
        }else{
        	 rl_onGroupManger.setVisibility(View.GONE);
        }
        
        // Type "2" hides the quit button, while any other type hides the group-manager row
        // regardless of the branch above, so that row can only show for type "2" when the stored
        // manager is the current user.
        if(quntype.equals("2")){
        	bt_quit.setVisibility(View.GONE);
        }else{
        	bt_quit.setVisibility(View.VISIBLE);
        	rl_onGroupManger.setVisibility(View.GONE);
        }
       
        
        YBTLog.d("ybt", "群聊设置Activity：qunid="+qunId+"name="+qunName);

        membersAdp = new SettingGridViewAdp(this, member_datas, qunManagerId, flag, false, 4,quntype);
        gd_members.setAdapter(membersAdp);

        tv_qunName.setText(qunName);
        
        
        MessageMainpageTable tb = new MessageMainpageTable(QunChatSettingActivity.this);
        Cursor c = tb.QueryBy(MessageMainpageTable.MESSAGE_ID, qunId);
        
        // The switch shows the inverse of the stored MESSAGE_TOP flag
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Example: a stored MESSAGE_TOP of "1" leaves the switch unchecked, and any other
            // value checks it; with no row for this group the switch keeps its layout default.
            if(c.getString(c.getColumnIndex(MessageMainpageTable.MESSAGE_TOP)).equals("1")){
                 cb_onTop.setChecked(false);
            }else{
            
                cb_onTop.setChecked(true);
            }
 
        }
        c.close();
        tb.closeDb();
        
        
        // An existing reminder entry for this group unchecks the switch; otherwise it is checked.
        if(AloneReminderUtil.reminderAloneSetInDB(this,qunId)){
        	cb_closeNotify.setChecked(false);
        }else{
        	 cb_closeNotify.setChecked(true);
        }
        
        // Listeners are attached only after the initial setChecked calls above, so loading the
        // stored state does not fire them and write back to the database.
        onClickTop();
        onClickCloseNotify();
	}

	@Override
	public void setDatas() {
		// Type "2" groups hide the nickname row; others fill it from the member list passed in.
		if (quntype.equals("2")) {
			changeNiceName.setVisibility(View.GONE);
		} else {
			initQunNikeName();
		}
	}
	
	/**
	 * Scans the member list linearly for the logged-in account and shows the first match's
	 * nickname; if the account is absent the label keeps its layout text.
	 */
	private void initQunNikeName() {
		List<YBT_GetQunMemberResult.memberstruct> memberDatas = member_datas.memberDatas;
		for (int i = 0; i < memberDatas.size(); i++) {
			if (memberDatas.get(i).accountId.equals(UserMethod.getLoginUser(this).account_id)) {
				nickname.setText(memberDatas.get(i).nickName);
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closeNotifyLy: {
				onClickCloseNotify();
				break;
			}
	
			case R.id.findly: {
				onClickFind();
				break;
			}
			case R.id.clearly: {
				onClickClear();
				break;
			}
	
			case R.id.bt_exit: {
				if (quitBtn_method == 0)
					exitQun();
				else
					dismissQun();
				break;
			}
			
			// btn_back and back_area deliberately fall through into btn_logo, so all three finish
			// the activity.
			case R.id.btn_back: {
	
	        }
	        case R.id.back_area: {
	
	        }
	        case R.id.btn_logo: {
	        	finish();
	        	break;
	        }
	        case R.id.gd_members: {
	            onClickGridView();
	            break;
	        }
	        case R.id.changeNamely: {
	        	// Renaming is blocked for type "2" groups even when the row is clickable.
	        	if (!quntype.equals("2")) {
	        		onChangeName();
	        	}
	            break;
	        }
	        case R.id.rl_onGroupManger: {
	            onGroupManger();
	            break;
	        }			
			// The current nickname is passed along; the edited one comes back under the same key
			// through onActivityResult with REQUESTCEODE.
			case R.id.changeNiceName: {
				Intent intento = new Intent();
				intento.putExtra("qunId", qunId);
				intento.putExtra("nickName", nickname.getText());
				intento.setClass(this, UpdateGroupNickNameActivity.class);
				startActivityForResult(intento, REQUESTCEODE);
				break;
			}
		}
	}
	
	public void onClickGridView() {
		membersAdp.setShowDelFlag(false);
    }
	
    /**
     * Only attaches the listener; checked writes MESSAGE_TOP "0" and unchecked writes "1", the
     * inverse mapping used when loading in initDatas.
     */
    public void onClickTop() {
    	cb_onTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
	  		@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					MessageMainpageTable tb = new MessageMainpageTable(QunChatSettingActivity.this);
					tb.updateBy(MessageMainpageTable.MESSAGE_TOP, "0", MessageMainpageTable.MESSAGE_ID, qunId);
				} else {
					MessageMainpageTable tb = new MessageMainpageTable(QunChatSettingActivity.this);
					tb.updateBy(MessageMainpageTable.MESSAGE_TOP, "1", MessageMainpageTable.MESSAGE_ID, qunId);
				}
		
			}
		});
		   
    }
    
    public void onClickClear() {
    	// Clears this group's rows from the group message table and reports the count; the
    	// "clearmessage" preference is set to "1" even when nothing was deleted.
    	new AlertDialog.Builder(this).setMessage("确定删除群的聊天记录吗？").setPositiveButton("清空", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int i = ChatUtil.clearChatMessageRecord(QunChatSettingActivity.this, qunId, QunChatMessageTable.T_NAME);
				SharePrefUtil.saveString(QunChatSettingActivity.this, "clearmessage", "1");
				// Example: 12 deleted rows show a success text with 12; 0 shows the
				// no-more-records text.
				if (i > 0) {
					alertSucccessText("成功删除了" + i + "条聊天记录");
				} else {
					alertCommonText("没有更多聊天记录");
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	private void onGroupManger() {
		qunMemberManager();
	}
    
	public void onClickFind() {
		// Type "2" here is the search mode passed to SearchChatUtil along with this group's id.
		new SearchChatUtil(this, "2", qunId).searchChatMessage(this);
	}
	
    /**
     * Only attaches the listener: checking inserts a Reminder_table row keyed by the group id,
     * unchecking deletes every row with that id.
     */
    public void onClickCloseNotify() {
    	cb_closeNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		  
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					
					ContentValues contentValues = new ContentValues();
					contentValues.put(Reminder_table.ACCOUNT_ID, qunId);
					DbUtils.insert(QunChatSettingActivity.this, Reminder_table.T_NAME, contentValues);
				} else {
					Reminder_table tb = new Reminder_table(QunChatSettingActivity.this);
					tb.deleteBy(Reminder_table.ACCOUNT_ID, qunId);
					tb.closeDb();
				}
			}
		});
    }
    
    public void onChangeName() {
    	final EditText et_name = new EditText(this);
		et_name.setText(qunName);
		et_name.requestFocus();
		new AlertDialog.Builder(this).setTitle("群聊名称").setView(et_name).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Stored in a field rather than a local because the UPDATEQUN success branch reads
				// it to update the title and the database.
				changename = et_name.getText().toString().trim();
		        // Accepted names have 1 to 10 characters after trimming; for example "  team A  "
		        // becomes "team A" (6 characters) and is sent, while only spaces is rejected as
		        // empty.
		        if (changename.length() <= 0) {
		            alertFailText("请输入新的群名字");
		            return;
		        }
		        if (changename.length() > 10) {
		            alertFailText("群名字长度不能大于10");
		            return;
		        }
		        
		        // The manager id from the Intent is sent with the new name; the two nulls leave
		        // the request's other fields unset.
		        YBT_UpdateQunRequest request = new YBT_UpdateQunRequest(QunChatSettingActivity.this, UPDATEQUN, qunId, qunManagerId, changename, null,
		                null);
		        SendRequets(request, "post", false);
			}
		}).setNegativeButton("取消", null).show();
	}
	
    public void exitQun() {
        // Quit request is sent only after confirmation; its outcome is handled in the QUITQUN
        // branch of onSuccessResult.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出该群吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialoginterface, int i) {
                YBT_QuitQunRequest request = new YBT_QuitQunRequest(QunChatSettingActivity.this, QUITQUN, qunId);
                SendRequets(request, "post", false);

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        }).show();
    }


    /**
     * Same confirm-then-send pattern as exitQun, but for dismissing the whole group; the result
     * lands in the DISMISSQUN branch.
     */
    public void dismissQun() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认解散该群吗?").setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                return;
            }
        }).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialoginterface, int i) {
                YBT_DismissQunRequest request = new YBT_DismissQunRequest(QunChatSettingActivity.this, DISMISSQUN, qunId);
                SendRequets(request, "post", false);
            }
        }).show();
    }

    /**
     * Fetches the member list to refresh the grid in place; used after members are added from the
     * picker.
     */
    public void GetQunMember() {
        YBT_GetQunMemberRequest request = new YBT_GetQunMemberRequest(QunChatSettingActivity.this, GETQUNMEMBERID, qunId);
        SendRequets(request, "post", false);
    }

    /**
     * Fetches the same member list as GetQunMember but under a different call id, so the reply
     * opens the member-manager screen instead of refreshing the grid.
     */
    public void qunMemberManager() {
        YBT_GetQunMemberRequest request = new YBT_GetQunMemberRequest(QunChatSettingActivity.this, QUNMEMBERMANAGER, qunId);
        SendRequets(request, "post", false);
    }

    @Override
    public void onSuccessResult(HttpResultBase result) {

        // Replaces the cached member list, stores its size as the chat's member count, and hands
        // the new data and manager id to the adapter before redrawing.
        if (result.getCallid() == GETQUNMEMBERID) {
            YBT_GetQunMemberResult re = (YBT_GetQunMemberResult) result;
            member_datas = re.datas;
            MessageMainpageTable db = new MessageMainpageTable(QunChatSettingActivity.this);
            ContentValues contentValues =new ContentValues();
            contentValues.put(MessageMainpageTable.MEMBERCOUNT, re.datas.getMemberDatas().size());
            db.updateBy(contentValues, "MESSAGE_ID", qunId);
            membersAdp.setDatas(re.datas);
			membersAdp.managerId = re.getManagerId();
            membersAdp.notifyDataSetChanged();
        } else if (result.getCallid() == QUNMEMBERMANAGER) {
            YBT_GetQunMemberResult re = (YBT_GetQunMemberResult) result;
            member_datas = re.datas;
            
            Intent intento =new Intent();
            intento.setClass(this, QunSetMemberMangerActivity.class);
            intento.putExtra("qunId", qunId);
            intento.putExtra("dataj", member_datas);
            intento.putExtra("quntype",quntype);
            startActivity(intento);
        } else if (result.getCallid() == DISMISSQUN) {
            YBT_DismissQunResult re = (YBT_DismissQunResult) result;
            // resultCode 1 means success: the chat's main-page row is removed and result code 1 is
            // returned to the caller before closing.
            if (re.datas.resultCode == 1) {
                MessageMainpageTable tb = new MessageMainpageTable(QunChatSettingActivity.this);
                tb.deleteBy(MessageMainpageTable.MESSAGE_ID, qunId);
                setResult(1);
                finish();
            } else {
                alertFailText(re.content);
            }
        } else if (result.getCallid() == UPDATEQUN) {
            YBT_UpdateQunResult re = (YBT_UpdateQunResult) result;
            // On success the new name is written to the title, name label and main-page row; the
            // phone book cache is cleared and two preferences record that the name changed and its
            // new value.
            if (re.datas.resultCode == 1) {
                qunName = changename;
                tv_qunName.setText(qunName);

                tv_title.setText(qunName);
                MessageMainpageTable tb = new MessageMainpageTable(QunChatSettingActivity.this);
                tb.updateBy(MessageMainpageTable.MESSAGE_NAME, qunName, MessageMainpageTable.MESSAGE_ID, qunId);
                tb.closeDb();
                UserMethod.clearPhoneBookList();
                SharePrefUtil.saveString(this, "updatequnname", "1");
				SharePrefUtil.saveString(this, "updatequnnamevalue", qunName);	
            } else {
                alertFailText(re.datas.resultMsg);
            }
        } else if (result.getCallid() == QUITQUN) {
            YBT_QuitQunResult re = (YBT_QuitQunResult) result;
            if (re.datas.resultCode == 1) {
                MessageMainpageTable tb = new MessageMainpageTable(QunChatSettingActivity.this);
                tb.deleteBy(MessageMainpageTable.MESSAGE_ID, qunId);
                tb.closeDb();
                setResult(1);
                finish();
            } else {
                alertFailText(re.datas.resultMsg);
            }
        } else if (result.getCallid() == DELMEMBER) {
            // Delete replies are handled in OnDelReturn, which needs the request tag set in
            // delMember.
            OnDelReturn((YBT_DelQunMemberResult) result);
        }
        // The base class is still called after every branch, including unknown call ids.
        super.onSuccessResult(result);
    }

    @Override
    public void onFailResult(HttpResultBase result) {
        // Only delete and member-fetch failures show a message here; the other calls rely on the
        // base class.
        if (result.getCallid() == DELMEMBER) {
            alertFailText("删除成员失败");
        } else if (result.getCallid() == GETQUNMEMBERID) {
            alertFailText("获取群成员列表失败");
        }
        super.onFailResult(result);
    }

    @Override
    public void onStartResult(int callid, Object tag) {
        // Quit and member-manager requests show no loading dialog, yet onStopResult dismisses
        // unconditionally for every call id.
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
        DismissLoadDialog();
        super.onStopResult(callid, tag);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // Grid positions index straight into member_datas.memberDatas, whose entries include the
        // add, delete and blank marker ids checked below alongside real members.
        YBT_GetQunMemberResult.memberstruct item = member_datas.memberDatas.get(position);

        if (item.accountId.equals(SettingGridViewAdp.addFlag)) {
            // Opens the contact picker in status 2 with the current members; a RESULT_OK return on
            // request code 0 triggers GetQunMember.
            Intent intent = new Intent(this, PhoneBookViewerActivity.class);
            intent.putExtra("status", 2);
            intent.putExtra("qunid", qunId);
            intent.putExtra("contentdatas", member_datas);
            startActivityForResult(intent, 0);
        } else if (item.accountId.equals(SettingGridViewAdp.deleFlag)) {
            onDelete();
        } else if (item.accountId.equals(SettingGridViewAdp.blankFlag)) {
            gd_mode = 0;
            membersAdp.setShowDelFlag(false);
        } else {
            onPressItem(position);
        }

    }

    public void OnDelReturn(YBT_DelQunMemberResult result) {
        // On success the server's member count is stored locally, and every entry whose account id
        // equals the tag (the id sent in delMember) is removed from the shared list before the
        // grid redraws.
        if (result.datas.resultCode == 1) {
            MessageMainpageTable db = new MessageMainpageTable(QunChatSettingActivity.this);
            ContentValues contentValues =new ContentValues();
            contentValues.put(MessageMainpageTable.MEMBERCOUNT, result.datas.memberCount);
            db.updateBy(contentValues, "MESSAGE_ID", qunId);
            String accountId = (String) result.getTag();
            Iterator<YBT_GetQunMemberResult.memberstruct> iter = member_datas.memberDatas.iterator();
            YBT_GetQunMemberResult.memberstruct item;
            while (iter.hasNext()) {
                item = iter.next();
                if (item.accountId.equals(accountId)) {
                    iter.remove();
                }
            }
            membersAdp.notifyDataSetChanged();
        } else {
            alertFailText(result.datas.resultMsg);
        }
    }

    public void onPressItem(int position) {
        // In delete mode a null login user makes the tap do nothing, and the user's own tile is
        // refused.
        if (gd_mode == 1) {
            YBT_GetQunMemberResult.memberstruct item = member_datas.memberDatas.get(position);
            UserBean user = UserMethod.getLoginUser(getApplicationContext());
			if (user != null) {
				
				if (user.account_id.equals(item.accountId)) {
					alertFailText("不能删除自己");
					return;
				}
				delMember(item.accountId);
			}
        } else if (gd_mode == 0) {
        	YBTLog.d("ybt", "展示资料");
            Intent intent = new Intent(this, MemberInfoActivity.class);
            // Only the account id is copied into the bean handed to the profile screen.
            PhoneBookItemBean item = new PhoneBookItemBean();
            item.setAccountId(member_datas.memberDatas.get(position).getAccountId());
            intent.putExtra("dataj", item);
            startActivity(intent);
        }
    }

    public void delMember(String mid) {
        YBT_DelQunMemberRequest request = new YBT_DelQunMemberRequest(this, DELMEMBER, qunId, mid);
        // The id is kept as the tag because the delete reply is matched back to the removed member
        // only through result.getTag().
        request.setTag(mid);
        SendRequets(request, "post", false);

    }

    /**
     * Switches the grid into delete mode so the next member tap in onPressItem sends a delete
     * request.
     */
    public void onDelete() {
        gd_mode = 1;
		membersAdp.setShowDelFlag(true);
		membersAdp.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 comes from the member picker and triggers a fresh member fetch. REQUESTCEODE
        // returns the edited nickname.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    GetQunMember();
                    break;
				case REQUESTCEODE:
					// Assumes the nickname screen returns a non-null Intent with RESULT_OK; a null
					// one would fail here.
					nickname.setText(data.getStringExtra("nickName"));
					break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
