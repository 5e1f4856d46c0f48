/*
 * Shows a text favourite by putting msgContent into the inflated favor_text layout; it has no tap
 * action, only the inherited long-press listener.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

/**
 * 文本类收藏项
 */
public class TextFavorItem extends FavorListItem {
	private TextView favor_etv_msgtext;
	public TextFavorItem(FavorItemBean favorItemBean, Context context) {
		super(favorItemBean,context);
	}

	@Override
	public void onInitViews() {
		View view = mInflater.inflate(R.layout.favor_text, null);
		favor_layout_messagecontainer.addView(view);
		favor_etv_msgtext =  (TextView) view.findViewById(R.id.favor_etv_msgtext);
		favor_etv_msgtext.setText(favorItemBean.msgContent);
		view.setOnLongClickListener(olcl);
	}
}
