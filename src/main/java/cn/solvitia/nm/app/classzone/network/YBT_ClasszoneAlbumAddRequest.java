/*
 * Builds the HTTP request that creates an album in the current class space and turns the server
 * reply into a result object. Name and description must be set before addParams runs, since it
 * reads the fields then and posts them with the class id taken from shared preferences under
 * classzoneId. Success replies become YBT_ClasszoneAlbumAddResponse; failures become an
 * HttpFailResult carrying headers and error.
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
 * 创建班级空间相册
 */
public class YBT_ClasszoneAlbumAddRequest extends HttpRequest implements
		ResultFactory {
	private String name;
	private String description;
	
	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public YBT_ClasszoneAlbumAddRequest(Context ctx, int callid) {
		super(ctx, callid, null, "utf-8");
		// Registers this instance, a ResultFactory, as the request's result maker.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_ALBUM_ADD);
	}

	@Override
	public void addParams() {
		// No setter exists for the class id: it always comes from the stored classzoneId
		// preference, so that preference must hold the target class before sending.
		params.add("qid", "" + SharePrefUtil.getShareIntData("classzoneId"));
		params.add("name", name);
		params.add("description", description);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_ClasszoneAlbumAddResponse(callid, tag, statusCode,
				content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Wraps the status and body, then attaches headers and the throwable so callers can
		// inspect why it failed.
		HttpFailResult rs = new HttpFailResult(callid, tag, statusCode, content);
		rs.headers = headers;
		rs.error = error;
		return rs;
	}
}
