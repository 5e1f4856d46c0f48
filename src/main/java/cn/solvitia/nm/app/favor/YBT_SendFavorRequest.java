/*
 * Describes one HTTP call that sends eight message fields. The constructor stores them and sets
 * YBT_SendFavorResultFactory as resultMacker, addParams copies them into params, and
 * geturlByMethod sets the URL to API_ADDFAVORITE.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_SendFavorRequest extends HttpRequest {
	private String msgType;
	private String msgResourceId;
	private String msgContent;
	private String msgSrcAccountId;
	private String mpId;
	private String msgSrcAccountType;
	private String msgSrcXxtName;
	private String msgParam;
	public YBT_SendFavorRequest(Context ctx,int callid,String msgType,String msgResourceId,String msgContent,String msgSrcAccountId,String mpId,String msgSrcAccountType,String msgSrcXxtName,String msgParam) {
		super(ctx, callid, Constansss.API_GETCHILDRENINFO, "utf-8");
		// Results of this request are then built by this factory, as YBT_SendFavorResult on
		// success or HttpFailResult on failure.
		resultMacker = new YBT_SendFavorResultFactory();
		this.msgType=msgType;
		this.msgResourceId=msgResourceId;
		this.msgContent=msgContent;
		this.msgSrcAccountId=msgSrcAccountId;
		this.mpId=mpId;
		this.msgSrcAccountType=msgSrcAccountType;
		this.msgSrcXxtName=msgSrcXxtName;
		this.msgParam=msgParam;
	}

	@Override
	public void addParams() {
		// Each key is spelled exactly like its field, and the values are passed through unchanged
		// here.
		params.add("msgType", msgType);
        params.add("msgResourceId", msgResourceId);
        params.add("msgContent", msgContent);
        params.add("msgSrcAccountId", msgSrcAccountId);
        params.add("mpId", mpId);
        params.add("msgSrcAccountType", msgSrcAccountType);
        params.add("msgSrcXxtName", msgSrcXxtName);
        params.add("msgParam", msgParam);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_ADDFAVORITE);
	}

}
