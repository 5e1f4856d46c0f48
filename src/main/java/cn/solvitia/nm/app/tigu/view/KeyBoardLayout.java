package cn.solvitia.nm.app.tigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's root layout that reports the soft keyboard opening and closing. With an adjustResize
 * window the root shrinks when the keyboard opens and grows back when it closes.
 */
public class KeyBoardLayout extends RelativeLayout {
	/** 键盘弹出 */
	public static final int KEYBOARD_STATE_SHOW = -3;
	/** 键盘收起 */
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyBoardLayout(Context context) {
		super(context);
	}

	public KeyBoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and changes of width only are not keyboard changes.
		if (listener == null || oldh == 0 || w != oldw || h == oldh) {
			return;
		}
		listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
