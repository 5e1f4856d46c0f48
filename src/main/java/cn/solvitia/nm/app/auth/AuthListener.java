/*
 * Callback that receives an auth result body, or null.
 */
package cn.solvitia.nm.app.auth;

import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;

public interface AuthListener {
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody stubBody);
}
