/*
 * Shows the settings screen for one chat contact, passed in as a PhoneBookItemBean under the
 * "dataj" extra. From it the user can pin the conversation, mute it, clear or search its history,
 * open the contact's profile, or start adding people. The two switches are first set from
 * MessageMainpageTable and AloneReminderUtil, and only then get their listeners, so each later
 * toggle writes straight to the local tables. Group requests built here go through SendRequets
 * with one of the call ids below. The onStartResult, onSuccessResult, onFailResult and
 * onStopResult callbacks branch on that id to show progress, update the title and tables, or
 * report errors.
 */
package cn.solvitia.nm.app.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.qunchat.SettingGridViewAdp;
import cn.solvitia.nm.app.activity.qunchat.YBT_DelQunMemberRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_DismissQunResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_QuitQunResult;
import cn.solvitia.nm.app.activity.qunchat.YBT_UpdateQunRequest;
import cn.solvitia.nm.app.activity.qunchat.YBT_UpdateQunResult;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.Reminder_table;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.push.igetui.AloneReminderUtil;
import cn.solvitia.nm.app.search.SearchChatUtil;
import cn.solvitia.nm.app.swithbutton.SwitchButton;
import cn.solvitia.nm.app.ui.CircleImageView;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.squareup.picasso.Picasso;

public class ChatSettingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Call ids given to each request and read back through getCallid or callid in the result
	 * callbacks, so a response can be matched to the request that caused it.
	 */
	public static final int GETQUNMEMBERID = 0;
	public static final int DISMISSQUN = 1;
	public static final int UPDATEQUN = 2;
	public static final int QUITQUN = 3;
	public static final int DELMEMBER = 4;

	public RelativeLayout rl_changeName;
	
	public TextView tv_qunName;

	public RelativeLayout rl_ontop;
	public RelativeLayout rl_closenotify;
	public RelativeLayout rl_clear;
	public RelativeLayout rl_find;

	public SwitchButton cb_onTop;
	public SwitchButton cb_closeNotify;


	private RelativeLayout ly_back;

	public ImageButton bt_back;
	public ImageButton bt_logo;

	public Button bt_quit;

	public TextView tv_title;
	public LinearLayout ly_members;

	public String accountId;
	public String name;
	
	/**
	 * Trimmed text from the rename dialog, kept so the UPDATEQUN success branch can copy it into
	 * name once the server accepts it.
	 */
	public String changename;

	/**
	 * Holds the rename dialog returned by show in onChangeName; both its cancel button and the
	 * UPDATEQUN success branch dismiss it, so it stays null until onChangeName has run.
	 */
	Dialog dialog = null;

	/**
	 * Passed to YBT_UpdateQunRequest together with the chat id when renaming.
	 */
	public String qunManagerId;

	public int flag = SettingGridViewAdp.flag_normal;
	
	
	private ImageView addqun;
	
	
	private CircleImageView headlogo ;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_chat_setting);

	}

	@Override
	public void bindController() {
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_qunName = (TextView)findViewById(R.id.name);
		
		bt_quit = (Button) findViewById(R.id.bt_exit);
		rl_ontop = (RelativeLayout) findViewById(R.id.onTopLy);
		rl_closenotify = (RelativeLayout) findViewById(R.id.closeNotifyLy);

		rl_find = (RelativeLayout) findViewById(R.id.findly);
		rl_clear = (RelativeLayout) findViewById(R.id.clearly);

		cb_onTop = (SwitchButton) findViewById(R.id.ck_top);
		cb_closeNotify = (SwitchButton) findViewById(R.id.ck_closeNotify);
		
		
		
		addqun = (ImageView) findViewById(R.id.addqun);
	
		headlogo = (CircleImageView)findViewById(R.id.headlogo);

	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);

		bt_quit.setOnClickListener(this);
		rl_ontop.setOnClickListener(this);

		rl_find.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		
		addqun.setOnClickListener(this);
		
		// The head picture opens MemberInfoActivity with the same bean this screen received, again
		// under "dataj".
		headlogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(ChatSettingActivity.this,MemberInfoActivity.class);
				intent.putExtra("dataj", item);
				startActivity(intent);
			}
		});
	}

	/**
	 * Set once in initDatas from the launching intent and reused by setDatas for the face URL and
	 * by the head-picture click.
	 */
	private PhoneBookItemBean item;
	@Override
	public void initDatas() {
		item = (PhoneBookItemBean) getIntent().getSerializableExtra("dataj");
		accountId = item.getAccountId();
		name = item.getName();
		tv_title.setText("聊天信息");
		tv_qunName.setText(name);
		
		//置顶
		MessageMainpageTable tb = new MessageMainpageTable(this);
		// Only the first matching row is read; with no row for this id the pin switch keeps its
		// layout default.
		Cursor c = tb.QueryBy(MessageMainpageTable.MESSAGE_ID, accountId);
		if (c.getCount() > 0) {
			c.moveToFirst();
			// A stored "1" leaves the pin switch off and any other value turns it on, e.g.
			// MESSAGE_TOP "0" shows the switch checked.
			if(c.getString(c.getColumnIndex(MessageMainpageTable.MESSAGE_TOP)).equals("1")){
				cb_onTop.setChecked(false);
			}else{
				cb_onTop.setChecked(true);
			}
		}
		c.close();
		tb.closeDb();
		//通知
		if (AloneReminderUtil.reminderAloneSetInDB(this,
				accountId)) {
			cb_closeNotify.setChecked(false);
		} else {
			cb_closeNotify.setChecked(true);
		}
		
		// Listeners are attached only after both switches are set, so the setChecked calls above
		// do not trigger database writes.
		onClickTop();

		onClickCloseNotify();
	}

	@Override
	public void setDatas() {
		// "" is how the conversation list keeps "no picture" (Picasso refuses an empty path)
		Picasso.with(ChatSettingActivity.this)
		.load(TextUtils.isEmpty(item.getFace_url()) ? null : item.getFace_url())
		.placeholder(R.color.defalt_pic_color)
		.error(R.color.defalt_pic_color)
		.into(headlogo);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds a member list holding just this contact and passes it to PhoneBookViewerActivity
		// under "contentdatas" with "status" 3.
		case R.id.addqun:
			YBT_GetQunMemberResult.QunMemberResultStruct contentdatas = new YBT_GetQunMemberResult.QunMemberResultStruct();
			YBT_GetQunMemberResult.memberstruct memberstruct1 = new YBT_GetQunMemberResult.memberstruct();
			memberstruct1.setAccountId(accountId);
			memberstruct1.setNickName(name);
			contentdatas.getMemberDatas().add(memberstruct1);
			Intent intent = new Intent(this, PhoneBookViewerActivity.class);
			intent.putExtra("contentdatas", contentdatas);
			intent.putExtra("status", 3);
			startActivity(intent);
			break;
		case R.id.findly:
			onClickFind();
			break;
		case R.id.clearly:

			onClickClear();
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
		default:
			break;
		}

	}

	
	//设置聊天置顶
	public void onClickTop() {
		// Writes the inverse of what initDatas reads: checked stores "0" and unchecked stores "1",
		// so reopening the screen shows the same switch state.
		cb_onTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					MessageMainpageTable tb = new MessageMainpageTable(ChatSettingActivity.this);
					tb.updateBy(MessageMainpageTable.MESSAGE_TOP, "0",MessageMainpageTable.MESSAGE_ID,accountId);
				} else {
					MessageMainpageTable tb = new MessageMainpageTable(ChatSettingActivity.this);
					tb.updateBy(MessageMainpageTable.MESSAGE_TOP, "1",MessageMainpageTable.MESSAGE_ID,accountId);
				}

			}
		});

	}

	public void onClickClear() {
		new AlertDialog.Builder(this).setMessage("确定删除群的聊天记录吗？")
		.setPositiveButton("清空", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// clearChatMessageRecord returns the number of deleted rows; a positive count sets
				// the "clearmessage" preference to "1" and reports it, e.g. 12 shows
				// "成功删除了12条聊天记录", while zero shows the no-more-records text.
				int i = ChatUtil.clearChatMessageRecord(
						ChatSettingActivity.this, accountId,
						ChatMessageTable.T_NAME);
				if (i > 0) {
					SharePrefUtil.saveString(ChatSettingActivity.this,"clearmessage", "1");
					alertSucccessText("成功删除了" + i + "条聊天记录");
				} else {
					alertCommonText("没有更多聊天记录");
				}
			}
		}).setNegativeButton("取消", null).show();
	}
	
	public void onClickFind(){
		// Searches this chat's messages through SearchChatUtil, passing "1" and the account id.
		SearchChatUtil searchChat = new SearchChatUtil(this, "1", accountId);
		searchChat.searchChatMessage(this);
	}
	

	public void onClickCloseNotify() {
		// Turning the switch on inserts a Reminder_table row keyed by accountId through DbUtils;
		// turning it off deletes every row with that id, so any duplicate rows go too.
		cb_closeNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(Reminder_table.ACCOUNT_ID, accountId);
					DbUtils.insert(ChatSettingActivity.this,
							Reminder_table.T_NAME, contentValues);
				} else {
					Reminder_table tb = new Reminder_table(
							ChatSettingActivity.this);
					tb.deleteBy(Reminder_table.ACCOUNT_ID, accountId);
					tb.closeDb();
				}
			}
		});
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Opens a rename dialog filled with the current name; an empty trimmed entry shows an error
	 * and leaves the dialog open, otherwise a UPDATEQUN post is sent and the dialog only closes
	 * when that succeeds.
	 */
	public void onChangeName() {
		LinearLayout rl  = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_change_name, null);
	
		
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this).setTitle("修改群名字").setIcon(android.R.drawable.ic_dialog_alert)
				.setView(rl);
		Button YESBtn = (Button)rl.findViewById(R.id.change_yes);
		Button NoBtn = (Button)rl.findViewById(R.id.change_no);
		final EditText et_name = (EditText)rl.findViewById(R.id.et_changequnname);
		et_name.setText(name);
		
		
		YESBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changename = et_name.getText().toString().trim();
				if(changename.length() <=0){
					alertFailText("请输入新的群名字");
				}else{
					YBT_UpdateQunRequest request = new YBT_UpdateQunRequest(
							ChatSettingActivity.this, UPDATEQUN, accountId,
							qunManagerId, changename, null, null);
					SendRequets(request, "post", false);
				}
				
			}
		});
		
		NoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The isFinishing check avoids dismissing a dialog whose window belongs to an
				// activity that is already going away.
				if (!ChatSettingActivity.this.isFinishing()) {
					dialog.dismiss();
				}
				
			}
		});
		// dialog is assigned after show, but the button listeners read the field only when
		// clicked, so it is set by then.
		dialog = dlg.show();
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == DISMISSQUN) {
			YBT_DismissQunResult re = (YBT_DismissQunResult) result;
			if (re.datas.resultCode == 1) {

				MessageMainpageTable tb = new MessageMainpageTable(this);
				tb.deleteBy(MessageMainpageTable.MESSAGE_ID, accountId);
				// Removes the conversation's main-page row, raises the shared "reGetGroupList"
				// flag and closes this screen.
				SharePrefUtil.setShareBooleanData("reGetGroupList",
						true);
				finish();
			} else {
				alertFailText(re.content);
			}
		} else if (result.getCallid() == UPDATEQUN) {
			YBT_UpdateQunResult re = (YBT_UpdateQunResult) result;
			if (re.datas.resultCode == 1) {
				if (!this.isFinishing()) {
					dialog.dismiss();
				}
				// The accepted name replaces both the name label and the title and is written to
				// the main-page row for this id.
				name = changename;
				tv_qunName.setText(name);
				tv_title.setText(name);

				MessageMainpageTable tb = new MessageMainpageTable(this);
				tb.updateBy(MessageMainpageTable.MESSAGE_NAME, name,
						MessageMainpageTable.MESSAGE_ID, accountId);
				tb.closeDb();
			} else {
				alertFailText(re.datas.resultMsg);
			}
		} else if (result.getCallid() == QUITQUN) {
			// Quitting removes the main-page row and raises the same flag but, unlike dismissal,
			// leaves this screen open.
			YBT_QuitQunResult re = (YBT_QuitQunResult) result;
			if (re.datas.resultCode == 1) {
				MessageMainpageTable tb = new MessageMainpageTable(this);
				tb.deleteBy(MessageMainpageTable.MESSAGE_ID, accountId);
				tb.closeDb();
				SharePrefUtil.setShareBooleanData("reGetGroupList",
						true);
			} else {
				alertFailText(re.datas.resultMsg);
			}
		}
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// Only DELMEMBER and GETQUNMEMBERID failures get a message; any other id goes straight to
		// super.
		if (result.getCallid() == DELMEMBER) {
			alertFailText("删除成员失败");
		} else if (result.getCallid() == GETQUNMEMBERID) {
			alertFailText("获取群成员列表失败");
		}
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// Picks a loading text per call id; QUITQUN has no branch, so no loading dialog is shown
		// for it.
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
		// Dismisses the loading dialog for every call id, including ones that never showed it.
		DismissLoadDialog();
		super.onStopResult(callid, tag);

	}

	/**
	 * The member id is set as the request tag so the result callbacks that receive tag can tell
	 * which member the response concerns.
	 */
	public void delMember(String mid) {
		YBT_DelQunMemberRequest request = new YBT_DelQunMemberRequest(this,
				DELMEMBER, accountId, mid);
		request.setTag(mid);
		SendRequets(request, "post", false);
	}

}
