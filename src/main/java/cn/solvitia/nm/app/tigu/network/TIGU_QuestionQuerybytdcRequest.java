/*
 * Requests the details of one question. The constructor keeps the user ID, question ID and image
 * address, the endpoint comes from Constants, and addParams sends them as usrid, qid and url.
 * Successful replies are wrapped in TIGU_QuestionQuerybytdcResult to be parsed into a
 * TiAnswerBean; failures become an HttpFailResult carrying the headers and the throwable.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**'问题详情查询'
 * [URL]
	<URL>tiguAS/question/querybytdc</URL>
   [内容]
	数据如下：
	{
		"usrid"		//用户ID
		"qid"		//问题id
		"url"		//图片地址
	}
 * */
public class TIGU_QuestionQuerybytdcRequest extends HttpRequest implements ResultFactory {
	private static final String URL = "url";
	private static final String QID = "qid";
	private static final String USRID = "usrid";
	private static final String ENCODE = "utf-8";
	
	private String qid;
	private String url;
	
	private String userId;
	public TIGU_QuestionQuerybytdcRequest(Context ctx, int callid, String userId, String qid,String url) {
		super(ctx, callid, "tiguAS/question/querybytdc", ENCODE);
		this.userId = userId;
		this.qid = qid;
		this.url = url;
		// Makes this object the result factory whose create methods build the reply objects.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_querybytdc);
		
	}

	@Override
	public void addParams() {
		params.add(USRID,userId);
		params.add(QID, qid);
		params.add(URL, url);

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_QuestionQuerybytdcResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Headers and error are copied onto public fields, so the caller can inspect the status
		// code, reply body and cause together.
		HttpFailResult fail = new  HttpFailResult(callid, tag, statusCode, content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}

}
