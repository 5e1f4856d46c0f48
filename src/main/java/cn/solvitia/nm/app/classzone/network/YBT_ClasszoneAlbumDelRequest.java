/*
 * Builds the delete-album request: the caller sets albumId, addParams posts it as the only
 * parameter, and the reply becomes a YBT_ClasszoneAlbumDelResponse on success or an HttpFailResult
 * with headers and error on failure.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 删除班级空间相册
 */
public class YBT_ClasszoneAlbumDelRequest extends HttpRequest implements
		ResultFactory {
	/**
	 * Defaults to 0 if setAlbumId is never called, and 0 is then sent as is.
	 */
	private int albumId;

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public YBT_ClasszoneAlbumDelRequest(Context ctx, int callid) {
		super(ctx, callid, null, "utf-8");
		// Same self-registration as a ResultFactory as in the other album requests.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_ALBUM_DEL);
	}

	@Override
	public void addParams() {
		params.add("albumId", "" + albumId);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_ClasszoneAlbumDelResponse(callid, tag, statusCode,
				content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult rs = new HttpFailResult(callid, tag, statusCode, content);
		rs.headers = headers;
		rs.error = error;
		return rs;
	}
}
