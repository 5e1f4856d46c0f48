package cn.solvitia.nm.app.tigu.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded-corner image view under its tigu name; the drawing is that of
 * cn.solvitia.nm.app.ui.RoundAngleImageView.
 */
public class RoundAngleImageView extends cn.solvitia.nm.app.ui.RoundAngleImageView {

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
