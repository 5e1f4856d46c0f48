/*
 * Request that sends a manager account id and a qun name to a fixed create endpoint; results come
 * from YBT_CreateQunResultFactory.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.YBT_CreateQunResultFactory;

public class YBT_CreateQunRequest extends HttpRequest {

	private String qunManagerAccountId;
	private String qunName;
	
	public YBT_CreateQunRequest(Context ctx, int callid,String qunManagerAccountId,String qunName) {
		super(ctx, callid, "CreateQun", "utf-8");
		this.qunManagerAccountId = qunManagerAccountId;
		this.qunName = qunName; 
		// Without this factory, HttpRequest drops both success and failure responses.
		resultMacker = new YBT_CreateQunResultFactory();
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_CREATEQUN);
	}
	@Override
	public void addParams() {
		params.add("qunManagerAccountId", qunManagerAccountId);
		params.add("qunName", qunName);
	}
}
