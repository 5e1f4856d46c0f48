/*
 * Builds the request that sends stuId and unitId to API_XXT_MODIFYSTUDENTPRE and receives a
 * student's name, gender and contact details. On success the reply becomes an
 * XXT_ModifyStudentPre_Result; on failure it becomes an HttpFailResult that keeps the headers and
 * error.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_ModifyStudentPre_Request extends HttpRequest implements
		ResultFactory {
	private String stuId;
	private String unitId;

	public XXT_ModifyStudentPre_Request(Context mContext, int POSTID,
			String stuId, String unitId) {
		// The constructor takes stuId before unitId, which is the reverse of the other requests
		// here, so callers must pass them in this order.
		super(mContext, POSTID, "xxt_modify_student_pre", "GBK");
		this.stuId = stuId;
		this.unitId=unitId;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_XXT_MODIFYSTUDENTPRE);
	}

	@Override
	public void addParams() {
		params.add("stuId", stuId);
		params.add("unitId",unitId);
	}

	@Override
	public HttpResultBase createSuccessResult(int POSTID, Object response,
			int statusCode, Header[] headers, String jsonString) {
		return new XXT_ModifyStudentPre_Result(POSTID, response, statusCode,
				jsonString);
	}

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
