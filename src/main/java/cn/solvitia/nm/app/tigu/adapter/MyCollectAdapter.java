/*
 * Binds the favourite questions to list items. Each row's two buttons pass its qid back to
 * MyQuestiosCollectionActivity: openVideo plays the answer and delFav removes the favourite.
 */
package cn.solvitia.nm.app.tigu.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.activity.MyQuestiosCollectionActivity;
import cn.solvitia.nm.app.tigu.bean.QuestionAnswer;
import cn.solvitia.nm.app.tigu.util.StringUtils;

import java.util.List;

/**
 * Rows of the favourite questions: the question, a button that plays its video answer and one
 * that removes it from the favourites.
 */
public class MyCollectAdapter extends BaseAdapter {
	private final MyQuestiosCollectionActivity activity;
	private final List<QuestionAnswer> list;

	public MyCollectAdapter(MyQuestiosCollectionActivity activity, List<QuestionAnswer> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			// Inflated only when no view is recycled; otherwise the old row is refilled below.
			convertView = LayoutInflater.from(activity).inflate(R.layout.tigu_item_mycollect, parent, false);
		}
		// This adapter never touches either button's visibility, so both show as the layout
		// defines them.
		final QuestionAnswer item = list.get(position);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		// The content is parsed as HTML as it is; there is no del rewriting here, unlike the
		// text-search rows.
		tv_content.setText(Html.fromHtml(StringUtils.deleteNull(item.getContent())));
		((Button) convertView.findViewById(R.id.btn_video)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The qid comes from the item captured at this bind, so a recycled row acts on the
				// question it shows now.
				activity.openVideo(item.getQid());
			}
		});
		((Button) convertView.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only passes the qid to the activity; nothing in this adapter removes the
				// entry from list, so the row stays until the caller changes the list and
				// refreshes.
				activity.delFav(item.getQid());
			}
		});
		return convertView;
	}
}
