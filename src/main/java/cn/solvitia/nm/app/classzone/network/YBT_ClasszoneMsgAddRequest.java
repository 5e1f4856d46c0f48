/*
 * Builds the request that posts a new message to the class zone. The setters store the text, the
 * attached file ids, an album id and a boolean flag. addParams sends these along with the zone id
 * read from shared preferences under "classzoneId". The factory methods wrap the reply as a
 * message-add response, whose struct carries the new msgId, or as a failure record.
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

public class YBT_ClasszoneMsgAddRequest extends HttpRequest implements ResultFactory {

	private String content;

	private String fileIds;
	private int albumId;
	private boolean smsCheck;
	public void setContent(String content) {
		this.content = content;
	}
	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public void setSmsCheck(boolean smsCheck) {
		this.smsCheck = smsCheck;
	}
	public YBT_ClasszoneMsgAddRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_ADD);
	}

	@Override
	public void addParams() {
		// The zone id is read from preferences each time the params are built; it is not stored on
		// the request.
		params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		params.add("content", content);
		params.add("fileIds", fileIds);
		// An album id that was never set is sent as "0".
		params.add("albumId", albumId+"");
		// msgFlag is added only when the flag is true. When it is false the key is left out
		// entirely rather than sent as "0".
		if(smsCheck){
			params.add("msgFlag", "1");
		}
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneMsgAddResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
