/*
 * Builds the request for one page of pictures in an album. The setters store the album id, an
 * optional reference picture, a direction and paging values, and addParams turns these into form
 * parameters when it runs. The two factory methods wrap the server reply as a parsed picture-list
 * response or as a failure record. The setters must be called before addParams, because it reads
 * the fields at that moment.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_ClasszoneAlbumPicListGetRequest extends HttpRequest implements ResultFactory {

	private int albumId;
	/**
	 * A value of zero or below means there is no reference picture, and -1 is the unset default.
	 */
	private int refPicId = -1;
	/**
	 * Defaults to -1. addParams sends it whatever its value is, unlike refPicId.
	 */
	private int direction = -1;
	private int page = 1;
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public void setRefPicId(int refPicId) {
		this.refPicId = refPicId;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * Defaults to 10 rows, which pairs with the default page of 1 for the first page.
	 */
	private int pageSize = 10;

	public YBT_ClasszoneAlbumPicListGetRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		// Registers this object as the ResultFactory held in the inherited resultMacker field.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_ALBUM_PICLIST_GET);
	}

	@Override
	public void addParams() {
		// Ints are sent as decimal text, so albumId 12 becomes "12". An album id that was never
		// set goes out as "0".
		params.add("albumId", albumId+"");
		// the reference picture is only sent when one has been set
		if(refPicId>0){
		// A refPicId of 0 is skipped as well, not only the -1 default.
		params.add("refPicId", refPicId+"");
		}
		params.add("direction", direction+"");
		params.add("page", page+"");
		params.add("pageSize", pageSize+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneAlbumPicListGetResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		// Copies the headers and the thrown error onto the failure record, next to the status code
		// and body.
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
