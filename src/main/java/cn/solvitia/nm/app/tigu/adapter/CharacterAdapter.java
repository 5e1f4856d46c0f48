/*
 * Binds the rows of a text-search result to list items and hands button taps back to
 * SearchByWordActivity. getView fills each row, new or recycled, from the list entry at its
 * position. Each tap sends the entry's qid to openVideoAnswer or openTxtAnswer, and the activity
 * decides what opens.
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
import cn.solvitia.nm.app.tigu.activity.SearchByWordActivity;
import cn.solvitia.nm.app.tigu.bean.SearchCharacterQueen;
import cn.solvitia.nm.app.tigu.util.StringUtils;

import java.util.List;

/**
 * Rows of a text search: the question with the matched words in red (the server marks them with
 * del tags), and a button for each answer the question has.
 */
public class CharacterAdapter extends BaseAdapter {
	private final SearchByWordActivity activity;
	/**
	 * Kept as passed in and read on every call, so getCount and getView always reflect the
	 * caller's current list.
	 */
	private final List<SearchCharacterQueen.Data.TitleList> list;

	public CharacterAdapter(SearchByWordActivity activity, List<SearchCharacterQueen.Data.TitleList> list) {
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
		// The position doubles as the id, so ids follow list order and shift when entries are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, so every part below must be set again for the new
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.tigu_item_character, parent, false);
		}
		final SearchCharacterQueen.Data.TitleList item = list.get(position);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		// Each del pair becomes a red font tag before Html.fromHtml parses the text, so the
		// matched words show in red.
		tv_content.setText(Html.fromHtml(StringUtils.deleteNull(item.getContent())
				.replace("<del>", "<font color=\"#FF0000\">").replace("</del>", "</font>")));
		Button btn_video = (Button) convertView.findViewById(R.id.btn_video);
		// Set on every bind because a recycled row keeps the previous row's visibility; only the
		// value 1 shows the button, and 0 or any other value hides it.
		btn_video.setVisibility(item.getHavevideo() == 1 ? View.VISIBLE : View.GONE);
		// A new listener captures this row's item, so a recycled button opens the question now
		// shown and not the earlier one.
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openVideoAnswer(item.getQid());
			}
		});
		Button btn_txt = (Button) convertView.findViewById(R.id.btn_txt);
		btn_txt.setVisibility(item.getHaveanswer() == 1 ? View.VISIBLE : View.GONE);
		btn_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openTxtAnswer(item.getQid());
			}
		});
		return convertView;
	}
}
