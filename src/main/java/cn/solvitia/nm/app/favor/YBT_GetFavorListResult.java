/*
 * Parses the favourites list response JSON with Gson into messageresult, whose container holds the
 * page of FavorItemBean entries and the paging numbers.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetFavorListResult extends HttpResult {
	 
	public YBT_GetFavorListResult(int callid, Object tag, int status, String json) {
		super(callid, tag, status, json);
		try {
			Gson gsonBuilder = new Gson();
			messageresult = gsonBuilder.fromJson(json, MessageResultClass.class);
			// A null parse result (e.g. empty json) and any parse exception both end in a
			// placeholder with resultCode "-1", so messageresult is never null after construction.
			if (messageresult == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			messageresult = new MessageResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}

	public MessageResultClass messageresult;

	public class MessageResultClass implements Serializable {
		private static final long serialVersionUID = -7532997928459606343L;
		public Container container;
		public String resultCode, resultMsg;
	}

	public class Container {
		public List<FavorItemBean> resultList;
		public String pageSize, pageCurrent, pageNext;
	}


}
