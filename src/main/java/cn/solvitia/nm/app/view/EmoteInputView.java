/*
 * Shows a 7-column grid: each code point in EMOTES is one cell, followed by one delete cell.
 * emote(position) turns a cell index into its text for both the adapter and clicks. A click
 * inserts that text into the bound EmoticonsEditText at the cursor, or deletes one character
 * before it. Until setEditText is called, clicks do nothing.
 */
package cn.solvitia.nm.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情面板：一格一个emoji，点击插入到绑定的EmoticonsEditText光标处，最后一格删除。
 */
public class EmoteInputView extends LinearLayout implements AdapterView.OnItemClickListener {

	/** 面板中的表情（Unicode码点） */
	private static final int[] EMOTES = { 0x1F600, 0x1F601, 0x1F602, 0x1F603,
			0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60E,
			0x1F60D, 0x1F618, 0x1F61A, 0x1F610, 0x1F60F, 0x1F623, 0x1F625,
			0x1F62E, 0x1F62A, 0x1F62B, 0x1F634, 0x1F60C, 0x1F61B, 0x1F61C,
			0x1F61D, 0x1F612, 0x1F613, 0x1F614, 0x1F632, 0x1F637, 0x1F62D,
			0x1F622, 0x1F624, 0x1F621, 0x1F620, 0x1F44D, 0x1F44E, 0x1F44F,
			0x1F64F, 0x1F4AA, 0x1F339 };
	/**
	 * The label of the extra cell at index EMOTES.length.
	 */
	private static final String DELETE = "删除";

	private EmoticonsEditText mEditText;

	public EmoteInputView(Context context) {
		super(context);
		init(context);
	}

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		GridView grid = new GridView(context);
		// 42 emotes plus the delete cell make 43 cells: six full rows of 7, with the delete cell
		// alone in a seventh row.
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new EmoteAdapter());
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setEditText(EmoticonsEditText editText) {
		mEditText = editText;
	}

	/**
	 * Character.toChars turns a code point above 0xFFFF into a surrogate pair, so each emote is
	 * two chars long; any position at or past EMOTES.length gives the delete label.
	 */
	static String emote(int position) {
		if (position >= EMOTES.length)
			return DELETE;
		return new String(Character.toChars(EMOTES[position]));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mEditText == null)
			return;
		if (position >= EMOTES.length) {
			mEditText.deleteBeforeCursor();
		} else {
			mEditText.insertAtCursor(emote(position));
		}
	}

	private class EmoteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than EMOTES, for the delete cell.
			return EMOTES.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return emote(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(parent.getContext());
				tv.setGravity(Gravity.CENTER);
				// 8 dp of vertical padding, set only when a cell is first created.
				int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
				tv.setPadding(0, pad, 0, pad);
			}
			// Size and text are set on every bind, because a recycled cell may previously have
			// been the delete cell.
			tv.setTextSize(position >= EMOTES.length ? 14 : 22);
			tv.setText(emote(position));
			return tv;
		}
	}
}
