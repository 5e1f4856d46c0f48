/*
 * Builds the request that sends a unit id, a student id and a contact's id, mobile, name and
 * xxtFlag to API_XXT_MODIFYPARENT. The constructor stores the values and makes this object its own
 * result factory. On success the reply becomes an XXT_ModifyParent_Result; on failure it becomes
 * an HttpFailResult holding the status, body text, headers and throwable.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_ModifyParent_Request extends HttpRequest implements
		ResultFactory {
	private String stuId;
	private String conId;
	private String conName;
	private String conMobile;
	/**
	 * Sent as its decimal string, so a flag of 3 goes out as "3".
	 */
	private int conXXTFlag;
	private String unitId;

	public XXT_ModifyParent_Request(Context mContext, int POSTID,
			String unitId, String stuId, String conId, String conName,
			String conMobile, int conXXTFlag) {
		super(mContext, POSTID, "xxt_modify_parent", "GBK");
		this.unitId = unitId;
		this.stuId = stuId;
		this.conId = conId;
		this.conName = conName;
		this.conMobile = conMobile;
		this.conXXTFlag = conXXTFlag;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_XXT_MODIFYPARENT);
	}

	@Override
	public void addParams() {
		params.add("unitId", unitId);
		// These key spellings (stu.id, con.*) differ from the second-contact request (stuId,
		// con2.*), so the two parameter sets cannot be swapped.
		params.add("stu.id", stuId);
		params.add("con.id", conId);
		params.add("con.mobile", conMobile);
		params.add("con.name", conName);
		params.add("con.xxtFlag", String.valueOf(conXXTFlag));
		// Whatever the base class adds comes after the six contact fields.
		super.addParams();
	}

	@Override
	public HttpResultBase createSuccessResult(int POSTID, Object response,
			int statusCode, Header[] headers, String jsonString) {
		return new XXT_ModifyParent_Result(POSTID, response, statusCode,
				jsonString);
	}

	@Override
	public HttpResultBase createFailResult(int POSTID, Object response,
			int statusCode, Header[] headers, Throwable throwable,
			String jsonString) {
		HttpFailResult result = new HttpFailResult(POSTID, response,
				statusCode, jsonString);
		// Headers and the throwable are attached only on this failure path, and the success result
		// does not keep the headers.
		result.headers = headers;
		result.error = throwable;
		return result;
	}

}
