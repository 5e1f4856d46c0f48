/*
 * Builds the request that cancels one favourite, posting its favouriteId as the only parameter to
 * Constansss.API_CANCELFAVORITE; YBT__DelFavorResultFactory turns the responses into results.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 删除收藏
 *
 */
public class YBT_DelFavorRequest extends HttpRequest {
	private String favouriteId;

	public YBT_DelFavorRequest(Context ctx, int callid, String favoriteId) {
		super(ctx, callid, Constansss.API_CANCELFAVORITE, "utf-8");
		this.resultMacker = new YBT__DelFavorResultFactory();
		this.favouriteId = favoriteId;
	}

	@Override
	public void addParams() {
		this.params.add("favouriteId", this.favouriteId);
	}

	@Override
	public void geturlByMethod() {
	    setUrl( Constansss.API_CANCELFAVORITE);
	}

}
