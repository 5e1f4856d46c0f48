/*
 * Builds the paged history-list query. The constructor stores the user, page, end date and
 * subject, and geturlByMethod takes the endpoint from Constants. addParams writes the five form
 * fields, and the two factory methods wrap the reply. A blank end date is replaced with the
 * current date when the parameters are built, and appid is always the constant GE1.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;
import android.text.TextUtils;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

/**'历史记录:考题列表查询'
 * [url]
 * <URL>tiguAS/question/historyQueryList/query</URL> 
 * [内容]
	数据如下：
	{
		"usrid"		//用户ID
		"pageno"		//搜索页数
		"subjectid"		//查询类别
		"endDate"		//截止日期，为空时取当天日期
		"appid"
	}
 */
public class TIGU_QuestionHistoryListRequest extends HttpRequest implements ResultFactory {
	
	/**
	 * Pattern for the defaulted end date: four-digit year, then two-digit month and day, separated
	 * by hyphens.
	 */
	private static final String DATEFORMAT = "yyyy-MM-dd";

	private static final String ENCODE = "utf-8";
	private static final String USRID = "usrid";
	private static final String PAGENO = "pageno";
	private static final String ENDDATE = "endDate";
	private static final String SUBJECTID = "subjectid";
	private static final String APPID = "appid";
	private static final String GE1 = "GE1";
	
	private String userid;
	private String pageno;
	private String historyDate;
	private String subjectId;
	
	
	public TIGU_QuestionHistoryListRequest(Context ctx, int callid, String userid,
			String pageno, String historyDate,String subjectId) {
		super(ctx, callid, "tiguAS/question/historyQueryList/query", ENCODE);
		this.userid = userid;
		this.pageno = pageno;
		this.historyDate = historyDate;
		this.subjectId = subjectId;
		// Hands this object to the base class as its ResultFactory, whose two create methods below
		// build the reply objects.
		this.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_historyQueryList_query);
		
	}

	@Override
	public void addParams() {
		// TextUtils.isEmpty treats both null and "" as empty. The formatted date is written back
		// into the field, so a second addParams call reuses the first date instead of reading the
		// clock again. The date follows the device's default time zone.
		if (TextUtils.isEmpty(historyDate)) {
			SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT,
					Locale.CHINA);
			Date curDate = new Date();
			historyDate = df.format(curDate);
		}
		params.add(USRID, userid);
		params.add(PAGENO, pageno);
		params.add(SUBJECTID,subjectId);
		params.add(ENDDATE, historyDate);
		params.add(APPID, GE1);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_QuestionHistoryListResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, tag, statusCode, content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}

}
