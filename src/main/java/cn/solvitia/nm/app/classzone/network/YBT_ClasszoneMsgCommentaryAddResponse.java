package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneMsgCommentaryAddResponse extends HttpResult
{
	public YBT_ClasszoneMsgCommentaryAddResponse_struct datas;
	
	public static class YBT_ClasszoneMsgCommentaryAddResponse_struct
	{
		public String _rc;
		public int resultCode;
		public String resultMsg;
		public int replyId;
	}

	public YBT_ClasszoneMsgCommentaryAddResponse(int callid, Object tag, int statusCode, String content)
	{
		super(callid, tag, statusCode, content);
		// A parse exception, or null or empty content (for which Gson returns null), yields a
		// struct with resultCode -1 instead of propagating.
		try
		{
			Gson gson = new Gson();

			datas = gson.fromJson(content, YBT_ClasszoneMsgCommentaryAddResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}
		catch (Exception e)
		{
			datas = new YBT_ClasszoneMsgCommentaryAddResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
