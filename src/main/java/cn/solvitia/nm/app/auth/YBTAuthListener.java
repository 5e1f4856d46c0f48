/*
 * Callback that receives a service-side auth result, or null.
 */
package cn.solvitia.nm.app.auth;

import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseResult;

public interface YBTAuthListener {
	public void onYBTAuthReturn(YBT_MultiIdentityChooseResult.YMCR ths);
}
