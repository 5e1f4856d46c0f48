/*
 * Parses the JSON reply of a comment lookup into a struct holding a single ClasszoneMsgCommentary.
 * Parse errors, and null or empty content, are caught and replaced by a struct with resultCode -1,
 * so callers can read datas without a null check.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgCommentary;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgCommentaryGetResponse extends HttpResult
{
	public YBT_ClasszoneMsgCommentaryGetResponse_struct datas;
	
	public static class YBT_ClasszoneMsgCommentaryGetResponse_struct
	{
		public String _rc;
		public int resultCode;
		public String resultMsg;
		/**
		 * Null when the JSON lacks a "reply" key or when the fallback struct is used, so check it
		 * before use.
		 */
		public ClasszoneMsgCommentary reply;
		
	}

	public YBT_ClasszoneMsgCommentaryGetResponse(int callid, Object tag, int statusCode, String content)
	{
		super(callid, tag, statusCode, content);
		try
		{
			Gson gson = new Gson();

			datas = gson.fromJson(content, YBT_ClasszoneMsgCommentaryGetResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}
		catch (Exception e)
		{
			datas = new YBT_ClasszoneMsgCommentaryGetResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
