/*
 * Result with XXT_ID and TICKET_ID fields, which the constructor leaves null; only the base
 * parsing runs.
 */
package cn.solvitia.nm.app.http.bean;

public class XXT_UserSelectResult extends HttpResult{
	public String XXT_ID;
	public String TICKET_ID;
	public XXT_UserSelectResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
	}

}
