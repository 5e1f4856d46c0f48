/*
 * Lets a user pick notice recipients from the phone book and returns the selection to the caller.
 * When opened with status "addGroup" and a group list, it shows that list at once. Otherwise it
 * first runs an account permission check (onAuthReturn), then a class permission check
 * (getYBTAuth), then reads the phone book from local storage, falling back to the network when
 * that is empty. The two results in datas and ybt_datas decide which groups showPhoneBook keeps in
 * tmpPhoneBook, which is the list the adapter displays and "next" returns with result code 1.
 * Callbacks reach the UI only through two handlers: uihandle for dialogs, alerts and finishing,
 * and handle for phone-book load stages and the selected-count label.
 */
package cn.solvitia.nm.app.activity.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.auth.SwitchIdentity;
import cn.solvitia.nm.app.auth.SwitchListener;
import cn.solvitia.nm.app.auth.YBTAuthListener;
import cn.solvitia.nm.app.auth.YBTAuthMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发送公告选择用户类
 * 
 */
public class SendNoticeSelectUserActivity extends BaseActivity implements
		View.OnClickListener, ISelectItem, AuthListener {
	/**
	 * Call id matched in the HTTP result callbacks; only results carrying this id drive permission
	 * handling here.
	 */
	public static int MCHOOSE = 2;
	/**
	 * Values of the "status" extra. Normal runs the permission checks and loads the phone book;
	 * any other value expects a ready group list under "data".
	 */
	public static String STATUS_NORMAL = "normal";
	public static String STATUS_ADD = "addGroup";
	private XListView lv_address_list;
	public TextView bt_select;
	public ImageButton bt_logo;
	public TextView title;
	public ImageButton back_btn;
	public RelativeLayout ly_back;
	/**
	 * Account permissions from the first check. Its sendToParentsPower, sendToColleaguesPower and
	 * orgid pick the groups in filterPhonebookGroup, so it must be set before showPhoneBook runs.
	 */
	public XXT_MultildentityChooseResult.ResultBody datas;
	public SendNoticeAdp2 elvAdp;
	public String status;
	public String noticeTypeStatus;
	/**
	 * Filtered groups on screen. Each showPhoneBook rebuilds it, the adapter edits it, and
	 * beginSendNotice returns it whole under "data".
	 */
	public ArrayList<PhoneBookGroupBean> tmpPhoneBook;
	/**
	 * Class-level permissions from the second check, read by isInAuthDatas; while it is null, no
	 * class group passes the filter.
	 */
	public YBT_MultiIdentityChooseResult.YMCR ybt_datas;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_sendnotice_phonebookviewer2);
	}

	private class GroupOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	}

	@Override
	public void bindController() {
		lv_address_list = (XListView) findViewById(R.id.phonebook_list_lv);
		title = (TextView) findViewById(R.id.tv_title);
		bt_select = (TextView) findViewById(R.id.btn_right);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		back_btn = (ImageButton) findViewById(R.id.btn_back);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		lv_address_list.setPullRefreshEnable(false);
		lv_address_list.setPullLoadEnable(false);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		bt_select.setOnClickListener(this);
		bt_select.setText("下一步");
	}

	@Override
	public void initDatas() {
		Intent intent = getIntent();
		status = intent.getStringExtra("status");
		noticeTypeStatus = intent.getStringExtra("noticeTypeStatus");
		// A missing extra is treated as normal mode.
		if (status == null) {
			status = STATUS_NORMAL;
		}
		if (status.equals(STATUS_NORMAL)) {
			datas = (XXT_MultildentityChooseResult.ResultBody) intent.getSerializableExtra("datas");
		} else {
			tmpPhoneBook = (ArrayList<PhoneBookGroupBean>) intent
					.getSerializableExtra("data");
			// Without a list the activity drops back to normal mode, so setDatas starts the
			// permission checks instead.
			if (tmpPhoneBook != null) {
				initAdp();
			} else
				status = STATUS_NORMAL;
		}
		title.setText("选择联系人");
	}

	@Override
	public void setDatas() {
		// Runs the permission chain only in normal mode and when noticeTypeStatus is not "5". The
		// literal is on the left, so a null extra compares safely. The result arrives in
		// onAuthReturn.
		if (status.equals(STATUS_NORMAL) && !"5".equals(noticeTypeStatus)) {
			AuthMethod auththread = new AuthMethod(SendNoticeSelectUserActivity.this, this,
					1440);
			// What 0 on uihandle shows the loading dialog with msg.obj as its text.
			Message msg = uihandle.obtainMessage(0);
			msg.obj = "权限获取中";
			uihandle.sendMessage(msg);
			auththread.start();
		}

	}

	/**
	 * Second permission step, started from onAuthReturn after datas is set, because the listener
	 * reads it. On success it stores ybt_datas and loads the phone book. UserType 9 without either
	 * send power gets the identity-switch prompt instead. Other users without power still load
	 * after an alert and a result code 0. A null result ends the activity with code 0 and the
	 * message under "msg".
	 */
	public void getYBTAuth() {
		YBTAuthMethod auththread = new YBTAuthMethod(this,
				new YBTAuthListener() {

					@Override
					public void onYBTAuthReturn(
							YBT_MultiIdentityChooseResult.YMCR auth) {
						// Dismisses the loading dialog first, whatever the outcome.
						Message msg = uihandle.obtainMessage(1);
						uihandle.sendMessage(msg);
						if (auth != null) {
							ybt_datas = auth;
							if (!datas.json.account.sendToColleaguesPower&& !datas.json.account.sendToParentsPower) {
								if (UserMethod.getLoginUser(SendNoticeSelectUserActivity.this).UserType==9) {
									Message msg3 = uihandle.obtainMessage(3);
									uihandle.sendMessage(msg3);
									return;
								}else{
									Message msg2 = uihandle.obtainMessage(2);
									msg2.obj = "没有发送公告的权限";
									uihandle.sendMessage(msg2);
									Intent intent = new Intent();
									intent.putExtra("msg", "没有发送公告的权限");
									setResult(0, intent);
								}
							}
							loadPhoneBookFromDb();
						} else {
							Message msg2 = uihandle.obtainMessage(2);
							msg2.obj = "获取班级权限失败";
							uihandle.sendMessage(msg2);
							Intent intent = new Intent();
							intent.putExtra("msg", "获取班级权限失败");
							setResult(0, intent);
							finish();
						}
					}

				}, 360);
		Message msg = uihandle.obtainMessage(0);
		msg.obj = "班级权限获取中";
		uihandle.sendMessage(msg);
		auththread.start();

	}

	/**
	 * Message codes passed to ReadPhoneBookThread so it can report its stages through handle. The
	 * _db pair is used for local reads, the other pair for network reads.
	 */
	public final int what_readbegin_db = 9;
	public final int what_readend_db = 10;
	public final int what_readbegin = 11;
	public final int what_readend = 12;
	public final int what_changCount = 13;
	/**
	 * Overrides dispatchMessage and then calls super, so handleMessage still runs afterwards.
	 */
	public Handler handle = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case what_readbegin_db:
				showLoadDialog("加载通讯录...");
				break;
			// End of the local read. An absent or empty phone book triggers a network load, which
			// reports back with what_readend and keeps the dialog up until then.
			case what_readend_db:
				if (UserMethod.getPhoneBookPtr() != null
						&& UserMethod.getPhoneBookPtr().size() > 0) {
					showPhoneBook();
					DismissLoadDialog();

				} else {
					loadPhoneBookFromNet();
				}
				break;
			case what_readbegin:
				break;
			case what_readend:
				showPhoneBook();
				DismissLoadDialog();
				break;
			// arg1 holds the count from notifyItemCount; for example, 3 shows 下一步(3).
			case what_changCount:
				int count = msg.arg1;
				bt_select.setText("下一步(" + count + ")");
				break;
			}
			super.dispatchMessage(msg);
		}

	};

	/**
	 * The false flag and the _db codes mark a local read; loadPhoneBookFromNet passes true with
	 * the network codes.
	 */
	public void loadPhoneBookFromDb() {
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this, handle, false, what_readbegin_db,
				what_readend_db, null);
		thread.start();
	}

	public void loadPhoneBookFromNet() {
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this, handle, true, what_readbegin,
				what_readend, null);
		thread.start();
	}

	private class OnchildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			PhoneBookItemBean item = tmpPhoneBook.get(groupPosition)
					.getMemberItem(childPosition);
			if (item.selectFlag == 0) {
				item.selectFlag = 1;
			} else {
				item.selectFlag = 0;
			}
			elvAdp.notifyDataSetChanged();
			return true;
		}

	}

	public void initAdp() {
		elvAdp = new SendNoticeAdp2(this, null, tmpPhoneBook, this);
		lv_address_list.setAdapter(elvAdp);
	}

	/**
	 * Rebuilds tmpPhoneBook from the permissions and member rules in a fixed order: group choice,
	 * then removal of unflagged users and emptied groups, then removal of teachers. An empty
	 * result shows a toast and leaves the adapter untouched.
	 */
	public void showPhoneBook() {
		filterPhonebookGroup();
		filterNoflagUser();
		filterTeacher();
		if (tmpPhoneBook.size() <= 0) {
			ShowMyToast("没有可供发送公告的班级权限",true);
			return;
		}
		if (elvAdp == null) {
			initAdp();
		} else
			elvAdp.notifyDataSetChanged();
	}

	/**
	 * Asks whether to change identity. Confirming runs SwitchIdentity. On failure the error is
	 * shown and finish follows 2000 ms later through what 4; on success a new AuthMethod re-enters
	 * onAuthReturn. Cancelling or dismissing the dialog closes the activity.
	 */
	public void switchIdentity() {
		new AlertDialog.Builder(this)
				.setTitle("是否切换身份")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您当前所登录的身份不是教师，是否进行切换")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = uihandle.obtainMessage(0);
						msg.obj = "切换中...";
						uihandle.sendMessage(msg);
						SwitchIdentity si = new SwitchIdentity(SendNoticeSelectUserActivity.this,
								new SwitchListener() {

									@Override
									public void onSwitchChange(
											String webId,
											boolean status,
											String error) {
										Message msg = uihandle
												.obtainMessage(1);
										uihandle.sendMessage(msg);
										if (status == false) {
											Message msg2 = uihandle
													.obtainMessage(2);
											msg2.obj = error;
											uihandle.sendMessage(msg2);
											Message msgfinish = uihandle
													.obtainMessage(4);
											uihandle.sendMessageDelayed(
													msgfinish, 2000);
										} else {
											AuthMethod auththread = new AuthMethod(
													SendNoticeSelectUserActivity.this,
													SendNoticeSelectUserActivity.this);
											Message msg2 = uihandle
													.obtainMessage(0);
											msg2.obj = "权限获取中";
											uihandle.sendMessage(msg2);
											auththread.start();
										}
									}
								});
						si.start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	/**
	 * UI side of the callbacks: 0 shows loading with msg.obj as text, 1 dismisses it, 2 alerts
	 * msg.obj, 3 opens the identity-switch prompt, 4 finishes. Cases 0 and 2 need a non-null obj.
	 */
	public Handler uihandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showLoadDialog(msg.obj.toString());
				break;
			case 1:
				DismissLoadDialog();
				break;
			case 2:
				alertText(msg.obj.toString());
				break;
			case 3:
				switchIdentity();
				break;
			case 4:
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void notifyItemCount(int count) {
		Message msg = handle.obtainMessage(what_changCount);
		msg.arg1 = count;
		handle.sendMessage(msg);
	}

	/**
	 * True only when all of these hold: ybt_datas is present, unitid is non-empty, the matching
	 * power is non-zero, and the id appears in the unit list for that group type. Class groups use
	 * parentUnits and unit groups use masterUnits; any other group type gives false.
	 */
	public boolean isInAuthDatas(int group_type, String unitid) {
		boolean found = false;
		if (ybt_datas != null && unitid != null && unitid.length() != 0) {
			if (group_type == PhoneBookGroup_table.GROUP_CLASS) {
				if (ybt_datas.sendToParentPower != 0) {
					for (YBT_MultiIdentityChooseResult.PU pu : ybt_datas.parentUnits) {
						if (unitid.equals(pu.unitId)) {
							found = true;
							break;
						}
					}
				}
			} else if (group_type == PhoneBookGroup_table.GROUP_UNIT) {
				if (ybt_datas.unitDataManagePower != 0) {
					for (YBT_MultiIdentityChooseResult.MU mu : ybt_datas.masterUnits) {
						if (unitid.equals(mu.unitId)) {
							found = true;
							break;
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Class groups need sendToParentsPower plus a match in ybt_datas. Unit groups need
	 * sendToColleaguesPower and an orgId equal to the account's. Clones of the kept groups go into
	 * a new tmpPhoneBook, so when both powers are present, class groups come first.
	 */
	public void filterPhonebookGroup() {
		List<PhoneBookGroupBean> phonegroup = UserMethod.getPhoneBookClone();
		tmpPhoneBook = new ArrayList<PhoneBookGroupBean>();
		if (datas.json.account.sendToParentsPower) {
			for (PhoneBookGroupBean group : phonegroup) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS
						&& isInAuthDatas(PhoneBookGroup_table.GROUP_CLASS,
								group.getunitId()))
					tmpPhoneBook.add(group.clone());
			}
		}
		if (datas.json.account.sendToColleaguesPower) {
			for (PhoneBookGroupBean group : phonegroup) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT
						&& group.getOrgId().equals(datas.json.account.orgid)) {
					tmpPhoneBook.add(group.clone());
				}
			}
		}
	}

	/**
	 * In class groups, removes plain users whose connector flag is not 1, 2 or 3. It then drops
	 * any group, of any type, whose member count is zero or less.
	 */
	public void filterNoflagUser() {
		for (PhoneBookGroupBean group : tmpPhoneBook) {
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				Iterator<PhoneBookItemBean> iter = group.getMember_list()
						.iterator();
				while (iter.hasNext()) {
					PhoneBookItemBean item = iter.next();
					if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_USER
							&& !item.getConnectorFlag().equals("1")
							&& !item.getConnectorFlag().equals("2")
							&& !item.getConnectorFlag().equals("3")) {
						iter.remove();
					}
				}
			}
		}
		// Uses an iterator so groups can be removed during the pass without a
		// concurrent-modification error.
		Iterator<PhoneBookGroupBean> g_iter = tmpPhoneBook.iterator();
		while (g_iter.hasNext()) {
			PhoneBookGroupBean group = g_iter.next();
			if (group.getMember_count() <= 0) {
				g_iter.remove();
			}
		}
	}

	/**
	 * Removes teacher entries from class groups only; unit groups keep them.
	 */
	public void filterTeacher() {
		for (PhoneBookGroupBean group : tmpPhoneBook) {
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				Iterator<PhoneBookItemBean> iter = group.getMember_list()
						.iterator();
				while (iter.hasNext()) {
					PhoneBookItemBean item = iter.next();
					if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
						iter.remove();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			onPressRight();
			break;
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			finish();
			break;
		default:
			break;
		}
	}

	public void onPressRight() {
		beginSendNotice();
	}

	/**
	 * Requires at least one group with selectFlag 1 or 2; otherwise it alerts and stays open. On
	 * success it returns the whole tmpPhoneBook under "data" with result code 1 and closes.
	 */
	public void beginSendNotice() {
		boolean flag = false;

		if (tmpPhoneBook != null) {
			for (int i = 0; i < tmpPhoneBook.size(); i++) {
				if (tmpPhoneBook.get(i).selectFlag == 1
						|| tmpPhoneBook.get(i).selectFlag == 2) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				alertText("请选择联系人");
				return;
			}
			Intent intent = new Intent(SendNoticeSelectUserActivity.this,
					SendNoticeActivity.class);
			intent.putExtra("data", tmpPhoneBook);
			setResult(1, intent);
			finish();
		} else {
			alertText("没有可供选择的联系人");
		}
	}

	/**
	 * Maps server codes "-1" to "-9" to messages. Any other code comes back unchanged; for
	 * example, "-10" returns "-10". A null code throws.
	 */
	public String getErrorMsg(String code) {
		if (code.equals("-1")) {
			code = "参数不正确";
		} else if (code.equals("-2")) {
			code = "用户名或密码不正确";
		} else if (code.equals("-3")) {
			code = "您还没有开通河南家校联系业务";
		} else if (code.equals("-4")) {
			code = "贵校目前为禁用状态，不能使用该软件";
		} else if (code.equals("-5")) {
			code = "您的帐号处于禁用状态，暂不能使用该软件";
		} else if (code.equals("-6")) {
			code = "程序异常，请稍候再试";
		} else if (code.equals("-7")) {
			code = "贵单位为教委学校，不能使用该软件";
		} else if (code.equals("-8")) {
			code = "毕业升级期间，不能登录家校互动";
		} else if (code.equals("-9")) {
			code = "仅限教师试用该软件";
		}
		return code;
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Code "1" stores the permissions and loads the phone book; any other code alerts and
		// closes. super runs in every case.
		if (result.getCallid() == MCHOOSE) {
			XXT_MultildentityChooseResult re = (XXT_MultildentityChooseResult) result;
			if (re.data.json.code.equals("1")) {
				datas = re.data;
				loadPhoneBookFromDb();
			} else {
				alertText("获取权限失败");
				finish();
			}
		}
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == MCHOOSE) {
			alertText("获取权限失败");
			finish();
		}
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == MCHOOSE) {
			showLoadDialog("权限获取中");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// Dismisses the dialog for any call id, not only MCHOOSE.
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}

	/**
	 * First permission step. A non-null result is broadcast with the MenuChangeReceiver action and
	 * stored in datas before getYBTAuth, which reads it. UserType 9 without either send power gets
	 * the identity-switch prompt and stops here. Other users without power see an alert but
	 * continue. A null result only shows an alert.
	 */
	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
		Message msg = uihandle.obtainMessage(1);
		uihandle.sendMessage(msg);
		if (auth != null) {
			String action = "cn.solvitia.nm.app.mainactivity.MenuChangeReceiver";
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("auth", auth);
			sendBroadcast(intent);

			datas = auth;
			if (!auth.json.account.sendToColleaguesPower&& !auth.json.account.sendToParentsPower) {
				if (UserMethod.getLoginUser(SendNoticeSelectUserActivity.this).UserType==9) {
					Message msg3 = uihandle.obtainMessage(3);
					uihandle.sendMessage(msg3);
					return;
				}else{
					Message msg2 = uihandle.obtainMessage(2);
					msg2.obj = "没有发送公告的权限";
					uihandle.sendMessage(msg2);
				}
			}
			getYBTAuth();
		} else {
			Message msg2 = uihandle.obtainMessage(2);
			msg2.obj = "获取权限失败";
			uihandle.sendMessage(msg2);
		}
	}
}
