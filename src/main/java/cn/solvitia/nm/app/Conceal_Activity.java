package cn.solvitia.nm.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** The terms of service and privacy policy that the login form asks the user to accept. */
public class Conceal_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.conceal_title);
		((TextView) findViewById(R.id.tv_content)).setText(R.string.conceal_content);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
