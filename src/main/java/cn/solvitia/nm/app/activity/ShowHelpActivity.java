/*
 * Fills the shared text-page layout with the help title and text, relabels its OK button with the
 * start text, and finishes when that button is tapped. The window has no title bar.
 */
package cn.solvitia.nm.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

/** The help shown once, on the first start, before the login form. */
public class ShowHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.help_title);
		((TextView) findViewById(R.id.tv_content)).setText(R.string.help_content);
		((TextView) findViewById(R.id.btn_ok)).setText(R.string.help_start);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
