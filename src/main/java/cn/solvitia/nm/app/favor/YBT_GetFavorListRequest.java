/*
 * Builds the favourites list request for one page, sending page and pageSize as string parameters
 * to Constansss.API_MSGFAVLIST; YBT_GetFavorListResultFactory turns the responses into
 * YBT_GetFavorListResult objects.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 获取收藏列表
 * 
 */
public class YBT_GetFavorListRequest extends HttpRequest {
	private String page, pageSize;
	public YBT_GetFavorListRequest(Context ctx, int callid, String page, String pageSize) {
		super(ctx, callid, Constansss.API_MSGFAVLIST, "utf-8");
		this.resultMacker = new YBT_GetFavorListResultFactory();
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void addParams() {
		this.params.add("page",this.page);
		this.params.add("pageSize", this.pageSize);
	}

	@Override
	public void geturlByMethod() {
	    setUrl( Constansss.API_MSGFAVLIST);
	}
	
}
