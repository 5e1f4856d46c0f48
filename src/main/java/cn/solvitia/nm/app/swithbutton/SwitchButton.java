/*
 * Draws a switch itself in onDraw, based on isChecked: a rounded track with a white knob at one
 * end. Clicks toggle through CompoundButton, and setChecked asks for a redraw. The default button
 * and background drawables are removed so that only this drawing shows.
 */
package cn.solvitia.nm.app.swithbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，开为绿色轨道、滑块在右，关为灰色轨道、滑块在左。
 */
public class SwitchButton extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 52 by 30 dp, limited by the parent's measure spec.
		int w = resolveSize((int) (52 * mDensity), widthMeasureSpec);
		int h = resolveSize((int) (30 * mDensity), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track is never larger than 52 by 30 dp and is centred when the view is bigger.
		float width = Math.min(getWidth(), 52 * mDensity);
		float height = Math.min(getHeight(), 30 * mDensity);
		float left = (getWidth() - width) / 2f;
		float top = (getHeight() - height) / 2f;
		// A radius of half the height makes both track ends semicircles. For example, at density 2
		// the track is 104 by 60 px, the radius is 30, and the knob radius is 26 after the 2 dp
		// inset.
		float radius = height / 2f;
		mRect.set(left, top, left + width, top + height);
		mPaint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float inset = 2 * mDensity;
		float cx = isChecked() ? left + width - radius : left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}
}
