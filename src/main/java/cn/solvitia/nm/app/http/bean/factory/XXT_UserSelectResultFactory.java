/*
 * Builds an XXT_UserSelectResult from a successful response and keeps its headers. It copies the
 * XXT_ID and XXT_TICKET values from any Set-Cookie header into the result's XXT_ID and TICKET_ID.
 * A failure becomes an HttpFailResult with headers and error.
 */
package cn.solvitia.nm.app.http.bean.factory;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectResult;

import org.apache.http.Header;

public class XXT_UserSelectResultFactory implements ResultFactory
{

	@Override
	public HttpResultBase createSuccessResult(int _callId, Object _token, int statusCode,Header[] head,String _data)
	{
		XXT_UserSelectResult result = new XXT_UserSelectResult(_callId, _token, statusCode, _data);
		result.headers = head;
		if(head != null)
		{
			for(Header h : head)
			{
				if(h.getName().equals("Set-Cookie"))
				{
					// Each header value is split on ";" and then on "=", and names are compared
					// exactly without trimming. For example, "XXT_ID=abc; Path=/" sets XXT_ID to
					// "abc". A piece with no "=" takes its own name as its value, and a later
					// match overwrites an earlier one.
					String[] ary = h.getValue().split(";");
					for(String v : ary)
					{
						String[] cookies = v.split("=");
						String cname = cookies[0];
						String cvalue = cname;
						if(cookies.length > 1)
						{
							cvalue = cookies[1];
						}
						if(cname.equals("XXT_ID"))
						{
							result.XXT_ID = cvalue;
						}else if(cname.equals("XXT_TICKET"))
						{
							result.TICKET_ID = cvalue;
						}
					}
				}
			}
			return result;
		}else
		{
			return result;
		}
	}
	

	@Override
	public HttpResultBase createFailResult(int _callId, Object _token, int statusCode,Header[] head,Throwable e,String _data)
	{
		HttpFailResult result = new HttpFailResult(_callId, _token, statusCode, _data);
		result.headers = head;
		result.error = e;
		return result;
	}

}
