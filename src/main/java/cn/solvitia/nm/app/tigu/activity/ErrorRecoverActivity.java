/*
 * Screen for reporting an error in a question or its video. initDatas reads the qid and video
 * extras. Submitting non-empty text sends a TIGU_QuestionerrorsaveRequest with call id 10003 and
 * type "1" for video or "0" for text. onSuccessResult then shows either a success alert and closes
 * the screen, or the server's error message. A focus listener hides the hint and shows a clear
 * icon while the text field is focused.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionerrorsaveRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionerrorsaveResult;
import cn.solvitia.nm.app.tigu.util.EditTextUtil;
import cn.solvitia.nm.app.tigu.util.SharedUtil;

public class ErrorRecoverActivity extends BaseActivity implements
	View.OnClickListener {
    
    private static String requestAction = "tiguAS/question/error/save";

    private ImageButton btn_back;
    private TextView tv_title;
    private EditText et_error;
    private Button btn_refer;

    /**
     * These are the error type codes sent in the request, chosen by the video flag.
     */
    public static final String ERROR_TYPE_TXT = "0";// 文档
    public static final String ERROR_TYPE_VIDEO = "1";// 视频

    private String qid = "";
    private boolean video;// false:题目 true:视频

    private ImageView iv_error_clear;

    @Override
    public void setContentView() {
	setContentView(R.layout.tigu_errorrecovery);
    }

    @Override
    public void initDatas() {
	// The video flag defaults to false, meaning the report is about the question text, when the
	// extra is missing.
	video = getIntent().getBooleanExtra("video", false);// false:题目
						      // true:视频
	qid = getIntent().getStringExtra("qid");
	tv_title.setText("纠错");
    }

    @Override
    public void bindController() {
	btn_back = (ImageButton) findViewById(R.id.btn_back);
	tv_title = (TextView) findViewById(R.id.tv_title);
	et_error = (EditText) findViewById(R.id.et_error);
	btn_refer = (Button) findViewById(R.id.btn_refer);
	iv_error_clear = (ImageView) findViewById(R.id.iv_error_clear);
    }

    @Override
    public void setListener() {
	btn_back.setOnClickListener(this);
	btn_refer.setOnClickListener(this);
	et_error.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	    @Override
	    public void onFocusChange(View arg0, boolean hasfocus) {
		if (hasfocus) {
		    // The hint is stored in the view tag while the field is focused. The blur branch
		    // restores it from there, which relies on focus being gained before it is lost.
		    et_error.setTag(et_error.getHint().toString());
		    et_error.setHint("");
		    iv_error_clear.setVisibility(View.VISIBLE);
		} else {
		    et_error.setHint(et_error.getTag().toString());
		    iv_error_clear.setVisibility(View.INVISIBLE);
		}
	    }
	});
	iv_error_clear.setOnClickListener(this);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
	    handleBack();
	    break;
	case R.id.iv_error_clear:
	    clearContent();
	    break;
	case R.id.btn_refer:
	    Refer();
	    break;
	}
    }

    private void clearContent() {
	et_error.setText("");
	// Clearing focus fires the focus listener, which puts the hint back and hides the clear icon.
	et_error.clearFocus();
    }

    private void handleBack() {
	finish();
    }

    private void Refer() {
	if (!EditTextUtil.isEmpty(et_error)) {
	    // Call id 10003 is what onSuccessResult matches to recognise this reply.
	    TIGU_QuestionerrorsaveRequest request = new TIGU_QuestionerrorsaveRequest(this, 10003, SharedUtil.getUserid(this), qid, video ? ERROR_TYPE_VIDEO : ERROR_TYPE_TXT, et_error.getText().toString());
	    SendRequets(request, "get", false);
	} else {
	    alertText("请输入纠错的描述！");
	}
    }
    
    @Override
    public void onSuccessResult(HttpResultBase result) {
    	// Results with other call ids skip this block and go only to the base handler below.
    	if(result.getCallid() == 10003){
    		TIGU_QuestionerrorsaveResult re = (TIGU_QuestionerrorsaveResult)result;
    		if(re.datas.getCode() == 0){
    			alertText("纠错信息提交成功！");
    			handleBack();
    		}else {
    			alertText(re.datas.getErrormsg());
    		}
    	}
    	// The base handler runs after the local handling, for every result.
    	super.onSuccessResult(result);
    }
}
