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
 * 分页获取离线（未读）消息：type 消息类别，requestId 本地最后一条消息id，
 * 调用方自行解析result.content（GetUnReadMessageBean）。
 */
public class YBT_GetUnReadMessageRequest extends HttpRequest {
	private String type;
	private String requestId;
	private String pageSize;
	private String pageNum;
	private String fromId;
	private Object mpId;

	public YBT_GetUnReadMessageRequest(Context ctx, int callid, String type,
			String requestId, String pageSize, String pageNum, String fromId,
			Object mpId) {
		super(ctx, callid, Constansss.API_GETUNREADMESSAGE, "utf-8");
		this.type = type;
		this.requestId = requestId;
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		this.fromId = fromId;
		this.mpId = mpId;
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
		params.add("type", type);
		params.add("requestId", requestId);
		params.add("pageSize", pageSize);
		params.add("pageNum", pageNum);
		if (fromId != null) {
			params.add("fromId", fromId);
		}
		if (mpId != null) {
			params.add("mpId", mpId.toString());
		}
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETUNREADMESSAGE);
	}
}
