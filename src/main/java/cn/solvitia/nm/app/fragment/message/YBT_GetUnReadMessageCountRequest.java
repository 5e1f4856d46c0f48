package cn.solvitia.nm.app.fragment.message;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 获取各联系人发给我的未读（离线）消息数（会话识别用户，不带参数），
 * 调用方自行解析result.content（GetUnReadMessageCountBean）。
 */
public class YBT_GetUnReadMessageCountRequest extends HttpRequest {

	public YBT_GetUnReadMessageCountRequest(Context ctx, int callid) {
		super(ctx, callid, Constansss.API_GETUNREADMESSAGECOUNT, "utf-8");
		resultMacker = new ResultFactory() {
			@Override
			public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode,
					Header[] headers, String content) {
				return new HttpResult(callid, tag, statusCode, content);
			}

			@Override
			public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
					Header[] headers, Throwable error, String content) {
				HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
				result.headers = headers;
				result.error = error;
				return result;
			}
		};
	}

	@Override
	public void addParams() {
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETUNREADMESSAGECOUNT);
	}
}
