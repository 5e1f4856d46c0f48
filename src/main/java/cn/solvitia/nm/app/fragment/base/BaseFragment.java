/*
 * Base fragment that gives subclasses two ways to make HTTP calls, plus shared loading-dialog,
 * toast and navigation helpers. SendRequets gives an HttpRequest a callback that only posts
 * Messages to hHandler, so the ResultInterface methods a subclass implements run on that handler's
 * looper thread. get and post instead forward the async handler's start, success, failure and
 * finish events to the overridable onStart, onSuccess, onFailure and onFinish hooks, tagged with a
 * callid. The LoadDialog field is shared by showLoadDialog and DismissLoadDialog, and the safe
 * variants queue those two calls through baseHandler. Most helpers call getActivity(), so they
 * expect the fragment to be attached.
 */
package cn.solvitia.nm.app.fragment.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.HttpUtil;
import cn.solvitia.nm.app.http.YBTAsyncHttpResponseHandler;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.showmsg.AppMsg;

import com.actionbarsherlock.app.SherlockFragment;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

public abstract class BaseFragment extends SherlockFragment implements ResultInterface{

	/**
	 * Latest dialog built by showLoadDialog; each new one overwrites this reference, so it is the
	 * only dialog this class can later dismiss.
	 */
	private Dialog LoadDialog;
	/**
	 * Created lazily on the first SendRequets call, so it binds to the looper of the thread that
	 * made that first call.
	 */
	public HttpHandle hHandler = null;
	/**
	 * Built at construction, so it binds to the looper of the thread that constructs the fragment.
	 */
	public BaseHandle baseHandler = new BaseHandle(this);

	/**
	 * Message.what codes written by the SendRequets callback and matched in HttpHandle; the four
	 * values must stay distinct.
	 */
	public final static int What_SuccessResult = 0;
	public final static int What_StopResult = 1;
    public final static int What_StartResult = 2;
    public final static int What_FailResult = 3;

    /**
     * Replaces the request's callback with one that only posts Messages, so the request may report
     * from any thread. Start and stop put callid in arg1 and tag in obj; success and fail put the
     * whole result in obj.
     */
    public void SendRequets(HttpRequest request, String http_method, boolean isDebug){
    	if (hHandler == null) {
            hHandler = new HttpHandle(this);
        }
        request.setIcallback(new ResultInterface() {
            @Override
            public void onSuccessResult(HttpResultBase response) {
                Message msg = hHandler.obtainMessage();
                msg.what = What_SuccessResult;
                msg.obj = response;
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
			public void onFailResult(HttpResultBase response) {
				 Message msg = hHandler.obtainMessage();
	                msg.what = What_FailResult;
	                msg.obj = response;
	                hHandler.sendMessage(msg);
			}
        });
        // The callback is set before sending, so every event the request reports goes through
        // hHandler.
        request.sendRequest(http_method, isDebug);
    }
    
    /**
     * Copies each params entry into RequestParams (a null map adds none) and issues a GET through
     * HttpUtil. Each override calls the fragment hook before the library default and passes the
     * callid the handler was built with, so one fragment can tell its concurrent calls apart.
     */
    public void get(final int callid, String url,HashMap<String, String> params,boolean isDebug){
    	RequestParams rParams = new RequestParams();
        if(params != null){
        	Set<String> keys = params.keySet();
        	Iterator<String> chieterator=keys.iterator();
			while(chieterator.hasNext()){
				String mapKey = chieterator.next();
				rParams.put(mapKey, params.get(mapKey));
			}
        }
        HttpUtil.get(getActivity(), url, rParams,new YBTAsyncHttpResponseHandler(callid, "utf-8"){

			@Override
			public void onFinish() {
				BaseFragment.this.onFinish(getCallid());
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				BaseFragment.this.onSuccess(getCallid(),statusCode, headers, content);
				super.onSuccess(statusCode, headers, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				BaseFragment.this.onFailure(getCallid(), statusCode, headers, error, content);
				super.onFailure(statusCode, headers, error, content);
			}

			@Override
			public void onStart() {
				BaseFragment.this.onStart(getCallid());
				super.onStart();
			}
        	
        },isDebug );
    }


    /**
     * Same flow as get, but sent through HttpUtil.post; the two bodies are parallel and should
     * change together.
     */
    public void post(final int callid, String url,HashMap<String, String> params,boolean isDebug){
    	RequestParams rParams = new RequestParams();
        if(params != null){
        	Set<String> keys = params.keySet();
        	Iterator<String> chieterator=keys.iterator();
			while(chieterator.hasNext()){
				String mapKey = chieterator.next();
				rParams.put(mapKey, params.get(mapKey));
			}
        }
        HttpUtil.post(getActivity(), url, rParams,new YBTAsyncHttpResponseHandler(callid, "utf-8"){

			@Override
			public void onFinish() {
				BaseFragment.this.onFinish(getCallid());
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				BaseFragment.this.onSuccess(getCallid(),statusCode, headers, content);
				super.onSuccess(statusCode, headers, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				BaseFragment.this.onFailure(getCallid(), statusCode, headers, error, content);
				super.onFailure(statusCode, headers, error, content);
			}

			@Override
			public void onStart() {
				BaseFragment.this.onStart(getCallid());
				super.onStart();
			}
        	
        },isDebug );
    }
    
    /**
     * Empty hooks that subclasses override as needed; each receives the callid given to get or
     * post.
     */
    public void onStart(int callid){
	
	}


	public void onFinish(int callid){
	
	}


	public void onSuccess(int callid, int statusCode, Header[] headers,
			String content){
	
	}


	/**
	 * Receives the status, headers, error and body exactly as the response handler reported them.
	 */
	public void onFailure(int callid, int statusCode, Header[] headers,
			Throwable error, String content){}
	
	/**
	 * Builds, but does not show, a dialog that ignores touches outside it, with R.layout.bar
	 * inside a transparent LinearLayout. A null content hides the text view instead of showing
	 * empty text. Returns null when context is null, as happens when getActivity() is called while
	 * detached.
	 */
	private Dialog getRequestDg(Context context, String content) {
		Dialog dgloading = null;
		if (context != null) {
			dgloading = new Dialog(context, R.style.loadingDialog);
			LinearLayout layout = new LinearLayout(context);
			
			layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(R.layout.bar, null);
			if (content != null) {
				TextView LoadView = (TextView) view
						.findViewById(R.id.load_info_text);
				LoadView.setText(content);
			} else {
				((TextView) view.findViewById(R.id.load_info_text))
						.setVisibility(View.GONE);
			}
			layout.addView(view);
			dgloading.setContentView(layout);
			dgloading.setCanceledOnTouchOutside(false);
		}
		return dgloading;
	}

	/**
	 * Dismisses any dialog still showing before the field is overwritten, because once replaced
	 * the old dialog can no longer be reached. If getActivity() is null, nothing is shown.
	 */
	public void showLoadDialog(String content) {
		if (LoadDialog != null && LoadDialog.isShowing()) {
			LoadDialog.dismiss();
		}
		LoadDialog = getRequestDg(getActivity(), content);
		if (LoadDialog != null) {
			LoadDialog.show();
		}
	}

	/**
	 * Dismissal is skipped when the activity is gone or finishing; the field keeps its reference
	 * either way.
	 */
	public void DismissLoadDialog() {
		if (LoadDialog != null&&getActivity() != null&&!getActivity().isFinishing()) {
			LoadDialog.dismiss();
		}
	}
	
	/**
	 * Shows a centered custom toast from R.layout.toast_success with the success icon; a null text
	 * shows nothing.
	 */
	public void alertSucccessText(String text){
		if(text!=null){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_success,null );
			ImageView image = (ImageView) layout
					.findViewById(R.id.tvImageToast);
			image.setImageResource(R.drawable.toastsuccessicon);
			TextView tvTextToast = (TextView) layout.findViewById(R.id.tvTextToast);
			tvTextToast.setText(text);
			Toast toast = new Toast(getActivity().getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(3000);
			toast.setView(layout);
			toast.show();
		}
	}
	
	/**
	 * Failure messages reuse the common style, which has no icon.
	 */
	public void alertFailText(String text){
		alertCommonText(text);
	}
	
	/**
	 * Uses the same toast layout as alertSucccessText but hides the icon view.
	 */
	public void alertCommonText(String text){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_success,null );
		ImageView image = (ImageView) layout
				.findViewById(R.id.tvImageToast);
		image.setVisibility(View.GONE);
		TextView tvTextToast = (TextView) layout.findViewById(R.id.tvTextToast);
		tvTextToast.setText(text);
		Toast toast = new Toast(getActivity().getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(3000);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Shows an info-style AppMsg anchored to the bottom of the screen.
	 */
	public void alertText(String text) {    
		AppMsg.Style style = AppMsg.STYLE_INFO;
		AppMsg appMsg = AppMsg.makeText(getActivity(),text, style);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.show();
	}
	
	/**
	 * Starts the given activity with a plain intent that carries no extras.
	 */
	public void Jump(Class classs){
		Intent intent = new Intent(
				getActivity(),
				classs);
		startActivity(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
    /**
     * Every subclass reports page start and end to MobclickAgent under the same fixed page name,
     * paired by onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen"); //手动统计页面("SplashScreen"为页面名称)
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
	}
    
    /**
     * Returns true only when activity equals the full class name of the top activity in the first
     * task returned by getRunningTasks(1). Returns false when that list is empty.
     */
    public static boolean isTopActivity(String activity,Context context){
    	ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
        if(tasksInfo.size() > 0){
            if(activity.equals(tasksInfo.get(0).topActivity.getClassName())){
                return true;
            }
        }
        return false;
    }
	
    
    /**
     * Queues showLoadDialog on baseHandler's thread with what 0 and the text in obj, so it can be
     * called from another thread. content must be non-null, because BaseHandle calls toString on
     * it.
     */
    public void safeShowLoadDialog(String content){
		Message msg = baseHandler.obtainMessage(0);
		msg.obj=content;
    	baseHandler.sendMessage(msg);
    }
    
    /**
     * Queues DismissLoadDialog with what 1 on baseHandler's thread.
     */
    public void safeCloseLoadDialog(){
    	Message msg = baseHandler.obtainMessage(1);
    	baseHandler.sendMessage(msg);
    }
    
    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive. Code 0 shows the
     * dialog, code 1 dismisses it, and any other code is ignored.
     */
    static class BaseHandle extends Handler{
    	WeakReference<BaseFragment> mFragment;
    	
    	public BaseHandle(BaseFragment activity){
    		mFragment = new WeakReference<BaseFragment>(activity);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		BaseFragment ac = mFragment.get();
            switch (msg.what) {
                case 0:
                	ac.showLoadDialog(msg.obj.toString());
                    break;
                case 1:
                	ac.DismissLoadDialog();
                	break;
                default:
                    break;
            }
    		super.handleMessage(msg);
    	}

    }
  
    
	/**
	 * Holds the fragment weakly and routes the four What_ codes to its ResultInterface methods.
	 * obj is cast to HttpResultBase for success and fail; any other code is ignored.
	 */
	static class HttpHandle extends Handler {
        WeakReference<BaseFragment> mfragment;

        public HttpHandle(BaseFragment fragment) {
        	mfragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
        	BaseFragment ac = mfragment.get();
            switch (msg.what) {
                case What_SuccessResult:
                	ac.onSuccessResult((HttpResultBase)msg.obj);
                    break;
                case What_StartResult:
                	ac.onStartResult(msg.arg1, msg.obj);
                    break;
                case What_StopResult:
                	ac.onStopResult(msg.arg1, msg.obj);
                    break;
                case What_FailResult:
                	ac.onFailResult((HttpResultBase)msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
