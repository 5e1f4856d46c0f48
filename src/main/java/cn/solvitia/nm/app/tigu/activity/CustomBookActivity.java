/*
 * Lets the user pick a grade and subject, search a local book table by name, and then either join
 * a book someone else already customized or start creating a new one. Grade and subject ids are
 * stored in private preferences and are used to filter every query on the tg_books table in
 * displayHotBook. The matches go into the shared list, which feeds both the keyword dropdown and
 * the similarity dialog, and the number of matches (0, 1 or more) decides what the photo and
 * customize buttons do. Joining a book sends a request with call id 10207. Quota checks depend on
 * SelfProfile's bid lists, which are filled from the 10107 response in onSuccessResult, and a
 * 10107 request is re-sent whenever those lists are still null. Results from either path end in
 * showGreenDialog.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.bean.BookList;
import cn.solvitia.nm.app.tigu.bean.CustomBookResultBean;
import cn.solvitia.nm.app.tigu.bean.CustomRecordBean;
import cn.solvitia.nm.app.tigu.db.DatabaseHelper;
import cn.solvitia.nm.app.tigu.framework.JsonParseException;
import cn.solvitia.nm.app.tigu.network.TIGU_BookCustomCreateRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_BookCustomCreateResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryCusBookListRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryCusBookListResult;
import cn.solvitia.nm.app.tigu.util.DensityUtil;
import cn.solvitia.nm.app.tigu.util.JsonParser;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.tigu.view.KeyBoardLayout;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人定制（定制常规图书）
 */
public class CustomBookActivity extends TiguBaseActivity implements OnClickListener {
	// 定制常规图书接口
	private String NORMALCUSTOMBOOK = "tiguAS/book/custom/create";
	// 已经定制过的图书列表接口
	private String CUSTOMED_BOOKLIST = "tiguAS/book/customreclist/query";
	// 创建常规图书布局
	private ImageButton btn_back; // 返回
	private ImageButton btn_right; // 定制记录
	private Button btn_grade; // 选择年级
	private Button btn_subject; // 选择学科
	private EditText search_book_content;// 搜索图书编辑框
	private ImageView iv_photo; // 拍照传图
	private Button btn_custom_book; // 定制图书
	private PopupWindow gradePop, subjectPop; // 选择年级 学科的popupWindow
	/**
	 * Opened once in initDatas and used for every displayHotBook query; helper.close() in
	 * onDestroy releases it.
	 */
	private SQLiteDatabase readableDatabase;
	private DatabaseHelper helper;
	private KeyBoardLayout keyboardlayout; // 键盘布局
	private ListView lv_keywordlist; // 热词显示
	private String[] subgrades = { "\u4e03\u5e74\u7ea7", "\u516b\u5e74\u7ea7", "\u4e5d\u5e74\u7ea7", "\u9ad8\u4e2d\u5fc5\u4fee", "\u9ad8\u4e2d\u9009\u4fee",
			"\u4e2d\u8003", "\u9ad8\u8003" }; // 选择年级的数组
	private String[] subsubjects = { "\u6570\u5b66", "\u7269\u7406", "\u5316\u5b66"};
	private int[] subgradeids = { 7, 8, 9, 200, 300, 10, 50 }; // 选择年级对应的id
	private int[] subsubjectids = { 1, 2, 3}; // 选择学科对应的id
	/**
	 * Zero means nothing chosen yet. The focus listener checks this and shows the noSelectorState
	 * prompt instead of searching.
	 */
	private int gradeid; // 选择年级的id
	private int subjectid; // 选择学科的id
	private SelectMenuAdapter selectMenuAdapter; // 搜索图书弹出热词显示的
	/**
	 * Cursor from the most recent displayHotBook query. It is closed before each new query and
	 * again in onPause and onDestroy.
	 */
	private Cursor cursor;
	private RelativeLayout.LayoutParams params;
	private RelativeLayout rl_button;
	/**
	 * Type codes for showDialog. They are compared by value inside the dialog's button handlers.
	 */
	private final int noSelectorState = 0;
	private final int confirmCustomBook = 1;
	/**
	 * Private preferences file that keeps the chosen gradeid and subjectid across launches. edit
	 * is committed each time a popup row is picked.
	 */
	private SharedPreferences CustomBookSp;
	private SharedPreferences.Editor edit;
	private boolean isNeedShowSimilarityDialog = true; // 是否需要显示相似图书的dialog,如果等于false就不显示了
	/**
	 * Book name seen at the last photo or customize tap with several matches. If the text is
	 * unchanged on the next tap, isNeedShowSimilarityDialog becomes false so the similarity dialog
	 * appears only once per name.
	 */
	private String etCurrentContent = ""; // 当前EditText中的内容
	/**
	 * Holds only the dialog built by showGreenDialog; the other dialogs use locals.
	 */
	private Dialog dialog;

	/**
	 * Runs when the keyboard hides (state -2). Because it is posted through a message, the buttons
	 * are restored and the layout is redone after the keyboard callback has returned, not during
	 * it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			rl_button.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.VISIBLE);
			YBTLog.d("wangzhongwei", "93");
			lv_keywordlist.setVisibility(View.GONE);
			keyboardlayout.invalidate();
			keyboardlayout.requestLayout();
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_activity_custom_book);
	}

	/**
	 * initselector writes into btn_grade and btn_subject, so it must run after the views are
	 * looked up.
	 */
	@Override
	public void bindController() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		((TextView) findViewById(R.id.tv_title)).setText("\u79c1\u4eba\u5b9a\u5236");
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.tigu_btn_right_custom_record_seletor);
		btn_grade = (Button) findViewById(R.id.btn_grade);
		btn_subject = (Button) findViewById(R.id.btn_subject);
		search_book_content = (EditText) findViewById(R.id.search_book_content);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		Log.i("wangzhongwei", "152");
		btn_custom_book = (Button) findViewById(R.id.btn_custom_book);
		lv_keywordlist = (ListView) findViewById(R.id.lv_keywordlist);
		keyboardlayout = (KeyBoardLayout) findViewById(R.id.keyboardlayout);
		rl_button = (RelativeLayout) findViewById(R.id.rl_button);
		// With the search IME action, the keyboard's search key reaches onEditorAction as
		// IME_ACTION_SEARCH.
		search_book_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_book_content.setInputType(InputType.TYPE_CLASS_TEXT);
		initselector();
	}
	/**
	 * 初始化选择器
	 */
	private void initselector() {
		// Restores the saved grade and subject and puts matching labels on the two buttons. An id
		// missing from either switch, including the default 0, leaves the button's layout text
		// unchanged.
		CustomBookSp = getSharedPreferences("CustomBookSp",
				Activity.MODE_PRIVATE);
		edit = CustomBookSp.edit();
		gradeid = CustomBookSp.getInt("gradeid", 0);
		subjectid = CustomBookSp.getInt("subjectid", 0);
		// Each case sets the same label string as the entry of subgrades at the same index as the
		// id in subgradeids, so the popup and restored state show identical text.
		switch (gradeid) {
		case 7:
			btn_grade.setText("\u4e03\u5e74\u7ea7");
			break;
		case 8:
			btn_grade.setText("\u516b\u5e74\u7ea7");
			break;
		case 9:
			btn_grade.setText("\u4e5d\u5e74\u7ea7");
			break;
		case 200:
			btn_grade.setText("\u9ad8\u4e2d\u5fc5\u4fee");
			break;
		case 300:
			btn_grade.setText("\u9ad8\u4e2d\u9009\u4fee");
			break;
		case 10:
			btn_grade.setText("\u4e2d\u8003");
			break;
		case 50:
			btn_grade.setText("\u9ad8\u8003");
			break;
		}
		switch (subjectid) {
		case 1:
			btn_subject.setText("\u6570\u5b66");
			break;
		case 2:
			btn_subject.setText("\u7269\u7406");
			break;
		case 3:
			btn_subject.setText("\u5316\u5b66");
			break;
		}
	}
	@Override
	public void setListener() {
		btn_grade.setOnClickListener(this);
		btn_subject.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		btn_custom_book.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		search_book_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					// 监听键盘回车或者是软键盘搜索的事件
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						// Handles both the IME search action and a hardware Enter key, since event
						// can be null for IME actions.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| ((event != null)
										&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							// Only opens the similarity dialog when more than one book matches.
							// Returning false lets the default editor handling continue.
							if ((list != null) && (list.size() > 1)) {
								showLimilarityBooksDialog();
							}
						}
						return false;
					}
				});
		search_book_content.addTextChangedListener(new TextWatcher() {
			// 监听EidtText中的文字内容，进行文字搜索功能
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-queries the local table on every keystroke with the current text.
				displayHotBook(s);
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text from before the latest edit. The "not this one" button in the
				// confirm dialog restores it after a row click has overwritten the field with the
				// book name.
				lastInput = s.toString();
			}
			public void afterTextChanged(Editable s) {
			}
		});
		lv_keywordlist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A free book goes straight to the confirm dialog, with no quota check.
				if (list.get(position).getIsfree() == 1) { // 免费，直接弹出对话框，我也定制
					showDialog(confirmCustomBook, list.get(position).getUsernickname(),
						list.get(position).getName(), list.get(position).getBid(),1,list.get(position).getIsfree());
					search_book_content.setText(list.get(position).getName());
				} else {
					// Null means the 10107 list of customized books has not arrived yet, so it is
					// requested again and this click does nothing else.
					if(SelfProfile.getNotFreeBids() != null){
						// The quota check treats -1 as no limit. Example: a limit of 3 with 3 paid
						// bids already recorded opens the quota dialog (showGreenDialog with null)
						// instead of the confirm dialog.
						if (SelfProfile.getNotFreeBids().size() >= SelfProfile.getCanorderbooks()&& SelfProfile.getCanorderbooks() != -1) {
							showGreenDialog(null);
						} else {
							showDialog(confirmCustomBook,list.get(position).getUsernickname(), list.get(position).getName(),list.get(position).getBid(), 1,list.get(position).getIsfree());
							search_book_content.setText(list.get(position).getName());
						}
					}else{
						//就是网络仍在访问己经定制过的图书的列表
						TIGU_QueryCusBookListRequest request = new TIGU_QueryCusBookListRequest(CustomBookActivity.this, 10107, SelfProfile.getUserId());
						SendRequets(request, "get", false);
					}
				}
				lv_keywordlist.setVisibility(View.GONE);
			}
		});
		search_book_content.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					search_book_content.setHint("");
					// Searching without both ids would match nothing, since stored books are
					// filtered by grade and subject, so the user is asked to choose them first.
					if(gradeid == 0 || subjectid==0){
					showDialog(noSelectorState, "", "", 0,0,3);
					}else{
					// Focusing with an empty field lists every book for the chosen grade and
					// subject.
					displayHotBook(search_book_content.getText().toString());
				}
				} else {
					lv_keywordlist.setVisibility(View.GONE);
				}
			}
		});
		keyboardlayout
				.setOnkbdStateListener(new KeyBoardLayout.onKybdsChangeListener() {
					@Override
					public void onKeyBoardStateChange(int state) {
						YBTLog.d("wangzhongwei", "298= " + state);
						// State -3 is the keyboard showing: the bottom buttons and photo are
						// hidden to make room for the keyword list. State -2 restores them through
						// handler.
						switch (state) {
						case -3: // 键盘弹出
							rl_button.setVisibility(View.GONE);
							iv_photo.setVisibility(View.GONE);
							lv_keywordlist.setVisibility(View.VISIBLE);
							YBTLog.d("wangzhongwei", "309= "
									+ lv_keywordlist.getVisibility());
							break;
						case -2: // 键盘收起
							handler.sendEmptyMessage(0);
							break;
						}
					}
				});
	}
	@Override
	public void initDatas() {
		// Fetches the user's customized-book list only when SelfProfile has none yet.
		// onSuccessResult stores the result as bids and notFreeBids.
		if(SelfProfile.getBids() == null){
			TIGU_QueryCusBookListRequest request = new TIGU_QueryCusBookListRequest(CustomBookActivity.this, 10107, SelfProfile.getUserId());
			SendRequets(request, "get", false);
		}
		helper = new DatabaseHelper(getApplicationContext());
		readableDatabase = helper.getReadableDatabase();
		// The adapter reads the shared list field directly, so displayHotBook only has to refill
		// list and call notifyDataSetChanged.
		selectMenuAdapter = new SelectMenuAdapter();
		lv_keywordlist.setAdapter(selectMenuAdapter);
	}
	@Override
	public void setDatas() {
	}
	protected void onResume() {
		super.onResume();
		// The cover path is set outside this class after a photo is taken. A blank path shows the
		// placeholder image; otherwise the file is decoded for the preview.
		if (StringUtils.isBlank(SelfProfile.getBookCoverPath())) {
			iv_photo.setImageResource(R.drawable.tigu_create_new_book_photo);
		} else {
			iv_photo.setImageBitmap(BitmapFactory.decodeFile(SelfProfile.getBookCoverPath()));
		}
		// Applies the same unchanged-name rule as the click handlers, so returning with the same
		// name does not show the similarity dialog again.
		if (!StringUtils.isBlank(etCurrentContent) && !StringUtils.isBlank(search_book_content.getText().toString())) {
			if (etCurrentContent.equals(search_book_content.getText().toString())) {
				isNeedShowSimilarityDialog = false;
			} else {
				isNeedShowSimilarityDialog = true;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_photo:
			// The photo button acts only on zero or several matches. With zero matches and a name
			// entered it goes straight to taking a photo.
			if ((list != null) && (list.size() == 0)) {
				if (!StringUtils.isBlank(search_book_content.getText().toString())) {
					Intent intent = new Intent(getApplicationContext(),CreateNewBookTakePhotoActivity.class);
					Jump(intent);
				} else {
					alertText("\u8bf7\u586b\u4e0a\u4e66\u540d\u5427");
					break;
				}
			} else if ((list != null) && list.size() > 1) {
				// 检测相似直接弹出dialog
				if (!StringUtils.isBlank(search_book_content.getText().toString())) {
					// Example: the first tap with name A leaves the flag true (etCurrentContent is
					// still blank), shows the dialog and records A. A second tap with A sets the
					// flag false and opens the photo screen instead.
					if (!StringUtils.isBlank(etCurrentContent) && !StringUtils.isBlank(search_book_content.getText().toString())) {
						if (etCurrentContent.equals(search_book_content.getText().toString())) {
							isNeedShowSimilarityDialog = false;
						} else {
							isNeedShowSimilarityDialog = true;
						}
					}
					if (isNeedShowSimilarityDialog) {
						showLimilarityBooksDialog();
					} else {
						Intent intent = new Intent(getApplicationContext(),	CreateNewBookTakePhotoActivity.class);
						Jump(intent);
					}
					etCurrentContent = search_book_content.getText().toString();
				} else {
					alertText("\u8bf7\u586b\u4e0a\u4e66\u540d\u5427");
				}
				break;
			}
			break;
		case R.id.btn_grade:
			// Clearing the text fires the watcher, which queries all books for the current grade
			// and subject. The next line hides the resulting list, so these two steps must stay in
			// this order.
			search_book_content.setText("");
			lv_keywordlist.setVisibility(View.GONE);
			search_book_content.clearFocus();
			LinearLayout rl_view = new LinearLayout(getApplicationContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rl_view.setLayoutParams(param);
			rl_view.setOrientation(LinearLayout.VERTICAL);
			rl_view.setBackgroundColor(Color.WHITE);
			
			// Builds one 28 dp row per grade. Each row's click stores the id at the same index in
			// subgradeids and commits it right away.
			for (int i = 0; i < subgrades.length; i++) {
				final int tempi = i;
				TextView tv_temp = new TextView(getApplicationContext());
				tv_temp.setTextSize(17.0f);
				tv_temp.setTextColor(getResources().getColor(R.color.tigu_classify));
				tv_temp.setHeight(DensityUtil.dip2px(getApplicationContext(),
								28.0f));
				tv_temp.setGravity(Gravity.CENTER);
				tv_temp.setText(subgrades[i]);
					rl_view.addView(tv_temp);
				
				tv_temp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_grade.setText(subgrades[tempi]);
						gradeid = subgradeids[tempi];
						edit.putInt("gradeid", gradeid);
						edit.commit();
						gradePop.dismiss();
					}
				});
			}
			// The window is created on the first tap only. Later taps show that same window and
			// the rows it was built with, so a rebuilt rl_view is not attached.
			if (gradePop == null) {
				// Height is 30 dp per entry. With seven grades that is 210 dp, which leaves 2 dp
				// above each 28 dp row.
				gradePop = new PopupWindow(rl_view,	DensityUtil.dip2px(getApplicationContext(),153.0f),	DensityUtil.dip2px(getApplicationContext(),subgrades.length * 30));
				// 实例化一个ColorDrawable颜色为透明
				gradePop.setOutsideTouchable(true);
				// A background drawable is what lets setOutsideTouchable dismiss the popup on
				// older platform versions.
				gradePop.setBackgroundDrawable(new ColorDrawable());
				// 设置popWindow获取不到焦点
				gradePop.setFocusable(false);
			}
			// Closes the other selector so only one popup is open at a time.
			if (subjectPop != null) {
				subjectPop.dismiss();
			}
			gradePop.showAsDropDown(btn_grade, DensityUtil.dip2px(
					getApplicationContext(), 1.0f), 0);
			break;
		case R.id.btn_subject:
			search_book_content.setText("");
			lv_keywordlist.setVisibility(View.GONE);
			search_book_content.clearFocus();
			LinearLayout rl_subjectView = new LinearLayout(getApplicationContext());
			LinearLayout.LayoutParams subjectparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			rl_subjectView.setLayoutParams(subjectparam);
			rl_subjectView.setOrientation(LinearLayout.VERTICAL);
			rl_subjectView.setBackgroundColor(Color.WHITE);
			for (int i = 0; i < subsubjects.length; i++) {
				final int tempi = i;
				TextView tv_temp = new TextView(getApplicationContext());
				tv_temp.setTextSize(17.0f);
				tv_temp.setTextColor(getResources().getColor(R.color.tigu_classify));
				tv_temp.setHeight(DensityUtil.dip2px(getApplicationContext(), 28.0f));
				tv_temp.setGravity(Gravity.CENTER);
				tv_temp.setText(subsubjects[i]);
				rl_subjectView.addView(tv_temp);
				tv_temp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_subject.setText(subsubjects[tempi]);
						subjectid = subsubjectids[tempi];
						edit.putInt("subjectid", subjectid);
						edit.commit();
						subjectPop.dismiss();
					}
				});

			}
			if (subjectPop == null) {
				subjectPop = new PopupWindow(rl_subjectView,DensityUtil.dip2px(getApplicationContext(), 153.0f),
								DensityUtil.dip2px(getApplicationContext(),subsubjects.length * 30));
				// 实例化一个ColorDrawable颜色为透明
				subjectPop.setOutsideTouchable(true);
				subjectPop.setBackgroundDrawable(new ColorDrawable());
				// 设置popWindow获取不到焦点
				subjectPop.setFocusable(false);
			}
			if (gradePop != null) {
				gradePop.dismiss();
			}
			subjectPop.showAsDropDown(btn_subject,DensityUtil.dip2px(getApplicationContext(), 1.0f), 0);
			break;
		case R.id.btn_custom_book: // 定制图书
			// The rest of this case needs a book name and then branches on the number of matches:
			// exactly one, none, or several.
			if (StringUtils.isBlank(search_book_content.getText().toString())) {
				alertText("\u8bf7\u586b\u5199\u4e66\u540d");
				break;
			}
			// With a single match, the user joins that book instead of creating a new one, using
			// the same free and quota rules as the dropdown click.
			if ((list != null) && (list.size() == 1)) { // 只有一本，就直接定制
				if (list.get(0).getIsfree() == 1) { // 免费，直接弹出对话框，我也定制
					showDialog(confirmCustomBook, list.get(0).getUsernickname(),
							list.get(0).getName(), list.get(0).getBid(),1,list.get(0).getIsfree());
					search_book_content.setText(list.get(0).getName());
				} else {
					if(SelfProfile.getNotFreeBids() != null){
						int canOrderBooks = SelfProfile.getCanorderbooks();
						// A limit of -1 skips the quota check. Otherwise, reaching the limit with
						// paid bids opens the quota dialog.
						if (canOrderBooks != -1&& SelfProfile.getNotFreeBids().size() >= canOrderBooks) {
							showGreenDialog(null);
						} else {
							showDialog(confirmCustomBook, list.get(0).getUsernickname(),list.get(0).getName(), list.get(0).getBid(), 1,list.get(0).getIsfree());
							search_book_content.setText(list.get(0).getName());
						}
					}else{
						//就是网络仍在访问己经定制过的图书的列表
						TIGU_QueryCusBookListRequest request = new TIGU_QueryCusBookListRequest(CustomBookActivity.this, 10107, SelfProfile.getUserId());
						SendRequets(request, "get", false);
				}
			}
				lv_keywordlist.setVisibility(View.GONE);
				break;
			} else if ((list != null) && (list.size() == 0)) {
				// With no match a new book is created, which needs an uploaded cover first. The
				// ids travel as strings, and the result returns to onActivityResult with request
				// code 100.
				if (StringUtils.isBlank(SelfProfile.getBookCoverPath())) {
					alertText("\u4e3a\u4e86\u907f\u514d\u9898\u8c37\u7b28\u7b28\u7684\u5f04\u9519\uff0c\u628a\u56fe\u4e66\u5c01\u9762\u4e0a\u4f20\u7ed9\u6211\u4eec\u5427");
				} else {
					if (StringUtils.isBlank(search_book_content.getText()
							.toString())) {
						alertText("\u8bf7\u586b\u5199\u4e66\u540d");
					} else {
						Intent intent = new Intent(getApplicationContext(),
								CreateNewBookUploadActivity.class);
						intent.putExtra("gradeid", gradeid + "");
						intent.putExtra("subjectid", subjectid + "");
						intent.putExtra("name", search_book_content.getText()
								.toString());
						search_book_content.setText("");
						search_book_content.clearFocus();
						// Clears the matches so a later tap is not judged on stale results, since
						// setText("") above has just re-queried the whole grade and subject.
						list.clear();
						startActivityForResult(intent, 100);
					}
				}
				break;
			} else if ((list != null )&& (list.size() > 1)) { // 有多本相似图书
				if (!StringUtils.isBlank(etCurrentContent) && !StringUtils.isBlank(search_book_content.getText().toString())) {
					if (etCurrentContent.equals(search_book_content.getText().toString())) {
						isNeedShowSimilarityDialog = false;
					} else {
						isNeedShowSimilarityDialog = true;
					}
				}
				if (isNeedShowSimilarityDialog) {
					showLimilarityBooksDialog();
				} else {
					if (StringUtils.isBlank(SelfProfile.getBookCoverPath())) { // 没有照片就提示拍照
						Intent intent = new Intent(getApplicationContext(),
								CreateNewBookTakePhotoActivity.class);
						Jump(intent);
					} else { // 有照片就进入上传页面创建图书
						Intent intent = new Intent(getApplicationContext(),
								CreateNewBookUploadActivity.class);
						intent.putExtra("gradeid", gradeid + "");
						intent.putExtra("subjectid", subjectid + "");
						intent.putExtra("name", search_book_content.getText()
								.toString());
						search_book_content.setText("");
						search_book_content.clearFocus();
						list.clear();
						startActivityForResult(intent, 100);
					}
				}
				// Recorded after the branch so the next tap compares against this name. When the
				// upload path ran, this is the blank text left by setText("").
				etCurrentContent = search_book_content.getText().toString();
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Lists the current matches, using the same adapter and list as the dropdown, so positions
	 * index list directly. It cannot be cancelled with back and closes through its row clicks, the
	 * continue button or the close mark.
	 */
	private void showLimilarityBooksDialog() {
		RelativeLayout tempview = (RelativeLayout) getLayoutInflater().inflate(	R.layout.tigu_dialog_similarity_books, null);
		final Dialog similarityBooksDialog = new Dialog(this, R.style.tigu_NotWanted);
		similarityBooksDialog.setCancelable(false);
		similarityBooksDialog.setContentView(
						tempview,new ViewGroup.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 300), 
												DensityUtil.dip2px(getApplicationContext(), 350)));
		ListView lv_hintcontent = (ListView) tempview.findViewById(R.id.lv_hintcontent); // 显示相似列表
		Button btn_ok = (Button) tempview.findViewById(R.id.btn_ok); // 继续拍照
		ImageView iv_x_mark = (ImageView) tempview.findViewById(R.id.iv_x_mark); // 关闭
		lv_hintcontent.setAdapter(selectMenuAdapter);
		// 列表点击后弹出确认定制的dialog
		lv_hintcontent.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same free, quota and refetch rules as the dropdown row click. The dialog closes
				// whichever branch runs.
				if (list.get(position).getIsfree() == 1) { // 免费，直接弹出对话框，我也定制
					showDialog(confirmCustomBook, list.get(position).getUsernickname(),
						list.get(position).getName(), list.get(position).getBid(),1,list.get(position).getIsfree());
				} else {
					if(SelfProfile.getNotFreeBids() != null){
						if (SelfProfile.getNotFreeBids().size() >= SelfProfile.getCanorderbooks()&& SelfProfile.getCanorderbooks() != -1) {
							showGreenDialog(null);
						} else {
							showDialog(confirmCustomBook,list.get(position).getUsernickname(), list.get(position).getName(),list.get(position).getBid(), 1,list.get(position).getIsfree());
							search_book_content.setText(list.get(position).getName());
						}
					}else{
						//就是网络仍在访问己经定制过的图书的列表
						TIGU_QueryCusBookListRequest request = new TIGU_QueryCusBookListRequest(CustomBookActivity.this, 10107, SelfProfile.getUserId());
						SendRequets(request, "get", false);
					}
				}
				lv_keywordlist.setVisibility(View.GONE);
				similarityBooksDialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				similarityBooksDialog.dismiss();
				// 跳入到拍照传图activity中去
				Intent intent = new Intent(getApplicationContext(),
						CreateNewBookTakePhotoActivity.class);
				Jump(intent);
			}
		});
		iv_x_mark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				similarityBooksDialog.dismiss();
			}
		});
		similarityBooksDialog.show();
	}

	/**
	 * Set by the text watcher and read by showDialog's left button.
	 */
	private String lastInput = "";
	/**
	 * Shared by displayHotBook, both list dialogs, the adapter and the click handlers. Its size
	 * decides the branch taken in onClick.
	 */
	private List<BookList> list = new ArrayList<BookList>(); // 热词显示列表

	/**
	 * 显示热门图书列表
	 * 
	 * @param s
	 *            输入匹配的条件
	 */
	private void displayHotBook(CharSequence s) {
		// Empties list and closes the previous cursor before querying, so a failed or empty query
		// leaves no old rows behind.
		list.clear();
		if (cursor != null) {
			cursor.close();
		}
		// A non-blank text adds a LIKE filter with wildcards on both sides. For example, "alg"
		// becomes "%alg%" and matches any name containing it. The ids are passed as string
		// arguments.
		if (!StringUtils.isBlank(s.toString())) {
			cursor = readableDatabase
					.query("tg_books",
							new String[] { "bid", "name", "gradeid",
									"subjectid", "versionid", "keyword",
									"pagetype", "iscoop", "usernickname",
									"isfree", "iswait" },
							"(gradeid=? and subjectid = ?  and name like ?) ",
							new String[] { gradeid + "", subjectid + "",
									"%" + s.toString() + "%" }, null, null,
							null, null);
			while (cursor.moveToNext()) {
				// Column indexes 0 to 10 follow the order of the projection array above, which
				// must match the order of the BookList constructor arguments.
				list.add(new BookList(cursor.getInt(0), cursor.getString(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getInt(4),
						cursor.getString(5), cursor.getInt(6),
						cursor.getInt(7), cursor.getString(8),
						cursor.getInt(9), cursor.getInt(10)));
			}
		} else {
			cursor = readableDatabase.query("tg_books", new String[] { "bid",
					"name", "gradeid", "subjectid", "versionid", "keyword",
					"pagetype", "iscoop", "usernickname", "isfree", "iswait" },
					"(gradeid=? and subjectid = ?) ",
					new String[] { gradeid + "", subjectid + "" }, null, null,
					null, null);
			while (cursor.moveToNext()) {
				list.add(new BookList(cursor.getInt(0), cursor.getString(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getInt(4),
						cursor.getString(5), cursor.getInt(6),
						cursor.getInt(7), cursor.getString(8),
						cursor.getInt(9), cursor.getInt(10)));
			}
		}
		selectMenuAdapter.notifyDataSetChanged();
		// Up to five matches size the list to its content. Six or more cap it at 150 dp so it
		// scrolls. No match hides it.
		if (list.size() > 0) {
			params = (RelativeLayout.LayoutParams) lv_keywordlist.getLayoutParams();
			if (list.size() < 6) {
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				lv_keywordlist.setLayoutParams(params);
			} else {
				params.height = DensityUtil.dip2px(getApplicationContext(),
						150f);
				lv_keywordlist.setLayoutParams(params);
			}
			lv_keywordlist.setVisibility(View.VISIBLE);
		} else {
			lv_keywordlist.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建提示或确认定制的Dialog
	 * 
	 * @param type 0为未选择年级学科的提示，1为确认定制
	 * @param usernickname 已定制该书的用户昵称
	 * @param bookname 书名
	 * @param bid 图书id
	 */
	private void showDialog(int type, final String usernickname,final String bookname, final int bid,final int way,final int isFree) {
		View view = getLayoutInflater().inflate(R.layout.tigu_alert_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(	DensityUtil.dip2px(getApplicationContext(), 300),DensityUtil.dip2px(getApplicationContext(), 200));
		dialog.setCancelable(false);
		final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		final Button btn_left1 = (Button) view.findViewById(R.id.btn_left1);
		TextView tv_hinttitle = (TextView) view.findViewById(R.id.tv_hinttitle);
		TextView tv_hintcontent = (TextView) view.findViewById(R.id.tv_hintcontent);
		switch (type) {
		case noSelectorState: // 用户还没有选择年级,学科
			tv_hinttitle.setText("\u63d0\u793a\u4fe1\u606f");
			tv_hintcontent.setText("\u8bf7\u9009\u62e9\u60a8\u7684\u5e74\u7ea7\u3001\u5b66\u79d1");
			break;
		case confirmCustomBook: // 确认定制的图书
			tv_hinttitle.setTextSize(16.0f);
			tv_hinttitle.setGravity(Gravity.LEFT);
			tv_hinttitle.setTextColor(getResources().getColor(R.color.tigu_classify));
			tv_hinttitle.setText("\u5df2\u6709" + usernickname + "\u7b49\u7528\u6237\u5b9a\u5236\u4e86\uff1a");
			tv_hintcontent.setTextSize(17.0f);
			tv_hintcontent.setText(bookname);
			btn_ok.setText("\u6211\u4e5f\u5b9a\u5236");
			btn_ok.setTextSize(17.0f);
			btn_left1.setTextSize(17.0f);
			btn_left1.setText("\u6211\u8981\u7684\u4e0d\u662f\u5b83");
			btn_left1.setTextColor(getResources().getColor(R.color.tigu_dialog_confirm));
			break;
		}
		// 取消此次定制
		btn_left1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm dialog reacts to the left button. It restores the text typed
				// before the row click and hides the list.
				if (type == confirmCustomBook) { 
						search_book_content.setText(lastInput);
						dialog.dismiss();
						search_book_content.clearFocus();
						lv_keywordlist.setVisibility(View.GONE);
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == noSelectorState) {
					// 用户没有选择年级学科，关闭对话框
					dialog.dismiss();
				} else if (type == confirmCustomBook) { 
						// Without the bid list, a duplicate cannot be checked, so the list is
						// requested again and nothing is sent this time.
						if (SelfProfile.getBids() == null) {
							//就是网络仍在访问己经定制过的图书的列表
							TIGU_QueryCusBookListRequest request = new TIGU_QueryCusBookListRequest(CustomBookActivity.this, 10107, SelfProfile.getUserId());
							SendRequets(request, "get", false);
						} else if( SelfProfile.getBids().size() >0&& SelfProfile.getBids().contains(bid)){
							alertText("\u4f60\u5df2\u7ecf\u5b9a\u5236\u8fc7\u8fd9\u672c\u4e66");
							search_book_content.setText("");
						}else{
						// 确认定制这本书
						HttpRequest customBookRequest = new TIGU_BookCustomCreateRequest(CustomBookActivity.this, 10207, SelfProfile.getUserId(), gradeid,
								subjectid, bid, bookname, way);
							// The local lists are updated right after sending, without waiting for
							// the response. This lets later duplicate and quota checks in this
							// session see the book already.
							SendRequets(customBookRequest, "get", false);
							if(isFree == 0){ //此书非免费，非免费图书要记录定制过的本数
								SelfProfile.getNotFreeBids().add(bid);
							}
							SelfProfile.getBids().add(bid);
						}
					dialog.dismiss();
				}
				search_book_content.clearFocus();
				lv_keywordlist.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}
	/**
	 * 处理创建新书页面返回的定制结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SelfProfile.setBookCoverPath("");
		if (data == null) {
			return;
		}
		String content = data.getStringExtra("content");
		try {
			CustomBookResultBean bean = JsonParser.parseObject(getApplicationContext(), content, CustomBookResultBean.class);
			if (bean.getCode() == 0) {
				showGreenDialog(bean);
			} else {
				alertText("\u5b9a\u5236\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5b9a\u5236");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 热词搜索弹出适配器
	 * 
	 */
	class SelectMenuAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = new TextView(getApplicationContext());
			}
			((TextView) convertView).setTextColor(getResources().getColor(R.color.tigu_hot_word));
			((TextView) convertView).setPadding(0, 15, 0, 15);
			((TextView) convertView).setText(list.get(position).getName());
			return convertView;
		}
	}
	/**
	 * The cursor is closed when leaving the screen; displayHotBook opens a new one on the next
	 * query.
	 */
	protected void onPause() {
		super.onPause();
		if (cursor != null) {
			cursor.close();
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cover path so the next visit starts without a stale photo. It also closes
		// popups, the cursor and the database helper.
		SelfProfile.setBookCoverPath("");
		if (gradePop != null) {
			gradePop.dismiss();
		}
		if (subjectPop != null) {
			subjectPop.dismiss();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (helper != null) {
			helper.close();
		}
	}
	protected void onStart() {
		super.onStart();
		// Starts with the keyword list hidden even if matches are still in list.
		YBTLog.d("wangzhongwei", "857= ");
		lv_keywordlist.setVisibility(View.GONE);
	}
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Call id 10207 carries the create result, and code 0 opens the result dialog. Call id
		// 10107 carries the customized-book list.
		if (result.getCallid() == 10207) {
			// 定制成功，走到这里
			TIGU_BookCustomCreateResult re = (TIGU_BookCustomCreateResult) result;
			CustomBookResultBean bean = re.getBookCustomCreateResult();
			if (bean.getCode() == 0) {
				// 定制成功了,然后显示弹出dialog
				showGreenDialog(bean);
			} else {
				alertText("\u5b9a\u5236\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5b9a\u5236");
			}
		}else if(result.getCallid() == 10107){
			TIGU_QueryCusBookListResult re = (TIGU_QueryCusBookListResult) result;
			CustomRecordBean bean = re.datas;
			// Rebuilds both lists from the response instead of appending to them. Every bid goes
			// into bids, and bids with isfree 0 also go into notFreeBids, which backs the quota
			// checks.
			if(bean.getCode() == 0){
				//初始化定制记录，将所有的定制过的图书的bid存下来，最后比较的时候看有没有就行了
				List<Integer> tempbids = new ArrayList<>();
				List<Integer> tempNotFreeBids = new ArrayList<>();
				for(int i = 0; i < bean.getData().getList().size();i++){
					tempbids.add(bean.getData().getList().get(i).getBid());
					if(bean.getData().getList().get(i).getIsfree() == 0){
						tempNotFreeBids.add(bean.getData().getList().get(i).getBid());
					}
				}
				SelfProfile.setBids(tempbids);
				SelfProfile.setNotFreeBids(tempNotFreeBids);
			}
		}
	}

	/**
	 * 显示定制结果
	 * @param bean 定制结果bean，为null时提示需要订购或已达到可定制的数量
	 */
	private void showGreenDialog(final CustomBookResultBean bean) {
		dialog = new Dialog(this, R.style.tigu_NotWanted);
		// 设置布局
		View tempview = getLayoutInflater().inflate(
				R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
				tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select_subject = (LinearLayout) tempview.findViewById(R.id.ll_select_subject);
				ll_select_subject.setVisibility(View.GONE);
		TextView tv_content = (TextView) tempview.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
		// Adds 10 dp above the content because the select-subject part of this shared layout is
		// hidden.
		layoutParams.topMargin = DensityUtil.dip2px(getApplicationContext(), 10);
		tv_content.setLayoutParams(layoutParams);
		final Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		final Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		dialog.setContentView(tempview, new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 300),
										DensityUtil.dip2px(getApplicationContext(), 200)));
			//显示标题
		tv_hinttitle.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_hinttitle.getLayoutParams();
		params.bottomMargin=0;
		tv_hinttitle.setLayoutParams(params);
		tv_hinttitle.setTextSize(16.0f);
		tv_content.setTextSize(16.0f);
		if(bean != null){
			tv_hinttitle.setText(bean.getData().getCustomresulttitle());
			tv_content.setText(bean.getData().getCustomresultcontent());
			final int state = bean.getData().getCustomresultcode();
			switch (state) {
			case 2:
				tv_hinttitle.setText("\u4eb2\u7231\u54d2\uff0c\u8ba2\u8d2d\u5957\u9910\u5427");
				tv_content.setText("\u79c1\u4eba\u5b9a\u5236\u8981\u6c42\u9ad8\u6548\u9ad8\u8d28\uff0c\u8d39\u65f6\u8d39\u529b\uff0c\u56e0\u6b64\u76ee\u524d\u53ea\u5bf9\u8ba2\u8d2d\u5957\u9910\u7528\u6237\u5f00\u653e\u3002");
				btn_left.setText("\u53bb\u514d\u8d39\u4f53\u9a8c\u533a");
				btn_right.setText("\u53bb\u8ba2\u8d2d");
				break;
			case 0:
				finish();
				break;
			case 1:
				finish();
			}
			
			btn_left.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only code 2 has a left-button action, which opens others' free
							// books. Every code then clears the search and closes the dialog.
							switch (state) {
							case 2:
								//进入免费体验区，显示别人定制的免费图书
								Intent tempintent = new Intent(CustomBookActivity.this.getApplicationContext(), OthersCustomedActivity.class);
								tempintent.putExtra("isfree", 1);
								Jump(tempintent);
								break;
							}
							search_book_content.setText("");
							search_book_content.clearFocus();
							lv_keywordlist.setVisibility(View.GONE);
							dialog.dismiss();
						}
					});

			btn_right.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Code 2 goes to ordering, 0 to others' free books (isfree 1), and 1
							// to others' paid books (isfree 0).
							switch (state) {
							case 2:
								//订购页面
								Jump(TiguOrderActivity.class);
								break;
							case 0:
								//查看别人定制的免费图书
								Intent tempintent = new Intent(CustomBookActivity.this.getApplicationContext(), OthersCustomedActivity.class);
								tempintent.putExtra("isfree", 1);
								Jump(tempintent);
								break;
							case 1:
								//查看别人定制的收费图书
								tempintent = new Intent(CustomBookActivity.this.getApplicationContext(), OthersCustomedActivity.class);
								tempintent.putExtra("isfree", 0);
								Jump(tempintent);
								break;
							}
							search_book_content.setText("");
							search_book_content.clearFocus();
							lv_keywordlist.setVisibility(View.GONE);
							dialog.dismiss();
						}
					});
			dialog.show();
		}else{
			tv_hinttitle.setVisibility(View.GONE);
			btn_left.setText("\u6211\u77e5\u9053\u4e86");
			btn_right.setText("\u53bb\u8ba2\u8d2d");
			// User type 0 gets the guest text. Other users get text that inserts the number of
			// paid bids in two places.
			if(SelfProfile.getUserType() == 0){
				//游客身份
				tv_content.setText("\u7528\u6237\u60a8\u597d\uff0c\u8be5\u670d\u52a1\u4ec5\u9650\u8ba2\u8d2d\u7528\u6237\u4f7f\u7528\uff0c\u5b9a\u5236\u4e13\u5c5e\u56fe\u4e66\uff0c\u8bf7\u60a8\u5c3d\u5feb\u8ba2\u8d2d\u8d44\u8d39\u5305\u3002");
			}else{
				tv_content.setText("\u7528\u6237\u60a8\u597d\uff0c\u60a8\u6240\u8ba2\u8d2d\u7684\u8d44\u8d39\u5305\u6240\u4eab\u53d7\u7684\u6559\u8f85\u6570\u91cf\u4e3a"+SelfProfile.getNotFreeBids().size()+"\u672c\uff0c\u76ee\u524d\u5df2\u7ecf\u8fbe\u5230"+SelfProfile.getNotFreeBids().size()+"\u672c\uff0c\u4e0d\u53ef\u518d\u6b21\u9009\u62e9\u8ba2\u9605\u6559\u8f85\u3002\u60a8\u6240\u4eab\u53d7\u7684\u8d44\u8d39\u670d\u52a1\u5185\u6bcf\u6708\u67091\u6b21\u66f4\u6362\u6559\u8f85\u673a\u4f1a\uff0c\u60a8\u53ef\u4ee5\u9009\u62e9\u66f4\u6362\u6559\u8f85\u3002\u5982\u60f3\u589e\u8ba2\uff0c\u8bf7\u9009\u62e9\u5347\u7ea7\u65b0\u8d44\u8d39\uff0c\u4ee5\u589e\u52a0\u6559\u8f85\u6570\u91cf\u3002");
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
		}
	}
}
