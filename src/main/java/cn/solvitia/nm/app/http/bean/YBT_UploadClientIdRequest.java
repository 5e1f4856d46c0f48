/*
 * Sends an account id and a client id to Constansss.API_UPLOADCLIENTID under the method name
 * "uploadclientid". Responses are built by YBT_UploadClientIdResultFactory and parsed into
 * YBT_UploadClientIdResult.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.YBT_UploadClientIdResultFactory;

public class YBT_UploadClientIdRequest extends HttpRequest
{
	private String accountId;
	private String clientId;
	
	public YBT_UploadClientIdRequest(Context _ctx, int _callId, String _accountId, String _clientId)
	{
		super(_ctx, _callId, "uploadclientid", "utf-8");
		accountId = _accountId;
		clientId = _clientId;
		
		resultMacker = new YBT_UploadClientIdResultFactory();
	}

	@Override
	public void geturlByMethod()
	{
		setUrl(Constansss.API_UPLOADCLIENTID);
	}

	@Override
	public void addParams()
	{
		params.add("accountId", accountId);
		params.add("clientId", clientId);
	}

}
