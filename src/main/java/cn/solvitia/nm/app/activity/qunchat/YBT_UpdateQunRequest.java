/*
 * Builds the call that updates a qun through Constansss.API_UPDATEQUN: qunId is always sent, while
 * the manager account, name, image and description are each sent only when non-null, so a caller
 * can send any subset of them. Replies go through YBT_UpdateQunResultFactory.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_UpdateQunRequest extends HttpRequest {

	private String qunId;
	
	private String qunManagerAccountId;
	
	private String qunName;
	
	private String qunImage;
	
	private String qunDescribe;

	/**
	 * Pass null for any of the last four arguments to omit that parameter; an empty string is not
	 * null and is still sent.
	 */
	public YBT_UpdateQunRequest(Context ctx, int callid, String qunId, String qunManagerAccountId,
			String qunName, String qunImage, String qunDescribe) {
		super(ctx, callid, "updateQun", "utf-8");
		this.qunId = qunId;
		this.qunManagerAccountId = qunManagerAccountId;
		this.qunName = qunName;
		this.qunImage = qunImage;
		this.qunDescribe = qunDescribe;
		resultMacker = new YBT_UpdateQunResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_UPDATEQUN);
	}

	@Override
	public void addParams() {
		params.add("qunId", qunId);
		// optional fields are only sent when set
		if(qunManagerAccountId != null) {
			params.add("qunManagerAccountId", qunManagerAccountId);
		}
		if(qunName != null) {
			params.add("qunName", qunName);
		}
		if(qunImage != null) {
			params.add("qunImage", qunImage);
		}
		if(qunDescribe != null) {
			params.add("qunDescribe", qunDescribe);
		}
	}

}
