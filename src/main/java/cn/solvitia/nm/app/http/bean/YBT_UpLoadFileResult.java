/*
 * Parses the upload response body into datas with Gson. The three constructors differ only in
 * which HttpResult constructor they call, and all share the same fallback. When Gson throws on
 * malformed JSON, datas becomes a bean with _rc "error" and a fixed message, while resultCode,
 * fileId and fileUrl stay null.
 */
package cn.solvitia.nm.app.http.bean;

import com.google.gson.Gson;

public class YBT_UpLoadFileResult extends HttpResult
{
	public FileUploadResultBean datas;
	
	public class FileUploadResultBean
	{
		public String _rc;
		public String resultCode;
		public String resultMsg;
		public String fileId;
		public String fileUrl;
	}

	public YBT_UpLoadFileResult(int _callId, Object _token, int statusCode,String result, String _apptoken,String _data)
	{
		super(_callId, _token, statusCode, result, _apptoken, _data);
		try
		{
			 Gson gson = new Gson();
			 // An empty or null body makes Gson return null without throwing, so datas can be null
			 // here instead of holding the fallback bean.
			 datas = gson.fromJson(_data, FileUploadResultBean.class);
		}catch (Exception e)
		{
			 datas = new FileUploadResultBean();
			 datas.resultMsg = "JSON格式错误";
			 datas._rc = "error";
		}
	}

	public YBT_UpLoadFileResult(int _callId, Object _token, int _statusCode,String result, String _data)
	{
		super(_callId, _token, _statusCode,result, _data);
		try
		{
			 Gson gson = new Gson();
			 datas = gson.fromJson(_data, FileUploadResultBean.class);
		}catch (Exception e)
		{
			 datas = new FileUploadResultBean();
			 datas.resultMsg = "JSON格式错误";
			 datas._rc = "error";
		}
	}

	public YBT_UpLoadFileResult(int _callId, Object _token, int _statusCode,String _data)
	{
		super(_callId, _token, _statusCode,_data);
		try
		{
			 Gson gson = new Gson();
			 datas = gson.fromJson(_data, FileUploadResultBean.class);
		}catch (Exception e)
		{
			 datas = new FileUploadResultBean();
			 datas.resultMsg = "JSON格式错误";
			 datas._rc = "error";
		}
	}

}
