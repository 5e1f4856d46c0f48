/*
 * Identity-check screen. The back and logo buttons close it, and OK sets is_check to 1 in the
 * stored user info, writes it back and closes.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.bean.UserBean;

public class CheckActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_getCode,bt_ok;
	private EditText code;
	public ImageButton bt_logo;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_check);
	}

	@Override
	public void bindController() {
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo=(ImageButton)findViewById(R.id.btn_logo);
		bt_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckActivity.this.finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("身份验证");
		
		bt_getCode=(Button)findViewById(R.id.bt_getCode);
		bt_ok=(Button)findViewById(R.id.bt_ok);
	}

	@Override
	public void setListener() {
		bt_getCode.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// Reads the stored user, sets the flag and saves it again before finishing, so the
			// change is persisted when the screen closes.
			UserBean user1 = UserMethod.getUserInfo(CheckActivity.this);
			user1.is_check = 1;
			UserMethod.setUserInfo(CheckActivity.this, user1);
			CheckActivity.this.finish();
			break;
		// Any other id, including bt_getCode, does nothing here.
		default:
			break;
		}
	}

}
