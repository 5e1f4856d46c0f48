/*
 * Collects free-text feedback and submits it as one request. BaseActivity's hooks set the layout,
 * bind the views and attach the click handler. onClick then passes the trimmed text to subSuggest,
 * which builds a request with callid 1. The start, success and fail callbacks show and dismiss a
 * wait dialog, and the success and fail handling reacts only to that callid. A saved suggestion
 * brings up a dialog whose confirm button closes the screen, while a failed one keeps the screen
 * open and shows a message.
 */
package cn.solvitia.nm.app.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;

/**
 * ClassName:SuggestActivity
 * fuction:意见反馈
 *
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_area;
	private ImageButton bt_back, bt_logo;	
	private Button btn_sub, btn_cancel;
	private EditText suggest;
	private TextView tv_title;
	private String userId;
	private String content;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_suggest);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		suggest = (EditText) findViewById(R.id.suggest);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void setListener() {
		back_area.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		tv_title.setText("意见反馈");
	}

	@Override
	public void setDatas() {
	}

	/**
	 * The back area, back icon, logo and cancel button all share one branch that closes the
	 * screen; only the submit button reads the input.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_cancel:
		case R.id.btn_logo:
			finish();
			break;
		case R.id.btn_sub:
			// Trimming turns space-only input such as "   " into "", which subSuggest rejects with
			// a prompt instead of sending.
			content = suggest.getText().toString().trim();
			subSuggest(userId, content);
			break;
		}
	}
	
	public void subSuggest(String userid,String content){
		if(!content.equals("") && content!=null){
			// Callid 1 is the value the success and fail callbacks compare against to recognise
			// the response to this submission.
			YBT_SaveSuggestRequest request=new YBT_SaveSuggestRequest(SuggestActivity.this,1,content);
			SendRequets(request, "post", false);
		}else{
			alertText("建议内容不能为空！");
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		showLoadDialog("请稍等");
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		DismissLoadDialog();
		Log.i("Feedback", result.content);
		// Only a result tagged with callid 1 shows the confirmation; any other result just
		// dismisses the wait dialog.
		if(result.getCallid()==1){
			new  AlertDialog.Builder(this).setTitle("提示").setMessage("您提交的建议保存成功！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		DismissLoadDialog();
		Log.i("Feedback--", result.content);
		if(result.getCallid()==1){
			alertText("提交失败！");
		}
	}

}
