/*
 * Builds the call that sends a qunId to Constansss.API_QUITQUN; the constructor installs
 * YBT_QuitQunResultFactory as resultMacker so the reply is parsed into a YBT_QuitQunResult.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_QuitQunRequest extends HttpRequest {

	private String qunId;

	public YBT_QuitQunRequest(Context ctx, int callid, String qunId) {
		super(ctx, callid, "quitQun", "utf-8");
		this.qunId = qunId;
		resultMacker = new YBT_QuitQunResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_QUITQUN);
	}

	@Override
	public void addParams() {
		params.add("qunId", qunId);
	}

}
