/*
 * Builds the delete-student request and also acts as its own ResultFactory, so sending and parsing
 * live in one object. The constructor stores both ids and installs itself as resultMacker.
 * geturlByMethod targets API_REMOVESTUDENT and addParams sends studentId and unitId. Success
 * bodies become YBT_DelStudentResult, and failures become an HttpFailResult with headers and
 * throwable attached.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_DelStudentRequest extends HttpRequest implements ResultFactory{
    
    private String studentId;
    private String unitId;
    
    public YBT_DelStudentRequest(Context ctx, int callid, String studentid,
			String unitid) {
		super(ctx, callid, "delstudent", "utf-8");
		studentId = studentid;
		unitId = unitid;
		// This self-assignment ties the create methods below to this request instead of to a
		// separate factory class.
		this.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_REMOVESTUDENT);
	}
	

	@Override
	public void addParams() {
		params.add("studentId", studentId);
        params.add("unitId", unitId);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int httpStatus, Header[] headers, String content) {
		return new YBT_DelStudentResult(callid, tag, httpStatus, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int httpStatus, Header[] headers, Throwable e, String errorContent) {
		HttpFailResult result = new HttpFailResult(callid, tag, httpStatus, errorContent);
		result.headers = headers;
		result.error = e;
		return result;
	}
}
