/*
 * Parses the client-id upload response into result, a struct of _rc, resultCode and resultMsg.
 * Because of the fallback below, result is never null after construction.
 */
package cn.solvitia.nm.app.http.bean;

import com.google.gson.Gson;

public class YBT_UploadClientIdResult extends HttpResult
{
	
	@SuppressWarnings("unused")
	public class UpLoadResult
	{
		public String _rc;
		public int resultCode;
		public String resultMsg;
	}
	
	public UpLoadResult result;

	public YBT_UploadClientIdResult(int _callId, Object _token, int _statusCode, String _data)
	{
		super(_callId, _token, _statusCode, _data);
		Gson gson = new Gson();
		// A parse error or empty data gives _rc "fail" and resultCode -1.
		try
		{
			result = gson.fromJson(_data, UpLoadResult.class);
			// Gson returns null for an empty body instead of throwing. This throw sends that case
			// into the same fallback as malformed JSON.
			if (result == null) throw new IllegalStateException("empty content");
		}catch (Exception es)
		{
			result = new UpLoadResult();
			result._rc = "fail";
			result.resultMsg = "JSON解析失败";
			result.resultCode = -1;
		}
	}

}
