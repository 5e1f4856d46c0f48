/*
 * Shows a single picture given by path, lets the user pick where to share it, uploads it, and then
 * hands the uploaded file to a chat, notice or class-circle screen. The use button opens the
 * target dialog built in showChoose. Choosing an entry runs sendMessage, which uploads through
 * SendRequets, and the reply comes back through onSuccessResult, keyed by call id. The chosen
 * target is kept in toRole, the uploaded path in uploadPath and the server's file id in fileId,
 * and the later send steps read these fields. Results from the launched screens return in
 * onActivityResult, where success closes this screen and cancelling asks whether to give up the
 * share.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.adapter.ImageBrowserAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneMsgNewActivity;
import cn.solvitia.nm.app.classzone.network.YBT_UnitListRequest;
import cn.solvitia.nm.app.classzone.network.YBT_UnitListResponse;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.PhotoTextView;
import cn.solvitia.nm.app.view.ScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PicShareDealActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Intent extra key for the viewing mode; init only acts when its value equals TYPE_PHOTO, and
	 * the other two values get no handling here.
	 */
	public static final String IMAGE_TYPE = "image_type";// 类型
	public static final String TYPE_PHOTO = "image_photo";// 类型 图片
	public static final String TYPE_PHOTOS = "image_phontos";// 多张图片
	public static final String TYPE_ALBUM = "image_album";// 本地图库

	private PhotoTextView mPtvPage; // 页数
	private String mType; // 类型
	private ScrollViewPager mSvpPager; // 多张图片设置ScrollViewPager
	private ImageBrowserAdapter mAdapter; // 适配器
	private BaseApplication mApplication; // 获取本地相册图片
	private int mTotal; // 图总数
	private int mPosition; // 图位置
	private TextView btn_right;
	private RelativeLayout ly_back;
	private ImageButton btn_back;
	private ImageButton btn_logo;
	private ProgressBar sendingstatus;
	private String[] array;
	private TextView tv_title;
	ChatMessageBean mMsg;
	private String myName;
	private String path;
	private String MSG_TYPE;
	List<String> photos = new ArrayList<String>();
	/**
	 * Message 0 hides the use button and the sending progress bar, so the share cannot be started
	 * again from the toolbar.
	 */
	public Handler dealPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_right.setVisibility(View.GONE);
				sendingstatus.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a finished
	 * activity in memory.
	 */
	public PicShareDealActivity.UIHandle uihandler = new UIHandle(this);

	static final class UIHandle extends Handler {
		WeakReference<PicShareDealActivity> mActivity;

		public UIHandle(PicShareDealActivity activity) {
			mActivity = new WeakReference<PicShareDealActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			PicShareDealActivity ac = mActivity.get();
			// Message 1 shows the loading dialog with msg.obj as its text, and 2 dismisses it.
			// Message 0 (uiId_ShowPic) puts a non-null Bitmap from msg.obj into pic_iv and then
			// opens the target dialog; a null bitmap does nothing.
			switch (msg.what) {
			case uiId_ShowLoading:
				ac.showLoadDialog(msg.obj.toString());
				break;
			case uiId_DismissLoading:
				ac.DismissLoadDialog();
				break;
			case 0:
				Bitmap bm = (Bitmap) msg.obj;
				if (bm != null) {
					ac.pic_iv.setImageBitmap(bm);
					ac.showChoose();
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser_send);
		mApplication = (BaseApplication) getApplication();
		mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
		mSvpPager.setOnPageChangeListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("返回");
		sendingstatus = (ProgressBar) findViewById(R.id.sendingstatus);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setText("使用");
		btn_right.setVisibility(View.VISIBLE);

		ly_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		checkbox_orginalimage = (CheckBox) findViewById(R.id.checkbox_orginalimage);

		// init must run after the views are looked up, because it writes to mPtvPage and
		// mSvpPager.
		init();
	}



	/** 初始化 */
	@SuppressLint("NewApi")
	private void init() {
		YBTApplication.picShareFlag = false;
		// The logged-in user's mobile number becomes myName, the sender name used by sendToChat
		// and sendToNotice.
		myName = UserMethod.getLoginUser(this).mobile;
		mType = getIntent().getStringExtra(IMAGE_TYPE);
		MSG_TYPE = getIntent().getStringExtra("MESSAGE_TYPE");
		// imagesourceId falls back to 0 when the extra is missing and is only passed on to the
		// adapter.
		imagesourceId = getIntent().getIntExtra("imagesourceId", 0);

		// In single-photo mode, path becomes the pager's only page and is also the file that
		// sendMessage uploads later; with any other type the pager gets no adapter.
		if (TYPE_PHOTO.equals(mType)) {// 图片
			path = getIntent().getStringExtra("path");
			Log.i("chopin", "图片路径：" + path);
			List<String> photos = new ArrayList<String>();
			photos.add(path);

			mPtvPage.setText("1/" + 1);
			mAdapter = new ImageBrowserAdapter(mApplication, photos, mType, MSG_TYPE, imagesourceId);
			mSvpPager.setAdapter(mAdapter);

		}
	}

	/* 实现OnPageChangeListener */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		mPosition = position;
		// The position is wrapped by the total and shown 1-based; for example, position 4 with
		// mTotal 3 gives 4 % 3 + 1 = 2, shown as "2/3".
		mPtvPage.setText(((mPosition % mTotal) + 1) + "/" + mTotal);
	}

	@Override
	public void onClick(View v) {
		Log.i("picshareDealAc",v + "");
		Log.i("picshareDealAc",v.toString());
		// Any of the three back views closes the screen, and the use button starts the share.
		if (v.equals(btn_logo) || v.equals(btn_back) || v.equals(ly_back)) {
			finish();
		} else if (v.equals(btn_right)) {
			onRight();
		}
	}

	/** 点击发送图片到-- 相关 */
	public void onRight() {

		dealPicHandler.sendEmptyMessage(0);
		showChoose();

		new Thread() {
			public void run() {
				if (selectPicReturn != null)
					super.run();
			};
		}.start();

	}

	@Override
	public void onBackPressed() {
		// Finish first, then override the transition so the exit plays zoom_exit with no enter
		// animation.
		finish();
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	private ImageView pic_iv;
	private CheckBox checkbox_orginalimage;
	private String fileId;
	private int imagesourceId;

	/**
	 * These BaseActivity hooks are left empty; onCreate and init do the setup instead.
	 */
	@Override
	public void setContentView() {

	}

	@Override
	public void bindController() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {

	}

	protected final int CallId_UpLoadPic = 111;
	/**
	 * Derived request code: 111 * 2 = 222.
	 */
	protected final int REQUEST_SEND_PIC_MESSAGE = CallId_UpLoadPic * 2;

	/**
	 * User types 0 and 9 count as teacher and get three targets; anyone else, including a missing
	 * user (userType stays 2), only gets chat.
	 */
	private void showChoose() {
		UserBean user = UserMethod.getLoginUser(this);
		int userType = 2;
		if (user != null) {
			userType = user.UserType;
		}
		boolean isTeacher = (userType == 0 || userType == 9) ? true : false;

		if (isTeacher) {
			array = new String[] { "发送到聊天", "发送到公告", "发送到班级圈" };
		} else {
			array = new String[] { "发送到聊天" };
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示");
		// Entries are matched by their label text, so these labels and the ones in array must stay
		// identical. Each choice starts the upload and then records toRole (1 chat, 2 notice, 3
		// class circle), which onUpLoadPicResult reads to pick the next screen.
		alertDialog.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (array[which].equals("发送到聊天")) {
					sendMessage();
					toRole = 1;
				} else if (array[which].equals("发送到公告")) {
					sendMessage();
					toRole = 2;
				} else if (array[which].equals("发送到班级圈")) {
					sendMessage();
					toRole = 3;
				} else {
					if (!PicShareDealActivity.this.isFinishing())
						dialog.dismiss();
				}
			}

		});
		AlertDialog alert = alertDialog.create();
		// Cancelling the dialog, including by touching outside, leads to the give-up confirmation.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				isCanle();
			}
		});
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Confirming removes every pending closeHandler message and callback, which drops a queued
	 * delayed doFinish, then finishes. Declining or cancelling reopens the target dialog, so the
	 * user moves between the two dialogs until a target is chosen or the share is dropped.
	 */
	public void isCanle() {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("拍照分享").setMessage("放弃此次分享？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						closeHandler.removeCallbacksAndMessages(null);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showChoose();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						showChoose();
					}
				}).create();
		alertDialog.show();
	}

	/** 班级圈 */
	private void send2Classzone() {
		Log.i(getClass().toString(), "send2Classzone start ");
		// Call id 11001 is matched in onSuccessResult, which routes the answer to
		// handleUnitListGetOk.
		YBT_UnitListRequest request = new YBT_UnitListRequest(this, 11001);
		SendRequets(request, "get", false);
	}

	private void handleUnitListGetOk(HttpResultBase result) {
		Log.i(getClass().toString(), "handleUnitListGetOk start ");
		YBT_UnitListResponse response = (YBT_UnitListResponse) result;
		// resultCode 1 means success: no units shows an error, exactly one is used at once without
		// asking, and more than one opens a chooser. Any other code shows the server's resultMsg.
		if (response.datas.resultCode == 1) {
			unitList = response.datas.unitList;
			switch (unitList.size()) {
			case 0: {
				String errMsg = "班级信息不存在 ";
				alertText(errMsg);
			}
				break;
			case 1:
				handleChooseUnit(0);
				break;
			default:
				showChooseUnitDlg();
				break;
			}
		} else {
			alertText(response.datas.resultMsg);
		}
		Log.i(getClass().toString(), "handleUnitListGetOk end ");
	}

	public static final int REQUEST_CODE_PICSHARE_CLASSZONE = 334;
	public static final int RESULT_CODE_PICSHARE_CLASSZONE_ERROR = 2;// 错误
	private int classzone_unitId = -1;

	List<YBT_UnitListResponse.UnitList_Unit> unitList;

	/**
	 * Handles answers from the unit chooser: what 1 carries the chosen index under "pos" in its
	 * Bundle, and what 1010 reopens the target dialog.
	 */
	Handler chooseHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			case 1:
				bundle = msg.getData();
				int pos = bundle.getInt("pos");
				handleChooseUnit(pos);
				break;
			case 1010:
				showChoose();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Labels are filled in unitList order, so the index returned as pos selects the matching unit.
	 */
	private void showChooseUnitDlg() {
		String[] infosArray = new String[unitList.size()];
		int i = 0;
		for (YBT_UnitListResponse.UnitList_Unit unit : unitList) {
			infosArray[i++] = unit.unit_name;
		}
		AlertDialogForItems choosedlg = new AlertDialogForItems(chooseHandler, infosArray, "班级选择");
		choosedlg.showDialog(this);
	}

	/**
	 * Remembers the unit id for doFinish, then opens the class-circle editor with the local
	 * uploadPath, not fileId, as its only picture; the answer returns under request code 334.
	 */
	private void handleChooseUnit(int pos) {
		Log.i(getClass().toString(), "handleChooseUnit start ");

		classzone_unitId = unitList.get(pos).unit_id;
		ArrayList<String> slist = new ArrayList<String>();
		slist.add(uploadPath);

		Intent intento = new Intent();
		intento.setClass(this, ClasszoneMsgNewActivity.class);
		intento.putExtra("from", 11005);
		intento.putExtra("classzoneUnitId", classzone_unitId);
		intento.putExtra("pics", slist);
		startActivityForResult(intento, REQUEST_CODE_PICSHARE_CLASSZONE);
	}

	public String selectPicReturn = null;
	private String uploadPath = null;
	/**
	 * Stays 0 until a target is chosen; onUpLoadPicResult does nothing for 0.
	 */
	private int toRole;

	public void sendToChat() {

		// The send time in milliseconds doubles as the message id tag.
		long sendtime = System.currentTimeMillis();
		String idTag = String.valueOf(sendtime);

		// The chat message carries the local uploadPath as content, while the server fileId is
		// passed as a separate extra; the result returns under 333.
		mMsg = new ChatMessageBean(idTag, "pic_share_notice", sendtime, 0, uploadPath,
				ChatMessageBean.CONTENT_TYPE.IMAGE, ChatMessageBean.MESSAGE_TYPE.SEND, "2", myName,
				UserMethod.getLoginUser(this).account_id, "");

		Intent intento = new Intent();
		intento.setClass(this, ShareOrginalChatListActivity.class);
		intento.putExtra("dataj", mMsg);
		intento.putExtra("fileId", fileId);
		startActivityForResult(intento, REQUEST_CODE_PICSHARE_MESSAGE);

	}

	protected static final int REQUEST_CODE_PICSHARE_MESSAGE = 333;

	public void sendToNotice() {

		long sendtime = System.currentTimeMillis();
		String idTag = String.valueOf(sendtime);

		// Unlike the chat message, the content here is a server path built from fileId, e.g.
		// fileId "abc" gives "/ajax/getFile.do?fileId=abc", so it depends on a successful upload.
		mMsg = new ChatMessageBean(idTag, "nearby_people_other",// 图片消息表示
				sendtime, 0, "/ajax/getFile.do?fileId=" + fileId,
				ChatMessageBean.CONTENT_TYPE.IMAGE, ChatMessageBean.MESSAGE_TYPE.SEND, "2", myName,
				UserMethod.getLoginUser(this).account_id, "");

		Intent intento = new Intent();
		intento.setClass(this, SendNoticeActivity.class);
		intento.putExtra("dataj", mMsg);
		startActivityForResult(intento, REQUEST_CODE_PICSHARE_MESSAGE);
	}

	public void sendMessage() {

		Message msg = uihandler.obtainMessage(uiId_ShowLoading);
		msg.obj = "处理中";
		uihandler.sendMessage(msg);
		// With the original-image box checked the file at path is uploaded as is; otherwise
		// whatever ImageUtil.getimage returns for path is used. The result is kept in uploadPath
		// because the chat and class-circle steps reuse it after the upload.
		if (checkbox_orginalimage.isChecked()) {
			uploadPath = path;
		} else {
			uploadPath = ImageUtil.getimage(path);
		}
		long sendtime = System.currentTimeMillis();
		String idTag = String.valueOf(sendtime);

		upLoadPic(uploadPath, idTag);
	}

	public void upLoadPic(String path, String idTag) {
		// Sent under call id 111 so onSuccessResult can route the reply; the millisecond tag is
		// attached to the request.
		YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic, path, "1",
				FileUtils.getFileName(path), "2", "");
		request.setTag(idTag);
		SendRequets(request, "post", false);

	}

	public void onUpLoadPicResult(YBT_UpLoadFileResult result) {
		uihandler.sendEmptyMessage(uiId_DismissLoading);
		System.out.println("result=" + result);

		System.out.println("result.datas.resultCode=" + result.datas.resultCode);
		// resultCode is compared as the string "1"; success stores fileId and dispatches on
		// toRole, and any other code offers a retry.
		if (result.datas.resultCode.equals("1"))
		{

			System.out.println(result);
			fileId = result.datas.fileId;
			switch(toRole){
				case 1:
					sendToChat();
					break;
				case 2:
					sendToNotice();
					break;
				case 3:
					send2Classzone();
					break;
			}
		} else {
			redo();
		}

	}

	/**
	 * Touching outside cannot dismiss this dialog. Retry reruns all of sendMessage, including the
	 * original-or-converted choice, and cancel closes the screen.
	 */
	public void redo() {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("拍照分享").setMessage("发送失败，是否重试？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendMessage();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();

		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.show();
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		Log.i("chopin222", "onSuccessResult:" + result.content);
		// Replies are routed by the call id their request was created with.
		switch (result.getCallid()) {
			case CallId_UpLoadPic:
				onUpLoadPicResult((YBT_UpLoadFileResult) result);
				break;
			case 11001:
				handleUnitListGetOk(result);
				break;
			default:
				break;
		}
	}

	/**
	 * Message codes understood by UIHandle.
	 */
	public static final int uiId_ShowLoading = 1;
	public static final int uiId_DismissLoading = 2;
	public static final int uiId_ShowPic = 0;

	private void doFinish() {
		// The chosen unit id is saved to shared preferences under classzoneUnitId before
		// ClasszoneActivity is opened.
		SharePrefUtil.setShareIntData("classzoneUnitId", classzone_unitId);
		Intent intento = new Intent();
		intento.setClass(this, ClasszoneActivity.class);
		startActivity(intento);
		finish();
	}

	private void handleShare2ClasszoneResponse(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().toString(), "handleShare2ClasszoneResponse start with " + " requestCode = " + requestCode
				+ " and resultCode = " + resultCode);
		// For RESULT_OK, a delayed close is queued; RESULT_CANCELED asks whether to give up; code
		// 2 shows the errMsg extra; any other code shows a retry hint and reopens the target
		// dialog.
		switch (resultCode) {
		case Activity.RESULT_OK:
			alertText("分享成功！");
			closeHandler.sendEmptyMessage(0);
			break;
		case Activity.RESULT_CANCELED:
			isCanle();
			break;
		case RESULT_CODE_PICSHARE_CLASSZONE_ERROR: {
			alertText(data.getStringExtra("errMsg"));
		}
			break;
		default:
			alertText("操作失败，请重试！");
			showChoose();
			break;
		}
	}

	private Handler closeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// doFinish runs 6000 ms later on this same handler, which is what lets isCanle
				// cancel it with removeCallbacksAndMessages.
				closeHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						doFinish();
					}
				}, 6000);
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().toString(), "onActivityResult start with " + " requestCode = " + requestCode
				+ " and resultCode = " + resultCode);
		Log.i("PicShareActivity   onActivityResult！", " request=" + requestCode);
		Log.i(" sdf", " resultCode=" + resultCode);
		// Class-circle results (334) go through this switch; chat and notice results (333) are
		// handled in the block below.
		switch (requestCode) {
		case REQUEST_CODE_PICSHARE_CLASSZONE: {
			handleShare2ClasszoneResponse(requestCode, resultCode, data);
		}
			break;
		default:
			break;
		}

		if (requestCode == REQUEST_CODE_PICSHARE_MESSAGE) {
			// RESULT_OK and RESULT_FIRST_USER both count as done and close this screen.
			if (Activity.RESULT_OK == resultCode || Activity.RESULT_FIRST_USER == resultCode) {
				finish();
			} else if (Activity.RESULT_CANCELED == resultCode) {
				isCanle();
			} else {
				alertText("操作失败，请重试！");
				showChoose();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截返回键抬起事件
		boolean flag = true;
		int action = event.getAction();
		// Only the release of the back key is intercepted. It opens the give-up confirmation and
		// is consumed, so super never handles that release, while the press and every other key
		// pass through.
		if (action == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			isCanle();
			return true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
