/*
 * Reports that a question result was wrong. The constructor keeps the user ID, the video and text
 * question IDs, the query serial number and the error type; the endpoint comes from Constants; and
 * addParams sends all five as form fields in that order. A success reply is wrapped in
 * TIGU_QuestionResultErrorResult, which parses nothing, and a failure becomes an HttpFailResult
 * with headers and error attached.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**'反馈题目是否有效'
 * [URL]
	tiguAS/question/result/error
   [内容]
	数据如下：
	{
		"usrid"		//用户ID
		"videoqid"		//视频ID
		"txtqid"		//TXT题目ＩＤ
		"querysn"		//查询流水号
		"errortype"		//错误类型
	}
 */
public class TIGU_QuestionResultErrorRequest extends HttpRequest implements ResultFactory {
	private static final String ENCODE = "utf-8";
	private static final String USRID = "usrid";
	private static final String VIDEOQID = "videoqid";
	private static final String TXTQID = "txtqid";
	private static final String QUERYSN = "querysn";
	private static final String ERRORTYPE = "errortype";
	private String userId;
	private String videoqid;
	private String txtqid;
	private String querysn;
	private String errortype;
	/**
	 * All five values are stored exactly as given, and nothing checks them for null or emptiness
	 * before addParams sends them.
	 */
	public TIGU_QuestionResultErrorRequest(Context ctx, int callid,
			String userId,String videoqid,String txtqid,String querysn,String errortype) {
		super(ctx, callid, "tiguAS/question/result/error", ENCODE);
		this.userId = userId;
		this.videoqid = videoqid;
		this.txtqid = txtqid;
		this.querysn = querysn;
		this.errortype = errortype;
		
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_result_error);
		
	}

	@Override
	public void addParams() {
		params.add(USRID, userId);
		params.add(VIDEOQID,videoqid);
		params.add(TXTQID,txtqid);
		params.add(QUERYSN,querysn);
		params.add(ERRORTYPE,errortype);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_QuestionResultErrorResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Unlike the success path, the failure result keeps the response headers and the
		// throwable.
		HttpFailResult fail  =new HttpFailResult(callid, tag, statusCode, content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}

}
