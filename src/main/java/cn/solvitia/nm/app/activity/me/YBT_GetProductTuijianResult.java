/*
 * Parses the body of the recommend-list call with Gson into a resultCode, a message, an rc value
 * and a list of recommended entries, substituting a "-1" result when parsing throws.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetProductTuijianResult extends HttpResult {

	public YBT_GetProductTuijianResultClass tresult;
	public YBT_GetProductTuijianResult(int requesttype, Object tag,
			int statusCode, String result) {
		super(requesttype, tag, statusCode, result);
		try{
			Gson mGson = new Gson();
			// Empty or null content makes Gson return null rather than throw, so tresult is left
			// null in that case and callers get no "-1" fallback.
			tresult =mGson.fromJson(result, YBT_GetProductTuijianResultClass.class);
		}catch(Exception e){
			tresult = new YBT_GetProductTuijianResultClass();
			tresult.resultCode = "-1";
			tresult.resultMsg = "JSON解析失败";
		}
	}
	public class YBT_GetProductTuijianResultClass  implements Serializable {
		
		public String resultCode;
		public String resultMsg;
		public String rc;
		public List<RecommendList> recommendList;
		/**
		 * Each entry holds id and IsTop as ints, so a non-numeric value in the JSON throws and
		 * sends the whole response to the fallback.
		 */
		public class RecommendList{
			public String name;
			public String section;
			public String logoUrl;
			public int id;
			public int IsTop;
			
		}
		
	}
}
