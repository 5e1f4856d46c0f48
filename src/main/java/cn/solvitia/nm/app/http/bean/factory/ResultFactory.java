/*
 * Turns a finished HTTP call into a result object, with createSuccessResult for a response and
 * createFailResult, which is also given the error. Requests keep one instance in resultMacker.
 */
package cn.solvitia.nm.app.http.bean.factory;

import cn.solvitia.nm.app.http.bean.HttpResultBase;

import org.apache.http.Header;

public interface ResultFactory
{
	public HttpResultBase createSuccessResult(int _callId, Object _token, int statusCode,Header[] head,String _data);
	public HttpResultBase createFailResult(int _callId, Object _token, int statusCode,Header[] head,Throwable e,String _data);
}
