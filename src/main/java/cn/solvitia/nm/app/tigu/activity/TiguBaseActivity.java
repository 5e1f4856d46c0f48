/*
 * Base class for the Tigu screens, supplying shared dialogs, toasts, navigation and background
 * network helpers. A single loading-mask dialog is kept in one field, so show replaces any earlier
 * mask and disShow closes it. The tip and confirm dialogs are built from one shared layout by
 * hiding or showing its parts. upload and getHttpBitmap each run on a new thread and report back
 * only through a caller's Handler, using the message codes declared here. getHttpLogoHander builds
 * the Handler that consumes the bitmap result. A static flag shared by every instance drives the
 * press-twice-to-exit logic.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_UserGetinfoRequest;
import cn.solvitia.nm.app.tigu.util.BitmapUtil;
import cn.solvitia.nm.app.tigu.util.CloseMe;
import cn.solvitia.nm.app.tigu.util.DensityUtil;
import cn.solvitia.nm.app.tigu.util.SelfProfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Abstract, so each concrete screen extends it and inherits these helpers; Jump and alertText
 * override methods declared in BaseActivity.
 */
public abstract class TiguBaseActivity extends BaseActivity {

    private static final String TAG = "TiguBaseActivity";

    /**
     * Message codes read from Message.what by the Handlers that receive results from upload and
     * getHttpBitmap; the values are distinct, so one Handler can switch on all of them.
     */
    protected static final int PROGRESSMOVE = 2;//图片上传后返回的消息代码
    protected static final int UPLOAD_OK = 1;
    protected static final int UPLOAD_FAILED = 0;
    protected static final int UPLOAD_EX = -1;
    protected static final int GET_HTTP_BITMAP_OK = 11;
    /**
     * Current loading mask created by show; only the most recent one is tracked, which is why show
     * dismisses the old one before replacing it.
     */
    private Dialog dialog;
    public void whetherOpenHome(){
		// getBooleanExtra alone would return false when there are no extras, so the null check
		// only skips the lookup; navigation happens only when "fromPush" is present and true.
		if(this.getIntent().getExtras()!=null){
			boolean isOpenHome =this. getIntent().getBooleanExtra("fromPush", false);
			if(isOpenHome){
				this.Jump(TiguHomeActivity.class);
			}
		}
	}
	/**
	 * Static, so the first press can be made in one screen and the second in another; the timer
	 * thread resets it.
	 */
	private static Boolean isExit = false;
	/*
	 * 两次连续按退出
	 */
    protected void exitBy2Click() {
    	
		// The first press only arms the flag and shows a toast; a second press within the 2000 ms
		// window reaches the else branch and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			
			// CloseMe.close runs first so open activities are finished before the process is
			// killed; killProcess and System.exit(1) mean nothing after them runs.
			CloseMe.close();
			/*清除所有的activity*/
			
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
		    manager.killBackgroundProcesses(getPackageName());
		    
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}

	}
    /**
     * The dialog cannot be closed by touching outside it, so only disShow or show removes it.
     */
    private Dialog getModelDg(String content){// 全屏遮罩
        Dialog dgloading = new Dialog(this, R.style.loadingDialog); // 创建了一个新的Dialog
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        View view = LayoutInflater.from(this).inflate(R.layout.bar, null);// 加载自己的布局文件
        TextView tv_hintcontent = (TextView) view.findViewById(R.id.load_info_text);
        tv_hintcontent.setText(content);
        layout.addView(view);
        dgloading.setContentView(layout);
        dgloading.setCanceledOnTouchOutside(false);
        return dgloading;
    }
    /**
     * Passing null title and content makes the four-argument version fall back to its default
     * delete-message texts.
     */
    public void confirm(DialogInterface.OnClickListener onPositiveClickListener,DialogInterface.OnClickListener onNegativeClickListener ) {
    	confirm(null,null,onPositiveClickListener,onNegativeClickListener);
    }
    /**
     * A null negative listener leaves the dialog with only the positive button; a null positive
     * listener still adds that button.
     */
    public void confirm(String title,String content,DialogInterface.OnClickListener onPositiveClickListener,DialogInterface.OnClickListener onNegativeClickListener ) {
    	title = title == null ? "删除消息":title;
    	content = content == null ? "确定删除吗？":content;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title)
    													.setMessage(content)
    													.setPositiveButton("确定", onPositiveClickListener);
    	
    	if (onNegativeClickListener != null)
    		builder.setNegativeButton("取消", onNegativeClickListener);
    	
    	builder.show();
    }
    /**
     * Dismissing first keeps at most one tracked mask; without it, repeated calls would leave
     * earlier masks on screen with no reference to close them.
     */
    public void show(String content) {
    	disShow();
        dialog = this.getModelDg(content);
        dialog.show();

    }
    /**
     * The field is not cleared, so calling this twice just dismisses the same dialog again.
     */
    public void disShow() {
        if (dialog != null)
            dialog.dismiss();
    }
    @Override
    public void alertText(String text) {
		alert(Toast.makeText(this, text, Toast.LENGTH_SHORT));
	}
    
    @Override
    public void alertText(int id) {
		// This overload treats the int as a string resource id for Toast.makeText, not as a number
		// to display.
		alert(Toast.makeText(this, id, Toast.LENGTH_SHORT));
	}
    private void alert(Toast toast) {
		toast.show();
	}

	@Override
	public void Jump(Class classs) {
		 Intent intent = new Intent(TiguBaseActivity.this,classs);
	     startActivity(intent);
	}
	@Override
	public void Jump(Intent intent) {
		 startActivity(intent);;
	}
	
	//获取屏幕宽度(px)
	protected int getScreenWidthDip() {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
	}
	
	/**
	 * Returns false below API 11, and also whenever the reflective call throws, because the flag
	 * starts false and the catch leaves it unchanged.
	 */
	protected boolean isTabletDevice() {
		Log.d(TAG, "isTabletDevice start");
	    boolean isTabletDevice = false;
	    
	    if(Build.VERSION.SDK_INT >= 11) { // honeycomb
	        // test screen size, use reflection because isLayoutSizeAtLeast is only available since 11 
	        Configuration con = getResources().getConfiguration();
	        try {
	            // The method is looked up by name at run time so the code still loads on platforms
	            // where it is absent.
	            Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
	            isTabletDevice =  (Boolean) mIsLayoutSizeAtLeast.invoke(con, 0x00000004); // Configuration.SCREENLAYOUT_SIZE_XLARGE
	        } catch (Exception x) {
	            x.printStackTrace();
	        }
	    }
	    Log.d("isTabletDevice", "isTabletDevice = " + isTabletDevice);
	    Log.d(TAG, "isTabletDevice end");
	    return isTabletDevice;
	}
	
	/**
	 * Static and thread-based: the caller gets results only as messages on uploadHandler, and the
	 * upload has already finished when progress counting starts.
	 */
	protected static void upload(final Handler uploadHandler,final String url, final String filename, final ProgressBar pb_load) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "upload.run start");
				Log.d(TAG, "url = " + url);
				Log.d(TAG, "filename = " + filename);
				RandomAccessFile randomAccessFile = null;
				HttpClient httpClient = null;
				try {
					MultipartEntity multipartEntity = new MultipartEntity();
					// A missing file makes the request fail inside the try, so the caller receives
					// UPLOAD_EX.
					ContentBody contentBody = (ContentBody) new FileBody(
							new File(filename));
					// The file is sent as a multipart part named "pic", which is the field name
					// the server side receives.
					multipartEntity.addPart("pic", contentBody);
					// 发送数据到服务器端
					HttpPost httpRequestHttpPost = new HttpPost(url);
					httpRequestHttpPost.setEntity(multipartEntity);
					httpClient = new DefaultHttpClient();
					final HttpResponse httpResponse = httpClient
							.execute(httpRequestHttpPost);
					final StatusLine statusLine = httpResponse.getStatusLine();
					// The file is reopened here only to count its bytes for progress; it is read
					// after execute has returned, so the progress reflects bytes counted, not
					// bytes sent.
					randomAccessFile = new RandomAccessFile(filename, "r");
					randomAccessFile.seek(0);
					if (pb_load != null) {
						// The length is narrowed to int, which holds file sizes up to about 2 GB.
						pb_load.setMax(Long.valueOf(randomAccessFile
								.length()).intValue());
					}
					int len = -1;
					int l = 0;
					byte[] buffer = new byte[256];
					// Each 256-byte read adds to l; a 1000-byte file yields reads of 256, 256, 256
					// and 232, so the messages carry 256, 512, 768 and 1000.
					while ((len = randomAccessFile.read(buffer)) != -1) {
						Message message;
						l += len;
						// When no ProgressBar is passed, no PROGRESSMOVE messages are sent at all,
						// only the final result.
						if (pb_load != null) {
							message = uploadHandler.obtainMessage();
							message.obj = l;
							message.what = PROGRESSMOVE;
							uploadHandler.sendMessage(message);
							pb_load.setProgress(l);
						}
					}// end while

					Log.d(TAG, "statusLine.toString() = "
							+ statusLine.toString());
					// Only status 200 counts as success; the body is read as UTF-8 into the
					// "response" key, and any other status sends UPLOAD_FAILED with no data.
					if (statusLine.getStatusCode() == 200) {
						final Message message = new Message();
						final Bundle data = new Bundle();
						data.putString("response",
								EntityUtils.toString(
										httpResponse.getEntity(), "UTF-8"));

						message.what = UPLOAD_OK;
						message.setData(data);
						uploadHandler.sendMessage(message);
					} else {
						uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
				} catch (Exception ex) {
					// Any exception, including network errors, file errors or a failed body read,
					// becomes a bare UPLOAD_EX message.
					uploadHandler.sendEmptyMessage(UPLOAD_EX);
					Log.e(TAG, "图片上传失败！");
					ex.printStackTrace();
				} finally {
					// The file handle and the client's connections are released on every path,
					// success or failure.
					if (randomAccessFile != null) {
						try {
							randomAccessFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
					Log.d(TAG, "upload.run end");
				}
			}
		}).start();
	}
	
	/**
	 * Runs on its own thread and posts a decoded Bitmap to handler under the key "bitmap" with
	 * what set to GET_HTTP_BITMAP_OK, the format getHttpLogoHander expects.
	 */
	public static void getHttpBitmap(final Handler handler, final String url){  
        new Thread() { 
            public void run() {  
                URL myFileURL;  
                Bitmap bitmap=null;  
                try{  
                    // Only the connect timeout is set to 6000 ms; the read itself has no timeout
                    // set here.
                    myFileURL = new URL(url);  
                    //获得连接  
                    HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();  
                    //设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制  
                    conn.setConnectTimeout(6000);  
                    //连接设置获得数据流  
                    conn.setDoInput(true);  
                    //不使用缓存  
                    conn.setUseCaches(false);  
                    //得到数据流  
                    InputStream is = conn.getInputStream();  
                    //解析得到图片  
                    bitmap = BitmapFactory.decodeStream(is);  
                    //关闭数据流  
                    is.close();  
                    
                }catch(Exception e){  
                    // On any failure the exception is only printed, so bitmap stays null and no
                    // message is sent.
                    e.printStackTrace();  
                }  
              
                // BitmapFactory.decodeStream returns null for data it cannot decode, so a
                // non-image response also results in no message.
                if(bitmap != null){  
                    Message msg = new Message();  
                    Bundle data = new Bundle();  
                    data.putParcelable("bitmap", bitmap);  
                    msg.what = GET_HTTP_BITMAP_OK;  
                    msg.setData(data);  
                    handler.sendMessage(msg);  
                }  
            }  
        }.start();  
    } 
	
	/**
	 * Uses the last fix cached by the "network" provider and requests no new one, so the result
	 * can be stale or absent.
	 */
	protected Location getLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location=null;
		try {
			// If no fix is cached, the call returns null and the next line throws
			// NullPointerException, which the RuntimeException catch turns into a null return.
			location = locationManager.getLastKnownLocation("network");
			//保留8位小数
			double templatitude = location.getLatitude();
			// Rounds half-up to 8 decimal places, e.g. 39.123456789 becomes 39.12345679; longitude
			// is treated the same way.
			location.setLatitude(new BigDecimal(templatitude).setScale(8,BigDecimal.ROUND_HALF_UP).doubleValue());
			double tempLongitude = location.getLongitude();
			location.setLongitude(new BigDecimal(tempLongitude).setScale(8,BigDecimal.ROUND_HALF_UP).doubleValue());
			} catch (SecurityException|IllegalArgumentException e) {
				location= null;
			}catch (RuntimeException e) {
				location= null;
			}
		return location;
	}
	
	/**
	 * The Handler is created with no Looper argument, so it binds to the calling thread's Looper
	 * and this must be called on a thread that has one, normally the UI thread.
	 */
	public static Handler getHttpLogoHander(final ImageView iv_head,final int ivWdith,final int ivHeight ) {
		Handler hander = new Handler() {
            public void handleMessage(Message msg) {   
                  switch (msg.what) {
                  case GET_HTTP_BITMAP_OK:
                       Bundle data = msg.getData();  
                       Bitmap bitmap = (Bitmap) data.getParcelable("bitmap");  
                       // The bitmap is cropped to a round image at the given width and height
                       // before being shown; other message codes are ignored.
                       iv_head.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap, ivWdith, ivHeight ));
                       
                        break; 
                  } 
            } 
       }; 
       return hander;
	}
	protected void checkInfo(){
		// The request object and the send method come from outside this class; this only builds it
		// for the stored user id and passes it to the inherited SendRequets.
		HttpRequest checkInfoRequest = new TIGU_UserGetinfoRequest(this, 10208, SelfProfile.getUserId());
		SendRequets(checkInfoRequest, "get", false);
	}

	/**
	 * Reuses the select-subject dialog layout as a one-button notice: the title, subject list and
	 * right button are hidden, leaving the content text and the left button.
	 */
	protected void showTips(String content) {
		final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
		View tempview = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
		tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select_subject = (LinearLayout) tempview.findViewById(R.id.ll_select_subject);
		ll_select_subject.setVisibility(View.GONE);
		TextView tv_content = (TextView) tempview.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content
		        .getLayoutParams();
		// The 10 dip top margin is converted to pixels for the current screen density before being
		// applied.
		layoutParams.topMargin = DensityUtil.dip2px(this.getApplicationContext(),
		        10f);
		tv_content.setLayoutParams(layoutParams);
		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		
		// The dialog is fixed at 300 by 200 dip, so long text has to fit inside that box.
		dialog.setContentView(tempview,
		        new LinearLayout.LayoutParams(DensityUtil.dip2px(
		                getApplicationContext(), 300f),
		                DensityUtil.dip2px(getApplicationContext(), 200f)));
		tv_content.setTextSize(16f);
		tv_content.setText(content);
		tv_content.setGravity(Gravity.LEFT);
		LinearLayout btm = (LinearLayout) tempview.findViewById(R.id.ll_bottom_pup);
		final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) btm.getLayoutParams();
		// Widening the bottom bar to match its parent lets the single visible button span the
		// dialog.
		layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
		btm.setLayoutParams(layoutParams2);
		btn_left.setText("我知道了");
		btn_left.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dialog.dismiss();
		    }
		});
		dialog.show();
	}
	/**
	 * Same notice as the one-argument showTips, but after dismissal it sends a message with what 0
	 * and an empty Bundle, so the caller can act once the user has acknowledged it.
	 */
	protected void showTips(String content,final Handler handler) {
		final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
		View tempview = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
		tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select_subject = (LinearLayout) tempview.findViewById(R.id.ll_select_subject);
		ll_select_subject.setVisibility(View.GONE);
		TextView tv_content = (TextView) tempview.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content
		        .getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(this.getApplicationContext(),
		        10f);
		tv_content.setLayoutParams(layoutParams);
		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		
		dialog.setContentView(tempview,
		        new LinearLayout.LayoutParams(DensityUtil.dip2px(
		                getApplicationContext(), 300f),
		                DensityUtil.dip2px(getApplicationContext(), 200f)));
		tv_content.setTextSize(16f);
		tv_content.setText(content);
		tv_content.setGravity(Gravity.LEFT);
		LinearLayout btm = (LinearLayout) tempview.findViewById(R.id.ll_bottom_pup);
		final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) btm.getLayoutParams();
		layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
		btm.setLayoutParams(layoutParams2);
		btn_left.setText("我知道了");
		btn_left.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dialog.dismiss();
		        // obtainMessage fills in the target, so sendMessage delivers it to this handler's
		        // thread.
		        Message msg = handler.obtainMessage();
		        Bundle bundle = new Bundle();
		        msg.setData(bundle);
		        msg.what = 0;
		        handler.sendMessage(msg);
		    }
		});
		dialog.show();
	}
	/**
	 * Same notice layout, but the button opens the order screen and finishes the current activity
	 * instead of only closing the dialog.
	 */
	protected void showTipsOrder(String content) {
		final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
		View tempview = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
		tv_hinttitle.setVisibility(View.GONE);
		LinearLayout ll_select_subject = (LinearLayout) tempview.findViewById(R.id.ll_select_subject);
		ll_select_subject.setVisibility(View.GONE);
		TextView tv_content = (TextView) tempview.findViewById(R.id.tv_content);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content
		        .getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(this.getApplicationContext(),
		        10f);
		tv_content.setLayoutParams(layoutParams);
		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		
		dialog.setContentView(tempview,
		        new LinearLayout.LayoutParams(DensityUtil.dip2px(
		                getApplicationContext(), 300f),
		                DensityUtil.dip2px(getApplicationContext(), 200f)));
		tv_content.setTextSize(16f);
		tv_content.setText(content);
		tv_content.setGravity(Gravity.LEFT);
		LinearLayout btm = (LinearLayout) tempview.findViewById(R.id.ll_bottom_pup);
		final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) btm.getLayoutParams();
		layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
		btm.setLayoutParams(layoutParams2);
		btn_left.setText("我知道了");
		btn_left.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent mIntent = new Intent(TiguBaseActivity.this,
						TiguOrderActivity.class);
				startActivity(mIntent);
				// finish ends the current activity right after the order screen is started, so
				// back navigation skips it.
				finish();
		    }
		});
		dialog.show();
	}
	/**
	 * Two-button confirm on the shared layout: unlike the tip dialogs, the title is shown and both
	 * buttons stay visible; yes must not be null, because it is called on every click of the right
	 * button.
	 */
	protected void showGreenConfirm(String title, String content, final View.OnClickListener yes, View.OnClickListener no){
        	final Dialog dialog = new Dialog(this, R.style.tigu_NotWanted);
        	View tempview = getLayoutInflater().inflate(R.layout.tigu_select_subject_dialog, null);
    		TextView tv_hinttitle = (TextView) tempview.findViewById(R.id.tv_hinttitle);
    		tv_hinttitle.setVisibility(View.GONE);
    		LinearLayout ll_select_subject = (LinearLayout) tempview.findViewById(R.id.ll_select_subject);
    		ll_select_subject.setVisibility(View.GONE);
    		TextView tv_content = (TextView) tempview.findViewById(R.id.tv_content);
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content
    		        .getLayoutParams();
    		layoutParams.topMargin = DensityUtil.dip2px(this.getApplicationContext(),
    		        10f);
    		tv_content.setLayoutParams(layoutParams);
    		Button btn_left = (Button) tempview.findViewById(R.id.btn_left);
    		Button btn_right = (Button) tempview.findViewById(R.id.btn_right);
    		dialog.setContentView(tempview,
    		        new LinearLayout.LayoutParams(DensityUtil.dip2px(
    		                getApplicationContext(), 300f),
    		                DensityUtil.dip2px(getApplicationContext(), 200f)));
    		// The title was hidden a few lines above and is shown again here, with its bottom
    		// margin cleared so it sits close to the content.
    		tv_hinttitle.setVisibility(View.VISIBLE);
    		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) tv_hinttitle.getLayoutParams();
    		params.bottomMargin=0;
    		tv_hinttitle.setLayoutParams(params);
    		tv_hinttitle.setTextSize(16f);
    		tv_content.setTextSize(16f);
    		tv_hinttitle.setText(title);
    		tv_content.setText(content);
    		btn_left.setText("取消");
    		// With no listener the left button just dismisses the dialog; a listener that is
    		// passed in replaces that action, and this code does not dismiss the dialog for it.
    		if(no == null) {
	    		btn_left.setOnClickListener(new View.OnClickListener() {
	    		    @Override
	    		    public void onClick(View v) {
	    		        dialog.dismiss();
	    		    }
	    		});
    		} else {
    			btn_left.setOnClickListener(no);
    		}
    		
    		btn_right.setText("确定");
    		btn_right.setOnClickListener(new View.OnClickListener() {
    		    @Override
    		    public void onClick(View v) {
    		        // The dialog is dismissed before yes runs, so the callback can open other
    		        // dialogs or screens without this one staying on top.
    		        dialog.dismiss();
    		        yes.onClick(v);
    		    }
    		});
    		dialog.show();
    	}
}
