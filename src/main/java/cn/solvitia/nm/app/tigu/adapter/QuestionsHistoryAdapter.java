/*
 * Binds the photo-search history to list items, keeping one ViewHolder per inflated row. getView
 * first binds the delete check box, then the time and photo. It then hides every optional part and
 * shows only those that the row's result code calls for. Delete mode depends on static state owned
 * by QuestionsHistoryActivity (isDeleteOperationItemshow and the deletestates array, one slot per
 * position). Before any answer is handed to the activity, fill completes its querysn and gettype.
 * curSn, set through setCurSn, marks the one row that shows the feedback line.
 */
package cn.solvitia.nm.app.tigu.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.activity.QuestionsHistoryActivity;
import cn.solvitia.nm.app.tigu.activity.SearchResultBigPhotoActivity;
import cn.solvitia.nm.app.tigu.bean.ImgSearchResult;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the photo-search history: the uploaded photo, the time, and what the search found. An
 * answered search offers its video and text answers, each with "不是我要的" while that answer may
 * still be reported; an unreadable photo offers the photo tips, a search without answer the text
 * search. In delete mode every row has a check box, kept in QuestionsHistoryActivity.deletestates.
 */
public class QuestionsHistoryAdapter extends BaseAdapter {
	private final QuestionsHistoryActivity activity;
	private final List<ImgSearchResult> list;
	/** The search just reported as "not wanted"; its row thanks the user. */
	private String curSn;
	/**
	 * One formatter per adapter, reused by every bind; Locale.CHINA sets only the formatting
	 * locale, and the time zone is the device default.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public QuestionsHistoryAdapter(QuestionsHistoryActivity activity, List<ImgSearchResult> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Takes effect only when rows are bound again, so the caller must refresh the list after
	 * setting it; null hides the feedback line on every row.
	 */
	public void setCurSn(String querysn) {
		curSn = querysn;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Filled once per inflated view and stored as its tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		CheckBox cb_delete;
		ImageView iv_photo;
		TextView tv_time, tv_result, tv_content, tv_video_notwanted, tv_txt_notwanted, tv_feedback;
		View ll_answer_video, ll_answer_txt;
		Button btn_video, btn_txt, btn_strategy, btn_charactor;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.tigu_item_questions_history, parent, false);
			holder = new ViewHolder();
			holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_answer_video = convertView.findViewById(R.id.ll_answer_video);
			holder.btn_video = (Button) convertView.findViewById(R.id.btn_video);
			holder.tv_video_notwanted = (TextView) convertView.findViewById(R.id.tv_video_notwanted);
			holder.ll_answer_txt = convertView.findViewById(R.id.ll_answer_txt);
			holder.btn_txt = (Button) convertView.findViewById(R.id.btn_txt);
			holder.tv_txt_notwanted = (TextView) convertView.findViewById(R.id.tv_txt_notwanted);
			holder.btn_strategy = (Button) convertView.findViewById(R.id.btn_strategy);
			holder.btn_charactor = (Button) convertView.findViewById(R.id.btn_charactor);
			holder.tv_feedback = (TextView) convertView.findViewById(R.id.tv_feedback);
			convertView.setTag(holder);
		} else {
			// Recycled views always carry a ViewHolder, because only this method inflates rows and
			// it sets the tag on each one.
			holder = (ViewHolder) convertView.getTag();
		}
		final ImgSearchResult item = list.get(position);
		// Bound first and on every call, so a recycled row never keeps the previous row's tick.
		bindDelete(holder.cb_delete, position);

		// The upload time is passed to Date as milliseconds since the epoch.
		holder.tv_time.setText(dateFormat.format(new Date(item.getUploaddatetime())));
		// The small preview url fills the row; a tap opens the full url in the big-photo screen
		// under the BigPhotoUrl extra.
		ImageLoading.from(activity).displayImage(holder.iv_photo, item.getPreUrl(), R.color.transparent);
		holder.iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchResultBigPhotoActivity.class);
				intent.putExtra("BigPhotoUrl", item.getUrl());
				activity.startActivity(intent);
			}
		});

		// Every optional part is reset to hidden first, because a recycled row would otherwise
		// keep parts shown for another result; each case below shows only its own parts.
		holder.tv_content.setVisibility(View.GONE);
		holder.ll_answer_video.setVisibility(View.GONE);
		holder.ll_answer_txt.setVisibility(View.GONE);
		holder.btn_strategy.setVisibility(View.GONE);
		holder.btn_charactor.setVisibility(View.GONE);
		switch (item.getResultcode()) {
		case ImgSearchResult.RESULT_ANSWER:
			holder.tv_result.setText(message(item, "已找到答案"));
			bindAnswer(holder, item);
			break;
		case ImgSearchResult.RESULT_WRONG_IMG:
			holder.tv_result.setText(message(item, "照片不够清晰，无法识别题目"));
			holder.btn_strategy.setVisibility(View.VISIBLE);
			holder.btn_strategy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openStrategy();
				}
			});
			break;
		case ImgSearchResult.RESULT_ANSWER_NONE:
			holder.tv_result.setText(message(item, "暂未找到这道题的答案"));
			holder.btn_charactor.setVisibility(View.VISIBLE);
			holder.btn_charactor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openCharactorSearch();
				}
			});
			break;
		// Any other result code, including searches still being worked on, shows only a message
		// and no buttons.
		default:
			holder.tv_result.setText(message(item, "题谷正在努力解答，请稍候刷新"));
			break;
		}
		// Uses equals on curSn, so a null curSn or a row without a matching querysn hides the
		// line.
		holder.tv_feedback.setVisibility(curSn != null && curSn.equals(item.getQuerysn()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * A non-blank server message wins; for example, a blank resultMsg on an unreadable photo shows
	 * the fixed photo text instead.
	 */
	private static String message(ImgSearchResult item, String fallback) {
		return StringUtils.isBlank(item.getResultMsg()) ? fallback : item.getResultMsg();
	}

	/** The check box of delete mode; unticking a row also unticks "select all". */
	private void bindDelete(CheckBox cb_delete, final int position) {
		cb_delete.setVisibility(QuestionsHistoryActivity.isDeleteOperationItemshow ? View.VISIBLE : View.GONE);
		// The old listener is removed before setChecked, so restoring this row's state does not
		// fire the listener of the row this box last showed and overwrite its slot.
		cb_delete.setOnCheckedChangeListener(null);
		final int[] states = QuestionsHistoryActivity.deletestates;
		// A missing array or a position past its end shows unticked; for example, position 5 with
		// an array of length 3 is unticked.
		cb_delete.setChecked(states != null && position < states.length && states[position] == 1);
		cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The static array is read again at tap time because the activity may have
				// replaced it since this row was bound; positions outside it are ignored.
				int[] current = QuestionsHistoryActivity.deletestates;
				if (current == null || position >= current.length) {
					return;
				}
				current[position] = isChecked ? 1 : 0;
				// Select-all is ticked only when every slot is 1; for example, states {1,1,0}
				// leave it unticked. The early return above keeps the array from being empty here.
				boolean all = true;
				for (int state : current) {
					all &= state == 1;
				}
				activity.getCb_all_selected().setChecked(all);
			}
		});
	}

	/**
	 * Shows only the parts that have data: blank content keeps tv_content hidden, and a null
	 * answer keeps its block hidden, as reset in getView.
	 */
	private void bindAnswer(ViewHolder holder, final ImgSearchResult item) {
		if (!StringUtils.isBlank(item.getContent())) {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(Html.fromHtml(item.getContent().replace("<del>", "<font color=\"#FF0000\">")
					.replace("</del>", "</font>")));
			// The matched question itself opens in the answer screen.
			holder.tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The get-type constant is a String, so it is parsed to the int that
					// openBookSearch takes.
					activity.openBookSearch(String.valueOf(item.getQid()),
							Integer.parseInt(PlayerActivity.TG_PlaylerActivityBean.VIDEO_GET_TYPE_IMG_SEARCH));
				}
			});
		}
		// fill runs before the listener captures the answer, so the activity receives it with
		// querysn and gettype set.
		final QuestionSearchResult video = fill(item.getVideoAnswer(), item);
		if (video != null) {
			holder.ll_answer_video.setVisibility(View.VISIBLE);
			holder.btn_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openVideoAnswer(video);
				}
			});
			// The report link shows only while isvideohope is 1; istxthope does the same for the
			// text answer below.
			holder.tv_video_notwanted.setVisibility(item.getIsvideohope() == 1 ? View.VISIBLE : View.GONE);
			holder.tv_video_notwanted.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.notWantedVideoAnswer(item);
				}
			});
		}
		final QuestionSearchResult txt = fill(item.getTxtAnswer(), item);
		if (txt != null) {
			holder.ll_answer_txt.setVisibility(View.VISIBLE);
			holder.btn_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openTxtAnswer(txt);
				}
			});
			holder.tv_txt_notwanted.setVisibility(item.getIstxthope() == 1 ? View.VISIBLE : View.GONE);
			holder.tv_txt_notwanted.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.notWantedTxtAnswer(item);
				}
			});
		}
	}

	/** An answer carries its search's number and the photo-search way of getting it. */
	private static QuestionSearchResult fill(QuestionSearchResult answer, ImgSearchResult item) {
		// Changes the answer held by item in place, so filled values persist across binds;
		// non-blank values are kept, and a null answer passes through unchanged.
		if (answer != null) {
			if (StringUtils.isBlank(answer.getQuerysn())) {
				answer.setQuerysn(item.getQuerysn());
			}
			if (StringUtils.isBlank(answer.getGettype())) {
				answer.setGettype(PlayerActivity.TG_PlaylerActivityBean.VIDEO_GET_TYPE_IMG_SEARCH);
			}
		}
		return answer;
	}
}
