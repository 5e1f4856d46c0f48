/*
 * Gives screens a shared base that runs a fixed setup sequence in onCreate and adds several
 * helpers: HTTP request dispatch, file download callbacks, loading and progress dialogs, toasts,
 * navigation, and an image capture, pick, rotate and crop flow. Network callbacks are posted
 * through a weakly referencing HttpHandle and then forwarded to overridable no-op hooks such as
 * onSuccessResult. The photo flow starts in TackPicture, TackPictureNoEdit, PickPicture or
 * PickPictureNoEdit. It comes back through onActivityResult, keyed by private request codes, may
 * rotate the file on a worker thread and request a system crop through BaseHandle, and ends in
 * onCropSucceed or onCropFailed.
 */
package cn.solvitia.nm.app.activity.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.HttpUtil;
import cn.solvitia.nm.app.http.YBTAsyncHttpBinaryResponseHandler;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.showmsg.AppMsg;
import cn.solvitia.nm.app.ui.NumberProgressBar;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseActivity extends Activity {

	/**
	 * Width and height in pixels of the cropped output, passed to the crop intent as outputX and
	 * outputY, with a 1:1 aspect ratio.
	 */
	private static final int AVATAR_SIZE = 96;
	/**
	 * Request codes that onActivityResult uses to tell which photo flow returned. The NOEDIT codes
	 * skip rotation and cropping, and subclasses starting their own activities for result must
	 * avoid 900 to 904.
	 */
	private static final int REQUEST_CAMERA = 900;
	private static final int REQUEST_CAMERA_NOEDIT = 903;
	private static final int REQUEST_CROP = 902;
	private static final int REQUEST_GALLERY = 901;

	private static final int REQUEST_GALLERY_NOEDIT = 904;

	/**
	 * Values of Message.what posted by the callback that SendRequets installs, and switched on by
	 * HttpHandle to pick the matching hook.
	 */
	public static final int What_SuccessResult    = 0;
	public static final int What_StopResult       = 1;
	public static final int What_StartResult      = 2;
	public static final int What_FailResult       = 3;

	/**
	 * Each name starts with a separator, so appending it to a directory path yields a file
	 * directly inside that directory, e.g. the storage root plus "/ybt_corp_cache".
	 */
	private static final String AVATAR_CORP_CACHE_NAME = File.separator
			+ "ybt_corp_cache";

	private static final String AVATAR_CAMARA_CACHE_NAME = File.separator
			+ "ybt_camara_cache";
	/**
	 * 加载中转圈
	 */
	private Dialog LoadDialog;
	/**
	 * Progress dialog from showNumberProgress, replaced on every call, so dismissNumberProgressBar
	 * only reaches the most recent one.
	 */
	private Dialog ProgressDialog;
	/**
	 * Setup hooks that onCreate calls in this order: setContentView, bindController, initDatas,
	 * setDatas, setListener.
	 */
	public abstract void setContentView();

	public abstract void bindController();

	public abstract void initDatas();

	public abstract void setDatas();

	public abstract void setListener();

	/**
	 * Holds the last intent built by the Jump overloads that take a class; Jump(Intent) leaves it
	 * unchanged.
	 */
	public Intent intent;

	/**
	 * Assigned only when getNumProgressRequestDg gets non-null content; showNumberProgress always
	 * passes non-null, so it is set before setProgress(0).
	 */
	private NumberProgressBar numberBar;
    /**
     * True while a loading dialog counts as shown, so that showLoadDialog dismisses the old dialog
     * before overwriting LoadDialog.
     */
    private boolean bShowLog=false;
	
	/**
	 * Created lazily by the first SendRequets call. The no-argument Handler constructor binds to
	 * the calling thread's Looper, so that first call must come from a thread that has one.
	 */
	public HttpHandle hHandler = null;

	private AlertDialog ToastAlert = null;
	public AlertDialog.Builder builder = null;
	/**
	 * Each handler holds the activity only weakly. ToastHandler serves ShowMyToast, and
	 * baseHandler receives messages from the rotation worker thread so that dialog and crop work
	 * runs on the thread that built the activity.
	 */
	public UIHandle ToastHandler = new UIHandle(this);
	public ToastHandle toastHandler = new ToastHandle(this);
	public BaseHandle baseHandler = new BaseHandle(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with UserMethod.delActivity in onDestroy.
		UserMethod.addActivity(this);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request has to come before any content is set, so it precedes the subclass
		// hooks, which then run in a fixed order: views exist before they are bound, and data is
		// loaded before it is shown or listened to.
		setContentView();
		bindController();
		initDatas();
		setDatas();
		setListener();
	}

	public void log(String log) {
		YBTLog.d("xxt", log);
	}

	/**
	 * Registers a receiver for the app's own broadcasts, so that broadcasts from other apps are
	 * not delivered to it: with RECEIVER_NOT_EXPORTED from API 33 onward, and before that by
	 * requiring the signature permission that only this app holds.
	 */
	protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On older versions the four-argument overload is used with a null scheduler, so onReceive
		// runs on the main thread.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}

	/**
	 * 客户端请求数据
	 * 
	 * @param request
	 * @param http_method
	 * @param isDebug
	 */
	public void SendRequets(HttpRequest request, String http_method,
			boolean isDebug) {
		// Reused across requests, so every response is posted to the same handler.
		if (hHandler == null) {
			hHandler = new HttpHandle(this);
		}
		// The request may invoke these callbacks off the UI thread. Each one packs its arguments
		// into a Message (the result in obj, or callid in arg1 and tag in obj) so that the
		// activity hooks run on hHandler's thread.
		request.setIcallback(new ResultInterface() {

			@Override
			public void onSuccessResult(HttpResultBase result) {
				Message msg = hHandler.obtainMessage();
				msg.what = What_SuccessResult;
				msg.obj = result;
				hHandler.sendMessage(msg);
			}

			@Override
			public void onStopResult(int callid, Object tag) {
				Message msg = hHandler.obtainMessage();
				msg.what = What_StopResult;
				msg.arg1 = callid;
				msg.obj = tag;
				hHandler.sendMessage(msg);
			}

			@Override
			public void onStartResult(int callid, Object tag) {
				Message msg = hHandler.obtainMessage();
				msg.what = What_StartResult;
				msg.arg1 = callid;
				msg.obj = tag;
				hHandler.sendMessage(msg);
			}

			@Override
			public void onFailResult(HttpResultBase result) {
				Message msg = hHandler.obtainMessage();
				msg.what = What_FailResult;
				msg.obj = result;
				hHandler.sendMessage(msg);
			}
		});
		// The callback is attached before the request is sent, so even an immediate start or
		// failure is delivered.
		request.sendRequest(http_method, isDebug);
	}

	/**
	 * 子类操作数据
	 * 
	 * @param result
	 */
	public void onSuccessResult(HttpResultBase result) {
	}

	/**
	 * 子类操作数据
	 * 
	 * @param result
	 */
	public void onFailResult(HttpResultBase result) {
	}

	/**
	 * 当请求数据标示时，请求开始
	 * 
	 * @param callid
	 * @param tag
	 */
	public void onStartResult(int callid, Object tag) {

	};

	/**
	 * 当请求数据标示时，请求结束
	 * 
	 * @param callid
	 * @param tag
	 */
	public void onStopResult(int callid, Object tag) {

	};

	/**
	 * 下载文件
	 * 
	 * @param callid
	 * @param url
	 */
	public void DownFile(final int callid, String url, final Object tag) {
		// Every event first calls the matching onDown hook with the callid and tag captured here
		// and then runs the handler's default behaviour. Each call to DownFile gets its own
		// handler, so several downloads can be told apart by callid.
		HttpUtil.get(url, new YBTAsyncHttpBinaryResponseHandler(callid,
				"utf-8") {
			@Override
			public void onFinish() {
				onDownFinsh(callid, tag);
				super.onFinish();
			}

			@Override
			public void onStart() {
				onDownStart(callid, tag);
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {

				onDownFail(callid, tag, statusCode, error);
				super.onFailure(statusCode, headers, binaryData, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				onDownSuccess(callid, tag, binaryData, statusCode);
				super.onSuccess(statusCode, headers, binaryData);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				onDownProgress(callid, tag, bytesWritten, totalSize);
				super.onProgress(bytesWritten, totalSize);
			}

		});

	}

	/**
	 * 下载文件开始
	 * 
	 * @param callid
	 * @param tag
	 */
	public void onDownStart(int callid, Object tag) {

	}

	/**
	 * 下载文件结束
	 * 
	 * @param callid
	 * @param tag
	 */
	public void onDownFinsh(int callid, Object tag) {

	}

	/**
	 * 下载文件失败
	 * 
	 * @param callid
	 * @param tag
	 * @param statusCode
	 * @param error
	 */
	public void onDownFail(int callid, Object tag, int statusCode,
			Throwable error) {

	}

	/**
	 * 下载文件成功
	 * 
	 * @param callid
	 *            下载类型编号
	 * @param tag
	 * @param binaryData
	 *            下载的二进制数据
	 * @param statusCoce
	 *            下载返回数据响应状态
	 */
	public void onDownSuccess(int callid, Object tag, byte[] binaryData,
			int statusCoce) {

	}

	/**
	 * 下载文件进度
	 * 
	 * @param callid
	 *            下载类型编号
	 * @param tag
	 * @param bytesWritten
	 *            已经下载多少个字节
	 * @param totalSize
	 *            总共大小(字节)
	 */
	public void onDownProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {

	}

	/**
	 * Wraps R.layout.bar in a transparent LinearLayout. Null content leaves the layout's default
	 * text, and touching outside the dialog does not close it.
	 */
	private Dialog getRequestDg(Context context, String content) {
		Dialog dgloading = new Dialog(context, R.style.loadingDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		View view = LayoutInflater.from(context).inflate(R.layout.bar, null);
		if (content != null) {
			TextView LoadView = (TextView) view
					.findViewById(R.id.load_info_text);
			LoadView.setText(content);
		}
		layout.addView(view);
		dgloading.setContentView(layout);
		dgloading.setCanceledOnTouchOutside(false);
		return dgloading;
	}

	/**
	 * 请求弹出框
	 */
	public void showLoadDialog(String content) {
		// Without this, a second call would overwrite LoadDialog and leave the earlier dialog on
		// screen with no reference left to dismiss it.
		if(bShowLog){
			DismissLoadDialog();
		}
		bShowLog=true;

		try {

			// A dialog is not shown on a finishing activity, and any exception from show() is
			// printed rather than thrown.
			if (!isFinishing()) {
				LoadDialog = getRequestDg(this, content);
				if (LoadDialog != null)
					LoadDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void DismissLoadDialog() {
		// The flag is cleared first, so it resets even when dismiss is skipped because the
		// activity is finishing, or when it throws.
		bShowLog=false;
		try {
			if (LoadDialog != null && !isFinishing())
				LoadDialog.dismiss();
		} catch (Exception e) {

		}

	}

	/**
	 * Same construction as getRequestDg but with R.layout.progressbar. The progress bar is looked
	 * up only in the non-null content branch.
	 */
	private Dialog getNumProgressRequestDg(Context context, String content) {
		Dialog dgloading = new Dialog(context, R.style.loadingDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		View view = LayoutInflater.from(context).inflate(R.layout.progressbar,
				null);
		if (content != null) {
			TextView LoadView = (TextView) view
					.findViewById(R.id.load_info_text);
			numberBar = (NumberProgressBar) view
					.findViewById(R.id.number_progress_bar);
			LoadView.setText(content);
		}
		layout.addView(view);
		dgloading.setContentView(layout);
		dgloading.setCanceledOnTouchOutside(false);
		return dgloading;
	}

	/**
	 * 进度条弹出框
	 */
	public void showNumberProgress(String content) {
		// 默认下载中
		String msg = "下载中";
		if (content != null) {
			msg = content;
		}
		// Builds a new dialog on each call and replaces both ProgressDialog and numberBar.
		ProgressDialog = getNumProgressRequestDg(this, msg);
		ProgressDialog.show();
		// Each new progress dialog starts from zero.
		numberBar.setProgress(0);

	}

	/**
	 * 更新进度条
	 */
	public void setNumberProgress(int progerss) {
		// Calls made before any progress dialog exists are ignored.
		if (numberBar != null) {
			numberBar.setProgress(progerss);
		}

	}

	/**
	 * 隐藏进度条
	 */
	public void dismissNumberProgressBar() {
		if (ProgressDialog != null && !isFinishing()) {
			ProgressDialog.dismiss();
		}
	}

	/**
	 * 显示toast
	 */
	public void ShowMyToast(String content, boolean bfinish) {
		// Uses the default delay of 2000 ms.
		ShowMyToast(content, bfinish, 2000);
	}

	/**
	 * Posts two messages to UIHandle. what=1 shows the text at once through alertCommonText, and
	 * what=0 fires after delay, dismisses ToastAlert if it is set and finishes the activity when
	 * arg1 is 1. Example: ShowMyToast("ok", true) shows "ok" now and closes the screen about 2000
	 * ms later.
	 */
	public void ShowMyToast(String content, boolean bfinish, int delay) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = content;
		ToastHandler.sendMessage(msg);

		Message msg2 = new Message();
		msg2.what = 0;
		if (bfinish)
			msg2.arg1 = 1;
		else
			msg2.arg1 = 0;
		ToastHandler.sendMessageDelayed(msg2, delay);

	}

	/**
	 * A null text shows nothing. Otherwise it shows a centred custom toast with the success icon.
	 */
	public void alertSucccessText(String text) {
		if (text != null) {
			LayoutInflater mLi = getLayoutInflater();
			View layout = mLi.inflate(R.layout.toast_success, null);
			ImageView tvImageToast = (ImageView) layout
					.findViewById(R.id.tvImageToast);
			tvImageToast.setImageResource(R.drawable.toastsuccessicon);
			TextView tvTextToast = (TextView) layout
					.findViewById(R.id.tvTextToast);
			tvTextToast.setText(text);
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(3000);
			toast.setView(layout);
			toast.show();
		}
	}

	/**
	 * Same look as alertCommonText: text only, no icon.
	 */
	public void alertFailText(String text) {
		alertCommonText(text);
	}

	/**
	 * 失败信息提示
	 * 
	 * @param text
	 */
	public void alertCommonText(String text) {
		LayoutInflater mLi = getLayoutInflater();
		View layout = mLi.inflate(R.layout.toast_success, null);
		ImageView tvImageToast = (ImageView) layout
				.findViewById(R.id.tvImageToast);
		// Reuses the success layout but hides the icon, leaving just the text.
		tvImageToast.setVisibility(View.GONE);
		TextView tvTextToast = (TextView) layout
				.findViewById(R.id.tvTextToast);
		tvTextToast.setText(text);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(3000);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Shows an AppMsg in info style at the bottom of the screen instead of a Toast.
	 */
	public void alertText(String text) {
		AppMsg.Style style = AppMsg.STYLE_INFO;
		AppMsg msg = AppMsg.makeText(this, text, style);
		msg.setLayoutGravity(Gravity.BOTTOM);
		msg.show();
	}

	/**
	 * Resolves the string resource, then shows it the same way as alertText(String).
	 */
	public void alertText(int id) {
		String msg = getResources().getString(id);
		if (msg == null) {
			msg = " ";
		}
		AppMsg.Style style = AppMsg.STYLE_INFO;
		AppMsg m = AppMsg.makeText(this, msg, style);
		m.setLayoutGravity(Gravity.BOTTOM);
		m.show();

	}

	public void Jump(Class classs) {
		intent = new Intent(this, classs);
		startActivity(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pause call, paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void Jump(Class classs, String key, String value) {
		intent = new Intent(this, classs);
		intent.putExtra(key, value);
		startActivity(intent);

	}

	public void Jump(Intent intent) {
		startActivity(intent);

	}

	/**
	 * The result comes back through onActivityResult with this code, and that method only handles
	 * the image-flow codes.
	 */
	public void Jump(Class classs, int code) {
		intent = new Intent(this, classs);
		startActivityForResult(intent, code);

	}

	/**
	 * getRunningTasks(1) returns at most the most recent task, so this compares the fully
	 * qualified class name against that task's top activity only.
	 */
	public static boolean isTopActivity(String activity, Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager
				.getRunningTasks(1);
		return (tasksInfo.size() > 0)
				&& activity.equals(tasksInfo.get(0).topActivity.getClassName());
	}

	@Override
	protected void onDestroy() {
		// Deregistration happens before super.onDestroy, mirroring the registration in onCreate.
		UserMethod.delActivity(this);
		super.onDestroy();
	}

	/**
	 * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY. The photo
	 * starters check this so that a missing app makes them do nothing instead of throwing
	 * ActivityNotFoundException.
	 */
	protected boolean isIntentAvailable(Intent intent) {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	private boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Returns the same path on every call: the external storage root when media is mounted,
	 * otherwise the app cache directory, plus "/ybt_corp_cache". The crop intent writes there, and
	 * the REQUEST_CROP branch reads it back.
	 */
	protected File getCorpCacheFile() {
		String corp_cache_path;
		if (isSDCardAvailable()) {
			corp_cache_path = Environment.getExternalStorageDirectory()
					+ AVATAR_CORP_CACHE_NAME;
		} else {
			corp_cache_path = getCacheDir().getAbsolutePath()
					+ AVATAR_CORP_CACHE_NAME;
		}
		YBTLog.d("avatar.debug", corp_cache_path);
		return new File(corp_cache_path);
	}

	/**
	 * Built the same way as the crop file, with "/ybt_camara_cache". The camera writes its photo
	 * here, and both camera branches of onActivityResult read it back.
	 */
	protected File getCamaraCacheFile() {
		String camara_temp_path;
		if (isSDCardAvailable()) {
			camara_temp_path = Environment.getExternalStorageDirectory()
					+ AVATAR_CAMARA_CACHE_NAME;
		} else {
			camara_temp_path = getCacheDir().getAbsolutePath()
					+ AVATAR_CAMARA_CACHE_NAME;
			YBTLog.d("avatar.debug", camara_temp_path);
		}
		return new File(camara_temp_path);
	}

	/**
	 * Activity回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch does not test resultCode; it proceeds only when data carries a URI.
		if (requestCode == REQUEST_GALLERY) {
			if (data != null && data.getData() != null) {
				Uri imageUri = data.getData();
				rotaingPic(imageUri);
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				File camaraCacheFile = getCamaraCacheFile();
				if (camaraCacheFile != null) {
					Uri uri = Uri.parse("file://"
							+ camaraCacheFile.getAbsolutePath());
					rotaingPic(uri);
				}
			}
		} else if (requestCode == REQUEST_CROP) {
			// Only a non-null data intent is required. The result is the crop cache file that corp
			// named as the crop output.
			if (data != null) {
				onCropSucceed(getCorpCacheFile());
			}
		}else if(requestCode == REQUEST_CAMERA_NOEDIT){
			// No rotation or crop here: the raw camera file goes straight to onCropSucceed.
			if (Activity.RESULT_OK==resultCode) {
				File camaraCacheFile = getCamaraCacheFile();
				onCropSucceed(camaraCacheFile);
			}

		} else if (requestCode == REQUEST_GALLERY_NOEDIT&&data != null
				&& data.getData() != null) {
			// Without external storage the user gets an alert, and no callback fires.
			if(!FileUtils.isSdcardExist()){
				alertFailText("SD卡不可用,请检查");
				return;
			}
			Uri uri = data.getData();
			// Resolves the picked URI to a file path through the DATA column. If the cursor is
			// empty or the path is null, onCropSucceed is never called.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null,
					null);
			if (cursor != null) {

				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					if(path !=null){
						File file = new File(path);
						onCropSucceed(file);
					}
					
				}
				// Closing is wrapped, so a close failure cannot escape onActivityResult.
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			

		}
	}

	/**
	 * 裁剪图片成功回调
	 * 
	 * @param camaracachefile
	 */
	protected void onCropSucceed(File camaracachefile) {
	}

	/**
	 * 剪裁失败回调
	 */
	protected void onCropFailed() {
	}

	// 在后台线程中按EXIF角度旋转图片并覆盖原文件，然后发起裁剪
	private void rotaingPic(final Uri uri) {
		new Thread() {
			public void run() {
				// Posts what=0 with the text so BaseHandle shows the loading dialog on the UI
				// thread; the decoding and rewriting below stay on this worker thread.
				Message msg = baseHandler.obtainMessage(0);
				msg.obj = "图片处理中";
				baseHandler.sendMessage(msg);
				String path = getPicturePath(uri);
				int degree = ImageUtil.readPictureDegree(path);
				// When the EXIF angle is 0 the file is left as is and the flow goes straight to
				// the crop. For 90, the bitmap is decoded, rotated and written back.
				if (degree != 0) {
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
					if (bitmap != null) {
						bitmap = ImageUtil.rotaingImageView(degree, bitmap);
						if (bitmap != null) {
							try {
								// Overwrites the source image at its own path as JPEG at quality
								// 90, whatever its original format; write errors are printed and
								// the crop still follows.
								FileOutputStream out = new FileOutputStream(path);
								try {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
								} finally {
									out.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				}
				// Both messages go to the same handler in order, so the loading dialog is
				// dismissed before the crop request (what=9, carrying the URI) is handled.
				baseHandler.sendEmptyMessage(1);
				Message msg2 = baseHandler.obtainMessage(9);
				msg2.obj = uri;
				baseHandler.sendMessage(msg2);

				super.run();
			};
		}.start();

	}

	// content URI 时通过 DATA 列取得文件路径，否则使用 URI 的路径
	private String getPicturePath(Uri uri) {
		// Defaults to the URI's own path. For content URIs, the first row's DATA value replaces it
		// when that value is non-null.
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			try {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getString(0) != null)
						path = cursor.getString(0);
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Asks a crop activity for a 1:1 PNG of 96x96 written to the crop cache file, with return-data
	 * false so the image comes back as a file and not in the result intent. Returns true only when
	 * an activity resolves and starts without throwing; false makes BaseHandle call onCropFailed.
	 */
	private boolean corp(Uri uri) {
		boolean bCrop = false;
		Intent cropIntent = new Intent("com.android.camera.action.CROP");

		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", AVATAR_SIZE);
		cropIntent.putExtra("outputY", AVATAR_SIZE);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.PNG.toString());
		// The REQUEST_CROP branch of onActivityResult later reads this same file.
		Uri cropUri = Uri.fromFile(getCorpCacheFile());
		cropIntent.putExtra("output", cropUri);

		if (isIntentAvailable(cropIntent)) {
			try {
				startActivityForResult(cropIntent, REQUEST_CROP);
				bCrop = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bCrop;
	}

	/**
	 * 拍照（有可用相机时），之后裁剪
	 */
	public void TackPicture() {
		// Deletes the previous capture before the camera writes to the same path. With no camera
		// app, nothing happens and no callback fires.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File camaraCacheFile = getCamaraCacheFile();
		if (camaraCacheFile.exists()) {
			camaraCacheFile.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(camaraCacheFile));
		intent.putExtra("return-data", false);

		if (isIntentAvailable(intent)) {
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}
	/**
	 * 拍照（有可用相机时），不裁剪
	 */
	public void TackPictureNoEdit() {
		// Same as TackPicture, but the result comes back under REQUEST_CAMERA_NOEDIT and skips
		// rotation and cropping.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File camaraCacheFile = getCamaraCacheFile();
		if (camaraCacheFile.exists()) {
				camaraCacheFile.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(camaraCacheFile));
		intent.putExtra("return-data", false);

		if (isIntentAvailable(intent)) {
			startActivityForResult(intent, REQUEST_CAMERA_NOEDIT);
		}
	}

	/**
	 * 选取照片
	 */
	public void PickPicture() {
		// The result goes through rotation and cropping in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		if (isIntentAvailable(intent)) {
			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}
	
	/**
	 * The result skips rotation and cropping and is resolved to a file path in onActivityResult.
	 */
	public void PickPictureNoEdit() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		if (isIntentAvailable(intent)) {
			startActivityForResult(intent, REQUEST_GALLERY_NOEDIT);
		}
	}

	/**
	 * The weak reference keeps queued responses from holding a destroyed activity; once the
	 * activity has been collected, messages are dropped.
	 */
	static class HttpHandle extends Handler {
		WeakReference<BaseActivity> mActivity;

		public HttpHandle(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity ac = mActivity.get();
			if (ac == null)
				return;
			// The meaning of obj depends on what: an HttpResultBase for success and failure, a tag
			// for start and stop, with arg1 carrying the callid.
			switch (msg.what) {

			case What_SuccessResult:
				ac.onSuccessResult((HttpResultBase) msg.obj);
				break;
			case What_FailResult:
				ac.onFailResult((HttpResultBase) msg.obj);
				break;
			case What_StopResult:
				ac.onStopResult(msg.arg1, msg.obj);
				break;
			case What_StartResult:
				ac.onStartResult(msg.arg1, msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * what=0 shows obj.toString() as text, and what=1 treats obj as an Integer string resource id.
	 * Both use the application context and swallow exceptions, including a null obj.
	 */
	static class ToastHandle extends Handler {
		WeakReference<BaseActivity> mActivity;

		public ToastHandle(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity ac = mActivity.get();
			if (ac == null)
				return;
			switch (msg.what) {

			case 0:
				try {
					String toastMsg = msg.obj.toString();
					if (toastMsg == null)
						toastMsg = " ";
					if (!ac.isFinishing()) {
						Toast toast = Toast.makeText(
								YBTApplication.getInstance(), toastMsg,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (Exception ex) {

				}
				break;
			case 1:
				try {
					int id = (Integer) msg.obj;
					Toast toast = Toast
							.makeText(YBTApplication.getInstance(), id,
									Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception ex) {

				}
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Creates the activity's AlertDialog.Builder lazily on the first message, then handles the two
	 * ShowMyToast messages.
	 */
	static class UIHandle extends Handler {
		WeakReference<BaseActivity> mActivity;

		public UIHandle(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity ac = mActivity.get();
			if (ac == null)
				return;
			if (ac.builder == null) {
				ac.builder = new AlertDialog.Builder(ac);
			}
			switch (msg.what) {

			case 0:
				if (ac.ToastAlert != null && !ac.isFinishing())
					ac.ToastAlert.dismiss();
				if (msg.arg1 == 1)
					ac.finish();
				break;
			case 1:
				// The text is shown only for a non-null obj and while the activity is not
				// finishing.
				if (msg.obj != null && ac != null && !ac.isFinishing()) {
					String showMsg = msg.obj.toString();
					ac.alertCommonText(showMsg);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Receives messages from the rotation thread: 0 shows the loading dialog, 1 dismisses it, and
	 * 9 starts the crop for the URI in obj, falling back to onCropFailed.
	 */
	static class BaseHandle extends Handler {

		WeakReference<BaseActivity> mActivity;

		public BaseHandle(BaseActivity blg) {
			mActivity = new WeakReference<BaseActivity>(blg);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity ac = mActivity.get();
			if (ac == null)
				return;
			switch (msg.what) {
			case 0:
				// Requires a non-null obj; rotaingPic always supplies the message text.
				ac.showLoadDialog(msg.obj.toString());
				break;
			case 1:// 关闭Dialog
				ac.DismissLoadDialog();
				break;
			case 9:
				if (!ac.corp((Uri) msg.obj)) {
					ac.onCropFailed();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
