/*
 * Base class for one API call. A subclass supplies the method label, url, params, headers and a
 * ResultFactory. sendRequest runs geturlByMethod, addParams and addHeaders, optionally encrypts,
 * then sends GET or POST through a handler whose callbacks route back to onStart, onSuccessResult,
 * onFailResult and onFinish; these forward to the ResultInterface. When a success result reports
 * an expired session, the request logs in again with stored credentials and, through the
 * AllLoginListener methods, resends itself, bounded by reLoginNum and reDoNum.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.HttpUtil;
import cn.solvitia.nm.app.http.YBTAsyncHttpResponseHandler;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.login.AllLogin;
import cn.solvitia.nm.app.login.AllLoginListener;
import cn.solvitia.nm.app.login.YBT_LoginResult;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class HttpRequest implements AllLoginListener{
	public Context ctx;
	private ResultInterface icallback;
	private String method;
	private String url;
	private int callid;
	public String charset;
	private Object tag;
	public Map<String, String> headers = new HashMap<String, String>();
	public RequestParams params = new RequestParams();
	
	/**
	 * Builds the result objects. When it is null, both success and failure responses are dropped
	 * and the callback never hears of them.
	 */
	public ResultFactory resultMacker;
	/**
	 * Keeps the latest result so onSuccessLogin can still deliver the expired-session result when
	 * no resend happens.
	 */
	public HttpResultBase result;
	
	private boolean bRelogin = true;
	private boolean bRedo = true;
	/**
	 * Records the method of the last sendRequest, so a resend after login reuses it.
	 */
	public String HttpMethod = "GET";
	

	public HttpRequest(Context ctx,int callid,String method,String charset){
		this.callid = callid;
		setMethod(method);
		this.charset = charset;
		this.ctx = ctx;
	}
	
	public String getCharset(){
		return this.charset;
	}
	
	public void setCharset(String charset){
		this.charset = charset;
	}
	
	public void setReLogin(boolean bRelogin){
		this.bRelogin = bRelogin;
	}
	
	public void setReDoAfterLogin(boolean bRedo){
		this.bRedo = bRedo;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getMethod() {
		return method;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	public void geturlByMethod() {
		// Only the "xxt_pre_login" label maps to a url here; any other label leaves url as it was,
		// so subclasses override this or call setUrl.
		if (method.length() > 0) {
			if (method.equals("xxt_pre_login")) {
				url = Constansss.API_XXT_PRE_LOGIN;
			}
		}
	}
	
	public void onStart() {
		if(icallback!=null){
			icallback.onStartResult(callid, tag);
		}
	}
	
	public void onFinish() {
		if(icallback!=null){
			icallback.onStopResult(callid, tag);
		}
	}
	
	public void onFailResult(int statusCode, Header[] headers,
			Throwable error, String content) {
		if(resultMacker != null){
			result=  resultMacker.createFailResult(callid,tag,statusCode, headers, error, content);
			if(icallback!=null){
				icallback.onFailResult(result);
			}
			
		}
	}
	
	public void onSuccessResult(int statusCode, Header[] headers,
			String content) {
		if(resultMacker!=null){
			try {
				// Whether to decrypt is decided by the url; a null decryption result keeps the raw
				// content.
				if(HttpUtil.requireDecryption(this.url)){
					String s = HttpUtil.decryptResult(content);
					if(s!=null){
						content = s;
					}
				}
				result = resultMacker.createSuccessResult(callid,tag, statusCode, headers, content);
				
				// session expired: log in again with the stored credentials
				if(result.isSessionOverTime() && bRelogin &&  reLoginNum >0){
					// Missing stored values default to empty strings, which are still passed to
					// the login.
					String account = SharePrefUtil.getString(ctx, "login_name", "");
					String password = SharePrefUtil.getString(ctx, "login_pwd", "");
					AllLogin login = new AllLogin(ctx,account,password,this);
					login.start();
					reLoginNum --;
				}else{
					if(headers !=null){
						for(Header head:headers){
							if(head.getName().equals("Set-Cookie")){
								String value = head.getValue();
								String[] ary = value.split(";");
								for (String v : ary) {
									try{
										String[] cookies = v.split("=");
										String cname = cookies[0];
										String cval = cookies[1];
										if(cname.equals("JSESSIONID")){
											break;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
								break;
							}
						}
					}
					if(icallback!=null){
						icallback.onSuccessResult(result);
					}
				}
			} catch (Exception e) {
				// Any exception here, for example from decryption or the factory, is only printed,
				// and the callback is then not invoked.
				e.printStackTrace();
			}
		}
	}
	
	
	public void sendRequest(final String http_method,boolean isDebug){
		// The order matters: url must be set before the encryption check, and params must be added
		// before they are encrypted.
		geturlByMethod();
		addParams();
		addHeaders();
		if(HttpUtil.requireEncryption(this.url)){
			HttpUtil.encryptParams(this.params);
		}
		HttpMethod = http_method;
		// Only the exact lowercase "get" sends a GET; any other string, including "GET", sends a
		// POST.
		if(http_method.equals("get")){
			// Each override calls the matching request method first and then the superclass, so
			// the ResultInterface hears of start, result and finish through this request.
			HttpUtil.get(ctx, this.url, this.headers, this.params, new YBTAsyncHttpResponseHandler(callid,this.charset) {
				@Override
				public void onFinish() {
					HttpRequest.this.onFinish();
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					HttpRequest.this.onSuccessResult(statusCode, headers, content);
					super.onSuccess(statusCode, headers, content);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					HttpRequest.this.onFailResult(statusCode, headers, error, content);
					super.onFailure(statusCode, headers, error, content);
				}
				@Override
				public void onStart() {
					HttpRequest.this.onStart();
					super.onStart();
				}
			},isDebug);
		}else{
			HttpUtil.post(ctx, this.url, this.headers,this.params,new YBTAsyncHttpResponseHandler(callid,this.charset) {
				@Override
				public void onFinish() {
					HttpRequest.this.onFinish();
					super.onFinish();
				}
				@Override
				public void onStart() {
					HttpRequest.this.onStart();
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					HttpRequest.this.onSuccessResult(statusCode, headers, content);
					super.onSuccess(statusCode, headers, content);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					HttpRequest.this.onFailResult(statusCode, headers, error, content);
					super.onFailure(statusCode, headers, error, content);
				}
			},isDebug); 
		}
	}
	
	public void addParams() {
	}
	
	public ResultInterface getIcallback() {
		return icallback;
	}

	public void setIcallback(ResultInterface icallback) {
		this.icallback = icallback;
	}
	
	public void addHeaders(){
		
	}
	
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	@Override
	public void onStartLogin() {
		YBTLog.d("ybt", "session过期，重登录开始");
	}
	@Override
	public void onSuccessLogin(YBT_LoginResult result) {
		YBTLog.d("ybt", "session过期，重登录完成"+result.content);
		// A resend happens only when the login reports resultCode 1 and _rc "success", redo is
		// enabled, and reDoNum is still positive. Otherwise the stored expired-session result goes
		// to the callback. With the defaults, one resend happens and reDoNum drops to 0.
		if(result.msgbody.resultCode == 1 && "success".equals(result.msgbody._rc)&& bRedo && reDoNum>0){
			reDoNum--;
			sendRequest(HttpMethod,false);
		}else if(icallback!=null){
			icallback.onSuccessResult(this.result);
		}
	}
	@Override
	public void onErrorLogin(HttpFailResult failResult) {
		YBTLog.d("ybt", "session过期，重登录失败"+failResult.getError());
		// Resends regardless of bRedo and reDoNum, with debug off.
		sendRequest(HttpMethod,false);
	}
	
	
	/**
	 * Remaining automatic logins for this request; each expired-session success response that
	 * triggers a login decrements it.
	 */
	private  int reLoginNum = 1;
	public int getreLoginNum(){
		return reLoginNum;
	}
	public void setreLoginNum(int redoNum ){
		reLoginNum = redoNum;
	}
	
	/**
	 * Remaining resends after a successful login; each resend in onSuccessLogin decrements it.
	 */
	private  int reDoNum = 1;
	public int getReDoNum(){
		return reDoNum;
	}
	
	public void setReDoNum(int reDoNum){
		this.reDoNum = reDoNum;
	}
	
}
