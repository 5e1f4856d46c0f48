/*
 * Posts childId, sex and birthday to API_UPDATECHILDINFO in UTF-8, and hands result building to a
 * separate factory object instead of implementing it here.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_UpdateChildInfoRequest extends HttpRequest {

	private String childId;
	private String sex;
	private String birthday;
	public YBT_UpdateChildInfoRequest(Context context, int requesttype,String childId, String sex, String birthday) {
		super(context, requesttype, Constansss.API_UPDATECHILDINFO, "utf-8");
		this.childId = childId;
		this.sex = sex;
		this.birthday = birthday;
		// Results come from YBT_UploadHeagLogoFileidResultFactory, so a success yields a
		// YBT_UploadHeagLogoFileidResult, not a YBT_UpdateChildInfoResult.
		resultMacker = new YBT_UploadHeagLogoFileidResultFactory();
	}

	@Override
	public void addParams() {
		params.add("childId", this.childId);
		params.add("sex", this.sex);
		// birthday is sent in whatever string format the caller supplies; no parsing is done here.
		params.add("birthday", this.birthday); 
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_UPDATECHILDINFO);
	}

}
