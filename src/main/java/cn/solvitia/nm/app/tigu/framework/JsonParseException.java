/*
 * Wraps a fastjson JSONException together with the response text, the target class and an Android
 * context, and logs all four when it is built. handle() then passes them to the CrashHandler
 * singleton: it initialises it with the context, sets the response, and reports the wrapped
 * exception. It extends Throwable directly, so it is a checked type that callers must catch or
 * declare.
 */
package cn.solvitia.nm.app.tigu.framework;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;

public class JsonParseException extends Throwable
{

	private static final long serialVersionUID = -2877186500875225412L;
	JSONException e;
	@SuppressWarnings("rawtypes")
	Class clz;
	Context mContext;
	String response;
	private static final String TAG = "JsonParseException";
	
	public <T> JsonParseException(Context mContext,String response,Class<T> clz,JSONException e)
	{
		Log.d(TAG, response);
		Log.d(TAG, clz.toString());
		Log.d(TAG, e.getMessage());
		Log.d(TAG, mContext.toString());
		this.clz=clz;
		this.e=e;
		this.mContext=mContext;
		this.response=response;
	}
	
	/**
	 * init runs first on every call, and the same context it receives is then passed to
	 * handleReport with the wrapped exception.
	 */
	public void handle()
	{
		CrashHandler.getInstance().init(mContext);
		CrashHandler.getInstance().setHttpResponse(response);
		CrashHandler.getInstance().handleReport(mContext,e);
	}

	@Override
	public String getMessage()
	{
		// Returns the wrapped JSONException's message, because no message is ever passed to the
		// Throwable constructor.
		return e.getMessage();
	}
	
	@Override
	public String toString()
	{
		return "JsonParseException [e=" + e + ", clz=" + clz
				+ ", mContext=" + mContext + ", response=" + response + "]";
	}

	
	
}
