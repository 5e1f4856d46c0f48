/*
 * Sends a friend invitation to one account and records the server's answer locally. The caller
 * supplies the target account id and display name as intent extras, which initDatas reads. The
 * right button sends the typed message as a post request with call id REQUESTID. onSuccessResult
 * parses the reply and sets a refresh flag that AddFriendMainActivity reads. It then updates that
 * account's row in the add-friend table through AddFriendDbUtil according to the reply text, shows
 * the text and closes the screen.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.google.gson.Gson;

public class AddFriendActivity extends BaseActivity{
	/**
	 * Call id given to the invite request; both result callbacks ignore results with any other id.
	 */
	private int REQUESTID=1;
	
	private EditText et_msg;
	private ImageButton btn_back;
	public ImageButton bt_logo;
	private ImageButton btn_right;
	
	/**
	 * Target account id from the intent extras; it is the key of every add-friend table update
	 * made after the reply.
	 */
	private String inviteAccountId;
	private String name;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_addfriend);

	}

	@Override
	public void bindController() {
		btn_back=(ImageButton)findViewById(R.id.btn_back);
		bt_logo=(ImageButton)findViewById(R.id.btn_logo);
		btn_right=(ImageButton)findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		et_msg=(EditText)findViewById(R.id.et_msg);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_right.setOnClickListener(oncl);
		bt_logo.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		inviteAccountId=this.getIntent().getStringExtra("inviteAccountId");
		name=this.getIntent().getStringExtra("name");
	}

	@Override
	public void setDatas() {

	}
	
	 private View.OnClickListener oncl=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.equals(btn_back)||v.equals(bt_logo)){
					 finish();
				}
				
				if(v.equals(btn_right))
				{
					// An empty message is refused with a prompt and no request is sent.
					if(et_msg.getText().length()<=0)
					{
						alertText("请输入邀请信息");
                   }else{
                	   YBT_AddFriendRequest addFriend = new YBT_AddFriendRequest(
                	      		AddFriendActivity.this, REQUESTID, inviteAccountId,et_msg.getText().toString());                 	       	 		
               	       		SendRequets(addFriend, "post", false);
               	       		showLoadDialog("请求中");
                   
                   }
				}
			}
		};


		@Override
	    public void onSuccessResult(HttpResultBase result) {
		      super.onSuccessResult(result);
		      
		      Log.i("chopin", result.content);
		      DismissLoadDialog();
		      // The loading dialog is dismissed before the id check, so it closes for any finished
		      // request.
		      if (result.getCallid() == REQUESTID) {
		    	   SharePrefUtil.saveString(AddFriendActivity.this, SetConst.REFRESH_PHONEBOOK(AddFriendActivity.this), "1");
		    	   Gson gson = new Gson();
				   YBT_AddFriendResult.AddFriendResultClass dataclass = gson.fromJson(
						   result.content, YBT_AddFriendResult.AddFriendResultClass.class);
		    	
				   
				   SharePrefUtil.setShareStringData("addfriendchangestate", "1");
				   // The exact server message picks the new STATE of the contact row: 3 for a
				   // saved request, 4 for a blacklist refusal, and 2 for already friends or added
				   // now. Any other message changes no row, but it is still shown and the screen
				   // still closes.
				   if(dataclass.resultMsg.equals("请求已保存"))//已经发出过请求，等待相应
				   {
					   AddFriendDbUtil.updateAddFriendState(this, inviteAccountId, "3");//表示已经发出请求，等待相应
					   AddFriendDbUtil.updateAddFriendInviteRequestId(this, inviteAccountId,dataclass.inviteRequestId);
				   }else if(dataclass.resultMsg.equals("黑名单，不允许添加好友"))//不允许发出请求
				   {
					   AddFriendDbUtil.updateAddFriendState(this, inviteAccountId, "4");//表示不可以添加朋友
					   AddFriendDbUtil.updateAddFriendInviteRequestId(this, inviteAccountId,dataclass.inviteRequestId);
				   }else if(dataclass.resultMsg.equals("被邀请人已经是好友了"))//本来就是好友
				   {
					   AddFriendDbUtil.updateAddFriendState(this, inviteAccountId, "2");//表示已经是好友
					   AddFriendDbUtil.updateAddFriendInviteRequestId(this, inviteAccountId,dataclass.inviteRequestId);
				   }else if(dataclass.resultMsg.equals("已添加为好友"))//直接拉进来好友
				   {
					   AddFriendDbUtil.updateAddFriendState(this, inviteAccountId, "2");//表示已经是好友
					   AddFriendDbUtil.updateAddFriendInviteRequestId(this, inviteAccountId,dataclass.inviteRequestId);
					   
					   //插入对话框
					   ContentValues contentValue = new ContentValues();
						// Only a direct add writes a conversation row for the new friend and
						// broadcasts the pbdb_change action with type NET so listeners can reload.
						contentValue.put("MESSAGE_ID", inviteAccountId);
						contentValue.put("MESSAGE_TYPE", "4");
						contentValue.put("MESSAGE_NAME", name);
						contentValue.put("MESSAGE_CONTENT", name+"同意了你的好友请求");
						contentValue.put("MESSAGE_READABLE", 0);
						contentValue.put("MESSAGE_TIME", System.currentTimeMillis());
						contentValue.put("MESSAGE_TOP", "0");
						contentValue.put("MESSAGE_TOP_TIME", "");
						contentValue.put("MESSAGE_SHOW", "1");
						DbUtils.insert(this, "MESSAGE_MAIN_PAGE", contentValue);
						Intent intent=new Intent();
						intent.setAction("android.intent.action.pbdb_change");
						intent.putExtra("type", "NET");
						getApplication().sendBroadcast(intent);
				   }
				   
				   alertText(dataclass.resultMsg);
		    	   
		        finish();
		      } 
		   }
		
		   @Override
		      public void onFailResult(HttpResultBase result) {
		         super.onFailResult(result);
		         DismissLoadDialog();
		         // A failed invite keeps the screen open so the user can retry.
		         if (result.getCallid() == REQUESTID) {
		        	 alertText("请求失败");
		         }
		      }
}
