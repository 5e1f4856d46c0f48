/*
 * Home screen for the Tigu feature: it offers five image entries and a pop-up menu, and on start
 * runs a chained login. initDatas shows the loading dialog through UIHandler and requests a token.
 * onSuccessResult sends each reply on by its call id. A token reply (2) triggers the Tigu login
 * (9999), and a successful login saves the profile and requests the book list (10105) with the
 * stored booksversion. The book list is written into the local tg_books table on a worker thread,
 * which then stores the new version; failures and every login reply dismiss the loading dialog.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenRequest;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.menu.YBTOnMenuItemClickListener;
import cn.solvitia.nm.app.menu.YBTPopUpMenu;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.tigu.bean.HotSearchListBean;
import cn.solvitia.nm.app.tigu.bean.UserInfo;
import cn.solvitia.nm.app.tigu.db.DatabaseHelper;
import cn.solvitia.nm.app.tigu.network.TIGU_LoginRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_LoginResponse;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryBookListRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_QueryBookListResult;
import cn.solvitia.nm.app.tigu.util.DensityUtil;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;

/**
 * 题谷首页
 */
public class TiguHomeActivity extends TiguBaseActivity implements View.OnClickListener,YBTOnMenuItemClickListener
{
	/**
	 * Five home entries; onClick sends them to custom books, photo search, barcode scan, keyword
	 * search and question history.
	 */
	private ImageView tigu_home_lv_im1, tigu_home_lv_im2, tigu_home_lv_im3,
			tigu_home_lv_im4, tigu_home_lv_im5;
	private TextView btn_text_left;
	private RelativeLayout rl_back;
	private TextView tv_title;
	private ImageButton btn_menu;
	private Intent intent;
	/**
	 * Created while the activity is constructed, so its messages run on that thread's looper; what
	 * 0 shows the loading dialog and 1 dismisses it.
	 */
	private final UIHandler uiHandler = new UIHandler();
	private SharedPreferences sharedPreferences;
	private final int tigu_start = 0;
	private final int tigu_end = 1;
	/**
	 * Call id of the token request; onSuccessResult uses it, together with 9999 and 10105, to tell
	 * the three chained replies apart.
	 */
	public final int ID_GetToken_tigu = 2;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.tigu_activity_homepage);
	}

	@Override
	public void bindController()
	{
		btn_text_left = (TextView) findViewById(R.id.btn_text_left);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tigu_home_lv_im1 = (ImageView) findViewById(R.id.tigu_home_lv_im1);
		tigu_home_lv_im2 = (ImageView) findViewById(R.id.tigu_home_lv_im2);
		tigu_home_lv_im3 = (ImageView) findViewById(R.id.tigu_home_lv_im3);
		tigu_home_lv_im4 = (ImageView) findViewById(R.id.tigu_home_lv_im4);
		tigu_home_lv_im5 = (ImageView) findViewById(R.id.tigu_home_lv_im5);
		btn_menu = (ImageButton) findViewById(R.id.btn_right);
		// The right header button acts as the menu button; it is hidden by default, so it is made
		// visible here.
		btn_menu.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener()
	{
		tigu_home_lv_im1.setOnClickListener(this);
		tigu_home_lv_im2.setOnClickListener(this);
		tigu_home_lv_im3.setOnClickListener(this);
		tigu_home_lv_im4.setOnClickListener(this);
		tigu_home_lv_im5.setOnClickListener(this);

		btn_text_left.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
	}

	@Override
	public void initDatas()
	{
		// The same "tigu" file holds booksversion.
		sharedPreferences = getSharedPreferences("tigu", MODE_PRIVATE);
		// Needs bindController to have run first, since it touches tv_title and btn_text_left.
		// sharedPreferences is set just above because handleTiguLogin later reads booksversion
		// from it.
		loginTigu();
		// 设置标题
		tv_title.setVisibility(View.GONE);
		btn_text_left.setText("题谷");
		btn_text_left.setVisibility(View.VISIBLE);
	}

	private void loginTigu()
	{
		// 获取token
		uiHandler.sendMessage(uiHandler.obtainMessage(0));
		getToken(ID_GetToken_tigu);

	}

	@Override
	public void setDatas()
	{
		initMenus();
	}

	/**
	 * 获取用户的token
	 */
	public void getToken(int callid)
	{
		// The reply comes back to onSuccessResult or onFailResult carrying this call id.
		YBT_QinziTokenRequest request = new YBT_QinziTokenRequest(this, callid);
		SendRequets(request, "get", false);
	}

	// 菜单初始化

	private static final int MENU_ITEMID_MY_SAVE = 2;
	private static final int MENU_ITEMID_MY_ORDER = 4;
	private static final int MENU_ITEMID_MY_CUSTOM = 6;

	private ArrayList<GridMenuItem> menus_more;

	public YBTPopUpMenu ybt_menu;

	/**
	 * Clears and refills the list on each call, so repeated calls don't duplicate entries.
	 */
	private void initMenus()
	{
		if (menus_more == null)
		{
			menus_more = new ArrayList<GridMenuItem>();
		} else
		{
			menus_more.clear();
		}

		GridMenuItem item2 = new GridMenuItem();
		item2.menu_icon_id = R.drawable.tigu_icon_menu_order;
		item2.menu_text = "题谷订购";
		item2.menu_id = MENU_ITEMID_MY_SAVE;
		menus_more.add(item2);

		GridMenuItem item4 = new GridMenuItem();
		item4.menu_icon_id = R.drawable.tigu_icon_menu_co;
		item4.menu_text = "题目收藏";
		item4.menu_id = MENU_ITEMID_MY_ORDER;
		menus_more.add(item4);

		// A new pop-up is built on each call, with this activity receiving its clicks through
		// onYbtMenuItemClick.
		ybt_menu = new YBTPopUpMenu(this);
		ybt_menu.setListener(this);

	}

	private void showMenu()
	{
		// menus_more is filled in setDatas; until then a click shows a wait message, which also
		// keeps ybt_menu from being used before it exists.
		if (menus_more == null)
		{
			ShowMsg.alertText(this, "菜单初始化中，请稍候再试");
		} else
		{
			Log.i("dev_a", " " + menus_more.size());

			ybt_menu.setMenuData(menus_more, "more");
			ybt_menu.showMenu(findViewById(R.id.ll_header));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_right:
			Log.i("dev_a", "onclick  showmenu");
			showMenu();
			break;
		case R.id.tigu_home_lv_im1:// 自定义
			Jump(CustomedBookActivity.class);

			break;
		case R.id.tigu_home_lv_im2:// 拍搜
			paiSou();
			break;
		case R.id.tigu_home_lv_im3:// 条形码扫描
			intent = new Intent();
			intent.setClass(TiguHomeActivity.this, CaptureActivity.class);
			// If CaptureActivity is already in the task, the activities above it are cleared and
			// it is brought forward instead of stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.tigu_home_lv_im4:// 关键字搜索
			Jump(SearchByWordActivity.class);
			break;
		case R.id.tigu_home_lv_im5:// 历史题目搜索
			Jump(QuestionsHistoryActivity.class);
			break;

		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_text_left:
			finish();
			break;

		}
	}

	private void paiSou()
	{
		// Both user types warn at one remaining search and stop at zero; they differ only in the
		// zero-count message. Any other count goes straight to TakePhotoActivity.
		if (SelfProfile.getUserType() == 0)
		{
			if (SelfProfile.getSearchtimes() == 1)
			{
				showAlertPaiSouDialog("您所享受的拍搜服务仅剩最后一次，请您尽快订购相应资费服务，以免影响您的使用。");
			} else if (SelfProfile.getSearchtimes() == 0)
			{
				showAlertPaiSouDialog("用户您好，您所享受的十次免费拍搜服务已使用，如想继续使用，请您尽快订购相应资费服务。");
			} else
			{
				Jump(TakePhotoActivity.class);
			}

		} else
		{
			if (SelfProfile.getSearchtimes() == 1)
			{
				showAlertPaiSouDialog("您所享受的拍搜服务仅剩最后一次，请您尽快订购相应资费服务，以免影响您的使用。");
			} else if (SelfProfile.getSearchtimes() == 0)
			{
				showAlertPaiSouDialog("用户您好，您所享受的拍搜服务已使用完毕，如想继续使用，请您尽快升级资费服务。");
			} else
			{
				Jump(TakePhotoActivity.class);
			}
		}
	}
	/**
	 * 拍搜提示框
	 */
	private void showAlertPaiSouDialog(String message)
	{
		// Reuses the subject-selection dialog layout, hiding its title and subject list so only
		// the message and two buttons remain; the size is fixed at 300 by 200 dp, converted to
		// pixels through DensityUtil.
		final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
		View tempview = getLayoutInflater().inflate(
				R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) tempview
				.findViewById(R.id.tv_hinttitle);
		tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select_subject = (LinearLayout) tempview
				.findViewById(R.id.ll_select_subject);
		ll_select_subject.setVisibility(View.GONE);
		TextView tv_content = (TextView) tempview
				.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content
				.getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(getApplicationContext(),
				10f);
		tv_content.setLayoutParams(layoutParams);

		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		dialog.setContentView(tempview, new LinearLayout.LayoutParams(
				DensityUtil.dip2px(getApplicationContext(), 300f), DensityUtil
						.dip2px(getApplicationContext(), 200f)));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_hinttitle
				.getLayoutParams();
		params.bottomMargin = 0;
		tv_hinttitle.setLayoutParams(params);
		tv_hinttitle.setTextSize(16f);
		tv_content.setTextSize(16f);
		btn_left.setText("我知道了");
		btn_right.setText("去订购");

		tv_content.setText(message);

		btn_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Re-reads the count at click time: with one search left (searchtimes 1) the user
				// goes on to the camera page after the warning, with 0 the dialog just closes.
				if (SelfProfile.getSearchtimes() > 0)
				{
					Jump(TakePhotoActivity.class);
				}
				dialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The second button always leads to the order page, whatever the remaining count.
				dialog.dismiss();
				Jump(TiguOrderActivity.class);
			}
		});
		dialog.show();
	}

	private void handleGetTiguToken(HttpResultBase result)
	{
		YBT_QinziTokenResult re = (YBT_QinziTokenResult) result;
		// resultCode "1" means a token was issued; the login request then keeps the loading dialog
		// showing, while any other code dismisses it here.
		if ("1".equals(re.datas.resultCode)) {
			TIGU_LoginRequest request = new TIGU_LoginRequest(this, 9999,
					re.datas.userToken, "");
			SendRequets(request, "get", false);
		} else {
			uiHandler.sendMessage(uiHandler.obtainMessage(1));
			alertText("Token获取失败,请重试");
		}
		
	}

	private void handleTiguLogin(HttpResultBase result)
	{
		TIGU_LoginResponse response = (TIGU_LoginResponse) result;
		Log.i("dev_a", response.toString());
		UserInfo userinfo = response.datas;
		// Dismissed before the code is checked, so every login reply, success or not, ends the
		// loading dialog; any book list request that follows runs without it.
		uiHandler.sendMessage(uiHandler.obtainMessage(1));
		if (response.datas.getCode() == 1) {
			alertText(response.datas.getErrormsg());
		} else if (response.datas.getCode() == 0)
		{
			String userid = response.datas.getData().getUser().getUsrid();
			// A null id or an id of "0" counts as a failed login, so no profile is saved and no
			// book list is requested.
			if(userid != null && !userid.equals("0"))
			{
				SelfProfile.saveUsrProfile(userinfo);
				TIGU_QueryBookListRequest request = new TIGU_QueryBookListRequest(this, 10105,
						SelfProfile.getUserId(), "" + sharedPreferences.getInt("booksversion", 0));
				SendRequets(request, "get", false);
			} else 
			{
				alertText("请重试");
			}
		}

	}
	@Override
	public void onSuccessResult(HttpResultBase result)
	{
		super.onSuccessResult(result);
		// The base class sees the result first; the call ids pick one of the three steps of the
		// login chain, and other ids are ignored.
		switch (result.getCallid())
		{
		case ID_GetToken_tigu:
			handleGetTiguToken(result);
			break;
		case 9999:
			handleTiguLogin(result);
			break;
		case 10105:
			handleGetTiguBook(result);
			break;
		default:
			break;
		}

	}

	@Override
	public void onYbtMenuItemClick(int position, GridMenuItem menuItem, Object tag)
	{

		// Menu ids come from initMenus: MENU_ITEMID_MY_SAVE opens the order page and
		// MENU_ITEMID_MY_ORDER opens the question collection.
		switch (menuItem.menu_id)
		{
		case MENU_ITEMID_MY_SAVE:
			Log.i("dev_a", "1");
			Jump(TiguOrderActivity.class);
			break;
		case MENU_ITEMID_MY_ORDER:
			Log.i("dev_a", "2");
			Jump(MyQuestiosCollectionActivity.class);
			break;
		case MENU_ITEMID_MY_CUSTOM:
			Log.i("dev_a", "3");
			break;
		}

	}

	private void handleGetTiguBook(HttpResultBase result)
	{
		TIGU_QueryBookListResult re = (TIGU_QueryBookListResult) result;
		// Declared final so the worker thread below can read it.
		final HotSearchListBean bean = re.datas;
		
		// Code 0 with an empty book list leaves both the table and the stored version unchanged.
		if (bean.getCode() == 0)
		{
			YBTLog.d("dev_a", "booklist.size="+bean.getData().getBooklist().size());
			if(bean.getData().getBooklist().size() != 0)
			{
				// 在后台线程中用新书目替换本地 tg_books 表并记录书目版本
				Thread updateDataThread = new Thread() {
					public void run() {				
			   		DatabaseHelper	databaseHelper = new DatabaseHelper(getApplicationContext());
					SQLiteDatabase	database = databaseHelper.getWritableDatabase();
					// Every row is removed before inserting, so the table holds only the latest
					// list; the delete and the inserts do not run in one transaction.
					database.delete("tg_books", null, null);
						for(int i=0;i<bean.getData().getBooklist().size();i++)
						{
							// Each column is bound as its String.valueOf text, so a null reference
							// among the fields would be stored as the text "null".
							database.execSQL("insert into tg_books"
									+"(bid,name,gradeid,subjectid,versionid,keyword,pagetype,iscoop,usernickname,isfree,iswait)values(?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] {
									String.valueOf(bean.getData().getBooklist().get(i).getBid()),
									String.valueOf(bean.getData().getBooklist().get(i).getName()),
									String.valueOf(bean.getData().getBooklist().get(i).getGradeid()),
									String.valueOf(bean.getData().getBooklist().get(i).getSubjectid()),
									String.valueOf(bean.getData().getBooklist().get(i).getVersionid()),
									String.valueOf(bean.getData().getBooklist().get(i).getKeyword()),
									String.valueOf(bean.getData().getBooklist().get(i).getPagetype()),
									String.valueOf(bean.getData().getBooklist().get(i).getIscoop()),
									String.valueOf(bean.getData().getBooklist().get(i).getUsernickname()),
									String.valueOf(bean.getData().getBooklist().get(i).getIsfree()),
									String.valueOf(bean.getData().getBooklist().get(i).getIswait()) });
						}
						
						database.close();
						SharedPreferences.Editor edit = sharedPreferences.edit();
						// The version is saved only after all rows are written. If the thread
						// stops earlier, the old version is kept, and the next login requests the
						// list again from that version.
						edit.putInt("booksversion", bean.getData().getBooksversion());
						edit.commit();
					};
				};
				updateDataThread.start();
			}
		} else
		{
			alertText(bean.getErrormsg());
		}
		
	}

	@Override
	public void onFailResult(HttpResultBase result)
	{
		// A failure at any step of the chain dismisses the loading dialog and shows one generic
		// message.
		super.onFailResult(result);
		Message msg = uiHandler.obtainMessage(1);
		uiHandler.sendMessage(msg);
		alertText("请求失败");
	}
	private class UIHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Only what 0 and 1 are acted on; these are the only codes this activity sends.
			switch (msg.what)
			{
			case 0:
				showLoadDialog(null);
				break;
			case 1:
				DismissLoadDialog();
				break;

			}
			super.handleMessage(msg);
		}
	}
}
