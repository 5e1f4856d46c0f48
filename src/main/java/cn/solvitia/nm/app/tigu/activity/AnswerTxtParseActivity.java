/*
 * Shows the text explanation of one answer in a WebView. The caller passes a TextAnswerBean. If
 * its text is non-empty, it is rendered at once; otherwise the detail is requested by qid with
 * call id 10002, and the reply's answer is rendered instead. Both paths end in initWebView, which
 * wraps the fragment in the same fixed stylesheet the answer detail screen uses.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailResult;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import java.io.Serializable;

/**
 * 文字解析
 * 
 * 
 */
@SuppressLint("NewApi")
public class AnswerTxtParseActivity extends BaseActivity {
	private static final String TAG = "AnswerTxtParseActivity";
	private ImageButton btn_back = null;
	private TextView tv_title = null;
	private WebView wb_textParse = null;
	/**
	 * Set in initDatas from the launching intent. It holds either the text to show or the qid to
	 * fetch it by.
	 */
	private TextAnswerBean mBean = null;
	private static String requestAction_anwserDetail = "tiguAS/question/detail/query";

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_text_parse_activity);
	}

	@Override
	public void bindController() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wb_textParse = (WebView) findViewById(R.id.wb_textParse);

		tv_title.setText("文字解析");
	}

	@Override
	public void initDatas() {
		// Expects the extra under TextAnswerBean.TOKEN, with a non-null text.
		mBean = (TextAnswerBean) this.getIntent().getSerializableExtra(
				TextAnswerBean.TOKEN);
		// A non-empty text skips the network entirely. An empty string such as "" takes the
		// request path and needs the qid.
		if (mBean.getText().length() > 0) {
			initWebView(mBean.getText());
		} else {
			// Call id 10002 lets onSuccessResult pick out this reply.
			TIGU_AnswerDetailRequest request = new TIGU_AnswerDetailRequest(
					this, 10002, SelfProfile.getUserId(), mBean.getQid());
			this.SendRequets(request, "get", false);
		}
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == 10002) {
			TIGU_AnswerDetailResult re = (TIGU_AnswerDetailResult) result;
			// A code other than 0, or a missing reply, leaves the web view empty, with no message.
			if (re.datas != null && re.datas.code == 0) {
				// The answer field of the detail reply is loaded with the same wrapper as text
				// passed in directly.
				initWebView(re.datas.getData().getAnswer());
			}
		}
		super.onSuccessResult(result);
	}

	// 用解析文字拼成页面并显示
	private void initWebView(String html) {
		// Same wrapping as in AnswerDetailsActivity (doctype, fixed style rules, body tag); only
		// the body fragment differs.
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		sb.append("<head><style type=\"text/css\">.pt1{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}.pt2{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}.math{vertical-align: middle;}.content{min-width:640px;margin:0 auto;width:640px;background-color:#ffffff;}.slfx,.jxgc,.da,.zj{width:595px;margin:0 auto;}.slfx img,.jxgc img,.da img,.zj img{display:block;margin:20px 0 10px 0;}.cont{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}</style><style>del{text-decoration: none;color: red;font-style: normal;font-weight: normal;}</style><style type=\"text/css\">.cont img{max-width:100%;}</style></head><body>");
		sb.append(html);
		sb.append("</body>");
		wb_textParse.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wb_textParse.setHorizontalScrollBarEnabled(false);
		wb_textParse.setHorizontalScrollbarOverlay(true);
		// A software layer is used on API 11 and above, where setLayerType exists.
		if (Build.VERSION.SDK_INT >= 11) {
			wb_textParse.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// With a null base URL, relative paths in the fragment resolve against about:blank.
		wb_textParse.loadDataWithBaseURL(null, sb.toString(), "text/html",
				"UTF-8", null);
		wb_textParse.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void setListener() {
		// Relies on btn_back having been assigned in bindController.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerTxtParseActivity.this.finish();
			}
		});
	}
	
	/*************************************************** BEAN *******************************************/

	public static class TextAnswerBean implements Serializable {
		public static final String TOKEN = "TextAnswerBean_TOKEN";
		private static final long serialVersionUID = 6541631107477849672L;
		private String text = null;
		private String qid = null;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public TextAnswerBean(String text) {
			super();
			this.text = text;
		}

		public String getQid() {
			return qid;
		}

		public void setQid(String qid) {
			this.qid = qid;
		}

		public TextAnswerBean(String text, String qid) {
			super();
			this.text = text;
			this.qid = qid;
		}

	}
}
