/*
 * Extends the loopj binary handler with a call id and caller tag, kept in an HttpBinaryCallTag,
 * and with empty success and failure hooks for subclasses to override.
 */
package cn.solvitia.nm.app.http;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * 
 * 二进制 请求 的响应 基类
 * 
 * 
 */
public class YBTAsyncHttpBinaryResponseHandler extends
		BinaryHttpResponseHandler {

	private HttpBinaryCallTag callTag = new HttpBinaryCallTag();

	public YBTAsyncHttpBinaryResponseHandler(int callid, String charset) {
		super();
		callTag.callid = callid;
		Charset(charset);
	}

	public void setTag(Object obj) {
		callTag.obj = obj;
	}

	public int getCallid() {
		return callTag.callid;
	}

	public Object getTag() {
		return callTag.obj;
	}

	/**
	 * A null charset falls back to utf-8; the constructor routes its argument through here.
	 */
	public void Charset(String charset) {
		if (charset == null)
			setCharset("utf-8");
		else
			setCharset(charset);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
			Throwable error) {

	}

	/**
	 * Plain holder behind the getters and setTag; obj stays null until setTag is called.
	 */
	public static class HttpBinaryCallTag {
		public int callid;
		public Object obj;
	}
}
