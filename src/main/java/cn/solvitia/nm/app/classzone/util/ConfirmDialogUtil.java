/*
 * Shows a modal delete confirmation and reports the choice back to a caller's Handler as a message
 * whose data Bundle holds a boolean under RESULT.
 */
package cn.solvitia.nm.app.classzone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ConfirmDialogUtil {

	public static final String RESULT = "result";

	/**
	 * Passes null for both texts so the built-in default title and question are used.
	 */
	public static void showDelConfirmDialog(Context context, Handler delHandler) {
		showDelConfirmDialog(context, delHandler, null, null);
	}

	public static void showDelConfirmDialog(Context context,
			final Handler delHandler, String title, String message) {
		if (title == null) {
			title = "提示";
		}
		if (message == null) {
			message = "确定删除吗？";
		}

		// Not cancelable, so the back key and outside taps do not dismiss it; it closes only
		// through a button, and each button sends one message.
		new AlertDialog.Builder(context).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleConfirm(delHandler, true);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleConfirm(delHandler, false);
					}
				}).setCancelable(false).show();
	}

	/**
	 * Sends what = 0 with RESULT true for the positive button and false for the negative one; the
	 * handler must be non-null or the click throws NullPointerException.
	 */
	private static void handleConfirm(final Handler handler, boolean result) {
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putBoolean(RESULT, result);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
