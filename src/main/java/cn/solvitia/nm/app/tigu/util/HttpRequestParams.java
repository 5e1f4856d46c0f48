package cn.solvitia.nm.app.tigu.util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Request params whose plain fields can be read as name/value pairs, for building a multipart
 * form (loopj keeps getParamsList protected).
 */
public class HttpRequestParams extends RequestParams {
	private static final long serialVersionUID = 1L;

	@Override
	public List<BasicNameValuePair> getParamsList() {
		return super.getParamsList();
	}
}
