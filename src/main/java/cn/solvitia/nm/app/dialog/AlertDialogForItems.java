/*
 * Shows a centered dialog that lists the given strings and reports the result to the caller's
 * Handler. A tap on row N sends a Message with what 1, carrying that row's string under "dataj"
 * and N under "pos", and then dismisses the dialog. Cancelling with back or an outside touch sends
 * what 1010 with an empty bundle. The title row is hidden when no title was given. showDialog must
 * run before any click, because it creates the searchDialog that the click listener dismisses.
 */
package cn.solvitia.nm.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

/**
 * 弹出选项列表对话框，选中项通过Handler回传
 */
public class AlertDialogForItems {
	private ListView alertlistview;
	private TextView title;
	private String[] array;
	private Handler handler;
	private String titleNoticle;
	Dialog searchDialog;

	/**
	 * Leaves titleNoticle null, so showDialog hides the title row.
	 */
	public AlertDialogForItems(Handler handler, String[] array) {
		this.handler = handler;
		this.array = array;

	}

	public AlertDialogForItems(Handler handler, String[] array,
			String titleNoticle) {
		this.handler = handler;
		this.array = array;
		this.titleNoticle = titleNoticle;
	}

	public void showDialog(Activity context) {

		searchDialog = new Dialog(context, R.style.MyDialog2);
		searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Message message = new Message();
				Bundle bundle = new Bundle();

				message.setData(bundle);
				message.what = 1010;
				handler.sendMessage(message);
				searchDialog.dismiss();
			}
		});
		searchDialog.getWindow().setGravity(Gravity.CENTER);

		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.alertdialog_main, null);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(titleNoticle);
		if (titleNoticle == null || titleNoticle.length() == 0) {
			view.findViewById(R.id.ll_title).setVisibility(View.GONE);
		}

		alertlistview = (ListView) view.findViewById(R.id.alertlistview);

		AlertDialogForItemsListAdapter adapter = new AlertDialogForItemsListAdapter(
				array, context);

		alertlistview.setAdapter(adapter);
		alertlistview.setOnItemClickListener(oicl);

		searchDialog.setContentView(view);
		// An outside touch cancels the dialog, which goes through the cancel listener above and so
		// also sends what 1010.
		searchDialog.setCanceledOnTouchOutside(true);
		searchDialog.show();
		WindowManager.LayoutParams lp = searchDialog.getWindow()
				.getAttributes();
		// The width is set on the shown window's attributes so the dialog is only as wide as its
		// content.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		searchDialog.getWindow().setAttributes(lp);

	}

	/**
	 * position is used directly as an index into array, so row N always reports the Nth string.
	 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("chopin", array[position]);

			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("dataj", array[position]);
			bundle.putInt("pos", position);
			message.setData(bundle);
			message.what = 1;
			handler.sendMessage(message);

			searchDialog.dismiss();
		}
	};

}
