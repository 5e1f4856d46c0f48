/*
 * Parses the JSON body of a comment-delete reply into a public struct with Gson. A parse
 * exception, or null or empty content, leaves datas holding a fallback struct with resultCode -1,
 * so datas is never null after construction.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgCommentaryDelResponse extends HttpResult
{
	public YBT_ClasszoneMsgCommentaryDelResponse_struct datas;
	
	public static class YBT_ClasszoneMsgCommentaryDelResponse_struct
	{
		public String _rc;
		public int resultCode;
		public String resultMsg;
		/**
		 * Filled only when the JSON has a key with exactly this name; otherwise it stays 0.
		 */
		public int zanId;
	}

	public YBT_ClasszoneMsgCommentaryDelResponse(int callid, Object tag, int statusCode, String content)
	{
		super(callid, tag, statusCode, content);
		try
		{
			Gson gson = new Gson();

			datas = gson.fromJson(content, YBT_ClasszoneMsgCommentaryDelResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}
		catch (Exception e)
		{
			datas = new YBT_ClasszoneMsgCommentaryDelResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
