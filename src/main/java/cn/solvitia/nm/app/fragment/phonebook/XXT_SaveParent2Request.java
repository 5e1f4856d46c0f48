/*
 * Builds the request that saves a student's second contact, sending the unit id, the student id
 * and that contact's name and mobile, with the GBK charset name passed to the base class. It is
 * its own ResultFactory, turning success bodies into XXT_SaveParent2Result and failures into an
 * HttpFailResult that keeps headers and error.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_SaveParent2Request extends HttpRequest implements ResultFactory{
	private  String unitId;
	private String stu_id;
	private String con2_name;
	private String con2_phone;
	public XXT_SaveParent2Request(Context ctx,int callid,	String unitId,String stu_id,
			String con2_name,String con2_phone) {
				super(ctx, callid,"API_SAVEPARENT2","GBK");
				this.unitId =unitId;
				this.stu_id=stu_id;
				this.con2_name=con2_name;
				this.con2_phone=con2_phone;
				resultMacker = this;}
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_SAVEPARENT2);}
	@Override
	public void addParams() {
		params.add("unitId", unitId);
		// The key here is stuId, while XXT_SaveParentRequest sends stu.id for the same value; each
		// request keeps its own key names.
		params.add("stuId", stu_id);
		params.add("con2.name", con2_name);
		params.add("con2.mobile", con2_phone);}
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String responseBody) {
				XXT_SaveParent2Result result = new XXT_SaveParent2Result(callid, tag, statusCode, responseBody);
				return result;}
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error,
			String responseBody) {
				HttpFailResult result = new HttpFailResult(callid, tag, statusCode, responseBody);
				result.headers = headers;
				result.error = error;
				return result;}
}
