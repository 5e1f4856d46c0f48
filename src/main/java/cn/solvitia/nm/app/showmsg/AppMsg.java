/*
 * Shows a short message as a TextView added over an Activity's content and removes it later. show
 * first hides whatever message sShowing holds. It then builds and adds the new view with the
 * chosen gravity and schedules hide after the style's duration; a tap hides it sooner. Because
 * sShowing is static, at most one message is tracked at a time across activities.
 */
package cn.solvitia.nm.app.showmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面内的提示条：在当前Activity内容之上显示一行文字，过一段时间自动消失。
 * 同一时刻只显示一条，新的提示替换旧的。
 */
public class AppMsg {

	/** 提示条的显示时长和底色 */
	public static class Style {
		/**
		 * The duration is in milliseconds and is passed straight to postDelayed.
		 */
		private final int duration;
		private final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}

		public int getDuration() {
			return duration;
		}

		public int getBackground() {
			return background;
		}
	}

	public static final int LENGTH_SHORT = 3000;
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, Color.argb(230, 51, 51, 51));

	private static AppMsg sShowing;

	private final Activity mActivity;
	private final CharSequence mText;
	private final Style mStyle;
	/**
	 * The default is the top of the content; it must be set before show, which reads it.
	 */
	private int mGravity = Gravity.TOP;
	private TextView mView;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mText = text;
		mStyle = style;
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		return new AppMsg(context, text, style);
	}

	public void setLayoutGravity(int gravity) {
		mGravity = gravity;
	}

	public CharSequence getText() {
		return mText;
	}

	public boolean isShowing() {
		// hide removes the view from its parent, so this is false after a hide or a timeout.
		return mView != null && mView.getParent() != null;
	}

	public void show() {
		// A finishing Activity gets no message.
		if (mActivity.isFinishing())
			return;
		if (sShowing != null) {
			sShowing.hide();
		}
		float density = mActivity.getResources().getDisplayMetrics().density;
		mView = new TextView(mActivity);
		mView.setText(mText);
		mView.setTextColor(Color.WHITE);
		mView.setBackgroundColor(mStyle.getBackground());
		mView.setGravity(Gravity.CENTER);
		// The padding is 12 dp; for example, density 2 gives 24 px.
		int pad = (int) (12 * density);
		mView.setPadding(pad, pad, pad, pad);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
		mActivity.addContentView(mView, lp);
		sShowing = this;
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a manual hide or a newer message, this timer finds no parent and sShowing
				// not equal to this, so it does nothing.
				hide();
			}
		}, mStyle.getDuration());
	}

	public void hide() {
		if (mView != null && mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		// The record is cleared only if it still points here, so an older timer leaves a newer
		// message's record intact.
		if (sShowing == this) {
			sShowing = null;
		}
	}
}
