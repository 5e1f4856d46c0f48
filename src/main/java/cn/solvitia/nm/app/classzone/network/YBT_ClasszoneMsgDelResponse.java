/*
 * Parses the JSON reply of a message delete into a struct that has only the status fields. Any
 * exception, or null or empty content, gives a struct with resultCode -1 and resultMsg set to the
 * parse-failure text, so datas is never null.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgDelResponse extends HttpResult
{
	public YBT_ClasszoneMsgDelResponse_struct datas;
	
	public static class YBT_ClasszoneMsgDelResponse_struct
	{
		public String _rc;
		public int resultCode;
		public String resultMsg;
		
	}

	public YBT_ClasszoneMsgDelResponse(int callid, Object tag, int statusCode, String content)
	{
		super(callid, tag, statusCode, content);
		try
		{
			Gson gson = new Gson();

			datas = gson.fromJson(content, YBT_ClasszoneMsgDelResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}
		catch (Exception e)
		{
			datas = new YBT_ClasszoneMsgDelResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
