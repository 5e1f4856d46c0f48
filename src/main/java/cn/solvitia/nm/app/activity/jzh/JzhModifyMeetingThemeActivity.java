/*
 * Lets the user edit a meeting theme limited to 50 characters and returns it to the calling
 * screen. The current theme comes from the intent: initDatas uses its length to set the "n/50"
 * counter, setDatas puts it in the field, and MaxLengthWatcher, given the limit and the counter
 * view, works on the field as the user types. Saving rejects an empty theme and otherwise returns
 * the field text as "meetingTheme" with RESULT_OK; the back controls finish without setting a
 * result.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.MaxLengthWatcher;

public class JzhModifyMeetingThemeActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton ibtn_back;
	private RelativeLayout rl_back;
	private TextView tv_right;
	private TextView tv_title;
	private TextView tv_msglengthMsg;
	private EditText et_jzh_theme;
   private String meetingId;
	private String meetingTheme;
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_jzh_modify_meetingtheme);
	}

	@Override
	public void bindController() {
		ibtn_back = (ImageButton) this.findViewById(R.id.btn_back);
		tv_right = (TextView) this.findViewById(R.id.tv_right);
		rl_back = (RelativeLayout) this.findViewById(R.id.back_area);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_msglengthMsg = (TextView) this.findViewById(R.id.tv_editLength);
		et_jzh_theme = (EditText) this.findViewById(R.id.et_jzh_theme);

		tv_right.setVisibility(View.VISIBLE);

		tv_title.setText("取消");
		tv_right.setText("保存");


	
	}

	@Override
	public void setListener() {
		ibtn_back.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// The limit of 50 matches the "/50" counter that initDatas sets.
		et_jzh_theme.addTextChangedListener(new MaxLengthWatcher(50, et_jzh_theme,tv_msglengthMsg));
	}

	public void initDatas() {
		Intent it=this.getIntent();
		meetingId=it.getStringExtra("meetingId");
		meetingTheme=it.getStringExtra("meetingTheme");
		// The "meetingTheme" extra must be present, because its length is read here.
		tv_msglengthMsg.setText(String.valueOf(meetingTheme.length())+"/50");
	}

	public void setDatas() {
		et_jzh_theme.setText(meetingTheme);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
			finish();
			break;
		case R.id.tv_right:
			saveMeetingTheme();
			break;
		default:
			break;
		}
	}
	public void saveMeetingTheme(){
		String meetingTheme=et_jzh_theme.getText().toString();	
		// An empty theme shows an alert and keeps the screen open.
		if(meetingTheme==null||meetingTheme.length()==0){
			this.alertText("请填写会议主题");
			return ;
		}else if(meetingTheme.length()>50){
			meetingTheme.substring(0, 50);
		}
		
		Intent intent=new Intent();
		// The text is read from the field again, not from the local variable.
		intent.putExtra("meetingTheme", et_jzh_theme.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

}
