/*
 * Receiver of HttpRequest events: start and stop with the call id and tag, then the factory-built
 * fail or success result.
 */
package cn.solvitia.nm.app.http.bean;

public interface ResultInterface {
	
	public void onStartResult(int callid, Object tag);
	public void onStopResult(int callid, Object tag);
	public void onFailResult(HttpResultBase result);
	public void onSuccessResult(HttpResultBase result);
}
