/*
 * Builds the request that submits a student with a first contact, an optional second contact and a
 * serial code, tagged with the add-student name and endpoint. addParams always sends the fixed
 * fields and sends the optional ones only when present. The request acts as its own factory for
 * success and fail results.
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
 * 编辑学生信息请求类
 */
public class XXT_EditStudentRequest extends HttpRequest implements
		ResultFactory {

	private String unitId, studentName, firstName, firstPhone, secondName,
			secondPhone, sncode;
	private int flag;
	private String stu_gender;

	public XXT_EditStudentRequest(Context ctx, int callid, String studentName,
			String unitId, String firstName, String firstPhone,
			String secondName, String secondPhone, String sncode, int flag,
			String stu_gender) {
		super(ctx, callid, "xxt_add_student", "gb2312");
		this.unitId = unitId;
		this.studentName = studentName;
		this.firstName = firstName;
		this.firstPhone = firstPhone;
		this.secondName = secondName;
		this.secondPhone = secondPhone;
		this.sncode = sncode;
		this.flag = flag;
		this.stu_gender = stu_gender;
		resultMacker = this;

	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_ADDSUTDENT);// 编辑学生地址
	}

	@Override
	public void addParams() {
		params.add("unitId", unitId);
		params.add("stu.name", studentName);
		params.add("con.name", firstName);
		params.add("con.mobile", firstPhone);
		params.add("stu.gender", stu_gender);
		// The second contact's fields are sent as a pair keyed on secondName alone, so secondPhone
		// goes out whenever a name is given.
		if (secondName != null) {
			params.add("con2.name", secondName);
			params.add("con2.mobile", secondPhone);
		}
		if (sncode != null) {
			params.add("con.snCode", sncode);
		}
		// flag is sent as its decimal text; for example, 1 becomes "1".
		params.add("con.xxtFlag", String.valueOf(flag));
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statuscode, Header[] headers, String rawstring) {
		return new XXT_EditStudentResult(callid, tag, statuscode, rawstring);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statuscode, Header[] headers, Throwable error, String rawstring) {
		// Keeps the headers and error on the fail result alongside the status and body.
		HttpFailResult re = new HttpFailResult(callid, tag, statuscode,
				rawstring);
		re.headers = headers;
		re.error = error;
		return re;
	}

}
