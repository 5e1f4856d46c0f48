/*
 * A thread that also serves as an HTTP result callback, keeping the context, numeric web id and
 * selection listener given at construction. All four of its callback methods have empty bodies, so
 * any result it receives is ignored.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;

/**
 * 学信通用户选择登陆模块
 */
public class XXTUserSelect extends Thread implements
		ResultInterface {

	private Context ctx;
	private int webid;

	private XXTUserSelectListener listener;

	public XXTUserSelect(Context ctx, int webid,
			XXTUserSelectListener listener) {
		this.ctx = ctx;
		this.webid = webid;

		this.listener = listener;
	}

	public void onSuccessResult(HttpResultBase result) {
	}

	public void onFailResult(HttpResultBase result) {
	}
	
	@Override
	public void onStartResult(int callid, Object tag) {
	}
	
	@Override
	public void onStopResult(int callid, Object tag) {
	}
}
