/*
 * Parses the JSON reply to a settings change into a struct with the status fields only. A parse
 * exception, or null or empty content, is replaced by a struct with resultCode -1, so datas is
 * always set.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_ClasszoneSettingModiResponse extends HttpResult
{
	public YBT_ClasszoneSettingModiResponse_struct datas;
	
	public static class YBT_ClasszoneSettingModiResponse_struct
	{
		public String _rc;
		public int resultCode;
		public String resultMsg;
	}

	public YBT_ClasszoneSettingModiResponse(int callid, Object tag, int statusCode, String content)
	{
		super(callid, tag, statusCode, content);
		try
		{
			Gson gson = new Gson();

			datas = gson.fromJson(content, YBT_ClasszoneSettingModiResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		}
		catch (Exception e)
		{
			datas = new YBT_ClasszoneSettingModiResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

}
