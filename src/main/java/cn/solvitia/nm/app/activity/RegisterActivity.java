/*
 * Shows the register title and text from resources in the shared text-page layout, with no window
 * title bar, and closes when the OK button is tapped.
 */
package cn.solvitia.nm.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

/** How to get an account: accounts are opened by the school, not in the app. */
public class RegisterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why this line comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.register_title);
		((TextView) findViewById(R.id.tv_content)).setText(R.string.register_content);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
