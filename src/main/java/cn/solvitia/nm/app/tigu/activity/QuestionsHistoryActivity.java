/*
 * Loads, filters, deletes and reports on a user's past photo-search results in a pull-to-refresh
 * list. Each list page is fetched with callid 10201, keyed by pageno and subjectid.
 * onSuccessResult passes the page to initHistory, which rebuilds listImgSearchResults and the
 * static deletestates selection array that the select-all and confirm-delete handlers read.
 * Deletes go out as callid 10202, either for one swiped row or for a comma-joined list of checked
 * sids, and a list left empty afterwards is reloaded from page 1. Answer taps either open
 * AnswerDetailsActivity directly or fetch detail (10002) before PlayerActivity, and detailQuerySN
 * and notWantedResult act as one-at-a-time guards that onResume clears.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.Constants;
import cn.solvitia.nm.app.tigu.adapter.QuestionsHistoryAdapter;
import cn.solvitia.nm.app.tigu.base.BaseParseBean;
import cn.solvitia.nm.app.tigu.bean.ImgSearchResult;
import cn.solvitia.nm.app.tigu.bean.ImgSearchResultHistoryBean;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionHistoryDeleteRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionHistoryDeleteResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionHistoryListRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionHistoryListResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QuestionResultErrorRequest;
import cn.solvitia.nm.app.tigu.util.DensityUtil;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.tigu.view.Tigu_XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜题历史界面
 *
 */
public class QuestionsHistoryActivity extends TiguBaseActivity implements Tigu_XListView.IXListViewListener {
	private static final String TAG = "QuestionsHistroyActivity";
	/**
	 * Separator placed between sids when the confirm-delete handler joins them into one request.
	 */
	private static final String COMMA = ",";
	private TextView tv_title;
	private ImageButton btn_back;
	private ImageButton btn_right;
	private ImageButton btn_right2;
	private TextView btn_text_right;
	private Tigu_XListView lv_historyphoto;
	private LinearLayout ll_warnning, ll_shortcut_delete;
	private TextView tv_confirm_delete;
	/**
	 * Records shown in the list, in server order; initHistory rebuilds it, and the swipe-delete,
	 * confirm-delete and not-wanted handlers edit it in place.
	 */
	private List<ImgSearchResult> listImgSearchResults;
	private QuestionsHistoryAdapter histroyAdapter;// 历史适配器
	// 是否处于删除操作状态
	public static boolean isDeleteOperationItemshow = false;
	private CheckBox cb_all_selected;
	/**
	 * One entry per record in listImgSearchResults, 1 for checked and 0 otherwise; it is recreated
	 * with no ticks whenever a page loads or a delete succeeds. Being static it outlives the
	 * activity instance, so onDestroy sets it back to null.
	 */
	public static int[] deletestates;
	private static final String SELECT_ALL = "全部";
	private static final String SELECT_MATH = "数学";
	private static final String SELECT_PHYSICS = "物理";
	private static final String SELECT_CHEMISTRY = "化学";
	private static final String EMPTY_STRING = "";
	private static final String SUBJECT_ONE = "1";
	private static final String SUBJECT_TWO = "2";
	private static final String SUBJECT_THREE = "3";
	/**
	 * Label shown in btn_text_right for the current subject filter; the subject dialog keeps it in
	 * step with subjectid.
	 */
	private String selectionArgs = SELECT_ALL;
	/**
	 * Query serial of the answer-detail request in flight; while it is non-empty, openVideoAnswer
	 * ignores further taps.
	 */
	private String detailQuerySN = "";
	/**
	 * Subject filter sent with every list request: empty for all subjects, or SUBJECT_ONE,
	 * SUBJECT_TWO or SUBJECT_THREE for math, physics or chemistry.
	 */
	private String subjectid = "";
	/**
	 * One-based page of the last list request; load-more raises it, while refresh, subject change
	 * and reloads set it to 1, and a failed list request above page 1 lowers it again.
	 */
	private int pageno = 1;
	/**
	 * Request code compared in onActivityResult; a result for it reloads page 1.
	 */
	private final int RESULTCODE = 10;
	/**
	 * Set after a subject change so that the next list response replaces the list instead of
	 * adding to it.
	 */
	private boolean isChangeSubject = false;
	/**
	 * Created in initDatas; posts the one-second delayed refresh and load-more requests.
	 */
	private Handler handler;
	/**
	 * Error types sent as strings in the not-wanted report (callid 10203).
	 */
	private static final int PUSH_ERROR_LIKES = 1;
	private static final int PUSH_ERROR_DIFF = 2;
	/**
	 * Record the not-wanted dialog is open for; while it is non-null no second dialog opens, until
	 * cancel, submit or onResume clears it.
	 */
	private ImgSearchResult notWantedResult = null;
	private boolean isSelfChange = true;

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_photohistory);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.histroytitle);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_text_right = (TextView) findViewById(R.id.btn_text_right);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		lv_historyphoto = (Tigu_XListView) findViewById(R.id.lv_historyphoto);
		ll_warnning = (LinearLayout) findViewById(R.id.lv_warnning);
		ll_shortcut_delete = (LinearLayout) findViewById(R.id.ll_shortcut_delete);
		tv_confirm_delete = (TextView) findViewById(R.id.tv_confirm_delete);
		cb_all_selected = (CheckBox) findViewById(R.id.cb_all_selected);
	}

	@Override
	public void initDatas() {
		if (SharedUtil.isFirstUseFunction(this, "history")) {
			String txt = "您可以在搜题历史中，找到您在题谷“拍照搜题”中获取到所有的题目，反复观看学习，巩固复习。";
			showTips(txt);
			SharedUtil.firstUseFunction(this, "history");
		}
		Log.d(TAG, "initDatas start");
		handler = new Handler();
		listImgSearchResults = new ArrayList<ImgSearchResult>();
		// Cleared before the first request, so that request sends an empty date.
		Constants.HistoryDate = "";
		// 历史列表
		if (SharedUtil.getUserid(this) != null) {
			// Without a stored user id no request goes out and the list stays empty.
			HttpRequest commonHttpRequest = new TIGU_QuestionHistoryListRequest(this, 10201,
					SharedUtil.getUserid(this), String.valueOf(pageno), Constants.HistoryDate, subjectid);
			SendRequets(commonHttpRequest, "get",
					false);
		}

		Log.d(TAG, "initDatas end");
	}

	@Override
	public void setDatas() {
		// 设置历史头部
		histroyAdapter = new QuestionsHistoryAdapter(this, listImgSearchResults);
		lv_historyphoto.setAdapter(histroyAdapter);
		btn_text_right.setText(selectionArgs);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.tigu_history_list_delete_seletor);
		btn_right.setImageResource(R.drawable.tigu_history_list_delete_seletor);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setImageResource(R.drawable.tigu_subjects_history_selector);
	}

	@Override
	public void setListener() {
		// Subject filter dialog: the Dialog is built once with this listener and reused, while its
		// layout is inflated again on every tap, so the highlight is set fresh from subjectid each
		// time it opens.
		btn_right2.setOnClickListener(new OnClickListener() {
			private TextView tv_all_subject;
			private TextView tv_math;
			private TextView tv_physics;
			private TextView tv_chemistry;
			private LinearLayout ll_top_pup;
			private Dialog subject_dialog = new Dialog(QuestionsHistoryActivity.this, R.style.tigu_NotWanted);

			@Override
			public void onClick(View v) {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.gravity = Gravity.CENTER;
				window.setAttributes(lp);
				View layout = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
				subject_dialog.setContentView(layout);
				subject_dialog.getWindow().setLayout(DensityUtil.dip2px(getApplicationContext(), 300),
						DensityUtil.dip2px(getApplicationContext(), 200));
				tv_all_subject = (TextView) layout.findViewById(R.id.tv_all_subject);
				tv_math = (TextView) layout.findViewById(R.id.tv_math);
				tv_physics = (TextView) layout.findViewById(R.id.tv_physics);
				tv_chemistry = (TextView) layout.findViewById(R.id.tv_chemistry);
				ll_top_pup = (LinearLayout) layout.findViewById(R.id.ll_top_pup);
				layout.findViewById(R.id.iv_title_line).setVisibility(View.VISIBLE);
				TextView tv_hinttitle = (TextView) layout.findViewById(R.id.tv_hinttitle);
				tv_hinttitle.setTextColor(layout.getResources().getColor(R.color.tigu_top_title_bg));
				layout.findViewById(R.id.ll_bottom_pup).setVisibility(View.GONE);
				ll_top_pup.setBackgroundResource(R.drawable.tigu_pup_bg_subjects_special);
				layout.findViewById(R.id.tv_content).setVisibility(View.GONE);
				// Must follow the four findViewById calls above, because the listeners are
				// attached to those views of the new layout.
				initDialogListener();
				// Highlights the entry for the current subjectid; a blank id means all subjects.
				if (StringUtils.isBlank(subjectid)) {
					tv_all_subject.setBackgroundResource(R.drawable.tigu_bg_choose);
					tv_all_subject.setTextColor(Color.WHITE);
					tv_math.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_physics.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_chemistry.setBackgroundResource(R.drawable.tigu_share_bg);
				} else if (subjectid.equals(SUBJECT_ONE)) {
					tv_all_subject.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_math.setBackgroundResource(R.drawable.tigu_bg_choose);
					tv_math.setTextColor(Color.WHITE);
					tv_physics.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_chemistry.setBackgroundResource(R.drawable.tigu_share_bg);

				} else if (subjectid.equals(SUBJECT_TWO)) {
					tv_all_subject.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_math.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_physics.setBackgroundResource(R.drawable.tigu_bg_choose);
					tv_physics.setTextColor(Color.WHITE);
					tv_chemistry.setBackgroundResource(R.drawable.tigu_share_bg);

				} else if (subjectid.equals(SUBJECT_THREE)) {
					tv_all_subject.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_math.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_physics.setBackgroundResource(R.drawable.tigu_share_bg);
					tv_chemistry.setBackgroundResource(R.drawable.tigu_bg_choose);
					tv_chemistry.setTextColor(Color.WHITE);
				}
				subject_dialog.show();
			}

			// Each option highlights itself, resets the other three to black text, stores its
			// subjectid and label, and then calls selectSubject to refetch.
			private void initDialogListener() {
				tv_all_subject.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_all_subject.setBackgroundResource(R.drawable.tigu_bg_choose);
						tv_math.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_physics.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_chemistry.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_all_subject.setTextColor(Color.WHITE);
						tv_math.setTextColor(Color.BLACK);
						tv_physics.setTextColor(Color.BLACK);
						tv_chemistry.setTextColor(Color.BLACK);
						subjectid = "";
						selectionArgs = SELECT_ALL;
						selectSubject();
						Log.i(TAG, subjectid);
					}
				});
				tv_math.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_all_subject.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_math.setBackgroundResource(R.drawable.tigu_bg_choose);
						tv_physics.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_chemistry.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_all_subject.setTextColor(Color.BLACK);
						tv_math.setTextColor(Color.WHITE);
						tv_physics.setTextColor(Color.BLACK);
						tv_chemistry.setTextColor(Color.BLACK);
						subjectid = SUBJECT_ONE;
						selectionArgs = SELECT_MATH;
						selectSubject();
						Log.i(TAG, subjectid);
					}
				});
				tv_physics.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_all_subject.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_math.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_physics.setBackgroundResource(R.drawable.tigu_bg_choose);
						tv_chemistry.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_all_subject.setTextColor(Color.BLACK);
						tv_math.setTextColor(Color.BLACK);
						tv_physics.setTextColor(Color.WHITE);
						tv_chemistry.setTextColor(Color.BLACK);
						subjectid = SUBJECT_TWO;
						selectionArgs = SELECT_PHYSICS;
						selectSubject();
						Log.i(TAG, subjectid);
					}
				});
				tv_chemistry.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_all_subject.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_math.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_physics.setBackgroundResource(R.drawable.tigu_share_bg);
						tv_chemistry.setBackgroundResource(R.drawable.tigu_bg_choose);
						tv_all_subject.setTextColor(Color.BLACK);
						tv_math.setTextColor(Color.BLACK);
						tv_physics.setTextColor(Color.BLACK);
						tv_chemistry.setTextColor(Color.WHITE);
						subjectid = SUBJECT_THREE;
						selectionArgs = SELECT_CHEMISTRY;
						selectSubject();
						Log.i(TAG, subjectid);
					}
				});
			}

			// Restarts at page 1 with the chosen subjectid, updates the header label and closes
			// the dialog.
			private void selectSubject() {
				pageno = 1;
				HttpRequest commonHttpRequest = new TIGU_QuestionHistoryListRequest(QuestionsHistoryActivity.this,
						10201,
						SharedUtil.getUserid(QuestionsHistoryActivity.this), String.valueOf(pageno),
						Constants.HistoryDate, subjectid);
				SendRequets(commonHttpRequest, "get",
						false);
				// Set after the request is sent. initHistory clears the list when the response
				// arrives.
				isChangeSubject = true;
				btn_text_right.setText(selectionArgs);
				subject_dialog.dismiss();
			}
		});
		// 打开、关闭删除快捷操作框
		btn_right.setOnClickListener(new OnClickListener() {

			// Toggles delete mode by showing or hiding the shortcut delete bar. While the bar is
			// shown, pull-to-load, pull-to-refresh and swipe dismissal are off, so no reload can
			// run initHistory and reset deletestates while rows are being ticked.
			@Override
			public void onClick(View v) {
				// 展示单项删除控件
				if (isDeleteOperationItemshow == false) {
					// 唯一开启位置
					ll_shortcut_delete.setVisibility(View.VISIBLE);
				} else {
					ll_shortcut_delete.setVisibility(View.GONE);
				}
				isDeleteOperationItemshow = !isDeleteOperationItemshow;
				if (isDeleteOperationItemshow) {
					lv_historyphoto.setPullLoadEnable(false);
					lv_historyphoto.setPullRefreshEnable(false);
					lv_historyphoto.setDismiss(false);
				} else {
					lv_historyphoto.setPullLoadEnable(true);
					lv_historyphoto.setPullRefreshEnable(true);
					lv_historyphoto.setDismiss(true);
				}
				histroyAdapter.notifyDataSetChanged();
			}
		});
		cb_all_selected.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// deletestates is null before the first page loads and after onDestroy; a tap then
				// does nothing.
				if (deletestates == null) {
					return;
				}
				// Sets every entry to 1 or 0 to match the checkbox, then redraws the rows.
				if (cb_all_selected.isChecked()) {
					for (int m = 0; m < deletestates.length; m++) {
						deletestates[m] = 1;
					}
				} else {
					for (int m = 0; m < deletestates.length; m++) {
						deletestates[m] = 0;
					}
				}
				histroyAdapter.notifyDataSetChanged();
			}
		});
		// 设置刷新数据
		lv_historyphoto.setXListViewListener(this);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				whetherOpenHome();
				finish();
			}
		});
		lv_historyphoto.setOnDismissCallback(new Tigu_XListView.OnDismissCallback() {

			@Override
			public void onDismiss(int dismissPosition) {
				// Positions from the list view are one ahead of listImgSearchResults, so position
				// 3 maps to index 2. The record is dropped locally first and then deleted on the
				// server with callid 10202.
				String sid = listImgSearchResults.get(dismissPosition - 1).getSid() + "";;
				if (!StringUtils.isBlank(sid)) {
					listImgSearchResults.remove(dismissPosition - 1);
					HttpRequest commonHttpRequest = new TIGU_QuestionHistoryDeleteRequest(
							QuestionsHistoryActivity.this, 10202,
							SharedUtil.getUserid(QuestionsHistoryActivity.this), sid);
					SendRequets(commonHttpRequest, "get",
							false);
				}
			}
		});
		// 确认删除
		tv_confirm_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sids = EMPTY_STRING;
				int j = 0;
				if (deletestates == null) {
					return;
				}
				// Joins the sids of checked rows in list order: j counts the rows taken so far,
				// and every row after the first gets a leading comma. With deletestates {1, 0, 1}
				// and sids 5, 6, 7 the result is "5,7".
				for (int i = 0; i < deletestates.length; i++) {
					if (j > 0 && deletestates[i] == 1) {
						j++;
						sids = sids + COMMA + listImgSearchResults.get(i).getSid();
					} else if (deletestates[i] == 1) {
						j++;
						sids = sids + listImgSearchResults.get(i).getSid();
					}
				}
				// With nothing checked, sids stays empty and no confirmation dialog opens.
				if (!StringUtils.isBlank(sids)) {
					showListDeleteDialog(sids);
				}
			}

		});
	}

	/**
	 * Asks for confirmation in the subject-dialog layout with its subject section hidden. Only the
	 * right button sends the delete of the comma-joined sids, and setCancelable(false) keeps the
	 * back key from closing it.
	 */
	private void showListDeleteDialog(String sids) {
		final String tempsids = sids;
		View layout = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) layout.findViewById(R.id.tv_hinttitle);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		Button btn_left = (Button) layout.findViewById(R.id.btn_left);
		Button btn_right = (Button) layout.findViewById(R.id.btn_right);
		layout.findViewById(R.id.ll_select_subject).setVisibility(View.GONE);
		tv_hinttitle.setText("提示信息");
		tv_content.setText("确定要删除么？");
		final Dialog deleteDialog = new Dialog(QuestionsHistoryActivity.this, R.style.tigu_NotWanted);
		deleteDialog.setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		deleteDialog.getWindow().setLayout(DensityUtil.dip2px(getApplicationContext(), 300),
				DensityUtil.dip2px(getApplicationContext(), 200));
		deleteDialog.setCancelable(false);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				// Unticks select-all, so it starts unchecked for the list that the delete response
				// reloads.
				cb_all_selected.setChecked(false);
				// The list is emptied before the delete (10202) goes out; its answer reloads page
				// 1 (10201), so the reload cannot overtake the delete.
				listImgSearchResults.clear();
				histroyAdapter.notifyDataSetChanged();
				HttpRequest commonHttpRequest = new TIGU_QuestionHistoryDeleteRequest(QuestionsHistoryActivity.this,
						10202, SelfProfile.getUserId(), tempsids);
				SendRequets(commonHttpRequest, "get",
						false);

			}
		});
		deleteDialog.show();

	}

	/**
	 * Opens the not-wanted dialog only when none is pending; a call while notWantedResult is set
	 * does nothing.
	 */
	private void notWanted(ImgSearchResult result) {
		if (notWantedResult == null) {
			notWantedResult = result;
			showNotWantedDialog();
		}
	}

	private void showNotWantedDialog() {
		android.view.Window window = this.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = android.view.Gravity.CENTER;
		window.setAttributes(lp);
		View layout = this.getLayoutInflater().inflate(R.layout.tigu_notwanted, null);
		final NotWantedDialog dialog = new NotWantedDialog(this, layout, R.style.tigu_NotWanted);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Sized to 300 by 200 dp, which DensityUtil converts to pixels.
		dialog.getWindow().setLayout(DensityUtil.dip2px(getApplicationContext(), 300),
				DensityUtil.dip2px(getApplicationContext(), 200));
		// 除返回键外的按键都被拦截
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false for back passes the key to the dialog's own handling, which
				// leaves the dialog open because it is not cancelable; returning true consumes
				// every other key.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return false;
				default:
					break;
				}
				return true;

			}
		};
		dialog.setOnKeyListener(keylistener);

		// The buttons are looked up in the same layout object the dialog shows, so wiring them
		// after show() still takes effect.
		dialog.show();

		Button btn_dg_likes = (Button) layout.findViewById(R.id.btn_dg_likes);
		Button btn_dg_diff = (Button) layout.findViewById(R.id.btn_dg_diff);
		TextView tv_dg_cancel = (TextView) layout.findViewById(R.id.tv_dg_cancel);
		// Both report buttons close the dialog and submit with their error type; cancel only
		// clears notWantedResult so another dialog can open.
		btn_dg_likes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitNotWanted(PUSH_ERROR_LIKES);
			}
		});

		btn_dg_diff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitNotWanted(PUSH_ERROR_DIFF);
			}
		});

		tv_dg_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				notWantedResult = null;
			}
		});
	}
	/**
	 * Requires notWantedResult to be set. Sends report 10203 with whichever of the video and text
	 * qids exist, then sets isvideohope or istxthope to 0 for those answers and writes the record
	 * back over the list entry with the same querysn.
	 */
	private void submitNotWanted(int errortype) {
		String videoqid = null;
		if (notWantedResult.getVideoAnswer() != null) {
			videoqid = notWantedResult.getVideoAnswer().getQid();
		}
		String txtqid = null;
		if (notWantedResult.getTxtAnswer() != null) {
			txtqid = notWantedResult.getTxtAnswer().getQid();
		}
		HttpRequest commonHttpRequest = new TIGU_QuestionResultErrorRequest(QuestionsHistoryActivity.this, 
				10203, SharedUtil.getUserid(this),
				videoqid, 
				txtqid, notWantedResult.getQuerysn(), errortype + "");
		SendRequets(commonHttpRequest, "get",
				false);
				
		// Only the first entry whose querysn matches is replaced; with no match the list stays as
		// it was and neither flag is changed.
		for (ImgSearchResult oldResult : listImgSearchResults) {
			if (oldResult.getQuerysn().equals(notWantedResult.getQuerysn())) {
				int index = listImgSearchResults.indexOf(oldResult);	
				if (videoqid != null) {
					notWantedResult.setIsvideohope(0L);
				}
				if (txtqid != null) {
					notWantedResult.setIstxthope(0L);
				}
				listImgSearchResults.set(index, notWantedResult);
				break;
			}
		}
		
		// The adapter is told which querysn changed before the redraw; clearing notWantedResult
		// afterwards lets the next dialog open.
		histroyAdapter.setCurSn(notWantedResult.getQuerysn());
		histroyAdapter.notifyDataSetChanged();
		notWantedResult = null;
	}

	/**
	 * Dialog that takes its content view and theme style in the constructor and centers its own
	 * window.
	 */
	public class NotWantedDialog extends Dialog {
		private static final int DEFAULT_WIDTH = 160; // 默认宽度
		private static final int DEFAULT_HEIGHT = 120; // 默认高度

		public NotWantedDialog(Context context, View layout, int style) {
			this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, layout, style);
		}

		public NotWantedDialog(Context context, int width, int height, View layout, int style) {
			super(context, style);
			setContentView(layout);
			// 设置居中
			android.view.Window window = this.getWindow();
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = android.view.Gravity.CENTER;
			window.setAttributes(lp);
		}
	}

	/**
	 * Merges one page of list results into listImgSearchResults: page 1 or a pending subject
	 * change empties the list first, and records whose sid is already present are skipped.
	 * Afterwards it switches load-more on or off, chooses between the list and the empty warning,
	 * and recreates deletestates at the new size, which drops any ticks.
	 */
	private void initHistory(ImgSearchResultHistoryBean qistoryQueryListQueryBean) {
		Log.d(TAG, "initHistory start");
		if (pageno == 1) {
			listImgSearchResults.clear();
		}
		if (isChangeSubject) {
			listImgSearchResults.clear();
			isChangeSubject = false;
		}
		// 只添加列表中尚不存在的记录
		for (ImgSearchResult newResult : qistoryQueryListQueryBean.getData().getQidlist()) {
			boolean notexists = true;
			for (ImgSearchResult oldResult : listImgSearchResults) {
				// sids are compared with ==. For a held list with sids 4 and 5 and a page with 5
				// and 6, only 6 is appended.
				if (oldResult.getSid() == newResult.getSid()) {
					notexists = false;
				}
			}
			if (notexists) {
				listImgSearchResults.add(newResult);
			}
		}
		// An empty page turns pull-to-load off, so no further pages are requested until a
		// non-empty page turns it back on.
		if (qistoryQueryListQueryBean.getData().getQidlist().size() < 1) {
			lv_historyphoto.setPullLoadEnable(false);
		} else {
			lv_historyphoto.setPullLoadEnable(true);
		}
		if (listImgSearchResults.size() < 1) {
			lv_historyphoto.setVisibility(View.GONE);
			ll_warnning.setVisibility(View.VISIBLE);
		} else {
			lv_historyphoto.setVisibility(View.VISIBLE);
			ll_warnning.setVisibility(View.GONE);
		}
		// Sized after the merge so there is one entry per record; the confirm-delete handler reads
		// it with the same indexes as listImgSearchResults.
		deletestates = new int[listImgSearchResults.size()];
		histroyAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets to page 1 so that initHistory replaces the list with the response; used after deletes
	 * that leave the list empty.
	 */
	private void reloadFirstPage() {
		pageno = 1;
		SendRequets(new TIGU_QuestionHistoryListRequest(QuestionsHistoryActivity.this, 10201,
				SelfProfile.getUserId(), String.valueOf(pageno), Constants.HistoryDate, subjectid), "get", false);
	}

	/**
	 * Fetches answer detail (callid 10002) for the tapped question. detailQuerySN is both the
	 * guard and the querysn later handed to PlayerActivity, so only the first tap counts until the
	 * response or a failure clears it.
	 */
	public void openVideoAnswer(QuestionSearchResult questionSearchResult) {
		if (detailQuerySN.length() <= 0) {
			detailQuerySN = questionSearchResult.getQuerysn();
			HttpRequest commonHttpRequest = new TIGU_AnswerDetailRequest(this, 10002,
					SelfProfile.getUserId(), questionSearchResult.getQid());
			SendRequets(commonHttpRequest, "get",
					false);
		}
	}

	/**
	 * Opens AnswerDetailsActivity with a new QuestionSearchResult that carries only the qid and
	 * the type, the latter as a string.
	 */
	public void openBookSearch(String qid, int type) {
		Intent intent = new Intent(QuestionsHistoryActivity.this, AnswerDetailsActivity.class);
		QuestionSearchResult resultbean = new QuestionSearchResult();
		resultbean.setGettype(type + "");
		resultbean.setQid(qid);
		intent.putExtra("QuestionSearchResult_TOKEN", resultbean);
		startActivity(intent);
	}

	public void openTxtAnswer(QuestionSearchResult questionSearchResult) {
		Intent mIntent = new Intent(QuestionsHistoryActivity.this, AnswerDetailsActivity.class);
		mIntent.putExtra("QuestionSearchResult_TOKEN", questionSearchResult);
		startActivity(mIntent);
	}

	/**
	 * Video and text complaints share one dialog; submitNotWanted decides from the record itself
	 * which qids are reported.
	 */
	public void notWantedVideoAnswer(ImgSearchResult result) {
		notWanted(result);
	}

	public void notWantedTxtAnswer(ImgSearchResult result) {
		notWanted(result);
	}

	public void openStrategy() {
	}

	public void openCharactorSearch() {
		Intent mIntent = new Intent();
		mIntent.setClass(QuestionsHistoryActivity.this, SearchByWordActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Gives outside code the select-all checkbox and sets isSelfChange to false on every call.
	 */
	public CheckBox getCb_all_selected() {
		isSelfChange = false;
		return cb_all_selected;
	}

	/**
	 * After a one-second delay, advances pageno and asks for the next page. pageno rises even when
	 * no user id is found, and stopLoadMore runs only when the request is sent.
	 */
	@Override
	public void onLoadMore() { // 加载更多，上拉刷新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno++;
				if (SelfProfile.getUserId() != null) {
					HttpRequest commonHttpRequest = new TIGU_QuestionHistoryListRequest(QuestionsHistoryActivity.this,
							10201, SelfProfile.getUserId(),
							String.valueOf(pageno), Constants.HistoryDate, subjectid);
					SendRequets(commonHttpRequest, "get",
							false);
					lv_historyphoto.stopLoadMore();
				}
			}
		}, 1000);
	}

	/**
	 * After a one-second delay, requests page 1 so initHistory replaces the list; stopRefresh runs
	 * whether or not a user id is found.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				if (SharedUtil.getUserid(QuestionsHistoryActivity.this) != null) {
					HttpRequest commonHttpRequest = new TIGU_QuestionHistoryListRequest(
							QuestionsHistoryActivity.this, 10201,
							SharedUtil.getUserid(QuestionsHistoryActivity.this), String.valueOf(pageno),
							Constants.HistoryDate, subjectid);
					SendRequets(commonHttpRequest, "get",
							false);
				}
				lv_historyphoto.stopRefresh();
			}
		}, 1000);
	}

	/**
	 * Clears both one-at-a-time guards so that, after returning from another screen, answers and
	 * the not-wanted dialog can be opened again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		detailQuerySN = "";
		notWantedResult = null;
	}

	/**
	 * The delete-mode flag and the selection array are static, so they are reset here and the next
	 * instance of this screen does not start with the old values.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDeleteOperationItemshow = false;
		deletestates = null;
	}

	/**
	 * Handles only requestCode RESULTCODE: it empties the list and fetches page 1 again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult start----");
		switch (requestCode) {
		case RESULTCODE:
			pageno = 1;
			if (listImgSearchResults != null) {
				listImgSearchResults.clear();
			}
			if (SharedUtil.getUserid(this) != null) {
				HttpRequest commonHttpRequest = new TIGU_QuestionHistoryListRequest(this,
						10201, SharedUtil.getUserid(this), String.valueOf(pageno),
						Constants.HistoryDate, subjectid);
				SendRequets(commonHttpRequest, "get",
						false);
			}
			break;
		}
		Log.d(TAG, "onActivityResult end----");
	}

	/**
	 * Dispatches on callid: 10201 for list pages, 10202 for deletes and 10002 for answer detail.
	 * No branch handles 10203, and any code other than 0 only shows the server's errormsg.
	 */
	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		switch (result.getCallid()) {
		case 10201:
			TIGU_QuestionHistoryListResult tiGuQistoryListResult = (TIGU_QuestionHistoryListResult) result;
			ImgSearchResultHistoryBean historyResultBean = tiGuQistoryListResult.getQuestionHistoryListResult();
			switch (historyResultBean.getCode()) {
			case 0:
				initHistory(historyResultBean);
				break;
			case 1:
				alertText(historyResultBean.getErrormsg());
				break;
			case -1:
				alertText(historyResultBean.getErrormsg());
				break;
			default:
				alertText(historyResultBean.getErrormsg());
				break;
			}
			break;
		case 10202:
			TIGU_QuestionHistoryDeleteResult tiGuQistoryDeleteResult = (TIGU_QuestionHistoryDeleteResult) result;
			BaseParseBean deleteResultBean = tiGuQistoryDeleteResult
					.getQuestionHistoryDeleteResult();
			switch (deleteResultBean.getCode()) {
			case 0:
				// The list already reflects the delete, so the selection array is rebuilt at its
				// size with no ticks.
				deletestates = new int[listImgSearchResults.size()];
				histroyAdapter.notifyDataSetChanged();
				alertText("删除历史");
				Log.i("devuser", "size = " + listImgSearchResults.size());
				if (listImgSearchResults.size() < 1) {
					lv_historyphoto.setVisibility(View.GONE);
					ll_warnning.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				alertText(deleteResultBean.getErrormsg());
				break;
			case -1:
				alertText(deleteResultBean.getErrormsg());
				break;
			default:
				alertText(deleteResultBean.getErrormsg());
				break;
			}
			// The list was emptied before the delete went out, so an empty list is reloaded
			// whatever the answer.
			if (listImgSearchResults.size() < 1) {
				reloadFirstPage();
			}

			break;
		case 10002:
			TIGU_AnswerDetailResult aDResult = (TIGU_AnswerDetailResult) result;
			TIGU_AnswerDetailResult.TIGU_AnswerDetailResultclass detailResult = aDResult.datas;
			// A missing body counts as a failure and clears the guard, so the answer can be tapped
			// again.
			if (detailResult == null) {
				alertText("请求失败");
				detailQuerySN = "";
				break;
			}
			switch (detailResult.code) {
			case 0:
				// Converts the detail data through AnswerDetailsActivityBean into the player's
				// bean, sets gettype "1" and the stored querysn, and adds the PLAY_AT_ONCE extra.
				AnswerDetailsActivity.AnswerDetailsActivityBean answerDetailsBean = new AnswerDetailsActivity.AnswerDetailsActivityBean(detailResult.data);
				Intent mIntent = new Intent(QuestionsHistoryActivity.this, PlayerActivity.class);
				PlayerActivity.TG_PlaylerActivityBean playerBean = new PlayerActivity.TG_PlaylerActivityBean(answerDetailsBean.getData());
				playerBean.setGettype("1");
				playerBean.setQuerysn(detailQuerySN);
				mIntent.putExtra("TG_PlaylerActivityBean_TOKEN", playerBean);
				mIntent.putExtra("PLAY_AT_ONCE", "PLAY_AT_ONCE");
				startActivity(mIntent);
				break;
			case 1:
				alertText(detailResult.errormsg);
				break;
			case -1:
				alertText(detailResult.errormsg);
				detailQuerySN = "";
				break;
			default:
				alertText(detailResult.errormsg);
				break;
			}
			// Cleared whatever the result code, so the user can open an answer again. A failed
			// request clears it in onFailResult.
			detailQuerySN = "";
			break;
		}
	}

	/**
	 * Sends every failure through the base class first, then shows the same generic message after
	 * the per-callid handling below.
	 */
	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		// Failures show a message and undo the page step, emptied list or answer guard of their
		// callid.
		if (result.getCallid() == 10201 && pageno > 1) {
			// For example, a failed request for page 3 sets pageno back to 2, so the next pull
			// asks for page 3 again; a failure on page 1 leaves pageno at 1.
			pageno--;
		} else if (result.getCallid() == 10202 && listImgSearchResults.size() < 1) {
			// A failed multi-delete leaves the list empty because it was cleared before sending,
			// so page 1 is fetched again to show the records the server still holds.
			reloadFirstPage();
		} else if (result.getCallid() == 10002) {
			detailQuerySN = "";
		}
		alertText("请求失败");
	}
}
