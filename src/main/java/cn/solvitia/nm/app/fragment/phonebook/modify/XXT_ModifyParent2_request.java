/*
 * Builds the request that sends a unit id, a student id and a second contact's id, name and mobile
 * to API_XXT_MODIFYPARENT2. The constructor stores the values and makes this object its own result
 * factory. addParams sends the contact values under con2.* keys. Replies are turned into
 * XXT_ModifyParent2_result on success, or into an HttpFailResult that keeps the headers and the
 * throwable on failure.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_ModifyParent2_request extends HttpRequest implements
		ResultFactory {

	private String unitId;
	private String stuId;
	private String conName;
	private String conMobile;
	private String conId;;

	public XXT_ModifyParent2_request(Context mContext, int POSTID,
			String unitId, String stuId, String conId, String conName,
			String conMobile) {
		super(mContext, POSTID, "xxt_modify_parent2", "GBK");
		this.unitId = unitId;
		this.conId = conId;
		this.stuId = stuId;
		this.conName = conName;
		this.conMobile = conMobile;

		// Stores this object in the inherited resultMacker field, so results for this request come
		// from the two create methods below.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_XXT_MODIFYPARENT2);
	}

	@Override
	public void addParams() {
		// Only these five entries are added, because this override does not call
		// super.addParams(), unlike XXT_ModifyParent_Request.
		params.add("unitId", unitId);
		params.add("stuId", stuId);
		params.add("con2.id", conId);
		params.add("con2.name", conName);
		params.add("con2.mobile", conMobile);

	}

	@Override
	public HttpResultBase createSuccessResult(int POSTID, Object response,
			int statusCode, Header[] headers, String jsonString) {
		return new XXT_ModifyParent2_result(POSTID, response, statusCode,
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
