/*
 * Builds the request that moves pictures from one album to another. The setters store the picture
 * ids and the source and target album ids, and addParams sends all three. The factory methods wrap
 * the reply as a move response or as a failure record. The setters have to be called before
 * addParams runs, because it reads the fields then.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_ClasszoneAlbumPicMovRequest extends HttpRequest implements ResultFactory {

	public void setIds(String ids) {
		this.ids = ids;
	}
	public void setOldAlbumId(int oldAlbumId) {
		this.oldAlbumId = oldAlbumId;
	}
	public void setNewAlbumId(int newAlbumId) {
		this.newAlbumId = newAlbumId;
	}
	private int oldAlbumId;
	private int newAlbumId;
	/**
	 * Sent as one string exactly as the caller gives it; no splitting or checking happens here.
	 */
	private String ids;

	public YBT_ClasszoneAlbumPicMovRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		// Registers this object as the ResultFactory in the inherited resultMacker field.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_ALBUM_PIC_MOV);
	}

	@Override
	public void addParams() {
		params.add("ids",ids);
		// An album id that was never set goes out as "0", for both the old and the new album.
		params.add("oldAlbumId", oldAlbumId+"");
		params.add("newAlbumId", newAlbumId+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneAlbumPicMovResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
