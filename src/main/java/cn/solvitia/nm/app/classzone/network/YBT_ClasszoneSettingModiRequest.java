/*
 * Builds the call that changes a class zone's comment setting. It sends the stored "classzoneId"
 * and the chosen commentFlag, and returns a YBT_ClasszoneSettingModiResponse on success or an
 * HttpFailResult on failure.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.apache.http.Header;

/**
 * 班级圈修改设置
 */

public class YBT_ClasszoneSettingModiRequest extends HttpRequest implements ResultFactory
{
	/**
	 * Defaults to 0 and is sent as "0" if setCommentFlag is never called.
	 */
	private int commentFlag;
	
	public void setCommentFlag(int commentFlag) {
		this.commentFlag = commentFlag;
	}
	public YBT_ClasszoneSettingModiRequest(Context ctx, int callid)
	{
		super(ctx, callid, null, "utf-8");
		// Sets the inherited result-factory field to this object so that replies go through the
		// create methods below.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_SETTING_MODI);
	}

	@Override
	public void addParams() {
		// Unlike the other requests in this package, there is no qid override: the zone id always
		// comes from the shared preference.
		params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
//		是否可以评论
		params.add("commentFlag", commentFlag+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content)
	{
		return new YBT_ClasszoneSettingModiResponse(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error, String content)
	{
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
