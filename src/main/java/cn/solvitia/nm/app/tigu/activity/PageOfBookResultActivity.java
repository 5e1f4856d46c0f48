/*
 * Shows the questions listed for one page of a book and lets the user step between pages.
 * initDatas reads "bid", "pageType" and "pageno" from the launching intent and sends a page query
 * with call id 10108. The page buttons in onClick send the same query again after changing page.
 * onSuccessResult uses 10108 replies to refill the list, and uses 10109 replies (sent from a row's
 * button for that row's qid) to open AnswerDetailsActivity. The create-question area forwards the
 * book, page type and current page to CreateNewQuestionActivity.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.bean.BookQuestionItemBean;
import cn.solvitia.nm.app.tigu.bean.PageOfBookBean;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.network.TIGU_BookPageQueryRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_BookPageQueryResult;
import cn.solvitia.nm.app.tigu.network.TIGU_BookQusertionQueryRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_BookQusertionQueryResult;
import cn.solvitia.nm.app.tigu.util.InterHand;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.List;

public class PageOfBookResultActivity extends TiguBaseActivity implements
		View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_pageofbook_result;
	/**
	 * Answers of the page shown last. It stays null until a 10108 reply with code 0 arrives and is
	 * read by MyAdapter and the row buttons.
	 */
	private List<PageOfBookBean.Data.Answer> list;
	private RelativeLayout ll_create_question;
	private ImageView btn_page_back, btn_page_right;
	private TextView tv_current_page;
	/**
	 * Current page number, starting from the "pageno" extra. The back button lowers it but stops
	 * once it reaches 1.
	 */
	private int page;
	private int bid;
	/**
	 * Page type from the intent, passed unchanged into every page query and to the create-question
	 * screen.
	 */
	private String pageTypeRequstPatam;

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_activity_page_of_book_result);

	}

	@Override
	public void bindController() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("本页题目");
		lv_pageofbook_result = (ListView) findViewById(R.id.lv_pageofbook_result);
		ll_create_question = (RelativeLayout) findViewById(R.id.ll_create_question);
		btn_page_back = (ImageView) findViewById(R.id.btn_page_back);
		btn_page_right = (ImageView) findViewById(R.id.btn_page_right);
		tv_current_page = (TextView) findViewById(R.id.tv_current_page);

	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_page_back.setOnClickListener(this);
		btn_page_right.setOnClickListener(this);
		ll_create_question.setOnClickListener(createQue);

	}

	@Override
	public void initDatas() {
		// getExtras() must be non-null, and "pageno" must hold a decimal string or parseInt throws
		// NumberFormatException.
		bid = this.getIntent().getExtras().getInt("bid");
		pageTypeRequstPatam = this.getIntent().getExtras().getString("pageType");
		page = Integer.parseInt(this.getIntent().getExtras()
				.getString("pageno"));
		tv_current_page.setText("当前页:" + page);
		// Call id 10108 is the key onSuccessResult uses to recognise this reply as a page listing.
		TIGU_BookPageQueryRequest request = new TIGU_BookPageQueryRequest(this,
				10108, SelfProfile.getUserId(), bid + "",
				page + "", InterHand.getLocalMacAddress(this),
				StringUtils.deleteNull(Build.MODEL), pageTypeRequstPatam);
		SendRequets(request, "get", false);

	}

	@Override
	public void setDatas() {
	}

	
	/**
	 * Page goes out as a string, the same form initDatas expects for "pageno", so the
	 * created-question screen receives it in that format.
	 */
	View.OnClickListener createQue = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			 Intent intent = new Intent(PageOfBookResultActivity.this, CreateNewQuestionActivity.class);
			 intent.putExtra("bid", bid);
			 intent.putExtra("bname", getIntent().getStringExtra("bname"));
			 intent.putExtra("pageType", pageTypeRequstPatam);
			 intent.putExtra("pageno", page + "");
			 YBTLog.d("tester",""+page);
			 startActivity(intent);
		}
	};
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_page_back:
			// At page 1 the press does nothing: no request is sent and the label stays. For
			// example, 3 goes to 2, then 1, then stays at 1.
			if (page != 1) {
				page--;
				tv_current_page.setText("当前页:" + page);
				// bid is read again from the intent extras here, which gives the same value stored
				// in the bid field by initDatas.
				TIGU_BookPageQueryRequest request = new TIGU_BookPageQueryRequest(
						this, 10108,
						SelfProfile.getUserId(), this.getIntent().getExtras()
								.getInt("bid") + "", page + "", InterHand
								.getLocalMacAddress(this), StringUtils
								.deleteNull(Build.MODEL), pageTypeRequstPatam);
				SendRequets(request, "get", false);
			}
			break;
		case R.id.btn_page_right:
			// There is no upper bound. The label changes before the reply arrives, so it can show
			// a page whose list has not loaded yet.
			page++;
			tv_current_page.setText("当前页:" + page);
			TIGU_BookPageQueryRequest request1 = new TIGU_BookPageQueryRequest(
					this, 10108,
					SelfProfile.getUserId(), this.getIntent().getExtras()
							.getInt("bid") + "", page + "", InterHand
							.getLocalMacAddress(this), StringUtils
							.deleteNull(Build.MODEL), pageTypeRequstPatam);
			SendRequets(request1, "get", false);
			break;
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Replies with a non-zero code are ignored, so the previous list stays on screen.
		if (result.getCallid() == 10108) {
			TIGU_BookPageQueryResult re = (TIGU_BookPageQueryResult) result;
			PageOfBookBean bean = re.datas;
			if (bean.getCode() == 0) {
				list = bean.getData().getQidlist();
				// A fresh adapter is installed for each loaded page instead of notifying the old
				// one, because list now refers to a new object.
				MyAdapter adapter = new MyAdapter();
				lv_pageofbook_result.setAdapter(adapter);
			}
		} else if (result.getCallid() == 10109) {
			TIGU_BookQusertionQueryResult re = (TIGU_BookQusertionQueryResult) result;
			BookQuestionItemBean bqibbean = re.datas;
			if (bqibbean.getCode() == 0) {
				Intent intent = new Intent(PageOfBookResultActivity.this,
						AnswerDetailsActivity.class);
				// The question is repackaged into a QuestionSearchResult, so the bean must be
				// Serializable or Parcelable for putExtra to accept it.
				QuestionSearchResult resultbean = new QuestionSearchResult();
				resultbean.setAnswer(bqibbean.getData().getAnswer());
				resultbean.setContent(bqibbean.getData().getContent());
				resultbean.setGettype("6");
				resultbean.setQid(bqibbean.getData().getQid() + "");
				resultbean.setQuerysn("");
				intent.putExtra("QuestionSearchResult_TOKEN", resultbean);
				startActivity(intent);
			}
		}

	}

	/**
	 * One row per answer in list. getItem returns the position itself, not the answer.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * View holder kept in the row's tag, so a recycled row skips its findViewById lookups.
		 */
		public class TitleItem {
			WebView tv_title_content;
			Button btn_click;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TitleItem titleitem = null;
			if (convertView == null) {
				titleitem = new TitleItem();
				convertView = getLayoutInflater().inflate(
						R.layout.tigu_item_page_of_book, null);
				titleitem.tv_title_content = (WebView) convertView
						.findViewById(R.id.title_content);
				titleitem.btn_click = (Button) convertView
						.findViewById(R.id.btn_click);

				convertView.setTag(titleitem);
			} else {
				titleitem = (TitleItem) convertView.getTag();
			}
			// The introduce HTML is wrapped in a page whose style shows del elements as plain red
			// text rather than struck through.
			titleitem.tv_title_content
					.loadDataWithBaseURL(
							"",
							"<html><head><style>del{text-decoration: none;color: red;font-style: normal;font-weight: normal;}</style></head><body>"
									+ list.get(position).getIntroduce()
									+ "</body></html>", "text/html", "utf-8",
							"");
			// The listener is replaced on every bind, so a recycled row's button uses the current
			// position and reads the qid at click time.
			titleitem.btn_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Call id 10109 routes the reply to the answer-details branch of
					// onSuccessResult.
					TIGU_BookQusertionQueryRequest request = new TIGU_BookQusertionQueryRequest(
							PageOfBookResultActivity.this,
							10109,
							SelfProfile.getUserId(), bid + "", page + "", list
									.get(position).getQid()
									+ "");
					SendRequets(request, "get", false);
				}
			});

			return convertView;
		}
	}
}
