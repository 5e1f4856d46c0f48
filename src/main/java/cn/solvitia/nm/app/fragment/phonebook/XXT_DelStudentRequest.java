/*
 * Builds the delete-student request, pointing it at the delete endpoint and sending the student
 * and unit ids as parameters. The request is also its own result factory. It turns a response into
 * an XXT_DelStudentResult or, on failure, into an HttpFailResult carrying the headers and error.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 删除学生请求
 */

public class XXT_DelStudentRequest extends HttpRequest implements
		ResultFactory {
	private String studentId, unitId;

	public XXT_DelStudentRequest(Context ctx, int callid, String studentId,
			String unitId) {
		super(ctx, callid, "xxt_del_student", "gb2312");
		this.studentId = studentId;
		this.unitId = unitId;
		// Registers this object as the factory the base request uses to build results.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_DELSTUDENT);// 删除学生地址
	}

	@Override
	public void addParams() {
		params.add("stuId", studentId);
		params.add("unitId", unitId);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode,
			Header[] headers, String content) {
		return new XXT_DelStudentResult(callid, tag, statusCode, content);
		
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
			Header[] headers, Throwable error, String content) {
		// Headers and the error are copied onto the fail result so failure handlers can inspect
		// them.
		HttpFailResult re = new HttpFailResult(callid, tag, statusCode, content);
		re.headers = headers;
		re.error = error;
		return re;
	}

}
