/*
 * Parses the history reply into ResultStruct: status fields plus a container with paging and a
 * list of NewsInfo messages. Any parse failure becomes a filled-in failure struct. Setting
 * JSESSIONID also stores it app-wide for the next history request.
 */
package cn.solvitia.nm.app.firstparent.activity;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_QinziHistoryInfoResult extends HttpResult{

	private String JSESSIONID;
	private String ybtuser;
	
	public ResultStruct datas;

	
	public YBT_QinziHistoryInfoResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson = new Gson();
		try{
			datas = gson.fromJson(content, ResultStruct.class);
			// Gson returns null for an empty body, so this turns empty content into the same
			// fallback as malformed JSON.
			if (datas == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			// datas is never null after construction. The fallback uses resultCode "0", which the
			// field doc lists as failure, so callers see an ordinary failure.
			datas = new ResultStruct();
			datas._rc = "fail";
			datas.resultCode = "0";
			datas.resultMsg = "JSON解析错误";
		}
	}
	
	
	public String getJSESSIONID() {
		return JSESSIONID;
	}


	/**
	 * A null value is ignored, so an earlier session id is not cleared. An empty string from a
	 * cookie without '=' is not null and is stored.
	 */
	public void setJSESSIONID(String jSESSIONID) {
		if(jSESSIONID!=null){
			YBTApplication.FIRDTPARENTSJESSIONID= jSESSIONID;
			this.JSESSIONID = jSESSIONID;
		}
	}


	public String getYbtuser() {
		return ybtuser;
	}


	public void setYbtuser(String ybtuser) {
		this.ybtuser = ybtuser;
	}


	public class NewsInfo{
		public String mpmsg_id;
		
		public String mp_id;

		public String msg_type;
		public String content;
		public String xmlcontent;
		public String createdate;
	}
	 
	/**
	 * Declared static so Gson can create it without an enclosing result instance.
	 */
	public static class ResultStruct {
		/**
		 * success - 成功 fail   -可以不判断~~
		 */
		public String _rc;
		/**
         *  0失败    1成功   2无更多数据 
         */
		public String resultCode;
		
		public String resultMsg;
		public Container container;
	}

	
	/**
	 * Paging values arrive as strings; for example, totalPage "3" with pageCurrent "1".
	 */
	public class Container{
		public String totalPage;
		public String pageCurrent;
		public List<NewsInfo> resultList;
	}
	

}
