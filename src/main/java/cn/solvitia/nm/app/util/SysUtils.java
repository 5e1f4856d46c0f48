/*
 * Static helpers for the app version and database version, external-storage paths and file
 * creation, checks on the top activity, running services and installed packages, launching other
 * apps, and screen size. The version helpers fall back to YBTApplication.getInstance() when given
 * a null context, and they return a default value instead of throwing. isFastDoubleClick keeps the
 * time of the last accepted click in a static field that all callers share. Both startApp
 * overloads check isAppInstall before sending any intent.
 */
package cn.solvitia.nm.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.solvitia.nm.app.YBTApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 系统工具类 1 获取版本号 2 获取版本号名称 3 获取存储卡路径 4 创建SD卡上的文件 5
 * 创建手机上的文件 6 创建文件夹 7 获取系统数据路径，data目录。
 * 
 * 
 */
public class SysUtils {
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick let through. It is shared by
	 * every caller and starts at 0.
	 */
	private static long lastClickTime;

	/**
	 * 用于控制点击过快，或者双击的问题。
	 * 
	 * @return 是否点击过快
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click less than 500 ms after the last accepted one is too fast and does not move
		// lastClickTime, so the window always runs from the last accepted click. If a click is
		// accepted at 1000, a click at 1300 is rejected and one at 1600 (600 ms later) is
		// accepted. A difference of 0, or a negative one after a clock change, is accepted.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 返回版本号。
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getVersion(Context ctx) {
		// Stays 0 when no context can be found or the package lookup fails.
		int versionCode = 0;
		Context mctx = ctx;
		if (mctx == null) {
			mctx = YBTApplication.getInstance();
		}
		if (mctx != null) {
			PackageManager packageManager = mctx.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(mctx.getPackageName(),
						0);
				versionCode = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	/**
	 * 返回数据库版本号 这个版本号，对应sqlite数据库，其定义在manifest的meta中
	 * <meta-data android:name="DBVersion" android:value="1" />
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getDbVersion(Context ctx) {
		Context mctx = ctx;
		if (mctx == null) {
			mctx = YBTApplication.getInstance();
		}
		if (mctx == null) {
			return 0;
		}
		int version = 0;
		try {
			ApplicationInfo ai = mctx.getPackageManager()
					.getApplicationInfo(mctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// getInt returns 0 when the DBVersion key is absent. When the application has no
			// meta-data at all, metaData is null and the NullPointerException below is caught.
			version = ai.metaData.getInt("DBVersion");
		} catch (PackageManager.NameNotFoundException e) {
			YBTLog.e("readdbversion",
					"Failed to load meta-data, NameNotFound: " + e.getMessage());
			// Both failure paths fall back to the app's versionCode, so the database version then
			// follows the app version.
			version = getVersion(ctx);
		} catch (NullPointerException e) {
			YBTLog.e("readdbversion",
					"Failed to load meta-data, NullPointer: " + e.getMessage());
			version = getVersion(ctx);
		}

		return version;
	}

	/**
	 * 返回版本号名称。
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersionName(Context ctx) {
		// Empty when no context can be found. If the package lookup fails it is replaced with a
		// fixed fallback label.
		String versionName = "";
		Context mctx = ctx;
		if (mctx == null) {
			mctx = YBTApplication.getInstance();
		}
		if (mctx != null) {
			PackageManager packageManager = mctx.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(mctx.getPackageName(),
						0);
				versionName = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				versionName = "未知";
			}
		}
		return versionName;
	}

	/**
	 * 获取SDCard路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		// Null unless external storage is in the mounted state. The helpers below either pass that
		// null on or turn it into an IOException.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 得到外部存储设备的目录 ( SDCard )
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/**
	 * 返回图片的存储文件夹
	 * 
	 * @return
	 */
	public static String getYBTImageFoderPath() {
		String sdpath = getSDPath();
		if (sdpath == null) {
			return null;
		}
		// With a storage root of /sdcard the result is /sdcard/YBT_IMAGE. The folder itself is not
		// created here.
		return sdpath + File.separator + "YBT_IMAGE";
	}

	/**
	 * 创建SD卡上的文件，fileName 直接拼接在SD卡路径之后
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static File createSDFile(String fileName) throws IOException {
		String sdPath = getSDPath();
		if (sdPath == null) {
			throw new IOException("External storage is not mounted");
		}
		// fileName is appended with no separator, so it must start with one: "/a.txt" gives
		// /sdcard/a.txt, but "a.txt" gives /sdcarda.txt. createNewFile throws IOException when the
		// parent directory does not exist. An existing file is returned untouched.
		File file = new File(sdPath + fileName);
		if (!file.exists()) {

			file.createNewFile();
		}
		return file;
	}

	/**
	 * 创建手机上的文件
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static File createFile(String fileName) throws IOException {
		// A relative name resolves against the process working directory, and an existing file is
		// returned as it is.
		File file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 * @return
	 */
	public static File createPath(String path) {
		// The File is returned whether or not mkdirs succeeded, so the result alone does not show
		// that the folder exists.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 获取系统数据路径 每个软件的DB信息在这个下面的databases目录中
	 * 
	 * @return
	 */
	public static String getDataPath() {
		// This is the system-wide data directory from Environment, not this app's own data folder.
		File dateDir = Environment.getDataDirectory();
		String dirName = dateDir.getAbsolutePath();
		return dirName;
	}

	/**
	 * 判断activity是否位于栈顶部
	 * 
	 * @param activity
	 * @param context
	 * @return
	 */
	public static boolean isTopActivity(String activity, Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		Log.i("ybt-debug", "isTopActivity");
		// Only the most recent task is requested, and activity must equal the fully qualified
		// class name of that task's top activity.
		List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			Log.i("ybt-debug",
					"tasksInfo.get(0).topActivity.getClassName()="
							+ tasksInfo.get(0).topActivity.getClassName());
			if (activity.equals(tasksInfo.get(0).topActivity.getClassName())) {
				return true;
			}
		}
		return false;

	}
	
	
	/**
	 * 判断服务是否开启
	 * @param mContext
	 * @param className
	 * @return
	 */
	
	public static boolean isServiceRunning(Context mContext, String className) {
		
		boolean isRunning = false;
		
		ActivityManager activityManager = (ActivityManager)
		mContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		// At most 30 running services are listed, so a service beyond that count is not found.
		// className must be the fully qualified service class name.
		List<ActivityManager.RunningServiceInfo> serviceList
		= activityManager.getRunningServices(30);
		
		if (!(serviceList.size()>0)) {
			return false;
		}
		
		for (int i=0; i<serviceList.size(); i++) {
			YBTLog.d("ybt-service", serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className)
			== true) {
			isRunning = true;
			break;
		}
		}
		return isRunning;
		}
		
	/**
	 * 检查应用程序是否安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstall(Context ctx, String packageName) {
		PackageInfo packageInfo = null;

		try {

			// An unknown package throws NameNotFoundException, which leaves packageInfo null and
			// so reports the app as not installed.
			packageInfo = ctx.getPackageManager().getPackageInfo(packageName,
					0);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

		if (packageInfo == null) {

			System.out.println("没有安装");
			return false;

		} else {

			System.out.println("已经安装");

			return true;

		}
	}

	/**
	 * 启动应用程序
	 * 
	 * @param ctx
	 * @param packageName
	 * @param acName
	 */
	public static boolean startApp(Context ctx, String packageName, String acName) {
		if (isAppInstall(ctx, packageName)) {
			Intent intent = new Intent();
			// The explicit component names the target activity, and the action is also set to
			// VIEW.
			intent.setComponent(new ComponentName(packageName, acName));
			intent.setAction(Intent.ACTION_VIEW);
			ctx.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 启动应用程序
	 * 
	 * @param ctx
	 * @param packageName
	 * @param intent
	 */
	public static boolean startApp(Context ctx, String packageName,
			Intent intent) {
		if (isAppInstall(ctx, packageName)) {
			// Any action already set on the caller's intent is replaced with VIEW. Only
			// packageName is checked for installation; the intent's own target is used as given.
			intent.setAction(Intent.ACTION_VIEW);
			ctx.startActivity(intent);
			return true;
		}
		return false;
	}

	// 返回屏幕的宽
	public static int GetScreenWidth(Activity ac) {
		// Both screen helpers read the default display's metrics, in pixels, through the
		// activity's window manager.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int w = mDisplayMetrics.widthPixels;
		return w;
	}

	// 返回屏幕的高
	public static int GetScreenHight(Activity ac) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int h = mDisplayMetrics.heightPixels;
		return h;

	}
}
