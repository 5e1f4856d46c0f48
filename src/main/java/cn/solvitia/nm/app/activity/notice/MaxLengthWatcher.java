/*
 * TextWatcher that caps an EditText at maxLen characters and, when a counter view is given, shows
 * the count as used/max.
 */
package cn.solvitia.nm.app.activity.notice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的最大字数：超出部分被截掉，并在提示文字中显示"已输入/上限"。
 */
public class MaxLengthWatcher implements TextWatcher {

	private final int maxLen;
	private final EditText editText;
	private final TextView lengthView;

	public MaxLengthWatcher(int maxLen, EditText editText, TextView lengthView) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.lengthView = lengthView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLen) {
			// Example: with maxLen 10, a paste that gives 14 characters removes characters 10 to
			// 14 and moves the cursor to the end; the delete fires this watcher again, and on that
			// pass it only updates the counter.
			s.delete(maxLen, s.length());
			editText.setSelection(s.length());
		}
		if (lengthView != null) {
			lengthView.setText(s.length() + "/" + maxLen);
		}
	}
}
