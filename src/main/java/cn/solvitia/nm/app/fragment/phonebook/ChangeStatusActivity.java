/*
 * Asks the user to confirm, then switches the login identity and fetches permissions in two stages
 * before returning to the main screen. initDatas opens the confirm dialog, and cancelling or
 * dismissing it finishes the activity. Confirming starts a SwitchIdentity thread. On success its
 * callback starts AuthMethod, whose result arrives in onAuthReturn, which broadcasts the new auth
 * and then starts the class-permission fetch in getYBTAuth. The callbacks report progress by
 * posting numbered messages to uihandle.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseResult;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.auth.SwitchIdentity;
import cn.solvitia.nm.app.auth.SwitchListener;
import cn.solvitia.nm.app.auth.YBTAuthListener;
import cn.solvitia.nm.app.auth.YBTAuthMethod;
import cn.solvitia.nm.app.http.bean.ResultInterface;

public class ChangeStatusActivity extends BaseActivity implements
		ResultInterface, AuthListener {

	public XXT_MultildentityChooseResult.ResultBody datas;
	
	/**
	 * Filled only by the class-permission callback in getYBTAuth.
	 */
	public YBT_MultiIdentityChooseResult.YMCR ybt_datas;
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_changestatus);
	}
	public void initDatas() {
		switchIdentity();
	}
	

	public void setDatas() {
		
	}

	public void bindController() {
		
	}

	public void setListener() {
		
	}
	
	public void switchIdentity(){
		new AlertDialog.Builder(this)
		.setTitle("是否切换身份")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage("是否进行身份切换?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		// Message 0 shows the loading dialog with this text before the switch thread starts.
		Message msg = uihandle.obtainMessage(0);
		msg.obj = "切换中...";
		uihandle.sendMessage(msg);
		SwitchIdentity si = new SwitchIdentity(ChangeStatusActivity.this, new SwitchListener(){
			@Override
			public void onSwitchChange(String webId, boolean status, String error) {
				// Message 1 hides the loading dialog whatever the outcome.
				Message msg = uihandle.obtainMessage(1);
				uihandle.sendMessage(msg);
				if(!status)
				{
					//切换失败
					Message msg2 = uihandle.obtainMessage(2);
					msg2.obj = error;
					uihandle.sendMessage(msg2);
					// Message 4 finishes the activity 2000 ms after the error alert, so the user
					// has time to read it.
					Message msgfinish = uihandle.obtainMessage(4);
					uihandle.sendMessageDelayed(msgfinish,2000);
				}
				else
				{
					// The activity is passed twice, once as context and once as the AuthListener,
					// so the result lands in onAuthReturn.
					AuthMethod auththread = new AuthMethod(ChangeStatusActivity.this,ChangeStatusActivity.this);
					Message msg2 = uihandle.obtainMessage(0);
					msg2.obj = "权限获取中";
					uihandle.sendMessage(msg2); //显示进度条消息
					auththread.start(); //启动权限获取线程
				}
			}});
		si.start();
	   }
	 }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int which) {
		ChangeStatusActivity.this.finish();
	 }
	 }).setOnCancelListener(new DialogInterface.OnCancelListener() {
	 public void onCancel(DialogInterface dialog) {
		 ChangeStatusActivity.this.finish();
		
	 }
	 }).show();
	}
	
	/**
	 * 权限获取完成后的回调
	 */
	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
		Message msg = uihandle.obtainMessage(1);
		uihandle.sendMessage(msg);
		if (auth != null) {
			/* 向主Activity发送 广播消息，更新一下 */
			String action = "cn.solvitia.nm.app.mainactivity.MenuChangeReceiver";
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("auth", auth);
			this.sendBroadcast(intent);

			datas = auth;
			
			// If the account has neither send power and UserType is 9, it reports a switch to the
			// parent identity, jumps to MainActivity and returns without fetching class
			// permissions. Other user types get a "no permission" alert but still continue below.
			if (!datas.json.account.sendToColleaguesPower&&!datas.json.account.sendToParentsPower) {
				if(UserMethod.getLoginUser(ChangeStatusActivity.this).UserType == 9){
					Message msg2 = uihandle.obtainMessage(2);
					msg2.obj = "成功切换到了家长身份。";
					uihandle.sendMessage(msg2);
					Jump(MainActivity.class);
					return;
				} else {
					Message msg2 = uihandle.obtainMessage(2);
					msg2.obj = "没有权限";
					uihandle.sendMessage(msg2);
				}
			}
			
			getYBTAuth();
			// The jump happens right after the class-permission thread starts, without waiting for
			// its reply.
			Jump(MainActivity.class);
			
		} else {
			Message msg2 = uihandle.obtainMessage(2);
			msg2.obj = "获取权限失败";
			uihandle.sendMessage(msg2);
			Message msgfinish = uihandle.obtainMessage(4);
			uihandle.sendMessageDelayed(msgfinish,2000);
		}
	}

	/**
	 * 获得班级权限
	 */
	public void getYBTAuth(){
		// The callback reads datas, which onAuthReturn assigns before calling this method.
		YBTAuthMethod auththread = new YBTAuthMethod(this, new YBTAuthListener() {
			@Override
			public void onYBTAuthReturn(YBT_MultiIdentityChooseResult.YMCR auth) {
				Message msg = uihandle.obtainMessage(1);
				uihandle.sendMessage(msg);
				if (auth != null) {
					ybt_datas = auth;
					//权限
					if (!datas.json.account.sendToColleaguesPower&&!datas.json.account.sendToParentsPower) {
						if(UserMethod.getLoginUser(ChangeStatusActivity.this).UserType == 9){
							Message msg3 = uihandle.obtainMessage(3);
							uihandle.sendMessage(msg3);
						} else {
							// With no send powers and a UserType other than 9, result code 0 and
							// the message are set, but the activity is not finished here.
							Message msg2 = uihandle.obtainMessage(2);
							msg2.obj = "没有权限";
							uihandle.sendMessage(msg2);
							Intent intent = new Intent();
							intent.putExtra("msg", "没有权限");
							ChangeStatusActivity.this.setResult(0, intent);
						}
					}
				} else {

					Message msg2 = uihandle.obtainMessage(2);
					msg2.obj = "获取班级权限失败";
					uihandle.sendMessage(msg2);
					// A null class-permission result sets result code 0 with a message extra and
					// finishes at once.
					Intent intent = new Intent();
					intent.putExtra("msg", "获取班级权限失败");
					ChangeStatusActivity.this.setResult(0, intent);
					ChangeStatusActivity.this.finish();
				} 						
			} 
		},360);

		Message msg = uihandle.obtainMessage(0);
		msg.obj = "班级权限获取中";
		uihandle.sendMessage(msg); //显示进度条消息
		auththread.start(); //启动班级权限获取线程
	}
	
	 /**
	  * Message 0 shows the loading dialog, 1 hides it, 2 alerts, 3 reopens the confirm dialog and
	  * 4 finishes. Messages 0 and 2 call toString on obj, so their obj must not be null.
	  */
	 public Handler uihandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showLoadDialog(msg.obj.toString());
					break;
				case 1: // 隐藏进度条
					DismissLoadDialog();
					break;
				case 2: // 弹出提示
					alertText(msg.obj.toString());
                    break;
				case 3:
					switchIdentity();
					break;
				case 4:
					ChangeStatusActivity.this.finish();
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
			}
	};

}
