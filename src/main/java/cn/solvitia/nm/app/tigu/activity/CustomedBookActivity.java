/*
 * Shows the user's customized books and lets them open a page of one, remove one, or cut paid
 * books down to their allowance. On start it sends call 10105 with the saved catalogue version; a
 * background thread rewrites the local tg_books table and then signals the handler, which requests
 * the customized list (call 10107), as onResume also does. That reply fills historybooklist and
 * the SelfProfile bid lists, then either forces deletions or lets HistoryBookAdapter draw rows
 * from tg_books through readableDatabase, which showRightUI opens. Removals (call 10106) refetch
 * the list, and a custom keyboard turns a typed page number into a PageOfBookResultActivity
 * launch.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.base.BaseParseBean;
import cn.solvitia.nm.app.tigu.bean.CustomRecordBean;
import cn.solvitia.nm.app.tigu.bean.HotSearchListBean;
import cn.solvitia.nm.app.tigu.bean.UserInfo;
import cn.solvitia.nm.app.tigu.db.DatabaseHelper;
import cn.solvitia.nm.app.tigu.network.TIGU_CancleCusBookRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_CancleCusBookResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryBookListRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryBookListResult;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryCusBookListRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryCusBookListResult;
import cn.solvitia.nm.app.tigu.network.TIGU_UserGetinfoResult;
import cn.solvitia.nm.app.tigu.util.DensityUtil;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.SharedUtil;
import cn.solvitia.nm.app.tigu.util.StringUtils;
import cn.solvitia.nm.app.tigu.view.KeyBoardLayout;
import cn.solvitia.nm.app.tigu.view.Tigu_XListView;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 已定制的图书
 */
@SuppressLint("HandlerLeak")
public class CustomedBookActivity extends TiguBaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private ImageButton btn_right;
    private ImageView iv_photo;
    private Tigu_XListView lv_historybook;
    private HistoryBookAdapter historyBookAdapter;
    /**
     * Records from the latest 10107 reply; null until the first reply arrives, and the adapter,
     * dismiss callback and keyboard handler all index into it directly.
     */
    private List<CustomRecordBean.Data.RecordBean> historybooklist = null;
    private KeyBoardLayout ll_recently_all;
    private DatabaseHelper helper;
    private SQLiteDatabase readableDatabase;
    private Cursor cursor2;
    private Button btn_custom_mine , btn_see_other , btn_free_zone;
    private RelativeLayout rl_loading_hint;
    private SharedPreferences sharedPreferences;
    /**
     * One slot per entry of notfreebooklist, in the same order: 1 marks the book for deletion in
     * the forced dialog, 0 keeps it. It is recreated, all zero, on every 10107 reply.
     */
    private int[] listCheckedListStates;
    /**
     * The entries of historybooklist whose isfree is 0, in list order; the forced-deletion dialog
     * lists exactly these.
     */
    private List<CustomRecordBean.Data.RecordBean> notfreebooklist;
    private final int STATE1 = 0;
    private final int STATE2 = 1;
    /**
     * This is a list-view position, one ahead of the matching historybooklist index, so every
     * reader subtracts 1.
     */
    private int dismissPositionTemp;//删除对应的position
    /**
     * Value 2; onResume and the 10106 branch send the literal 2, so they reach this same handler
     * case.
     */
    private final int updateDataSucess = 2;
    /**
     * Row last touched for page entry, read by KeyboardUtil when the search key is pressed; stays
     * -1 until a page field is touched.
     */
    private int position = -1;
    
    
	@Override
	public void setContentView() {
		setContentView(R.layout.tigu_activity_customed_book);
		
	}

	@Override
	public void bindController() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("私人定制");
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);//默认是隐藏的
		btn_right.setBackgroundResource(R.drawable.tigu_btn_right_custom_record_seletor);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		ll_recently_all = (KeyBoardLayout)findViewById(R.id.ll_recently_all);
		lv_historybook = (Tigu_XListView) findViewById(R.id.lv_historybook);
		// The whole list arrives in one 10107 reply, so pull-to-refresh and load-more are both
		// switched off.
		lv_historybook.setPullLoadEnable(false);
		lv_historybook.setPullRefreshEnable(false);
		btn_custom_mine = (Button) findViewById(R.id.btn_custom_mine);
		btn_see_other = (Button) findViewById(R.id.btn_see_other);
		btn_free_zone = (Button) findViewById(R.id.btn_free_zone);
		rl_loading_hint = (RelativeLayout) findViewById(R.id.rl_loading_hint);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_custom_mine.setOnClickListener(this);
		btn_see_other.setOnClickListener(this);
		btn_free_zone.setOnClickListener(this);
		lv_historybook.setItemsCanFocus(true);
		lv_historybook.setOnDismissCallback(new Tigu_XListView.OnDismissCallback() {
            @Override
            public void onDismiss(int dismissPosition) {
                // Positions are one ahead of historybooklist indexes, so position size + 1 lies
                // past the last record and is ignored. Example: with 3 records, positions 1 to 3
                // ask about indices 0 to 2, and position 4 is skipped.
                if(dismissPosition != historybooklist.size() + 1){
                    showRemoveItemDialog(dismissPosition);
                }
            }
        });
		// Keyboard state changes reach this listener, but every state falls into the empty default
		// case.
		ll_recently_all.setOnkbdStateListener(new KeyBoardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Keeps readableDatabase in step with SelfProfile bids: with at least one bid it hides the
	 * placeholder image and opens the database once, reusing helper and handle on later calls;
	 * with none it shows the placeholder and closes the handle, setting it to null so the next
	 * non-empty case reopens it.
	 */
	private void showRightUI() {
		YBTLog.d("chenming", "SelfProfile.getBids()="+ SelfProfile.getBids());
		if(SelfProfile.getBids() != null && SelfProfile.getBids().size() > 0) {
			iv_photo.setVisibility(View.GONE);
			if(helper == null) {
				helper = new DatabaseHelper(getApplicationContext());
			}
			
			if(readableDatabase == null) {
				readableDatabase = helper.getReadableDatabase();
			}
		}
		else {
			iv_photo.setVisibility(View.VISIBLE);
            if(readableDatabase != null) {
                readableDatabase.close();
                readableDatabase = null;
            }
			
		}
	}

	@Override
	public void initDatas() {
	    // The saved booksversion (0 on first run, sent as the string "0") goes into the 10105
	    // request below; a reply with an empty booklist leaves the local table and the saved
	    // version untouched.
	    sharedPreferences = getSharedPreferences("tigu", MODE_PRIVATE);
	    // The introductory tip shows only on the first visit, then the function is marked as used
	    // so later visits skip it.
	    if(SharedUtil.isFirstUseFunction(this, "cusbook")) {
            showTips("私人定制功能致力于为您提供尊贵专享的服务感受，只需您输入年级、学科等信息，题谷即会找到您想要的图书或者响应您的需求，定制您的专属图书。");
            SharedUtil.firstUseFunction(this, "cusbook");
        }
	    //查询最新版本的图书信息
		 SendRequets(new TIGU_QueryBookListRequest(this, 10105,
                 SelfProfile.getUserId(), sharedPreferences.getInt("booksversion", 0) + ""), "get", false);
	}

	@Override
	public void setDatas() {}
	
	@Override
    protected void onResume() {
	    // The database is opened or closed before the message so rows can be looked up; message 2
	    // then sends the 10107 list request, so the list is refetched on every resume.
	    showRightUI();
	    handler.sendEmptyMessage(2);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the UI-thread connection is closed here; the catalogue thread opens and closes its
        // own.
        if(readableDatabase != null) {
            readableDatabase.close();
        }
    }
	
	/**
	 * 删除记录的条目
	 */
	public void showRemoveItemDialog(int dismissPosition) {
		// Stores the list position for deleteCusBook and the 10208 branch, then reuses the
		// subject-selection dialog layout with the subject picker hidden and the content pushed
		// down 10dp. Confirming dismisses the dialog and runs checkInfo(); the other button only
		// dismisses it, leaving the list unchanged.
		final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
		dismissPositionTemp = dismissPosition;
		View tempview = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
		tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select_subject = (LinearLayout) tempview.findViewById(R.id.ll_select_subject);
		ll_select_subject.setVisibility(View.GONE);
		TextView tv_content = (TextView) tempview.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(getApplicationContext(), 10);
		tv_content.setLayoutParams(layoutParams);
		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		dialog.setContentView(tempview, new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 300), DensityUtil.dip2px(getApplicationContext(), 200)));
		// The title is hidden while the layout is built and made visible again here with a zero
		// bottom margin, so it sits directly above the content text.
		tv_hinttitle.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_hinttitle.getLayoutParams();
		params.bottomMargin = 0;
		tv_hinttitle.setLayoutParams(params);
		tv_hinttitle.setTextSize(16);
		tv_content.setTextSize(16);
		tv_hinttitle.setText("图书还在使用中呢，确定删除吗？");
        tv_content.setText("图书还在使用中呢！删除后定制服务终止，无法输入页码看书了哦！真是有了新书忘旧书呢");
        btn_left.setText("啊，再想想");
        btn_right.setText("确定删除");
        btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkInfo();
			}
		});
        btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.show();
	}
	
	/**
     * 删除定制图书的条目
     */
    private void deleteCusBook() {
    	// Index dismissPositionTemp - 1 must lie inside historybooklist, or nothing is removed and
    	// no request is sent. Example: dismissing list position 3 cancels and removes
    	// historybooklist[2].
    	if(historybooklist != null && dismissPositionTemp - 1 >= 0 && dismissPositionTemp - 1 < historybooklist.size()) {
    		if(SelfProfile.getBids() != null && SelfProfile.getBids().size() > 0) {
    			// The Integer cast makes List.remove match the bid value instead of treating it as
    			// an index.
    			SelfProfile.getBids().remove((Integer)historybooklist.get(dismissPositionTemp - 1).getBid());
    		}
    		// The cancel request carries the record id, not the bid. The row is dropped locally at
    		// once, and the 10106 success reply later refetches the full list through handler
    		// message 2.
    		TIGU_CancleCusBookRequest request = new TIGU_CancleCusBookRequest(this,
                    10106, SelfProfile.getUserId(), 
                    historybooklist.get(dismissPositionTemp - 1).getId() + "");
            SendRequets(request, "get", false);
            
            historybooklist.remove(dismissPositionTemp - 1);
            historyBookAdapter.notifyDataSetChanged();
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    		case R.id.btn_back:
    			// whetherOpenHome runs before finish, the same step the hardware back key takes in
    			// onKeyDown.
    			whetherOpenHome();
    			finish();
    			break;
    		case R.id.btn_free_zone:
    		{
    			Intent tempintent = new Intent(getApplicationContext(), OthersCustomedActivity.class);
    			// Same target as btn_see_other, but with the extra isfree set to 1.
    			tempintent.putExtra("isfree", 1);
    			Jump(tempintent);
    		}
    			break;
    		case R.id.btn_custom_mine:
            {
                Jump(CustomBookActivity.class);
            }
                break;
    		case R.id.btn_see_other:
    			Jump(OthersCustomedActivity.class);
    			break;
		}
	}

	@Override
    public void onSuccessResult(HttpResultBase result) {
        // Call 10105: catalogue reply. Only a non-empty booklist rewrites tg_books; an error code
        // shows the server message instead.
        if (result.getCallid() == 10105) {
            final TIGU_QueryBookListResult re = (TIGU_QueryBookListResult) result;
            final HotSearchListBean bean = re.datas;
            if (bean.getCode() == 0) {
                YBTLog.d("chenming", "booklist.size="+bean.getData().getBooklist().size());
                if(bean.getData().getBooklist().size() != 0) {
                    // The rewrite runs off the UI thread, and the list request waits for its
                    // signal, so adapter rows never read a half-written table.
                    Thread updateDataThread = new Thread() {
                        @Override
                        public void run() {
                            // The worker uses its own helper and writable connection and closes
                            // them itself, separate from readableDatabase.
                            DatabaseHelper helper = new DatabaseHelper(
                                    CustomedBookActivity.this.getApplicationContext());
                            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                            
                            //添加新的数据之前把原来的数据删除
                            writableDatabase.beginTransaction();
                            // Inside one transaction the whole table is cleared before the new
                            // rows go in, so the table holds exactly the latest catalogue with no
                            // stale rows.
                            writableDatabase.delete("tg_books", null, null);
                            for (int i = 0; i < bean.getData().getBooklist().size(); i++) {
                                // Each field is turned into a string with + "", so a null object
                                // from a getter is stored as the text "null".
                                writableDatabase.execSQL("insert into tg_books(bid,name,gradeid,subjectid,versionid,keyword,"
                                        + "pagetype,iscoop,usernickname,isfree,iswait)"
                                        + "values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
                                        bean.getData().getBooklist().get(i).getBid()+"",
                                        bean.getData().getBooklist().get(i).getName()+"",
                                        bean.getData().getBooklist().get(i).getGradeid()+"",
                                        bean.getData().getBooklist().get(i).getSubjectid()+"",
                                        bean.getData().getBooklist().get(i).getVersionid()+"",
                                        bean.getData().getBooklist().get(i).getKeyword()+"",
                                        bean.getData().getBooklist().get(i).getPagetype()+"",
                                        bean.getData().getBooklist().get(i).getIscoop()+"",
                                        bean.getData().getBooklist().get(i).getUsernickname()+"",
                                        bean.getData().getBooklist().get(i).getIsfree()+"",
                                        bean.getData().getBooklist().get(i).getIswait()+""});
                            }
                            // The new version is saved only after the transaction ends; if an
                            // insert throws first, the version is not advanced and the next start
                            // requests the catalogue again.
                            writableDatabase.setTransactionSuccessful();
                            writableDatabase.endTransaction();
                            writableDatabase.close();
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putInt("booksversion", bean.getData().getBooksversion());
                            edit.commit();
                            // The handler was created with the activity on the main thread, so
                            // this message makes the 10107 request and hides the loading hint on
                            // that thread.
                            handler.sendEmptyMessage(updateDataSucess);
                        }
                    };
                    updateDataThread.start();
                }
            } else {
                alertText(bean.getErrormsg());
            }

        } 
        else if (result.getCallid() == 10107) {
            // Call 10107: the customized list. It replaces historybooklist and rebuilds the paid
            // subset, the checkbox states and both SelfProfile bid lists before any UI decision.
            TIGU_QueryCusBookListResult re = (TIGU_QueryCusBookListResult) result;
            YBTLog.d("chenming", "458  re.datas="+re.datas);
            CustomRecordBean bean = re.datas;
            if(bean.getCode() == 0) {
            	historybooklist = bean.getData().getList();
            	YBTLog.d("chenming", "historybooklist.size" + historybooklist.size());
            	notfreebooklist = new ArrayList<CustomRecordBean.Data.RecordBean>();
            	List<Integer> tempbids = new ArrayList<Integer>();
            	List<Integer> tempNotFreeBids = new ArrayList<Integer>();
            	  for(int i = 0 ; i < historybooklist.size(); i++){
                	tempbids.add(historybooklist.get(i).getBid());
                	//收费图书，把bid存起来
                	if(historybooklist.get(i).getIsfree() == 0) {
                		notfreebooklist.add(historybooklist.get(i));
                		tempNotFreeBids.add(historybooklist.get(i).getBid());
                	}
                }
            	listCheckedListStates = new int[notfreebooklist.size()];//初始化收费图书的checkbox的集合。
            	YBTLog.d("chenming", "tempbids.size="+tempbids.size());
            	// Storing the bids here is what lets showRightUI at the end open the database that
            	// row drawing needs.
            	SelfProfile.setBids(tempbids);
            	SelfProfile.setNotFreeBids(tempNotFreeBids);
            	rl_loading_hint.setVisibility(View.GONE);
            	//判断书籍是否超过定制的书籍 。。。isfree=0为收费。。。超过才有这种情况
            	if(SelfProfile.getNotFreeBids() != null && SelfProfile.getNotFreeBids().size() > SelfProfile.getCanorderbooks() 
            			&& SelfProfile.getCanorderbooks() != -1) {
            		showForceDeleteBooksDialog();
            	}
            	else  {
            		// The adapter is created once and later replies only notify it; it reads
            		// historybooklist directly, so replacing that field above is enough.
            		if(historyBookAdapter == null) {
            			YBTLog.d("chenming", "historyBookAdapter IS null");
            			historyBookAdapter = new HistoryBookAdapter();
            			lv_historybook.setAdapter(historyBookAdapter);
            			historyBookAdapter.notifyDataSetChanged();
            		}
            		else {
            			YBTLog.d("chenming", "historyBookAdapter IS  not null");
            			historyBookAdapter.notifyDataSetChanged();
            		}
            	}
        		// Runs after the bid lists are updated, so a non-empty list opens readableDatabase
        		// before the adapter's rows are drawn on a later layout pass.
        		showRightUI();
                
            }
        }
        else if(result.getCallid() == 10106) {
            TIGU_CancleCusBookResult re = (TIGU_CancleCusBookResult) result;
            BaseParseBean bean = re.datas;
            // A successful cancel, single or batch, sends message 2, which requests 10107 again,
            // so the list and the paid-book check are rebuilt from the server.
            if (bean.getCode() == 0) {
                handler.sendEmptyMessage(2);
                alertText("已删除");
            }
        }
        else if(result.getCallid() == 10208) {
        	// Call 10208: user info. It decides whether the deletion confirmed in
        	// showRemoveItemDialog may go ahead.
        	TIGU_UserGetinfoResult response = (TIGU_UserGetinfoResult) result;
        	Log.i("chenming", response.toString());
        	Log.i("chenming", response.content);
        	UserInfo userinfo = response.getUserInfo();
        	if(response.getUserInfo().getCode() == 0) {
        		SelfProfile.saveUsrProfile(userinfo);
        		//如果不能改变图书计数
        		if(SelfProfile.getCanchangebook() != 1) {
        			 if(historybooklist.get(dismissPositionTemp - 1).getIsfree() == 0) {
                     	showTips("资费一用户每月仅能变更一次图书");
                     } else {
                     	deleteCusBook();
                     }
        		}
        		else {
        			deleteCusBook();
        		}
        	}
        	else {
        		alertText("获取权限失败，请重新打开该功能。");
        	}
        }
        // The base class also sees every result, after the branches above have run.
        super.onSuccessResult(result);
	};
	
	/**
	 * 处理一些网络访问后的执行操作
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(android.os.Message msg) {
	        switch (msg.what) {
            case updateDataSucess:
                //获取已定制的图书列表
                TIGU_QueryCusBookListRequest tgrequest = new TIGU_QueryCusBookListRequest(CustomedBookActivity.this,
                        10107, SelfProfile.getUserId());
                SendRequets(tgrequest, "get", false);
                rl_loading_hint.setVisibility(View.GONE);
                break;
            case STATE1 :
            {
            	
            }
                break;
            case STATE2:
                historyBookAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
	    };
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key also runs whetherOpenHome, then falls through to the default handling,
	    // which closes the screen.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {

            whetherOpenHome();
        }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * 付费图书超过可订阅数量时，要求选择需要删除的图书
	 */
	private void showForceDeleteBooksDialog() {
		// Lists every paid book with a checkbox and insists the user remove enough of them. The
		// dialog cannot be cancelled by back or an outside tap, so only its two buttons close it;
		// the 300x350dp window size set below replaces the 300x300dp given to setContentView.
		RelativeLayout tempview = (RelativeLayout) getLayoutInflater().inflate(R.layout.tigu_dialog_similarity_books, null);
		final Dialog similarityBooksDialog = new Dialog(this, R.style.tigu_NotWanted);
		similarityBooksDialog.setCancelable(false);
		similarityBooksDialog.setContentView(tempview, new WindowManager.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 300), DensityUtil.dip2px(getApplicationContext(), 300)));
		Window dialogWindow = similarityBooksDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = DensityUtil.dip2px(getApplicationContext(), 350);
		lp.width = DensityUtil.dip2px(getApplicationContext(), 300);
		dialogWindow.setAttributes(lp);
		LinearLayout ll_bottom_button = (LinearLayout) tempview.findViewById(R.id.ll_bottom_button);
		ll_bottom_button.setVisibility(View.VISIBLE);
		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
		// Example: allowance 3 with 5 paid bids tells the user they can keep 3 and must delete 2.
		tv_hinttitle.setText("目前您可以订阅" + SelfProfile.getCanorderbooks() + "本付费书，需要删除"
				+ (SelfProfile.getNotFreeBids().size() - SelfProfile.getCanorderbooks()) + "本，请选择要删除的书。");
		ListView lv_hintcontent = (ListView) tempview.findViewById(R.id.lv_hintcontent);
		Button btn_ok = (Button) tempview.findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		ImageView iv_x_mark = (ImageView) tempview.findViewById(R.id.iv_x_mark);
		iv_x_mark.setVisibility(View.GONE);
		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		btn_left.setText("取消");
		btn_right.setText("确定");
		ForceBatchDeleteAdapter adapter = new ForceBatchDeleteAdapter();
		lv_hintcontent.setAdapter(adapter);
		lv_hintcontent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling also closes the screen, so the list cannot be used while over the
				// allowance.
				similarityBooksDialog.dismiss();
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//count 为保留（未勾选）的付费图书数量
				int count = 0;
				StringBuilder ids = new StringBuilder();
				// The checked books form the comma-separated id list, and count tallies the
				// unchecked ones. Example: allowance 2 and 4 paid books with one checked gives
				// count 3, so the user is asked again; with two checked, count is 2 and ids reads
				// like "11,12".
				for (int i = 0; i < notfreebooklist.size(); i++) {
					if (listCheckedListStates[i] == 1) {
						// The first id is added without a comma, and every later one is preceded
						// by a comma.
						if (StringUtils.isBlank(ids.toString())) {
							ids.append(String.valueOf(notfreebooklist.get(i).getId()));
						}
						else {
							ids.append(",");
							ids.append(String.valueOf(notfreebooklist.get(i).getId()));
						}
					}
					else {
						count++;
					}
				}
				if (count > SelfProfile.getCanorderbooks()) {
					alertText("请选择要删除的" + (SelfProfile.getNotFreeBids().size() - SelfProfile.getCanorderbooks()) + "本书");
				}
				else {
					// All chosen ids go in one cancel request; its success reply refetches the
					// list, and the allowance check runs again on the new data.
					TIGU_CancleCusBookRequest request = new TIGU_CancleCusBookRequest(CustomedBookActivity.this, 10106,
							SelfProfile.getUserId(), ids.toString());
					SendRequets(request, "get", false);
					similarityBooksDialog.dismiss();
				}
			}
		});
		iv_x_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				similarityBooksDialog.dismiss();
			}
		});
		similarityBooksDialog.show();
	}

	/**
	 * Rows are indexed by notfreebooklist position, and the same position indexes
	 * listCheckedListStates, so both must keep the same length and order.
	 */
	class ForceBatchDeleteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notfreebooklist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tigu_item_layout_batch_delete, null);
			}
			TextView tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
			CheckBox cb_switch = (CheckBox) convertView.findViewById(R.id.cb_switch);
			tv_book_name.setText(notfreebooklist.get(position).getName());
			// The listener for this row is attached before setChecked, so when a recycled view is
			// rebound, the setChecked call writes back to this row's own slot instead of the slot
			// of the row the view showed before.
			cb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						listCheckedListStates[position] = 1;
					}
					else {
						listCheckedListStates[position] = 0;
					}
				}
			});
			cb_switch.setChecked(listCheckedListStates[position] == 1);
			return convertView;
		}
	}
	
	/**
	 * Draws each customized book, with its grade, subject and edition label taken from tg_books by
	 * bid, plus one or two page-number fields that open the custom keyboard. Rows are reused
	 * through HistoryBookViewHolder.
	 */
	class HistoryBookAdapter extends BaseAdapter {
		/**
		 * 背景聚焦的位置
		 */
		private int focusPosition = -1;
		private EditText et_tempbooknum;
		private String bname;
		private int pageType;
		private String tempclass;

		public HistoryBookAdapter() {
			super();
			// A spare field with the focused page background, built once per adapter.
			this.et_tempbooknum = new EditText(getApplicationContext());
			et_tempbooknum.setBackgroundResource(R.drawable.tigu_book_page_focus);
		}
		
		public int getFocusPosition() {
			return focusPosition;
		}

		public void setFocusPosition(int focusPosition) {
			this.focusPosition = focusPosition;
		}

		@Override
		public int getCount() {
			return historybooklist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing in this list relies on stable ids.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    /** 
		     * 使用ViewHolder方式。。。这样滑动就不会很卡。。。
		     */
		    HistoryBookViewHolder viewholder;
		    if(convertView == null) {//說明不能用緩存的convertView了
		        viewholder = new HistoryBookViewHolder();
		        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tigu_item_recently_book, null);
                viewholder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                viewholder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                viewholder.tv_bookname = (TextView) convertView.findViewById(R.id.tv_bookname);
                viewholder.et_booknumber = (EditText) convertView.findViewById(R.id.et_booknumber);
                viewholder.tv_bookname1 = (TextView) convertView.findViewById(R.id.tv_bookname1);
                viewholder.et_booknumber1 = (EditText) convertView.findViewById(R.id.et_booknumber1);
                convertView.setTag(viewholder);
                
                
		    }
            else {
                viewholder = (HistoryBookViewHolder) convertView.getTag();
            }
            // TYPE_NULL stops the system keyboard from opening, so only the custom KeyboardView is
            // used for input.
            viewholder.et_booknumber.setInputType(InputType.TYPE_NULL); 
            viewholder.et_booknumber1.setInputType(InputType.TYPE_NULL);
            // Needs readableDatabase to be open; showRightUI opens it whenever SelfProfile bids
            // are non-empty, and the 10107 branch stores those bids before calling it.
            cursor2 = readableDatabase.query("tg_books", new String[] {
                    "name", "gradeid", "subjectid", "versionid", "pagetype"
            }, "bid=?", new String[] {
                    historybooklist.get(position).getBid()+""
            }, null, null, null);
            
            // These fields are shared by all rows, so they are reset on every call; a bid missing
            // from tg_books then gives an empty label and pageType 0.
            bname = null;
            pageType = 0;
            this.tempclass = "";
            if (cursor2.moveToFirst()) {
                bname = cursor2.getString(0);

                // Each known code adds a label, and unknown codes add nothing. Example: grade 8,
                // subject 1 and version 2 give "八年级  数学  北师版  ".
                switch (cursor2.getInt(1)) {/* 年级 */
                case 7:
                    this.tempclass = "七年级  ";
                    break;
                case 8:
                    this.tempclass = "八年级  ";
                    break;
                case 9:
                    this.tempclass = "九年级  ";
                    break;
                case 10:
                    this.tempclass = "中考  ";
                    break;
                case 50:
                    this.tempclass = "高考  ";
                    break;
                case 200:
                    this.tempclass = "高中必修  ";
                    break;
                case 300:
                    this.tempclass = "高中选修  ";
                    break;
                }
                switch (cursor2.getInt(2)) {/* 科目 */
                case 1:
                    this.tempclass += "数学" + "  ";
                    break;
                case 2:
                    this.tempclass += "物理" + "  ";
                    break;
                case 3:
                    this.tempclass += "化学" + "  ";
                    break;
                }
                switch (cursor2.getInt(3)) {/* 版本 */
                case 1:
                    this.tempclass += "人教版" + "  ";
                    break;
                case 2:
                    this.tempclass += "北师版" + "  ";
                    break;
                
                case 4:
                    this.tempclass += "冀教版" + "  ";
                    break;
                case 5:
                    this.tempclass += "华师版" + "  ";
                    break;
               
                case 8:
                    this.tempclass += "沪科版" + "  ";
                    break;
               
                }
                pageType = cursor2.getInt(4);
            }
            viewholder.tv_class.setText(tempclass);
            // pageType is stored in the record so KeyboardUtil can later add the A-paper suffix
            // when the book has two sections.
            historybooklist.get(position).setPageType(pageType);//设置pagetype的值
            viewholder.tv_bookname.setTag(pageType);
            Log.i("chenming", cursor2.getCount()+"");
            Log.i("chenming", historybooklist.size()+"");
            Log.i("chenming", "pageType="+pageType+"bname="+bname);
            // A bid missing from tg_books still gets a visible placeholder name.
            if(bname == null) {
                bname = "图书信息异常";
            }
            {/* 教辅书名称 */
                viewholder.tv_bookname1.setVisibility(View.VISIBLE);
                viewholder.tv_bookname.setVisibility(View.VISIBLE);
                viewholder.tv_bookname.setText(bname);
                // pageType 1 shows a single name and page field; pageType 2 shows A and B
                // sections, each with its own page field.
                if (pageType == 1) {
                    viewholder.tv_bookname1.setVisibility(View.GONE);
                    viewholder.et_booknumber1.setVisibility(View.GONE);
                    viewholder.tv_bookname.setText(bname);
                    
                } else if (pageType == 2) {
                    viewholder.tv_bookname1.setVisibility(View.VISIBLE);
                    viewholder.et_booknumber1.setVisibility(View.VISIBLE);
                    viewholder.et_booknumber.setVisibility(View.VISIBLE);
                    

                    // The cursor is still open here and is only closed further down, so reading
                    // the name again is valid; moving the close above this block would break it.
                    viewholder.tv_bookname.setText(cursor2.getString(0) + "A卷");
                    viewholder.tv_bookname1.setText(cursor2.getString(0) + "B卷");
                }
            }

            {// 科目-相应科目图片
                if (historybooklist.get(position).getSubjectid() == 1) {
                    viewholder.iv_status.setImageResource(R.drawable.tigu_books_maths);
                }
                if (historybooklist.get(position).getSubjectid() == 2) {
                    viewholder.iv_status.setImageResource(R.drawable.tigu_books_physics);
                }
                if (historybooklist.get(position).getSubjectid() == 3) {
                    viewholder.iv_status.setImageResource(R.drawable.tigu_books_chemistry);
                }
            }
            final HistoryBookViewHolder  holder = viewholder;
            viewholder.et_booknumber.setInputType(InputType.TYPE_NULL); 
            viewholder.et_booknumber1.setInputType(InputType.TYPE_NULL);
            //使用自定义键盘
            holder.et_booknumber.setOnTouchListener(new View.OnTouchListener() {
            	@Override
            	public boolean onTouch(View v, MotionEvent event) {
            		// Every touch builds a new KeyboardUtil that points the activity's shared
            		// keyboard_view at this field with page type 1 (the A or only section), and
            		// records the row for the search key.
            		KeyboardUtil klu = new KeyboardUtil(CustomedBookActivity.this, CustomedBookActivity.this, holder.et_booknumber, 1);
            		klu.showKeyboard();
            		CustomedBookActivity.this.position = position;
            		// Returning false lets the EditText still handle the touch, so it gains focus
            		// and its focus listener runs.
            		return false;
            	}
            });
            holder.et_booknumber1.setOnTouchListener(new View.OnTouchListener() {
            	@Override
            	public boolean onTouch(View v, MotionEvent event) {
            		KeyboardUtil klu = new KeyboardUtil(CustomedBookActivity.this, CustomedBookActivity.this, holder.et_booknumber1, 2);
            		klu.showKeyboard();
            		CustomedBookActivity.this.position = position;
            		return false;
            	}
            });
            // On focus the hint is cleared and the focused background set; losing focus wipes any
            // typed page number and restores the hint and plain background.
            holder.et_booknumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    CharSequence str = "输入页码";
                    if (hasFocus) {
                        str = "";
                        holder.et_booknumber.setBackgroundResource(R.drawable.tigu_book_page_focus);
                    }
                    else {
                        holder.et_booknumber.setText("");
                        holder.et_booknumber.setBackgroundResource(R.drawable.tigu_book_page);
                    }
                    holder.et_booknumber.setHint(str);
                }
            });
            holder.et_booknumber1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    CharSequence str = "输入页码";
                    if (hasFocus) {
                        str = "";
                        holder.et_booknumber1.setBackgroundResource(R.drawable.tigu_book_page_focus);
                    }
                    else {
                        holder.et_booknumber1.setText("");
                        holder.et_booknumber1.setBackgroundResource(R.drawable.tigu_book_page);
                    }
                    holder.et_booknumber1.setHint(str);
                }
            });
            // Tapping a book name only reminds the user to type a page and press the keyboard's
            // search key.
            View.OnClickListener clickListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    alertText("请填入页码，再点击键盘上的搜索键");
                }
            };
            viewholder.tv_bookname1.setOnClickListener(clickListener);
            viewholder.tv_bookname.setOnClickListener(clickListener);
            // Closing here, after all reads, releases each row's cursor before the view is
            // returned.
            if (cursor2 != null) {
                cursor2.close();
            }

            // Only the row equal to focusPosition requests focus; all others clear it, so a
            // recycled view does not carry focus to another row.
            if(focusPosition != -1 && position == focusPosition ) {
            	viewholder.et_booknumber.requestFocus();
            }
            else {
            	viewholder.et_booknumber.clearFocus();
            }
            return convertView;
		}
		
		class HistoryBookViewHolder {
		    TextView tv_class;
	        ImageView iv_status;
	        TextView tv_bookname;
	        EditText et_booknumber;
	        TextView tv_bookname1;
	        EditText et_booknumber1;
		    
		}
	}
	/**
	 * Scrolls the row into view and makes it the row KeyboardUtil searches for.
	 */
	protected void setEditFocus(int position) {
        lv_historybook.smoothScrollToPosition(position);
        this.position = position;
    }

    /**
     * Attaches the activity's single keyboard_view to one page field. Keys edit that field at its
     * cursor, and the search key opens the result screen for the recorded row with the right
     * section.
     */
    public class KeyboardUtil {
        public boolean isnun = false;// 数字键盘切换，是否
        public boolean isupper = false;// 大小写切换
        private Keyboard k2;// 数字键盘

        private KeyboardView keyboardView;
        private EditText edit;
        /**
         * 1 for the first (A or only) page field, 2 for the second (B) field.
         */
        public int paperType;

        public KeyboardUtil(Activity act, Context ctx, EditText edit, int pageType) {
            this.edit = edit;
            paperType = pageType;
            // The field initializer for listener runs before this constructor body, so it is
            // already set when attached below.
            k2 = new Keyboard(ctx, R.xml.tigu_symbols);
            keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
            keyboardView.setKeyboard(k2);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(listener);
        }

        /**
         * Shows the keyboard only when it is hidden or gone; a visible keyboard is left untouched.
         */
        private void showKeyboard() {
            int visibility = keyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * INVISIBLE keeps the keyboard's layout space, unlike GONE.
         */
        private void hideKeyboard() {
            int visibility = keyboardView.getVisibility();
            if (visibility == View.VISIBLE) {
                keyboardView.setVisibility(View.INVISIBLE);
            }
        }

        private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void swipeUp() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Key code -3 searches, the delete key removes one character, 57419 hides the
                // keyboard, and any other code is inserted as a character at the cursor.
                Editable editable = edit.getText();
                int start = edit.getSelectionStart();
                if (primaryCode == -3) {
                    // A blank page number shows a warning instead of opening the result screen.
                    if (!StringUtils.isBlank(editable.toString())) {
                        Intent intent = new Intent(CustomedBookActivity.this, PageOfBookResultActivity.class);
                        // Uses the activity's position field, set when a page field was last
                        // touched, to choose the book.
                        intent.putExtra("bid", historybooklist.get(position).getBid());
                        intent.putExtra("pageno", editable.toString());
                        // The first field sends pageType "pagex" and adds the A-paper suffix only
                        // for two-section books (pageType 2); the second field always sends
                        // "pagey" with the B-paper suffix.
                        if (paperType == 1) {
                            intent.putExtra("pageType", "pagex");
                            if (position < historybooklist.size() && position > -1 && historybooklist.get(position).getPageType() == 2) {
                                intent.putExtra("bname", historybooklist.get(position).getName() + "A卷");
                            }
                            else {
                                intent.putExtra("bname", historybooklist.get(position).getName());
                            }
                        }
                        else if (paperType == 2) {
                            intent.putExtra("pageType", "pagey");
                            intent.putExtra("bname", historybooklist.get(position).getName() + "B卷");
                        }
                        startActivity(intent);
                    }
                    else {
                        alertText("页码不能为空哦");
                    }
                }
                else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (editable != null && editable.length() > 0) {
                        // Deletes the character just before the cursor; at position 0 nothing
                        // changes.
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
                else if (primaryCode == 57419) {
                    hideKeyboard();
                }
                else {
                    // The key code is cast straight to a char, so the XML keyboard's codes must be
                    // character values.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        };
    }
}
