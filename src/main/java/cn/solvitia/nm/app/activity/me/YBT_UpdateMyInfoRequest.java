/*
 * Posts the user's sex and nickName to API_UPDATEUSERBASEINFO in UTF-8, with results built by a
 * separate factory object.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_UpdateMyInfoRequest extends HttpRequest {
	private String sex;
	private String nickName;
	public YBT_UpdateMyInfoRequest(Context context, int requesttype,String sex, String nickName) {
		super(context, requesttype, Constansss.API_UPDATEUSERBASEINFO, "utf-8");
		this.sex = sex;
		this.nickName = nickName;
		// The factory used is YBT_UploadHeagLogoFileidResultFactory, so a success produces a
		// YBT_UploadHeagLogoFileidResult.
		resultMacker = new YBT_UploadHeagLogoFileidResultFactory();
	}

	@Override
	public void addParams() {
		params.add("sex", this.sex);
		params.add("nickName", this.nickName); 
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_UPDATEUSERBASEINFO);
	}

}
