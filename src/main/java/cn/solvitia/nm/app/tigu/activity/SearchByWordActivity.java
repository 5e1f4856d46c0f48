/*
 * Provides a text search screen for questions. The typed query has its whitespace stripped and is
 * sent as a paged request, and each returned item is appended to listdatas, which characadapter
 * shows in the list. A panel of math symbol buttons inserts symbols at the cursor. The panel
 * appears when the box gains focus or the soft keyboard opens, and hides on blur, keyboard close,
 * scrolling or an outside touch. Responses are routed by call id in onSuccessResult and
 * onFailResult: 10101 for search pages, 10002 for answer details and 10104 for history records.
 * openVideoAnswer and openTxtAnswer fetch one question's answer and open the matching screens,
 * while detailQid blocks a second fetch until the first one ends.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.adapter.CharacterAdapter;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.bean.SearchCharacterQueen;
import cn.solvitia.nm.app.tigu.bean.SearchCharacterQueen.Data.TitleList;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_AnswerDetailResult;
import cn.solvitia.nm.app.tigu.network.TIGU_SubmitHistoryRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_TextQueryRequest;
import cn.solvitia.nm.app.tigu.util.InterHand;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.tigu.view.KeyBoardLayout;
import cn.solvitia.nm.app.tigu.view.Tigu_XListView;
import cn.solvitia.nm.app.tigu.view.Tigu_XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByWordActivity extends TiguBaseActivity implements OnClickListener,IXListViewListener
{
	private static final String TAG = "SearchCharacterActivity";
	
	// 视频讲解跳转常量
	private static final String GOTO_ANSWER_VIDEO = "video";
	/**
	 * Stored in anwserDestination by openAnswer and compared in handleDetailResponse to pick which
	 * screen to open; the same value is also sent as the type in the history request.
	 */
	private static final String GOTO_ANSWER_TXT = "txt";
	
	private RelativeLayout rv_container;
	
	private KeyBoardLayout keyboardlayout;

	// 清空按钮
	private ImageView btn_number_clear;

	private TextView tv_title;
	
	// 返回按钮
	private ImageButton btn_back;

	// listview适配器
	private CharacterAdapter characadapter;

	// 实体类
	private SearchCharacterQueen scharacbean = new SearchCharacterQueen();;
	/**
	 * The same list object is shown by characadapter and set as data's title list; a new search
	 * clears it, and each result page is appended to it.
	 */
	private List<SearchCharacterQueen.Data.TitleList> listdatas;
	/**
	 * This is an inner-class instance bound to scharacbean, and setDatas links it into the bean;
	 * onSuccessResult creates each TitleList through scharacbean.data.
	 */
	private SearchCharacterQueen.Data data = scharacbean.new Data();

	// 分页
	private Handler handler;

	// 页数
	private int pageno = 1;

	// 下拉刷新
	private Tigu_XListView lv_search_character_answer;

	// 文字搜题的输入框
	private EditText search_frame;
	// 暂时存放搜索内容
	private String temp_search_text;

	// 显示键盘状态的视图
	protected static final int STATE1 = 0;
	/**
	 * Message codes for handler2: STATE1 hides the symbol panel and STATE2 shows it.
	 */
	protected static final int STATE2 = 1;
	
	//获取解答时的题目qid
	private String detailQid = "";
	/**
	 * detailQid is non-empty while an answer detail request is pending, and openAnswer ignores new
	 * requests until it is reset to "".
	 */
	private String anwserDestination = "";
	
	// 判断键盘是否显示的handler
	private Handler handler2;

	private TextView tv_searchhint;
	private ImageView iv_searchicon;
	
	//外接键盘容器
	private ScrollView sv_container;
	
	//字符数组-数学符号
	private String []symbols = 
	{
			"△","∠","⊙","⊥","//","≌","∽","≡","±","×","÷","∫","§",		//13
			"∪","∩","∈","≈","≡","≠","≤","≥","≮","≯","∞","∧","∨",		//13	
			"∑","∏","∝","π","∵","∴"
	};

	private OnClickListener oncl = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	};

	@Override
	public void setContentView()
	{
		setContentView(R.layout.tigu_activity_searchbyword);
	}

	@Override
	public void bindController()
	{	
		keyboardlayout = (KeyBoardLayout) findViewById(R.id.keyboardlayout);
		//顶部标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		//顶部左边返回按钮
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		//设置标题文本
		tv_title.setText("文字搜题");
		//清空按钮
		btn_number_clear = (ImageView) findViewById(R.id.btn_number_clear);
		//输入框
		search_frame = (EditText) findViewById(R.id.search_frame);
		//文字搜题的listview
		lv_search_character_answer = (Tigu_XListView) findViewById(R.id.lv_search_character_answer);
		//搜索图标
		iv_searchicon = (ImageView) findViewById(R.id.iv_searchicon);
		//提示文本
		tv_searchhint = (TextView) findViewById(R.id.tv_searchhint);
		//外接键盘容器
		rv_container = (RelativeLayout) findViewById(R.id.rv_container);
		//滚动容器
		sv_container = (ScrollView) findViewById(R.id.sv_container);
		
		
		//设定输入框的输入法属性
		search_frame.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_frame.setInputType(InputType.TYPE_CLASS_TEXT);
		// Alpha 0 makes the box's own background invisible, so only the layout behind it shows
		// through.
		search_frame.getBackground().setAlpha(0);
		// Click-to-load stays off until a search returns at least one item.
		lv_search_character_answer.setLoadClickOnlyEnable(false);
		
		// Keyboard state changes arrive here as messages, so the panel visibility is changed on
		// the thread that created this handler.
		handler2 = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case STATE1:
					{//关闭说明
						sv_container.setVisibility(View.GONE);
					}
					break;
					case STATE2:
					{//打开说明
						sv_container.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		};
	}

	@Override
	public void initDatas()
	{
		//第一次弹出提示
		if(SharedUtil.isFirstUseFunction(SearchByWordActivity.this, "textsearch"))
		{
			showTips("您可以在文字搜题功能下，输入您所要搜索的题目关键词，即可轻松获取到该题目的"+"视频讲解，" +
				"轻松便捷。");
			SharedUtil.firstUseFunction(SearchByWordActivity.this, "textsearch");
		}
		
		handler = new Handler();
		listdatas = new ArrayList<TitleList>();
		// The adapter is given listdatas itself, so later clear and add calls on that list,
		// followed by notifyDataSetChanged, update what the list view shows.
		characadapter = new CharacterAdapter(SearchByWordActivity.this, listdatas);
		//设置外键盘
		setDefinedKeyboard();
	}

	@Override
	public void setDatas()
	{
		//listview绑定适配器
		lv_search_character_answer.setAdapter(characadapter);
		//绑定实体类
		scharacbean.setData(data);
		//绑定数据源
		data.setTitlelist(listdatas);
	}

	@Override
	public void setListener()
	{	
		//上拉/下拉刷新的初始化与监听
		lv_search_character_answer.setXListViewListener(SearchByWordActivity.this);
		
		//滚动监听，取消键盘的监听
		lv_search_character_answer.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1)
			{
				// Any change of scroll state, including the start of a drag, hides the symbol
				// panel and clears the box's focus, which also runs the focus listener below.
				sv_container.setVisibility(View.GONE);
				search_frame.clearFocus();
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
			{

			}
		});
		
		//焦点监听
		search_frame.setOnFocusChangeListener(new OnFocusChangeListener()
		{	
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On focus the hint is hidden and the clear button and panel appear. On blur the
				// panel and clear button go away, and the hint returns only if the box is empty,
				// so a typed query stays readable.
				if(hasFocus)
				{//获取焦点时隐藏提示，显示清空按钮和外接键盘
					iv_searchicon.setVisibility(View.GONE);
					tv_searchhint.setVisibility(View.GONE);
					btn_number_clear.setVisibility(View.VISIBLE);
					sv_container.setVisibility(View.VISIBLE);
					sv_container.setVisibility(View.VISIBLE);
				}else
				{
					//获取到editview里的是否为空字符
					boolean searchcon_isempty = TextUtils.isEmpty(search_frame.getText().toString());
					if(searchcon_isempty)
					{//为空，打开隐藏的组件
						iv_searchicon.setVisibility(View.VISIBLE);
						tv_searchhint.setVisibility(View.VISIBLE);
					}
					
					btn_number_clear.setVisibility(View.GONE);
					sv_container.setVisibility(View.GONE);
				}
			}
		});
		// EditText建立监听
		search_frame.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The soft keyboard's search key (IME_ACTION_SEARCH) and Enter (actionId 0) start a
				// search. Other action ids fall through, and returning false leaves default handling
				// in place.
				if ((actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
				{
					// Each search attempt starts from an empty list, even one whose query turns
					// out to be empty.
					listdatas.clear();
					characadapter.notifyDataSetChanged();
					lv_search_character_answer.setLoadClickOnlyEnable(false);
					
					// 判断是否为空
					if ("".equals(search_frame.getText().toString().trim()))
					{
						search_frame.clearFocus();
						Toast.makeText(getApplicationContext(), "搜索内容为空哦", 0).show();
					}else
					{
						// Hides the symbol panel and the soft keyboard before the request goes
						// out.
						sv_container.setVisibility(View.GONE);
						
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The query is sent with all whitespace removed, and a new search starts
						// on page 1.
						pageno = 1;
						// For example, "x + 1 = 2" is stored and sent as "x+1=2", and later pages
						// reuse this stored text.
						temp_search_text = replaceBlank(search_frame.getText().toString());
						TIGU_TextQueryRequest request = new TIGU_TextQueryRequest(SearchByWordActivity.this,
								10101,
								SharedUtil.getUserid(getApplicationContext()), temp_search_text,
								String.valueOf(pageno));
						SendRequets(request, "get", false);
						// Refilling the box with the stripped text makes it show exactly the query
						// that was sent.
						search_frame.setText(null);
						search_frame.setText(temp_search_text);
					}
				}
				return false;
			}
		});

		// 后退
		btn_back.setOnClickListener(this);
		// 清空框内内容
		btn_number_clear.setOnClickListener(this);
		
		//判断键盘的显示或隐藏
		keyboardlayout.setOnkbdStateListener(new KeyBoardLayout.onKybdsChangeListener()
		{
			@Override
			public void onKeyBoardStateChange(int state)
			{
				// Only -2 (closed) and -3 (shown) send a message; any other state is ignored.
				Message msg = new Message();
				switch (state)
				{
					case -2:
					{//关闭
						msg.what = STATE1;
						handler2.sendMessage(msg);
					}
					break;
					case -3:
					{//显示
						msg.what = STATE2;
						handler2.sendMessage(msg);
					}
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
			{
				finish();
			}
			break;
			case R.id.btn_number_clear:
			{//清空输入框
				search_frame.setText(null);
			}
			break;
		}
	}
	
	//设置自定义的键盘
	private void setDefinedKeyboard()
	{
		// Builds a table of symbol buttons in rv_container. Each button gives the box focus and
		// inserts its symbol at the selection start, leaving any selected text in place.
		final TableLayout tab = new TableLayout(this);
		tab.setStretchAllColumns(true);
		
		List<Button> list = new ArrayList<Button>();
		for(int z = 0 ; z < symbols.length ; z++)
		{
			Button button = new Button(this);
			button.setText(symbols[z]);
			list.add(button);
			// j is a final copy of the loop index, so each click handler, which runs later, reads
			// its own button's symbol.
			final int j = z;
			button.setOnClickListener(new View.OnClickListener()
			{	
				public void onClick(View v)
				{
					search_frame.requestFocus();
					//在光标位置插入符号
					int index = search_frame.getSelectionStart();
					search_frame.getText().insert(index, symbols[j]);
				}
			});
		}
		
		int size = list.size();
		// The row count is size/8 rounded up. With the 32 symbols, (32 + 7) / 8 = 4 rows, and row
		// i takes buttons i*8 up to i*8+8, so the rows hold indices 0–7, 8–15, 16–23 and 24–31.
		int taball = (size + 8 - 1)/8;
		for(int i = 0; i < taball; i++)
		{
			List<Button> buttonAll = null;
			TableRow row = new TableRow(this);
			
			if(i == 0)
			{
				if(size < 8)
				{
					buttonAll = list;
				} else
				{
					buttonAll = list.subList(0, 8);
				}
				for(int x = 0 ; x < buttonAll.size() ; x++)
				{
					Button btn = buttonAll.get(x);
					row.addView(btn);	
				}
			}else
			{
				if(size - i*8 < 8)
				{
					buttonAll = list.subList(i*8, size-1);
				}else
				{
					buttonAll = list.subList(i*8, i*8 + 8);
				}
				for(int x = 0 ; x < buttonAll.size() ; x++)
				{
					Button btn = buttonAll.get(x);
					row.addView(btn);	
				}
			}
			tab.addView(row);	
		}
		
		rv_container.addView(tab);
	}

	/** 获取解答 */
	private void openAnswer(String type, String qid)
	{
		//保证用户点一次  第一次请求没结束时不会进行下一次请求;
		if (detailQid.length() > 0)
		{
			return;
		}
		// Recording the qid before sending marks a request as pending; it is cleared in the
		// success and failure callbacks.
		detailQid = qid;
		anwserDestination = type;
		
		// Two requests go out together: the detail fetch under call id 10002, whose result opens
		// the answer, and a history record under 10104 carrying the user id, qid, a local MAC
		// address value, the device model and the answer type.
		TIGU_AnswerDetailRequest request = new TIGU_AnswerDetailRequest(SearchByWordActivity.this,
				10002, SelfProfile.getUserId(), qid);
		SendRequets(request, "get", false);

		TIGU_SubmitHistoryRequest request2 = new TIGU_SubmitHistoryRequest(
				SearchByWordActivity.this, 10104,
				SelfProfile.getUserId(), qid, InterHand.getLocalMacAddress(SearchByWordActivity.this),
				StringUtils.deleteNull(Build.MODEL), type);
		SendRequets(request2, "get", false);
	}

	// 视频解答
	public void openVideoAnswer(String qid)
	{
		openAnswer(GOTO_ANSWER_VIDEO, qid);
	}

	// 文字解答
	public void openTxtAnswer(String qid)
	{
		openAnswer(GOTO_ANSWER_TXT, qid);
	}

	// 替换空格、回车键等
	private static String replaceBlank(String text)
	{
		String dest = "";
		if (text != null)
		{
			// The pattern matches every whitespace character; its \s* branch also matches empty
			// spans, and replacing those with "" changes nothing. So null gives "" and "a\tb c"
			// gives "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(text);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result)
	{
		super.onSuccessResult(result);
                Log.i("chopin",result.content);

		// detailQid is reset on every successful response, whatever its call id, before the
		// response is routed.
		detailQid = "";
		DismissLoadDialog();
		if (result.getCallid() == 10101)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result.content);
				int code = jsonObject.getInt("code");
				// Code 0 turns each element of "data" into a TitleList with qid, content,
				// havevideo and haveanswer, appended after the earlier pages' items. Any other
				// code shows the server's errormsg and leaves the list unchanged.
				if (code == 0)
				{
					SearchCharacterQueen.Data.TitleList titlelist;
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					JSONObject object;
					for (int i1 = 0; i1 < jsonArray.length(); i1++)
					{
						object = (JSONObject) jsonArray.get(i1);

						String re_qid = object.getString("qid");
						String re_content = object.getString("content");

						titlelist = scharacbean.data.new TitleList();

						titlelist.setQid(re_qid);
						titlelist.setContent(re_content);
						titlelist.setHavevideo(object.getInt("havevideo"));
						titlelist.setHaveanswer(object.getInt("haveanswer"));
						listdatas.add(titlelist);
					}
					
					// Click-to-load turns on whenever the list holds any item, counting earlier
					// pages, even if this page added none.
					if(listdatas.size() < 1)
					{//列表为空时，隐藏点击加载更多
						lv_search_character_answer.setLoadClickOnlyEnable(false);
					}else
					{//否则，请求成功，有可能加载更多，打开点击加载更多
						lv_search_character_answer.setLoadClickOnlyEnable(true);
					}
					characadapter.notifyDataSetChanged();
				}else
				{
					alertText(jsonObject.getString("errormsg"));
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		} else if (result.getCallid() == 10002)
		{
			// The cast depends on responses with call id 10002 arriving as
			// TIGU_AnswerDetailResult.
			TIGU_AnswerDetailResult re = (TIGU_AnswerDetailResult) result;
			handleDetailResponse(re);
		} else if (result.getCallid() == 10104)
		{
			
		}
	}
	
	private void handleDetailResponse(TIGU_AnswerDetailResult re)
	{
		// For video, the player is started with the answer data, get type "4" and the PLAY_AT_ONCE
		// extra. For text, AnswerDetailsActivity and then AnswerTxtParseActivity with the answer
		// text are started in that order, so the text screen opens on top. Null datas or a
		// non-zero code shows an error message instead.
		if (re.datas != null && re.datas.code == 0)
		{
			AnswerDetailsActivity.AnswerDetailsActivityBean bean2 = 
					new AnswerDetailsActivity.AnswerDetailsActivityBean(re.datas.data);
			if (anwserDestination.equals(GOTO_ANSWER_VIDEO))
			{
				Intent mIntent = new Intent(SearchByWordActivity.this,
						PlayerActivity.class);
				PlayerActivity.TG_PlaylerActivityBean bean = 
						new PlayerActivity.TG_PlaylerActivityBean(bean2.getData());
				bean.setGettype("4");
				mIntent.putExtra(
						"TG_PlaylerActivityBean_TOKEN", bean);
				mIntent.putExtra("PLAY_AT_ONCE", "PLAY_AT_ONCE");
				startActivity(mIntent);
			} else if (anwserDestination.equals(GOTO_ANSWER_TXT))
			{
				QuestionSearchResult questionSearchResult = new QuestionSearchResult();
				questionSearchResult.setQid(bean2.getData().getQid());
				questionSearchResult.setGettype("4");

				Intent mIntent = new Intent(SearchByWordActivity.this,
						AnswerDetailsActivity.class);
				mIntent.putExtra(
						"QuestionSearchResult_TOKEN",
						questionSearchResult);
				startActivity(mIntent);

				Intent mIntent1 = new Intent(SearchByWordActivity.this,
						AnswerTxtParseActivity.class);
				mIntent1.putExtra(
						"TextAnswerBean_TOKEN",
						new AnswerTxtParseActivity.TextAnswerBean(bean2.getData()
								.getAnswer(), questionSearchResult.getQid()));
				startActivity(mIntent1);
			}
		} else
		{
			alertText(re.datas == null ? "请求失败" : re.datas.errormsg);
		}

		// Cleared whatever the outcome, so another answer can be requested afterwards.
		detailQid = "";
	}

	@Override
	public void onFailResult(HttpResultBase result)
	{
		super.onFailResult(result);
		DismissLoadDialog();
		// A failed detail request frees detailQid. A failed page request undoes onLoadMore's
		// increment without going below 1, so the next load-more asks for the same page again.
		if(result.getCallid() == 10002)
		{
			detailQid = "";
		}
		if(result.getCallid() == 10101)
		{
			if(pageno > 1)
			{
				pageno--;
			}
			alertText("请求失败");
		}
	}
	
	/**
	 * 下拉刷新的监听事件
	 */
	@Override
	public void onRefresh()
	{
		// Pull-to-refresh only ends the refresh state; results change only through a new search or
		// load-more.
		lv_search_character_answer.stopRefresh();
	}

	/**
	 * 上拉加载更多监听事件
	 */
	@Override
	public void onLoadMore()
	{
		// After a one-second delay, the next page of temp_search_text is requested. The load-more
		// state ends right away, before the response arrives, and the page is appended later in
		// onSuccessResult.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				pageno++;
				
				TIGU_TextQueryRequest request = new TIGU_TextQueryRequest(SearchByWordActivity.this,
						10101,
						SharedUtil.getUserid(getApplicationContext()), temp_search_text, String.valueOf(pageno));
				SendRequets(request, "get", false);
				
				// 通知Xlistview加载完毕
				lv_search_character_answer.stopLoadMore();
			}
		}, 1000);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{//隐藏键盘
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// When a touch reaches the activity itself and some view other than the panel has
			// focus, the symbol panel is hidden and the box loses focus.
			if(getCurrentFocus() != null && getCurrentFocus() != sv_container)
			{
				sv_container.setVisibility(View.GONE);
				search_frame.clearFocus();
			}
		}
		return super.onTouchEvent(event);
	}
}
