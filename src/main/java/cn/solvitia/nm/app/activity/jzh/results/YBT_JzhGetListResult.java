package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

/**
 * JzhGetListResult
 * 家长会列表
 */
@SuppressWarnings("unused")
public class YBT_JzhGetListResult extends HttpResult {

	public YBT_JzhGetListResult(int callid, Object tag, int statuscode,String content) {
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			// Empty or null content makes Gson return null without throwing, so result can be
			// null, not only marked -1.
			result = gson.fromJson(content, Result.class);
		} catch (Exception e) {
			// A failed parse leaves meetingList null; check resultCode before iterating it.
			result = new Result();
			result.resultCode = -1;
			result.resultMsg = "JSON解析失败";
		}
	}

	public Result result;
	
	public class Result{
		public String _rc;
		public int resultCode;	//返回码
		public String resultMsg;
		public String pageCurrent;
		public String totalPage;
		public String pageSize;
		public List<JzhListItemStruct> meetingList;
	}

	public static class JzhListItemStruct{
		public String beginTime;
		public String joinCount;
		public String managerAccountUrl;
		public String managerAccoutId;
		public String managerName;
		public String meetingId;
		public String meetingType;
		public String theme;
		/**
		 * Counts are kept as String, so callers parse them before doing arithmetic.
		 */
		public String memberCount;	//参加家长会的人数
		public String status;		//会议的状态
	}
}
