/*
 * Builds the request that sends a unit id, a student id, an optional name and a gender to
 * API_XXT_MODIFYSTUDENT, and it adds a GBK charset header. The constructor stores the values and
 * makes this object its own result factory. Replies become an XXT_ModifyStudent_Result on success,
 * or an HttpFailResult carrying the headers and the throwable on failure.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_ModifyStudent_Request extends HttpRequest implements
		ResultFactory {
	private String stuId;
	private String stuName;
	private int stuGender;
	private String unitId;

	public XXT_ModifyStudent_Request(Context mContext, int POSTID,
			String unitId, String stuId, String stuName, int stuGender) {
		super(mContext, POSTID, "xxt_modify_student", "GBK");
		this.unitId=unitId;
		this.stuId = stuId;
		this.stuName = stuName;
		this.stuGender = stuGender;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_XXT_MODIFYSTUDENT);
	}

	@Override
	public void addHeaders() {
		headers.put("charset", "GBK");
		super.addHeaders();
	}

	@Override
	public void addParams() {
		params.add("unitId", unitId);
		params.add("stuId", stuId);
		// When stuName is null or empty, no stuName key is sent at all. stuGender is always sent,
		// so 0 goes out as "0".
		if(stuName!=null&&stuName.length()>0)
			params.add("stuName", stuName);
		
		params.add("stuGender", String.valueOf(stuGender));

	}

	@Override
	public HttpResultBase createSuccessResult(int POSTID, Object response,
			int statusCode, Header[] headers, String jsonString) {
		return new XXT_ModifyStudent_Result(POSTID, response, statusCode,
				jsonString);
	}

	/**
	 * The failure result keeps the status, body text, headers and throwable, as in the other
	 * requests.
	 */
	@Override
	public HttpResultBase createFailResult(int POSTID, Object response,
			int statusCode, Header[] headers, Throwable throwable,
			String jsonString) {
		HttpFailResult result = new HttpFailResult(POSTID, response,
				statusCode, jsonString);
		result.headers = headers;
		result.error = throwable;
		return result;
	}

}
