/*
 * Adds insertion and one-code-point deletion at the selection, for use by EmoteInputView.
 */
package cn.solvitia.nm.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的编辑框，表情由EmoteInputView插入到光标处。
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 在光标处插入文字（替换选中部分） */
	public void insertAtCursor(CharSequence text) {
		// A selection of -1 (no cursor) is clamped to 0, so text then goes to the start; min and
		// max handle a selection made backwards.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		getText().replace(Math.min(start, end), Math.max(start, end), text);
	}

	/** 删除光标前的一个字符（emoji按整个码点删除） */
	public void deleteBeforeCursor() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start != end && start >= 0 && end >= 0) {
			getText().delete(Math.min(start, end), Math.max(start, end));
			return;
		}
		if (start <= 0)
			return;
		// Steps back one code point, not one char: after a two-char emoji at 3 to 4 with the
		// cursor at 5, from is 3 and both chars go.
		int from = Character.offsetByCodePoints(getText(), start, -1);
		getText().delete(from, start);
	}
}
