/*
 * Submits a question query record. usrid, qid, resulttype, deviceid and devicetype are kept in
 * public fields and put into params, and the URL is taken from Constants. A success is returned as
 * a bare HttpResultBase holding the raw content, so nothing is parsed here; a failure becomes an
 * HttpFailResult with the headers and error.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**'提交题目查询记录'
 * [URL]
	<URL>tiguAS/question/txtqueryresult/create</URL>
 * [内容]
	数据如下：
	{
		"usrid"		//用户ID
		"qid"		//答案KEY值
		"resulttype"
		"deviceid"
		"devicetype"
	}
 */
public class TIGU_SubmitHistoryRequest extends HttpRequest implements
		ResultFactory  {
	
	//参数
	public String usrid;
    public String qid;
	public  String resulttype;
	public  String deviceid;
    public  String devicetype;
    
	/**
	 * The constructor takes resulttype last, after deviceid and devicetype, while addParams sends
	 * it third; callers must follow the constructor's order, not the field order.
	 */
	public TIGU_SubmitHistoryRequest(Context ctx, int callid, String usrid,
			String qid, String deviceid,String devicetype,String resulttype) {
		super(ctx, callid,
				"tiguAS/question/txtqueryresult/create", "utf-8");
		this.usrid = usrid;
	    this.qid = qid;
		this.deviceid = deviceid;
	    this.devicetype = devicetype;
		this.resulttype= resulttype;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_txtqueryresult_create);
	}

	@Override
	public void addParams() {
		// Logs every parameter value at info level before they are put into params.
		Log.i("sunqiang", "1="+usrid+"2="+qid+"3="+resulttype+"4="+deviceid+"5="+devicetype);
		params.put("usrid", usrid);
		params.put("qid", qid);
		params.put("resulttype", resulttype);
		params.put("deviceid",deviceid);
		params.put("devicetype", devicetype);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new HttpResultBase(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult httpFailResult = new HttpFailResult(callid, tag,
				statusCode, content);
		httpFailResult.headers = headers;
		httpFailResult.error = error;
		return httpFailResult;
	}

}
