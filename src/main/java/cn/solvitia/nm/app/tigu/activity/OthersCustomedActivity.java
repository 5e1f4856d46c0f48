/*
 * Lists other users' custom books as a grid, filtered by three choices (newest or hottest, grade,
 * subject), and lets the user create a custom copy of one. The filter choices are saved in a
 * SharedPreferences file and restored on start. Popup menus change a filter and re-run the ranking
 * query (call id 10206), and a second tab pair switches iswait. Tapping a book's add icon runs the
 * create flow: the paid zone asks for confirmation and then checks the cached bid lists and the
 * account limit (10107 and 10208 results); the free zone creates straight away with call 10207.
 * Server replies arrive in onSuccessResult, and a Handler shows or hides a single loading dialog
 * around each step.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.bean.CustomBookResultBean;
import cn.solvitia.nm.app.tigu.bean.CustomRecordBean;
import cn.solvitia.nm.app.tigu.bean.OtherCustomBean;
import cn.solvitia.nm.app.tigu.bean.OtherCustomBean.Data.OtherBean;
import cn.solvitia.nm.app.tigu.bean.UserInfo;
import cn.solvitia.nm.app.tigu.network.TIGU_BookCustomCreateRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_BookCustomCreateResult;
import cn.solvitia.nm.app.tigu.network.TIGU_BookCustomrankingQueryRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_BookCustomrankingQueryResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryCusBookListRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryCusBookListResult;
import cn.solvitia.nm.app.tigu.network.TIGU_UserGetinfoResult;
import cn.solvitia.nm.app.tigu.util.DensityUtil;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import java.util.ArrayList;
import java.util.List;

public class OthersCustomedActivity extends TiguBaseActivity implements OnClickListener {
	private ImageButton btn_back;
	private LinearLayout ll_not_free_selector;
	private TextView tv_custom_done;
	private TextView tv_custom_waiting;
	private TextView tv_title;
	private GridView gv_other_content;
	private ImageView iv_hot;
	private ImageView iv_grade;
	private ImageView iv_subject;
	private View v_hot;
	private TextView tv_hot;
	private View v_grade;
	private TextView tv_grade;
	private View v_subject;
	private TextView tv_subject;
	/**
	 * Zone flag read from the IS_FREE intent extra: 0 selects the paid zone, and any other value
	 * selects the free zone. It is sent with every ranking query and decides whether a tap on a
	 * book asks for confirmation first.
	 */
	private int isfree = 0;
	/**
	 * Either 0 or 1, set by the tv_custom_done and tv_custom_waiting tabs, and passed as the last
	 * argument of every ranking query.
	 */
	private int iswait = 0;
	private MyAdapter adapter;
	/**
	 * Holds the rows of the latest successful 10206 reply, and the adapter reads it directly.
	 * Filter taps clear it in place so the grid empties while the new query is pending.
	 */
	private List<OtherBean> list;
	private PopupWindow gradePop;
	private PopupWindow hotPop;
	private PopupWindow subjectPop;
	private final static String GRADEID = "gradeid";
	private final static String HOTID = "hotid";
	private final static String SUBJECTID = "subjectid";
	private final static String IS_FREE = "isfree";
	private SharedPreferences otherCustomSp;
	/**
	 * Bid of the book whose create request (10207) is in flight. The success branch adds it to the
	 * cached bid lists.
	 */
	private int clickBid;
	/**
	 * Grid position saved before the account check, so that the 10208 reply can find the same book
	 * in list.
	 */
	private int bookPosition;
	/**
	 * The three filter ids start from the saved preferences in initselector, and each popup row
	 * overwrites one of them.
	 */
	private int gradeid;
	private int subjectid;
	private int hotid;
	/**
	 * Each id array runs parallel to its label array, so index i means the same choice in both.
	 * For example, row 3 of the grade popup sets gradeid to 200 and the header to 高中必修, and
	 * initselector maps a saved 200 back to index 3.
	 */
	private int[] gradeids = { 7, 8, 9, 200, 300, 10, 50 };
	private int[] hotids = { 1, 2 };
	private int[] subjectids = { 1, 2, 3 };
	private String[] gradestrings = { "七年级", "八年级", "九年级", "高中必修", "高中选修", "中考", "高考" };
	private String[] hotstring = { "最新", "最热" };
	private String[] subjectstrings = { "数学", "物理", "化学" };
	/**
	 * One flag serves all three popups, and showingPop is the one shown last. While it is true, a tap
	 * on that popup's header closes it and clears the flag.
	 */
	private boolean isPopShowing = false;
	private PopupWindow showingPop;
	private MyHandler myHandler;
	/**
	 * Message codes for MyHandler. START opens the loading dialog and END closes it.
	 */
	private static final int CUSTOM_START = 0;
	private static final int CUSTOM_END = 1;
	private static final String OTHERCUSTOMSP="otherCustomSp";
	private static final String CANCEL="取消";
	private static final String CONFIRM_CUSTOM="确定要定制吗？";
	private static final String CUSTOM_SUCCESS="定制已经成功，现在您可以专享属于您的定制图书啦。";
	private static final String GO_PAY="去订购";
	private static final String CUSTOM_RIGHT_NOW="立即定制";
	private static final String CONTINUE_CUSTOM="继续定制";
	private static final String EMPTY_STRING="";
	private static final String RANKBNAME_MATCH=",";
	private static final String RANKBNAME_REPLACE="\n";
	private static final String PROCESSING="处理中";
	private static final String FREE_TRY_ZONE="免费体验区";
	private static final String PAY_ZONE="非免费区";
	private static final String GO_FREE_TRY_ZONE="去免费体验区";
	private static final String I_KNOW="我知道了";
	private static final String NOT_PAY_TIPS="用户您好，该图书仅限付费用户使用，定制专属图书，请您尽快订购资费包。";
	private static final String PAY_LIMIT_TIPS1="用户您好，您所订购的资费包所享受的教辅数量为";
	private static final String PAY_LIMIT_TIPS2="本，目前已经达到";
	private static final String PAY_LIMIT_TIPS3="本，不可再次选择订阅教辅。您所享受的资费服务内每月有1次更换教辅机会，您可以选择更换教辅。如想增订，请选择升级新资费，以增加教辅数量。";

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_activity_others_customed);

	}

	@Override
	public void bindController() {
		// Created before anything else because onDestroy, onKeyDown and every result callback post
		// messages to it.
		myHandler=new MyHandler();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(FREE_TRY_ZONE);

		ll_not_free_selector = (LinearLayout) findViewById(R.id.ll_not_free_selector);
		tv_custom_done = (TextView) findViewById(R.id.tv_custom_done);
		tv_custom_waiting = (TextView) findViewById(R.id.tv_custom_waiting);
		gv_other_content = (GridView) findViewById(R.id.gv_other_content);
		v_hot = findViewById(R.id.v_hot);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		v_grade = findViewById(R.id.v_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		v_subject = findViewById(R.id.v_subject);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		iv_hot = (ImageView) findViewById(R.id.iv_hot);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		iv_subject = (ImageView) findViewById(R.id.iv_subject);
		// 初始化选择器的内容，从SharedPreferences中取出
		initselector();
		// With no extras, isfree keeps its default of 0, so the screen opens as the paid zone.
		if (getIntent().getExtras() != null) {
			isfree = getIntent().getIntExtra(IS_FREE, 0);
		}
		// The title is shown and the selector is hidden in both zones. Only the title text
		// differs.
		tv_title.setVisibility(View.VISIBLE);
		ll_not_free_selector.setVisibility(View.GONE);
		if (isfree == 0) {
			tv_title.setText(PAY_ZONE);
		} else {
			tv_title.setText(FREE_TRY_ZONE);
		}
		
	}

	/**
	 * Loads the ranking for the restored filters. It fetches the user's own book list (10107) only
	 * when the bid cache is empty, so that the duplicate checks in the create flow have data.
	 */
	@Override
	public void initDatas() {
		// 优先加载
		HttpRequest rankRequest = new TIGU_BookCustomrankingQueryRequest(this,
				10206, SelfProfile.getUserId(), gradeid, subjectid, hotid,
				isfree, iswait);
		SendRequets(rankRequest, "get", false);
		if (SelfProfile.getBids() == null) {
			
			HttpRequest bookListRequest = new TIGU_QueryCusBookListRequest(
					this, 10107, SelfProfile.getUserId());
			SendRequets(bookListRequest, "get", false);

		}

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		v_hot.setOnClickListener(this);
		v_grade.setOnClickListener(this);
		v_subject.setOnClickListener(this);
		tv_custom_done.setOnClickListener(this);
		tv_custom_waiting.setOnClickListener(this);
	}

	/**
	 * Closing any popup that is still attached keeps its window from outliving the activity.
	 * Removing pending messages stops a queued START or END from touching the loading dialog after
	 * destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hotPop != null) {
			hotPop.dismiss();
		}
		if (gradePop != null) {
			gradePop.dismiss();
		}
		if (subjectPop != null) {
			subjectPop.dismiss();
		}
		myHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.v_hot:
			// A new content view is built on every tap, but hotPop is created only once, so the
			// popup keeps the view built on the first tap.
			LinearLayout rl_view = new LinearLayout(getApplicationContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rl_view.setLayoutParams(param);
			rl_view.setOrientation(LinearLayout.VERTICAL);
			rl_view.setBackgroundColor(Color.GRAY);
			// An alpha of 100 out of 255 makes the gray backdrop behind the white rows
			// translucent.
			rl_view.getBackground().setAlpha(100);
			for (int i = 0; i < hotstring.length; i++) {
				// The loop index is copied into a final local so that each row's listener keeps
				// its own choice.
				final int tempi = i;
				TextView tv_temp = new TextView(getApplicationContext());
				tv_temp.setTextSize(15);
				tv_temp.setTextColor(Color.BLACK);
				tv_temp.setHeight(DensityUtil.dip2px(getApplicationContext(),
						30));
				tv_temp.setText(hotstring[i]);
				tv_temp.setBackgroundColor(Color.WHITE);
				tv_temp.setPadding(DensityUtil.dip2px(getApplicationContext(),
						42), 0, 0, 0);
				rl_view.addView(tv_temp);
				tv_temp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_hot.setText(hotstring[tempi]);
						hotid = hotids[tempi];
						if (list != null) {
							list.clear();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// The request is sent only when all three filters are nonzero. The id
						// arrays and the preference defaults contain no zero.
						if (hotid != 0 && gradeid != 0 && subjectid != 0) {
							HttpRequest rankRequest = new TIGU_BookCustomrankingQueryRequest(
									OthersCustomedActivity.this, 10206,
									SelfProfile.getUserId(), gradeid, subjectid,
									hotid, isfree, iswait);
							SendRequets(rankRequest, "get", false);
						}
						// commit writes the choice synchronously, so the next launch of the screen
						// restores it in initselector.
						SharedPreferences.Editor edit = otherCustomSp.edit();
						edit.putInt(HOTID, hotid);
						edit.commit();// 保存用户选择信息
						// The flag is cleared before dismiss, so the next tap on the header opens
						// the popup again instead of trying to close it.
						isPopShowing = false;
						hotPop.dismiss();
					}
				});
				View tempLine = new View(getApplicationContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getApplicationContext(), 1));
				tempLine.setLayoutParams(layoutParams);
				tempLine.setBackgroundColor(getResources().getColor(
						R.color.tigu_customdivideline));
				rl_view.addView(tempLine);
			}
			if (hotPop == null) {
				hotPop = new PopupWindow(rl_view, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// An empty background drawable together with setOutsideTouchable lets a touch
				// outside the popup dismiss it.
				hotPop.setBackgroundDrawable(new ColorDrawable());
				hotPop.setOutsideTouchable(true);
				// A non-focusable popup lets taps on the headers still reach this activity's
				// onClick, which the toggle logic below relies on.
				hotPop.setFocusable(false);
				// Runs on every kind of dismissal (row pick, backdrop tap, outside touch, header
				// toggle) and puts the header arrow and text color back to their idle look.
				hotPop.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						iv_hot
								.setImageResource(R.drawable.tigu_custom_arrow);
						tv_hot.setTextColor(Color.BLACK);

					}
				});
			}
			// A second tap on the header of the popup shown last closes it. Any other case opens
			// this popup.
			if (isPopShowing && showingPop == hotPop) {
				hotPop.dismiss();
				isPopShowing = false;
			} else {
				// The other two popups are dismissed first, so at most one filter menu is open at
				// a time.
				if (gradePop != null) {
					gradePop.dismiss();
				}
				if (subjectPop != null) {
					subjectPop.dismiss();
				}

				// A tap on the gray area below the rows closes the popup without changing the
				// filter.
				rl_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (hotPop != null) {
							hotPop.dismiss();

						}
					}
				});
				// Highlights the header (selected arrow, confirm color) while its popup is open.
				// The dismiss listener undoes this.
				iv_hot.setImageResource(R.drawable.tigu_custom_arrow_selected);
				tv_hot.setTextColor(getResources().getColor(
						R.color.tigu_dialog_confirm));
				// Anchors the popup under the header text with no offset, so the backdrop covers
				// the grid below it.
				hotPop.showAsDropDown(tv_hot, 0, 0);
				showingPop = hotPop;
				isPopShowing = true;
			}

			break;
		case R.id.v_grade:
			// Same construction as the hot popup, with grade labels shown as centered rows.
			LinearLayout rl_view1 = new LinearLayout(getApplicationContext());
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rl_view1.setLayoutParams(param1);
			rl_view1.setOrientation(LinearLayout.VERTICAL);
			rl_view1.setBackgroundColor(Color.GRAY);
			rl_view1.getBackground().setAlpha(100);
			for (int i = 0; i < gradestrings.length; i++) {
				final int tempi = i;
				TextView tv_temp = new TextView(getApplicationContext());
				tv_temp.setTextSize(15);
				tv_temp.setTextColor(Color.BLACK);
				tv_temp.setHeight(DensityUtil.dip2px(getApplicationContext(),
						30));
				tv_temp.setGravity(Gravity.CENTER);
				tv_temp.setText(gradestrings[i]);
				tv_temp.setBackgroundColor(Color.WHITE);
				rl_view1.addView(tv_temp);
				tv_temp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_grade.setText(gradestrings[tempi]);
						gradeid = gradeids[tempi];
						if (list != null) {
							list.clear();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (hotid != 0 && gradeid != 0 && subjectid != 0) {
							HttpRequest rankRequest = new TIGU_BookCustomrankingQueryRequest(
									OthersCustomedActivity.this, 10206,
									SelfProfile.getUserId(), gradeid, subjectid,
									hotid, isfree, iswait);
							SendRequets(rankRequest, "get", false);
						}

						SharedPreferences.Editor edit = otherCustomSp.edit();
						edit.putInt(GRADEID, gradeid);
						edit.commit();// 保存用户选择信息
						isPopShowing = false;
						gradePop.dismiss();
					}
				});
				View tempLine = new View(getApplicationContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getApplicationContext(), 1));
				tempLine.setLayoutParams(layoutParams);
				tempLine.setBackgroundColor(getResources().getColor(
						R.color.tigu_customdivideline));
				rl_view1.addView(tempLine);
			}
			// Created on the first grade tap only, with the same outside-touch and focus setup as
			// hotPop.
			if (gradePop == null) {
				gradePop = new PopupWindow(rl_view1, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				gradePop.setOutsideTouchable(true);
				gradePop.setBackgroundDrawable(new ColorDrawable());
				gradePop.setFocusable(false);
				gradePop.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						iv_grade.setImageResource(R.drawable.tigu_custom_arrow);
						tv_grade.setTextColor(Color.BLACK);
					}

				});
			}
			// Same toggle rule as the hot header, keyed on gradePop being the popup shown last.
			if (isPopShowing && showingPop == gradePop) {
				gradePop.dismiss();
				isPopShowing = false;
			} else {
				if (hotPop != null) {
					hotPop.dismiss();
				}
				if (subjectPop != null) {
					subjectPop.dismiss();
				}
				rl_view1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gradePop.dismiss();
					}
				});
				iv_grade.setImageResource(R.drawable.tigu_custom_arrow_selected);
				tv_grade.setTextColor(getResources().getColor(
						R.color.tigu_dialog_confirm));
				gradePop.showAsDropDown(tv_grade, 0, 0);
				showingPop = gradePop;
				isPopShowing = true;
			}
			break;
		case R.id.v_subject:
			// Same construction again, with subject labels right-aligned and padded 42 dp from the
			// right edge.
			LinearLayout rl_view2 = new LinearLayout(getApplicationContext());
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rl_view2.setLayoutParams(param2);
			rl_view2.setOrientation(LinearLayout.VERTICAL);
			rl_view2.setBackgroundColor(Color.GRAY);
			rl_view2.getBackground().setAlpha(100);
			for (int i = 0; i < subjectstrings.length; i++) {
				final int tempi = i;
				TextView tv_temp = new TextView(getApplicationContext());
				tv_temp.setTextSize(15);
				tv_temp.setTextColor(Color.BLACK);
				tv_temp.setHeight(DensityUtil.dip2px(getApplicationContext(),
						30));
				tv_temp.setText(subjectstrings[i]);
				tv_temp.setBackgroundColor(Color.WHITE);
				tv_temp.setGravity(Gravity.RIGHT);
				tv_temp.setPadding(0, 0, DensityUtil.dip2px(
						getApplicationContext(), 42), 0);
				rl_view2.addView(tv_temp);
				tv_temp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_subject.setText(subjectstrings[tempi]);
						subjectid = subjectids[tempi];
						if (list != null) {
							list.clear();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (hotid != 0 && gradeid != 0 && subjectid != 0) {
							HttpRequest rankRequest = new TIGU_BookCustomrankingQueryRequest(
									OthersCustomedActivity.this, 10206,
									SelfProfile.getUserId(), gradeid, subjectid,
									hotid, isfree, iswait);
							SendRequets(rankRequest, "get", false);
						}
						SharedPreferences.Editor edit = otherCustomSp.edit();
						edit.putInt(SUBJECTID, subjectid);
						edit.commit();// 保存用户选择信息
						isPopShowing = false;
						subjectPop.dismiss();
					}
				});
				View tempLine = new View(getApplicationContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getApplicationContext(), 1));
				tempLine.setLayoutParams(layoutParams);
				tempLine.setBackgroundColor(getResources().getColor(
						R.color.tigu_customdivideline));
				rl_view2.addView(tempLine);
			}
			if (subjectPop == null) {
				subjectPop = new PopupWindow(rl_view2,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				subjectPop.setOutsideTouchable(true);
				subjectPop.setBackgroundDrawable(new ColorDrawable());
				subjectPop.setFocusable(false);
				subjectPop.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						iv_subject
								.setImageResource(R.drawable.tigu_custom_arrow);
						tv_subject.setTextColor(Color.BLACK);
					}
				});
			}

			// Same toggle rule, keyed on subjectPop.
			if (isPopShowing && showingPop == subjectPop) {
				subjectPop.dismiss();
				isPopShowing = false;
			} else {
				if (hotPop != null) {
					hotPop.dismiss();
				}
				if (gradePop != null) {
					gradePop.dismiss();
				}
				rl_view2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						subjectPop.dismiss();
					}
				});
				iv_subject
						.setImageResource(R.drawable.tigu_custom_arrow_selected);
				tv_subject.setTextColor(getResources().getColor(
						R.color.tigu_dialog_confirm));
				subjectPop.showAsDropDown(tv_subject, 0, 0);
				showingPop = subjectPop;
				isPopShowing = true;
			}
			break;
		case R.id.tv_custom_done:
			// The done/waiting tabs switch the switcher background and text colors, then re-query
			// with the new iswait. Unlike the popups, they leave the current list on screen until
			// the reply arrives.
			iswait = 0;
			ll_not_free_selector.setBackgroundResource(R.drawable.tigu_switcher_bg_state1);
			tv_custom_done.setTextColor(getResources().getColor(R.color.white));
			tv_custom_waiting.setTextColor(getResources().getColor(R.color.tigu_switcher_state2));
			HttpRequest rankRequest = new TIGU_BookCustomrankingQueryRequest(
					this, 10206, SelfProfile.getUserId(), gradeid, subjectid,
					hotid, isfree, iswait);
			SendRequets(rankRequest, "get", false);
			break;
		case R.id.tv_custom_waiting:
			iswait = 1;
			ll_not_free_selector.setBackgroundResource(R.drawable.tigu_switcher_bg_state2);
			tv_custom_done.setTextColor(getResources().getColor(R.color.tigu_switcher_state2));
			tv_custom_waiting.setTextColor(getResources().getColor(R.color.white));
			HttpRequest rankRequest2 = new TIGU_BookCustomrankingQueryRequest(
					this, 10206, SelfProfile.getUserId(), gradeid, subjectid,
					hotid, isfree, iswait);
			SendRequets(rankRequest2, "get", false);
			break;

		default:
			break;
		}
	}

	/**
	 * Restores the three filters, defaulting to 1, 7 and 1 (最新, 七年级, 数学) when nothing is saved. A
	 * saved id that matches no case leaves that header's text as the layout set it.
	 */
	private void initselector() {
		otherCustomSp = getSharedPreferences(OTHERCUSTOMSP, MODE_PRIVATE);
		hotid = otherCustomSp.getInt(HOTID, 1);
		gradeid = otherCustomSp.getInt(GRADEID, 7);
		subjectid = otherCustomSp.getInt(SUBJECTID, 1);
		switch (hotid) {
		case 1:
			tv_hot.setText(hotstring[0]);
			break;
		case 2:
			tv_hot.setText(hotstring[1]);

			break;
		default:
			break;
		}

		switch (gradeid) {
		case 7:
			tv_grade.setText(gradestrings[0]);
			break;
		case 8:
			tv_grade.setText(gradestrings[1]);
			break;
		case 9:
			tv_grade.setText(gradestrings[2]);
			break;
		case 200:
			tv_grade.setText(gradestrings[3]);
			break;
		case 300:
			tv_grade.setText(gradestrings[4]);
			break;
		case 10:
			tv_grade.setText(gradestrings[5]);
			break;
		case 50:
			tv_grade.setText(gradestrings[6]);
			break;
		default:
			break;
		}

		switch (subjectid) {
		case 1:
			tv_subject.setText(subjectstrings[0]);
			break;
		case 2:
			tv_subject.setText(subjectstrings[1]);

			break;
		case 3:
			tv_subject.setText(subjectstrings[2]);

			break;
		default:
			break;
		}

	}

	/**
	 * Adapter over the activity's list field. getItem and getItemId both return the position, and
	 * each row shows the grade+subject label, the book name and an add icon.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied into a final local so the add listener created below can use it.
			final int pos = position;
			ViewHolder viewholder = null;
			// A recycled row reuses the views cached in its ViewHolder tag instead of searching
			// the layout again.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.tigu_item_activity_others_custom, null);
				viewholder.tv_classify = ((TextView) convertView
						.findViewById(R.id.tv_classify));
				viewholder.tv_bookname = ((TextView) convertView
						.findViewById(R.id.tv_bookname));
				viewholder.ll_add = ((ImageView) convertView
						.findViewById(R.id.ll_add));
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Concatenates the grade and subject names, for example 七年级 and 数学 give 七年级数学.
			viewholder.tv_classify.setText(list.get(position).getGradename()
					+ list.get(position).getSubjectname());

			// Commas in the ranked name become line breaks for display, so "A,B" shows as two
			// lines. The create request instead removes the commas.
			viewholder.tv_bookname.setText(list.get(position).getRankbname()
					.replace(RANKBNAME_MATCH, RANKBNAME_REPLACE));
			
			// A new listener is attached on every bind, so a recycled row always acts on its
			// current position.
			viewholder.ll_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The paid zone asks for confirmation and then checks the cached lists and the
					// account. The free zone goes straight to directCustomMethord.
					if(isfree==0){
						showGreenConfirm(CONFIRM_CUSTOM, list.get(pos).getRankbname(), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The loading dialog opens before either branch sends a request.
								// Each branch that stops without a request sends END.
								Message startMsg=myHandler.obtainMessage(CUSTOM_START);
								myHandler.sendMessage(startMsg);
								// When the paid-book cache is empty, only the book list is
								// fetched. Its 10107 reply fills the cache and closes the loading
								// dialog, and the user must tap again to continue.
								if (SelfProfile.getNotFreeBids() == null) {
									HttpRequest bookListRequest = new TIGU_QueryCusBookListRequest(
											OthersCustomedActivity.this, 10107, SelfProfile
													.getUserId());
									SendRequets(bookListRequest, "get", false);
								} else {
									// Saved before the check so the 10208 branch of
									// onSuccessResult can read the same book.
									bookPosition=pos;
									if (SelfProfile.getBids() != null
											&& SelfProfile.getBids().contains(
													list.get(pos).getBid())) {
										Message msg=myHandler.obtainMessage(CUSTOM_END);
										myHandler.sendMessage(msg);
										alertText("你已经定制过这本书");
									} else {
										checkInfo();
									}

								}
							}
						}, null);
					}else{
						directCustomMethord(pos);
					}
					
					
				}
			});

			return convertView;

		}

		class ViewHolder {
			TextView tv_bookname;
			TextView tv_classify;
			ImageView ll_add;
		}
	}

	/**
	 * Dispatches on the call id. endMsg is obtained once and each branch sends it at most once.
	 * The ranking branch never sends it, and the allowed path of 10208 leaves the dialog open for
	 * the create request.
	 */
	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		Message endMsg=myHandler.obtainMessage(CUSTOM_END);
		switch (result.getCallid()) {
		case 10107:// 来自个人定制包管理的网络请求
			myHandler.sendMessage(endMsg);
			TIGU_QueryCusBookListResult lResult = (TIGU_QueryCusBookListResult) result;
			CustomRecordBean listResult = lResult.datas;
			switch (listResult.getCode()) {
			case 0:
				// Builds two caches from the user's book list: every bid, and only the bids whose
				// isfree is 0. For example, books with isfree 0, 1, 0 give three bids and two paid
				// bids.
				List<Integer> tempbids = new ArrayList<Integer>();
				List<Integer> tempNotFreeBids = new ArrayList<Integer>();
				for (int i = 0; i < listResult.getData().getList().size(); i++) {

					tempbids.add(listResult.getData().getList().get(i)
							.getBid());
					if (listResult.getData().getList().get(i).getIsfree() == 0) {
						// 非免费包内的书单独装入
						tempNotFreeBids.add(listResult.getData().getList()
								.get(i).getBid());
					}
				}
				// Replaces both caches in SelfProfile. Later duplicate checks and the limit count
				// read them from there.
				SelfProfile.setBids(tempbids);
				SelfProfile.setNotFreeBids(tempNotFreeBids);
				break;
			case -1:
				alertText(listResult.getErrormsg());
				break;

			default:
				break;
			}
			break;

		case 10206:// 来自定制排行查询的网络请求
			TIGU_BookCustomrankingQueryResult rResult = (TIGU_BookCustomrankingQueryResult) result;
			OtherCustomBean rankResult = rResult.getBookCustomrankingQueryResult();
			switch (rankResult.getCode()) {
			case 0:
				// Replaces the list with the new rows. The adapter is created on the first reply
				// and only notified after that.
				list = rankResult.getData().getList();
				if (adapter == null) {
					adapter = new MyAdapter();
					gv_other_content.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				alertText("获取数据失败，重试");
				break;
			case -1:
				alertText(rankResult.getErrormsg());
				break;
			default:
				alertText("获取数据失败，重试");
				break;
			}
			break;
		case 10207:// 来自定制的网络请求
			myHandler.sendMessage(endMsg);
			TIGU_BookCustomCreateResult cResult = (TIGU_BookCustomCreateResult) result;
			CustomBookResultBean createResult = cResult
					.getBookCustomCreateResult();
			switch (createResult.getCode()) {
			case 0:
				// Adding the new bid to the cached lists lets later duplicate checks and the limit
				// count see it without fetching the book list again. The full list is skipped when it
				// is not loaded yet.
				if (SelfProfile.getBids() != null) {
					SelfProfile.getBids().add(clickBid);
				}
				// Only paid-zone creations count against the limit checked in the 10208 branch.
				if (isfree == 0) {
					SelfProfile.getNotFreeBids().add(clickBid);
				}
				// Shows the result dialog built from the reply's customresultcode.
				showGreenDialog(createResult);

				break;
			case 1:
				alertText("定制失败，请重新定制");
				break;
			case -1:
				alertText(createResult.getErrormsg());
				break;
			default:
				alertText("定制失败，请重新定制");
				break;
			}
			break;
		case 10208:// 来自检测定制状况的网络请求
			TIGU_UserGetinfoResult iResult = (TIGU_UserGetinfoResult) result;
			UserInfo info = iResult.getUserInfo();
			switch (info.getCode()) {
			case 0:
				SelfProfile.saveUsrProfile(info);
				// 判断用户定制能力
				int canOrderBooks=SelfProfile.getCanorderbooks();
				// A limit of -1 means no limit. Otherwise the paid-book count must stay below the
				// limit: with a limit of 3, two paid books proceed, while three end the loading
				// and show the dialog.
				if(canOrderBooks==-1||SelfProfile.getNotFreeBids().size()<canOrderBooks){
					//如果用户定制量不受限制或者用户定制量小于可定制量，直接定制
					directCustomMethord(bookPosition);
				}else{
					myHandler.sendMessage(endMsg);
					if(SelfProfile.getBids() != null
							&& SelfProfile.getBids().contains(
									list.get(bookPosition).getBid())){
						alertText("你已经定制过这本书");
					}else{
						// A null bean makes showGreenDialog show the unpaid-user or limit-reached
						// message instead of a success message.
						showGreenDialog(null);
					}
				}
				break;
			case 1:
				myHandler.sendMessage(endMsg);
				alertText(info.getErrormsg());
				break;
			case -1:
				myHandler.sendMessage(endMsg);
				alertText(info.getErrormsg());
				break;
			default:
				myHandler.sendMessage(endMsg);
				break;
			}
			break;
		}

	}

	/**
	 * Any failed request closes the loading dialog both directly and through the handler, then
	 * shows a generic error.
	 */
	@Override
	public void onFailResult(HttpResultBase result) {
		DismissLoadDialog();
		myHandler.sendMessage(myHandler.obtainMessage(CUSTOM_END));
		alertText("请求失败");
	}
	/**
	 * With a null bean, builds the pay/limit dialog, whose text depends on the user type. With a
	 * bean, builds the post-create dialog, whose buttons depend on customresultcode (0 and 1 give
	 * continue/cancel, 2 gives a pay prompt).
	 */
	private void showGreenDialog(CustomBookResultBean bean) {
		final Dialog dialog=new Dialog(this, R.style.tigu_NotWanted);
		View tempview=getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
		LinearLayout ll_topview=(LinearLayout) tempview.findViewById(R.id.ll_top_pup);
		ll_topview.setPadding(0, 0, 0, 0);
		TextView tv_hinttitle=(TextView) tempview.findViewById(R.id.tv_hinttitle);
		tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select=(LinearLayout) tempview.findViewById(R.id.ll_select_subject);
		ll_select.setVisibility(View.GONE);
		TextView tv_content=(TextView) tempview.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) tv_content.getLayoutParams();
		layoutParams.topMargin=DensityUtil.dip2px(getApplicationContext(), 10);
		tv_content.setLayoutParams(layoutParams);
		final Button btn_left=(Button) tempview.findViewById(R.id.btn_left);
		final Button btn_right=(Button) tempview.findViewById(R.id.btn_right);
		// Gives the dialog a fixed 300×200 dp content size.
		dialog.setContentView(tempview, new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 300), DensityUtil.dip2px(getApplicationContext(), 200)));
		tv_hinttitle.setVisibility(View.VISIBLE);
		final LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) tv_hinttitle.getLayoutParams();
		params.bottomMargin=0;
		tv_hinttitle.setLayoutParams(params);
		tv_hinttitle.setTextSize(16);
		tv_content.setTextSize(16);
		// The hint title ends up hidden whatever branch follows, so only tv_content carries the
		// message.
		tv_hinttitle.setVisibility(View.GONE);
		if(bean==null){
			btn_left.setText("我知道了");
			btn_right.setText("去订购");
			// User type 0 gets the must-pay text. Other types get the limit text, which shows the
			// current paid-book count in both number slots.
			if(SelfProfile.getUserType()==0){
				tv_content.setText("用户您好，该图书仅限付费用户使用，定制专属图书，请您尽快订购资费包。");
			}else{
				tv_content.setText("用户您好，您所订购的资费包所享受的教辅数量为"+SelfProfile.getNotFreeBids().size()+"本，目前已经达到"+SelfProfile.getNotFreeBids().size()+"本，不可再次选择订阅教辅。您所享受的资费服务内每月有1次更换教辅机会，您可以选择更换教辅。如想增订，请选择升级新资费，以增加教辅数量。");
			}
			
			btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
						dialog.dismiss();
				
				}
			});
			btn_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Jump(TiguOrderActivity.class);
				}
			});
			dialog.show();
		}else{
			tv_content.setText(CUSTOM_SUCCESS);
			// The state comes from the create reply. States 0 and 1 set the same buttons.
			final int state=bean.getData().getCustomresultcode();
			if(state==0){
				btn_left.setText(CONTINUE_CUSTOM);
				btn_right.setText("取消");
			}else if(state==1){
				btn_left.setText(CONTINUE_CUSTOM);
				btn_right.setText("取消");
			}else if(state==2){
				tv_hinttitle.setText("亲爱哒，订购套餐吧");
				tv_content.setText("私人定制要求高效高质，费时费力，因此目前只对订购套餐用户开放。");
				btn_left.setText("去免费体验区");
				btn_right.setText("去订购");
			}
			btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only state 2 does more than close the dialog. In the paid zone it switches
					// this screen to the free zone and reloads the ranking with isfree 1.
					switch (state) {
					case 0:
						break;
					case 1:

						break;
					case 2:
						if (isfree == 0) {

							isfree = 1;
							tv_title.setText(FREE_TRY_ZONE);
							tv_title.setVisibility(View.VISIBLE);
							ll_not_free_selector.setVisibility(View.GONE);
							HttpRequest rankRequest = new TIGU_BookCustomrankingQueryRequest(
									OthersCustomedActivity.this, 10206,
									SelfProfile.getUserId(), gradeid,
									subjectid, hotid, isfree, iswait);
							SendRequets(rankRequest, "get", false);
						}

						break;

					default:
						break;
					}
					dialog.dismiss();

				}
			});
			// The right button closes this screen and opens TiguOrderActivity in state 2, and
			// CustomedBookActivity in the other states.
			btn_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
					if (state == 2) {
						Jump(TiguOrderActivity.class);
					} else {
						// 跳转到我的定制界面
						Jump(CustomedBookActivity.class);
					}
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * The duplicate check uses the all-bids cache and is skipped when that cache is empty.
	 * Otherwise it records clickBid, opens the loading dialog and sends the create request with
	 * the current grade and subject, the bid and the ranked name with commas removed ("A,B"
	 * becomes "AB").
	 */
	private void directCustomMethord(int position){
	
			if (SelfProfile.getBids() != null
					&& SelfProfile.getBids().contains(
							list.get(position).getBid())) {
				Message msg = myHandler.obtainMessage(CUSTOM_END);
				myHandler.sendMessage(msg);
				alertText("你已经定制过这本书");
			} else {
				clickBid = list.get(position).getBid();
				Message startMsg=myHandler.obtainMessage(CUSTOM_START);
				myHandler.sendMessage(startMsg);
				HttpRequest customBookRequest = new TIGU_BookCustomCreateRequest(
						this, 10207, SelfProfile.getUserId(), gradeid,
						subjectid, clickBid, list.get(position).getRankbname().replace(RANKBNAME_MATCH, EMPTY_STRING),3);
				SendRequets(customBookRequest, "get", false);
			}
		

	}
	
	
	/**
	 * Keeps the loading dialog to one instance. START opens it only when isDialogShowing is false,
	 * and END closes it only when true, so repeated STARTs or ENDs do nothing extra.
	 */
	private class MyHandler extends Handler{
		private boolean isDialogShowing=false;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CUSTOM_START:
				showLoadDialog(PROCESSING);
				break;
			case CUSTOM_END:
				if(isDialogShowing){
					DismissLoadDialog();
					isDialogShowing=false;
				}
				break;
			default:
				break;
			}
		}
		public boolean isDialogShowing() {
			return isDialogShowing;
		}
		private void showLoadDialog(String content) {
			if(!isDialogShowing){
				OthersCustomedActivity.this.showLoadDialog(content);
				isDialogShowing=true;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the loading dialog is up, the back key is consumed, so the screen cannot be left
		// mid-request.
		if(keyCode==KeyEvent.KEYCODE_BACK&&myHandler.isDialogShowing()){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
