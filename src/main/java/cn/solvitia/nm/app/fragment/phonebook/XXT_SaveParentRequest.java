/*
 * Builds the request that saves a student's first contact. The constructor stores the unit and
 * student ids and the contact's name, mobile and flag; addParams sends them under dotted keys, and
 * the GBK charset name goes to the base class. The request is its own ResultFactory, so success
 * bodies become XXT_SaveParentResult and failures become an HttpFailResult that keeps headers and
 * error.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_SaveParentRequest extends HttpRequest implements ResultFactory{
	private String 	unitId;
	private String	stu_id;
	private	String  con_name;
	private	String  con_phone;
	private String 	con_xxtflag;
	public XXT_SaveParentRequest(Context ctx, int callid,String unitId,String stu_id,
			String con_name,String con_phone,String con_xxtflag) {
		super(ctx, callid, "API_SAVEPARENT", "GBK");
		this.unitId=unitId;
		this.stu_id=stu_id;
		this.con_name=con_name;
		this.con_phone=con_phone;
		this.con_xxtflag=con_xxtflag;
		resultMacker = this;
	}
	@Override
	public void geturlByMethod() {		
		setUrl(Constansss.API_XXT_SAVEPARENT);
	}
	@Override
	public void addParams() {
		params.add("unitId", unitId);
		params.add("stu.id", stu_id);
		params.add("con.name", con_name);
		params.add("con.mobile", con_phone);
		// The flag is sent as a string here, while the reply's con1XxtFlag is read back as an int.
		params.add("con.xxtFlag", con_xxtflag);
	}
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String responseBody) {
		XXT_SaveParentResult result = new XXT_SaveParentResult(callid, tag, statusCode, responseBody);
		return result;
	}
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statusCode, 
			Header[] headers, Throwable error,String responseBody) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, responseBody);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
