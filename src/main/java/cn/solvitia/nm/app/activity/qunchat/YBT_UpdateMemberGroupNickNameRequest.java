/*
 * Builds the call that sends userGroupNickName and qunId to Constansss.API_MODIFYGROUPNICK, with
 * YBT_UpdateMemberGroupNickNameResultFactory installed as resultMacker to turn the reply into a
 * result object.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_UpdateMemberGroupNickNameRequest extends HttpRequest {

	private String userGroupNickName;
	private String qunId;

	public YBT_UpdateMemberGroupNickNameRequest(Context ctx, int callid,
			String userGroupNickName, String qunId) {
		super(ctx, callid, Constansss.API_MODIFYGROUPNICK, "utf-8");
		this.userGroupNickName = userGroupNickName;
		this.qunId = qunId;
		resultMacker = new YBT_UpdateMemberGroupNickNameResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_MODIFYGROUPNICK);
	}

	@Override
	public void addParams() {
		// Both parameters are added unconditionally, nickname first and then qunId.
		params.add("userGroupNickName", userGroupNickName);
		params.add("qunId", qunId);
	}
}
