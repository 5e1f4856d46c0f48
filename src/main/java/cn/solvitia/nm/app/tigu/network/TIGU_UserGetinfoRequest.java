/*
 * Fetches a user's profile. The only parameter is the user ID under usrid, the URL comes from
 * Constants, and a successful reply is handed to TIGU_UserGetinfoResult to become a UserInfo.
 * Failures turn into an HttpFailResult that keeps the response headers and the throwable.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**'获取个人资料'
 * [url]
 * <URL>tiguAS/user/getinfo</URL> 
 * [内容]
	数据如下：
	{
		"usrid"		//用户ID
	}
 */

public class TIGU_UserGetinfoRequest extends HttpRequest implements ResultFactory {
	
	private static final String ENCODE = "utf-8";
	private static final String USRID = "usrid";
	
	private String userid;
	
	public TIGU_UserGetinfoRequest(Context ctx, int callid, String userid) {
		super(ctx, callid, "tiguAS/user/getinfo", ENCODE);
		this.userid = userid;
		// Sets this object as the factory whose create methods below build the reply objects.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_user_getinfo);
	}

	@Override
	public void addParams() {
		params.add(USRID, userid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_UserGetinfoResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, tag, statusCode, content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}

}
