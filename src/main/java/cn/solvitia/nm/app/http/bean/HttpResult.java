/*
 * Extends the base result with a raw result string and an app-token string, and offers accessors
 * that parse them with org.json on each call. Parse errors are printed and the accessor returns
 * its default, null or -1. With the four-argument constructor, which the subclasses here use, both
 * strings stay null, so each accessor returns that default.
 */
package cn.solvitia.nm.app.http.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult extends HttpResultBase {
	
	private String result;
	private String apptoken;
	
	public HttpResult(int callid,Object tag,int statusCode,String result,String content){
		
		super(callid,tag,statusCode,content);
		this.result = result;
		
	}
	
	public HttpResult(int callid,Object tag,int statusCode,String result,String apptoken,String content){
		
		super(callid,tag,statusCode,content);
		this.result = result;
		this.apptoken = apptoken;
		
	}

	public HttpResult(int callid,Object tag,int statusCode,String content) {
		super(callid,tag,statusCode, content);
	}

	/**
	 * Returns the same value as getResult.
	 */
	public String getString(){
		return this.result;
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getApptoken() {
		return apptoken;
	}

	public void setApptoken(String apptoken) {
		this.apptoken = apptoken;
	}
	
	public JSONObject getJSONObject(){
		JSONObject jobj = null;
		if (this.result != null){
			try {
				jobj = new JSONObject(this.result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jobj;
	}
	
	public JSONArray getJSONArray(){
		JSONArray jary = null;
		if (this.result != null){
			try {
				jary = new JSONArray(this.result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jary;
	}
	
	/**
	 * 把data 返回值是数组的转成obj
	 */
	public JSONObject getJSONArrayToJSONObject(String subKey){
		// Wraps a top-level array under subKey; for example, result "[1,2]" with subKey "list"
		// gives {"list":[1,2]}.
		JSONObject jary = null;
		if (this.result != null){
			try {
				jary = new JSONObject();
				jary.put(subKey, new JSONArray(this.result));
			} catch (JSONException e) {
				e.printStackTrace();
				// The empty object was already built, so it is reset to null to signal failure
				// instead of returning {}.
				jary = null;
			}
		}
		return jary;
	}
	
	public int getJsonInt(String subKey){
		// -1 doubles as the error value, so a stored -1 cannot be told apart from a missing key or
		// bad JSON.
		int ret = -1;
		if (this.result != null){
			try {
				JSONObject jobj = new JSONObject(this.result);
				ret = jobj.getInt(subKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public JSONObject getBodyJsonJs(String key){
		JSONObject jobj = null;
		if (this.result != null){
			try {
				JSONObject obj = new JSONObject(this.result);
				// Returns the nested object under key; a missing key or a non-object value gives
				// null.
				jobj = obj.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jobj;
	}
	
	public String getJsonString(String key){
		String s = null;
		if (this.result != null){
			try {
				JSONObject jobj = new JSONObject(this.result);
				s = jobj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	public String getJsonString_apptoken(String key){
		String s = null;
		// Parses apptoken, not result, as a JSON object.
		if (this.apptoken != null){
			try {
				JSONObject jobj = new JSONObject(this.apptoken);
				s = jobj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
}
