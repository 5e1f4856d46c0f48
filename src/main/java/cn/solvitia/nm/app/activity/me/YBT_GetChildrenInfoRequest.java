/*
 * Request for the children list at API_GETCHILDRENINFO; it sends no parameters and installs a
 * YBT_UploadHeagLogoFileidResultFactory as its result factory.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_GetChildrenInfoRequest extends HttpRequest {
	public YBT_GetChildrenInfoRequest(Context ctx, int callid) {
		super(ctx, callid, Constansss.API_GETCHILDRENINFO, "utf-8");
		resultMacker = new YBT_UploadHeagLogoFileidResultFactory();
	}

	@Override
	public void addParams() {

	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETCHILDRENINFO);
	}

}
