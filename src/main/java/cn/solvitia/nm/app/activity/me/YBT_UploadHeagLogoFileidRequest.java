/*
 * Posts an imageFileId to API_UPDATEUSERHEADPORTRAIT in UTF-8, relying on
 * YBT_UploadHeagLogoFileidResultFactory to build the success and failure results.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_UploadHeagLogoFileidRequest extends HttpRequest {
	private String imageFileId;
	public YBT_UploadHeagLogoFileidRequest(Context context, int requesttype,String imageFileId) {
		super(context, requesttype, Constansss.API_UPDATEUSERHEADPORTRAIT, "utf-8");
		this.imageFileId = imageFileId;
		resultMacker = new YBT_UploadHeagLogoFileidResultFactory();
	}

	@Override
	public void addParams() {
		// Only the file id is sent; the image itself is not part of this request.
		params.add("imageFileId", this.imageFileId); 
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_UPDATEUSERHEADPORTRAIT);
	}

}
