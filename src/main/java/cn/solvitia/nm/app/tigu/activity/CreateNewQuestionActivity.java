/*
 * Collects the name and page for a new question, then hands them to the camera screen. initDatas
 * reads the intent extras bid, bname and pageno, and it uses the views that bindController looks
 * up, so bindController must run first. When the take-photo button is tapped, onClick builds an
 * intent for CreateNewQuestionTakePhotoActivity and then finishes this screen. That intent carries
 * bid, pageType, the page and the name currently in the edit field.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.util.YBTLog;

public class CreateNewQuestionActivity extends TiguBaseActivity implements
		View.OnClickListener {
	
	private ImageButton btn_back;
	private TextView tv_title;
	private Button btn_takephoto_create_question;
	private EditText tv_create_question_name;
	private TextView tv_create_question_pageno;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_activity_create_new_question);
	}

	@Override
	public void bindController() {
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加新题目");
		tv_create_question_name=(EditText) findViewById(R.id.tv_create_question_name);
		tv_create_question_pageno=(TextView) findViewById(R.id.tv_create_question_pageno);
		btn_takephoto_create_question=(Button) findViewById(R.id.btn_takephoto_create_question);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_takephoto_create_question.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// Bundle.getInt returns 0 both for a bid of 0 and for a missing key. In that case the name
		// field is editable. Any other bid locks the field, so the bname extra is passed on
		// unchanged.
		if(getIntent().getExtras().getInt("bid")==0){
			tv_create_question_name.setEnabled(true);
			tv_create_question_name.setFocusable(true);
		}else{
			tv_create_question_name.setEnabled(false);
			tv_create_question_name.setFocusable(false);
		}
		tv_create_question_name.setText(getIntent().getStringExtra("bname"));
		YBTLog.d("tigudev", getIntent().getStringExtra("pageno"));
		// ret is used only by the log line below. The branch that follows repeats the same blank
		// test.
		boolean ret =!StringUtils.isBlank(getIntent().getStringExtra("pageno"));
		YBTLog.d("tigudev", "ret="+ret);
		// The page prompt is filled only for a non-blank pageno. Otherwise the text view keeps its
		// layout text.
		if(!StringUtils.isBlank(getIntent().getStringExtra("pageno"))){
			tv_create_question_pageno.setText("你要添加的题目在第"+getIntent().getStringExtra("pageno")+"页");
		}
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_takephoto_create_question:
			Intent intent=new Intent(this,CreateNewQuestionTakePhotoActivity.class);
			// The pageno extra is forwarded under the key "page", and only when it is non-blank.
			// The name comes from the edit field, so text typed while bid is 0 is what the next
			// screen receives.
			intent.putExtra("bid", getIntent().getExtras().getInt("bid"));
			if(!StringUtils.isBlank(getIntent().getStringExtra("pageno"))){
				intent.putExtra("page",getIntent().getStringExtra("pageno"));
			}
			intent.putExtra("bname", tv_create_question_name.getText().toString());
			intent.putExtra("pageType", getIntent().getExtras().getString("pageType"));
			startActivity(intent);
			// Finishing here means the back button on the camera screen skips this form.
			finish();
			
			break;
		default:
			break;
		}

	}

}
