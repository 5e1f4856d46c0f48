/*
 * Builds the request that changes a class zone's cover picture. addParams sends the zone id, read
 * from shared preferences under "classzoneId", together with the picture id set by the caller. The
 * factory methods wrap the reply as a settings-change response or as a failure record.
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

public class YBT_ClasszoneCoverModiRequest extends HttpRequest implements ResultFactory {

	/**
	 * Kept as text. A null value is sent as the string "null" because of the +"" concatenation.
	 */
	private String coverPicId;

	public void setCoverPicId(String coverPicId) {
		this.coverPicId = coverPicId;
	}
	public YBT_ClasszoneCoverModiRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_SETTING_MODI);
	}

	@Override
	public void addParams() {
		// The zone id is not a field: it is read when the params are built, so the latest stored
		// value is the one sent.
		params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		params.add("coverPicId", coverPicId+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneSettingModiResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
