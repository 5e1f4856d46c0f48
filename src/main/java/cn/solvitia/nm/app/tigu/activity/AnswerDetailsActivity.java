/*
 * Shows one question's answer and lets the user save it as a favorite. initDatas reads the search
 * result passed in the intent and requests its detail with call id 10002. When the reply arrives,
 * its HTML content is rendered in the WebView inside a fixed stylesheet. The same reply sets up
 * the video and text buttons: each opens PlayerActivity or AnswerTxtParseActivity when its field
 * is non-empty, and otherwise shows a notice. The collect button sends a favorite request with
 * call id 10001, and onSuccessResult tells the two replies apart by call id. mBean is set in
 * initDatas and read again by the click handlers.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.bean.QuestionAnswer;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailResult;
import cn.solvitia.nm.app.tigu.network.TIGU_Collect_CreatelRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_Collect_CreatelResult;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import java.io.Serializable;

/**
 * 答案详情页
 * 
 */
@SuppressLint("NewApi")
public class AnswerDetailsActivity extends BaseActivity {
	private static final String TAG = "AnswerDetailsActivity";
	private ImageButton btn_back = null;
	private TextView tv_title = null;
	private WebView wb_content = null;
	private Button btn_question_video = null;
	private Button btn_question_text = null;
	private Button btn_question_collect = null;
	/**
	 * The question passed in by the caller. Its qid drives both the detail and the favorite
	 * requests, and its gettype and querysn are forwarded to the video player.
	 */
	private QuestionSearchResult mBean = null;
	private static String requestAction_anwserDetail = "tiguAS/question/detail/query";
	private static String requestAction_fav_create = "tiguAS/question/favorite/create";

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_answer_details_layout);
	}

	@Override
	public void setDatas() {
		Log.d(TAG, "setDatas start");

		Log.d(TAG, "setDatas end");
	}

	@Override
	public void initDatas() {
		Log.d(TAG, "initDatas start");
		// Expects the launcher to have put a QuestionSearchResult under this key; its qid is read
		// straight away.
		mBean = (QuestionSearchResult) this.getIntent()
				.getSerializableExtra("QuestionSearchResult_TOKEN");
		// Call id 10002 tags this as the detail request, so onSuccessResult routes the reply to
		// handleDetailResponse.
		TIGU_AnswerDetailRequest request = new TIGU_AnswerDetailRequest(this,
				10002, SelfProfile.getUserId(), mBean.getQid());
		this.SendRequets(request, "get", false);
		Log.d(TAG, "initDatas end");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setListener() {

		// Uses the views assigned in bindController, so that method must have run before this one.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerDetailsActivity.this.finish();
			}
		});
		btn_question_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap sends its own request for the qid of the question loaded in initDatas.
				createFav(mBean.getQid());
			}
		});
	}

	/**
	 * 收藏当前题目
	 */
	private void createFav(String qid) {
		// Call id 10001 marks the reply as a favorite result in onSuccessResult.
		TIGU_Collect_CreatelRequest request = new TIGU_Collect_CreatelRequest(
				this, 10001, SelfProfile.getUserId(), qid);
		this.SendRequets(request, "get", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Replies are routed by the call id given when the request was built: 10001 is the
		// favorite and 10002 is the detail. Any other id only reaches the base class.
		if (result.getCallid() == 10001) {
			TIGU_Collect_CreatelResult re = (TIGU_Collect_CreatelResult) result;
			// On success the button switches to its faved image. A failed reply shows the server's
			// error message, and a reply with no datas shows nothing.
			if (re.datas != null && re.datas.isVaild()) {
				btn_question_collect
						.setBackgroundResource(R.drawable.tigu_answer_btn_faved);
				alertText("收藏成功!");
			} else if (re.datas != null) {
				alertText(re.datas.getErrormsg());
			}
		} else if (result.getCallid() == 10002) {
			TIGU_AnswerDetailResult re = (TIGU_AnswerDetailResult) result;
			handleDetailResponse(re);
		}
		// The base handler runs after the screen-specific handling, for every call id.
		super.onSuccessResult(result);
	}

	private void handleDetailResponse(final TIGU_AnswerDetailResult re) {
		// Only code 0 renders the content. Any other code marks both answer buttons as
		// unavailable, and their clicks only show a notice. A missing datas is treated the same.
		if (re.datas != null && re.datas.code == 0) {
			// The reply's content is an HTML fragment. Before loading, it is wrapped with a
			// doctype, a fixed set of style rules for the answer classes and a body tag.
			StringBuilder sb = new StringBuilder();
			sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			sb.append("<head><style type=\"text/css\">.pt1{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}.pt2{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}.math{vertical-align: middle;}.content{min-width:640px;margin:0 auto;width:640px;background-color:#ffffff;}.slfx,.jxgc,.da,.zj{width:595px;margin:0 auto;}.slfx img,.jxgc img,.da img,.zj img{display:block;margin:20px 0 10px 0;}.cont{font-size: 12px;margin:18px 0 5px 15px;line-height: 20px;overflow: hidden;width:270px;color:#323232;}</style><style>del{text-decoration: none;color: red;font-style: normal;font-weight: normal;}</style><style type=\"text/css\">.cont img{max-width:100%;}</style></head><body>");
			sb.append(re.datas.getData().getContent());
			sb.append("</body>");
			wb_content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			wb_content.setHorizontalScrollBarEnabled(false);
			wb_content.setHorizontalScrollbarOverlay(true);
			// setLayerType exists from API level 11, so only on those versions is the WebView
			// drawn with a software layer.
			if (Build.VERSION.SDK_INT >= 11) {
				wb_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// With a null base URL, relative links or image paths in the fragment resolve against
			// about:blank.
			wb_content.loadDataWithBaseURL(null, sb.toString(), "text/html",
					"UTF-8", null);
			wb_content.setWebChromeClient(new WebChromeClient());
			// An empty video URL or answer text only changes the button image here. The click
			// handlers below check the same fields again at tap time.
			if (TextUtils.isEmpty(re.datas.getData().getVideourl())) {
				btn_question_video
						.setBackgroundResource(R.drawable.tigu_answer_btn_novideo);
			}
			if (TextUtils.isEmpty(re.datas.getData().getAnswer())) {
				btn_question_text
						.setBackgroundResource(R.drawable.tigu_answer_btn_notxt);
			}
			btn_question_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent;
					// The check reads the reply captured when this listener was set; a later
					// detail reply would replace the listener.
					if (!TextUtils.isEmpty(re.datas.getData().getVideourl())) {
						mIntent = new Intent(AnswerDetailsActivity.this,
								PlayerActivity.class);
						// The player bean is built from the reply's answer data, plus the gettype
						// and querysn that came with the search result in mBean.
						PlayerActivity.TG_PlaylerActivityBean bean = new PlayerActivity.TG_PlaylerActivityBean(
								re.datas.getData());
						bean.setGettype(mBean.getGettype());
						bean.setQuerysn(mBean.getQuerysn());
						mIntent.putExtra("TG_PlaylerActivityBean_TOKEN", bean);
						startActivity(mIntent);
					} else {
						alertText("暂无视频解析");
					}
				}
			});
			btn_question_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent;
					if (!TextUtils.isEmpty(re.datas.getData().getAnswer())) {
						mIntent = new Intent(AnswerDetailsActivity.this,
								AnswerTxtParseActivity.class);
						// Both the answer text and the qid are passed, so AnswerTxtParseActivity
						// can render the text directly or fall back to fetching by qid.
						AnswerTxtParseActivity.TextAnswerBean bean = new AnswerTxtParseActivity.TextAnswerBean(re.datas
								.getData().getAnswer(), re.datas.getData()
								.getQid());
						mIntent.putExtra(AnswerTxtParseActivity.TextAnswerBean.TOKEN, bean);
						startActivity(mIntent);
					} else {
						alertText("暂无文字解析");
					}
				}
			});
		} else {
			// Failure path: both buttons get their "none" images, and their listeners only show
			// the notice.
			btn_question_video
					.setBackgroundResource(R.drawable.tigu_answer_btn_novideo);
			btn_question_text
					.setBackgroundResource(R.drawable.tigu_answer_btn_notxt);
			btn_question_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertText("暂无视频解析");
				}
			});
			btn_question_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertText("暂无文字解析");
				}
			});
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		super.onStopResult(callid, tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void bindController() {
		// Resolves every view used by the other methods and gives tv_title a fixed heading.
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wb_content = (WebView) findViewById(R.id.wb_content);
		btn_question_video = (Button) findViewById(R.id.btn_question_video);
		btn_question_text = (Button) findViewById(R.id.btn_question_text);
		btn_question_collect = (Button) findViewById(R.id.btn_question_collect);
		tv_title.setText("题目解析");
	}

	/************************************* BEAN ***************************************************/
	public static class AnswerDetailsActivityBean implements Serializable {
		public static final String TOKEN = "AnswerDetailsActivityBean_TOKEN";
		private static final long serialVersionUID = 7617307710305170737L;
		private QuestionAnswer data = null;

		public AnswerDetailsActivityBean(QuestionAnswer data) {
			super();
			this.data = data;
		}

		public QuestionAnswer getData() {
			return data;
		}

		public void setData(QuestionAnswer data) {
			this.data = data;
		}

	}
}
