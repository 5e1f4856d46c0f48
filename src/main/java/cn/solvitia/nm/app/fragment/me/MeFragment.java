/*
 * Profile tab that first shows the avatar and nickname cached in SharePrefUtil. On every resume it
 * posts a my-info request with callid 2, and when the result code is "1" it stores the new
 * nickname and image URL and redraws both. The result arrives in onSuccessResult through
 * BaseFragment's HttpHandle, and the redraw is queued again through dialoghandler. Row clicks open
 * the personal info, favourites, identity-change and settings screens, and the avatar opens an
 * image browser.
 */
package cn.solvitia.nm.app.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.activity.me.SettingsActivity;
import cn.solvitia.nm.app.favor.FavorMainActivity;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.fragment.message.YBT_GetMyInfoRequest;
import cn.solvitia.nm.app.fragment.message.YBT_GetMyInfoResult;
import cn.solvitia.nm.app.fragment.phonebook.ChangeStatusActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.SharePrefUtil;

public class MeFragment extends BaseFragment {

	RelativeLayout me, shoucang, shenfen_change, shezhi;
	private TextView username, tv_xxt_info;
	/**
	 * Stays null until a result with code "1" arrives; deal_imagename reads it, so it must run
	 * only after that.
	 */
	YBT_GetMyInfoResult.MessageResultClass item = null;
	private ImageView image_url;
	/**
	 * url and name are filled from server results; until then they are null and act as the
	 * defaults in loadInfoLocal.
	 */
	private String url, name;
	private int isShowRec, isShowNew;
	/**
	 * Set by newInstance and onActivityCreated and used for prefs, requests, image loading and the
	 * MainActivity cast.
	 * Because it is static, the context of the newest instance applies to every instance.
	 */
	private static Context ctx;
	/**
	 * Last instance created by newInstance.
	 */
	public static MeFragment meFragment;
	private static int GETCHILDRENINFO = 6;

	/**
	 * Replaces both the static meFragment and the shared ctx on each call.
	 */
	public static MeFragment newInstance(Context ctx) {
		meFragment = new MeFragment();
		temp(ctx);
		return meFragment;
	}

	/**
	 * Sets the static ctx that every instance shares.
	 */
	static void temp(Context ctx1) {
		ctx = ctx1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_me, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resets the shared ctx to this fragment's own activity, because newInstance may have left
		// it pointing at another one.
		temp(getActivity());
		// Views are looked up through the activity rather than the inflated view; this works
		// because that view is attached by now.
		me = (RelativeLayout) getActivity().findViewById(R.id.me);
		shoucang = (RelativeLayout) getActivity().findViewById(R.id.shoucang);
		shenfen_change = (RelativeLayout) getActivity().findViewById(
				R.id.shenfen_change);
		shezhi = (RelativeLayout) getActivity().findViewById(R.id.shezhi);
		username = (TextView) getActivity().findViewById(R.id.user_name);
		image_url = (ImageView) getActivity().findViewById(R.id.image_url);
		tv_xxt_info = (TextView) getActivity().findViewById(R.id.tv_xxt_info);
		me.setOnClickListener(oncl);
		shoucang.setOnClickListener(oncl);
		shenfen_change.setOnClickListener(oncl);
		shezhi.setOnClickListener(oncl);
		image_url.setOnClickListener(oncl);
		loadInfoLocal();
		// Defaults to an empty string when no XXT_INFO value has been saved.
		String xxtInfo = SharePrefUtil.getString(ctx, "XXT_INFO", "");
		tv_xxt_info.setText(xxtInfo);
		// Users with a single identity never see the identity-switch row; UserMethod.loginone must
		// be non-null here.
		if (UserMethod.loginone.equals("login_one")) {
			shenfen_change.setVisibility(View.GONE);
		}
	}

	/**
	 * Callid 2 is the value onSuccessResult checks to recognise this reply.
	 */
	public void getinfome() {
		YBT_GetMyInfoRequest request = new YBT_GetMyInfoRequest(ctx, 2);
		SendRequets(request, "post", false);
	}

	/**
	 * Falls back to the url and name fields when the prefs lack a value; on first display both
	 * fields are still null.
	 */
	private void loadInfoLocal() {
		String local_url = SharePrefUtil.getString(ctx, SetConst.USER_LOGO(ctx),
				url);
		String local_name = SharePrefUtil.getString(ctx,
				"nickname", name);
		ImageLoading.from(ctx).displayImage(image_url,
				local_url, R.color.transparent);
		username.setText(local_name);
	}

	/**
	 * One listener serves five views and picks the action by comparing the clicked view with each
	 * field.
	 */
	private View.OnClickListener oncl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(image_url)) {
				// url may still be null if no info reply has arrived. The cast below requires ctx
				// to be a MainActivity.
				Intent intent = new Intent(ctx, ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_photo");
				intent.putExtra("path", url);
				intent.putExtra("MESSAGE_TYPE", "receiver");
				intent.putExtra("hasMenu", false);
				startActivity(intent);
				((MainActivity) ctx).overridePendingTransition(
						R.anim.zoom_enter, 0);
				Log.i("161", "打开了！");
			} else if (v.equals(me)) {
				Jump(PersonalInfoActivity.class);
			} else if (v.equals(shoucang)) {
				Jump(FavorMainActivity.class);
			} else if (v.equals(shenfen_change)) {
				// "login_one" shows a notice, "login_more" opens the switch screen, and any other
				// value does nothing.
				if (UserMethod.loginone.equals("login_one")) {
					alertText("没有更多身份，无须切换。");
				} else if (UserMethod.loginone.equals("login_more")) {
					Jump(ChangeStatusActivity.class);
				}
			} else if (v.equals(shezhi)) {
				Jump(SettingsActivity.class);
			}
		}
	};

	/**
	 * An empty imageUrl sets the default face drawable as the background and leaves the saved logo
	 * URL unchanged. Any other value is saved and loaded. The nickname is saved and shown in both
	 * cases.
	 */
	void deal_imagename() {
		if ("".equals(item.basicData.imageUrl)) {
			image_url.setBackgroundResource(R.drawable.face);
		} else {
			url = item.basicData.imageUrl;
			SharePrefUtil.saveString(ctx, SetConst.USER_LOGO(ctx), url);
			ImageLoading.from(ctx).displayImage(
					image_url, url, R.color.transparent);
		}
		SharePrefUtil.saveString(ctx, "nickname",name);
		username.setText(name);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Replies with other callids are ignored. Code "0" posts message 2, which dialoghandler
		// ignores. Code "1" copies the fields and posts 1 to redraw.
		if (result.getCallid() == 2) {
			YBT_GetMyInfoResult re = (YBT_GetMyInfoResult) result;
			if (re.messageresult.resultCode.equals("0")) {
				dialoghandler.sendEmptyMessage(2);
			} else if (re.messageresult.resultCode.equals("1")) {
				item = re.messageresult;
				name = item.basicData.nickName;
				isShowRec = item.isShowRec;
				isShowNew = item.isShowNew;
				dialoghandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * On failure the cached avatar and name stay on screen.
	 */
	@Override
	public void onFailResult(HttpResultBase result) {

	}

	/**
	 * Calling super first keeps BaseFragment's analytics page start; info is then refetched on
	 * every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getinfome();
	}

	/**
	 * Only what 1 acts and redraws the profile; every other code, including the 2 posted for
	 * result code "0", is dropped.
	 */
	private Handler dialoghandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				deal_imagename();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onStartResult(int callid, Object tag) {

	}

	@Override
	public void onStopResult(int callid, Object tag) {

	}
}
