/*
 * Builds the paged first-index list request. The constructor stores the user and paging values and
 * installs FirstIndexResultFactory. geturlByMethod picks the endpoint, and addParams sends the
 * three values as decimal strings.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class FirstIndexListRequest extends HttpRequest {
	private int userId;			//用户身份ID
	private int page;			//页码					
	private int pageSize;		//每页显示的条目数
	
	/**
	 * pageSize comes before page, e.g. (ctx, 1, 7, 20, 3) sends page=3 and pageSize=20.
	 */
	public FirstIndexListRequest(Context ctx, int callid, int userId, int pageSize, int page) {
		super(ctx, callid, "getFirstIndexList", "gb2312");
		resultMacker = new FirstIndexResultFactory();
		
		this.userId = userId;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_FIRSTINDEXLIST);

	}

	@Override
	public void addParams() {
		
		    params.add("userId",String.valueOf(userId));
		    params.add("page",String.valueOf(page));
			params.add("pageSize",String.valueOf(pageSize));		

	}



}
