/*
 * Deletes entries from the user's question history. The user id and sid are kept, and addParams
 * sends them under the constant keys usrid and sids to Constants.API_question_history_delete. The
 * reply becomes a TIGU_QuestionHistoryDeleteResult or an HttpFailResult with headers and error.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**
 * 名称：TIGU_QuestionHistoryDeleteRequest.java
 * 用途：接口：历史记录删除某条记录
 */
public class TIGU_QuestionHistoryDeleteRequest extends HttpRequest implements ResultFactory {
	
	/**
	 * The keys and the charset are constants shared by the constructor and addParams; the key is
	 * the plural sids while the field holds a single sid string.
	 */
	private static final String SIDS = "sids";
	private static final String USRID = "usrid";
	private static final String ENCODE = "utf-8";
	
	private String userId;
	private String sid;
	
	public TIGU_QuestionHistoryDeleteRequest(Context cxt, int callid, String userId, String sid) {
		// The method path is written out here rather than taken from Constants, while the URL
		// still comes from Constants.
		super(cxt,callid,"tiguAS/question/history/delete",ENCODE);
		this.userId = userId;
		this.sid = sid;
		super.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_history_delete);
	}

	@Override
	public void addParams() {
		params.add(USRID, userId);
		params.add(SIDS, sid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_QuestionHistoryDeleteResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, content);
		fail.headers = headers;
		fail.error =error;
		return fail;
	}
}
