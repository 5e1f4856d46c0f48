/*
 * Builds the post that dismisses a group and sends only qunId. The constructor sets resultMacker,
 * so the reply is parsed through YBT_DismissQunResultFactory.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_DismissQunRequest extends HttpRequest {
	public String qunId;

	public YBT_DismissQunRequest(Context ctx, int callid,String qunId) {
		super(ctx, callid, "dismissQun", "utf-8");
		resultMacker = new YBT_DismissQunResultFactory();
		this.qunId = qunId;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_DISMISSQUN);
	}

	@Override
	public void addParams() {
		params.add("qunId",qunId);
	}

}
