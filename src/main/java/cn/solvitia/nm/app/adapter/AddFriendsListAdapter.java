/*
 * Binds contacts already checked against the server to rows with a name, a number and a state
 * button. getView maps each contact's isFriend value to the button's text, its enabled state and
 * its click action. Accepting goes through answerInvite, which sends the answer with its own
 * callback. On success it updates the local table, broadcasts pbdb_change and asks the owning
 * screen's handler to reload, so the adapter never edits its own list.
 */
package cn.solvitia.nm.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.fragment.phonebook.AddFriendActivity;
import cn.solvitia.nm.app.fragment.phonebook.AddFriendDbUtil;
import cn.solvitia.nm.app.fragment.phonebook.YBT_AddFriendBackRequest;
import cn.solvitia.nm.app.fragment.phonebook.YBT_AddFriendBackResult;
import cn.solvitia.nm.app.fragment.phonebook.YBT_MobileCheckResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.showmsg.ShowMsg;

import java.util.List;

/**
 * Contacts from the phone that have an account, with their friend state (ADD_FRIEND_PAGE STATE):
 * 1 not a friend (添加 → AddFriendActivity), 2 friend, 3 request sent, 4 not allowed,
 * 5 the other side asked (接受 → answerInviteFriend, then the row becomes a friend and the
 * handler's message 2 reloads the list from the table).
 */
public class AddFriendsListAdapter extends BaseAdapter {

	public static final String STATE_NOT_FRIEND = "1";
	public static final String STATE_FRIEND = "2";
	public static final String STATE_WAITING = "3";
	public static final String STATE_REFUSED = "4";
	public static final String STATE_ASKED = "5";

	private static final int REQUEST_ANSWER = 1;

	/**
	 * Held by reference; getCount treats null as empty.
	 */
	private List<YBT_MobileCheckResult.Mobileinfo> list;
	private Context ctx;
	private Handler handler;
	private LayoutInflater inflater;

	public AddFriendsListAdapter(List<YBT_MobileCheckResult.Mobileinfo> list, Context ctx, Handler handler) {
		this.list = list;
		this.ctx = ctx;
		this.handler = handler;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.addfriend_list_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.btn_state = (Button) convertView.findViewById(R.id.btn_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YBT_MobileCheckResult.Mobileinfo info = list.get(position);
		// Falls back to the mobile number when the name is null or empty.
		holder.tv_name.setText(info.getName() != null && info.getName().length() > 0 ? info.getName() : info.getMobile());
		holder.tv_mobile.setText(info.getMobile());

		String state = info.getIsFriend();
		// Rows are recycled, so the old listener is removed first; otherwise a reused button could
		// keep the action bound to another contact.
		holder.btn_state.setOnClickListener(null);
		if (STATE_FRIEND.equals(state)) {
			holder.btn_state.setText("已添加");
			holder.btn_state.setEnabled(false);
		} else if (STATE_WAITING.equals(state)) {
			holder.btn_state.setText("等待验证");
			holder.btn_state.setEnabled(false);
		} else if (STATE_REFUSED.equals(state)) {
			holder.btn_state.setText("不可添加");
			holder.btn_state.setEnabled(false);
		} else if (STATE_ASKED.equals(state)) {
			holder.btn_state.setText("接受");
			holder.btn_state.setEnabled(true);
			holder.btn_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerInvite(info);
				}
			});
		} else {
			// Reached for state 1 and for any other value, including null.
			holder.btn_state.setText("添加");
			holder.btn_state.setEnabled(true);
			holder.btn_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, AddFriendActivity.class);
					intent.putExtra("inviteAccountId", info.getAccountId());
					// The raw name is sent, so it may be null or empty even when the row showed
					// the number instead.
					intent.putExtra("name", info.getName());
					ctx.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Accepts the other side's request. On resultCode "1" every row of that request becomes a
	 * friend and the list is reloaded; otherwise the server's message is shown.
	 */
	private void answerInvite(final YBT_MobileCheckResult.Mobileinfo info) {
		// The request names the invitation being answered by its inviteRequestId.
		YBT_AddFriendBackRequest request = new YBT_AddFriendBackRequest(ctx, REQUEST_ANSWER,
				info.getInviteRequestId(), "1", "");
		request.setIcallback(new ResultInterface() {
			@Override
			public void onStartResult(int callid, Object tag) {
			}

			@Override
			public void onStopResult(int callid, Object tag) {
			}

			@Override
			public void onFailResult(HttpResultBase result) {
				alert("请求失败");
			}

			@Override
			public void onSuccessResult(HttpResultBase result) {
				YBT_AddFriendBackResult re = (YBT_AddFriendBackResult) result;
				if (re.messageresult != null && "1".equals(re.messageresult.resultCode)) {
					// The table is updated before message 2 is sent, so the reload that message
					// triggers reads the new state.
					AddFriendDbUtil.updateAddFriendStateByInviteRequestId(ctx, info.getInviteRequestId(), STATE_FRIEND);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.pbdb_change");
					intent.putExtra("type", "NET");
					ctx.sendBroadcast(intent);
					handler.sendEmptyMessage(2);
				} else {
					// Shows the server's resultMsg, or "请求失败" when no messageresult came back.
					alert(re.messageresult != null ? re.messageresult.resultMsg : "请求失败");
				}
			}
		});
		request.sendRequest("post", false);
	}

	private void alert(String text) {
		// Alerts need an Activity; with any other Context the failure is not shown.
		if (ctx instanceof Activity) {
			ShowMsg.alertText((Activity) ctx, text);
		}
	}

	/**
	 * Caches the three child views of a row so getView skips findViewById on reuse.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_mobile;
		Button btn_state;
	}
}
