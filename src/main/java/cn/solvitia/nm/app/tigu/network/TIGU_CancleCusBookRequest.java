/*
 * Sends a request to cancel custom books bound to the user's device. The user id and the stuid
 * argument are stored, then sent as usrid and ids to the Constants.API_book_custom_delete URL. The
 * reply becomes a TIGU_CancleCusBookResult or, on failure, an HttpFailResult with the headers and
 * error attached.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**
 * 名称：TIGU_CancleCusBookRequest.java
 * 用途：取消定制绑定到自己设备，请求类
 */
public class TIGU_CancleCusBookRequest extends HttpRequest implements ResultFactory  {
	
	private String usrid;
	private String id;

	public TIGU_CancleCusBookRequest(Context cxt,int callid,String userid,String stuid) {
		super(cxt, callid, Constants.METHOD_book_custom_delete, "utf-8");
		this.usrid = userid;
		this.id = stuid;
		super.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_book_custom_delete);
	}

	@Override
	public void addParams() {
		params.put("usrid", usrid);
		// The stuid constructor argument is stored in id but sent under the plural key ids.
		params.put("ids", id);		
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_CancleCusBookResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] header, Throwable error, String re) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, re);
		fail.headers = header;
		fail.error =error;
		return fail;
	}
	
	

}
