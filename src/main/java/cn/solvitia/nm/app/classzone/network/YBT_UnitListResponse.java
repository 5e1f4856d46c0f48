/*
 * Parses the unit-list JSON with Gson into a struct that holds a list of units. Gson matches keys
 * to field names exactly, including the underscores, so it fills unit_id from "unit_id".
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class YBT_UnitListResponse extends HttpResult {

	public YBT_UnitListResponse_struct datas;

	public static class UnitList_Unit  {
		public int qid;
		public int unit_id;
		public String unit_name;
		public int t_person_id;

		public String org_name;
	}

	public static class YBT_UnitListResponse_struct {
		public String _rc;

		public int resultCode;
		public String resultMsg;
		public List<UnitList_Unit> unitList;
	}

	public YBT_UnitListResponse(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();

			datas = gson.fromJson(content, YBT_UnitListResponse_struct.class);
			// A null result from null or empty content is turned into a JsonParseException, which
			// the catch below handles like any other failure: the fallback struct gets resultCode
			// -1 and its unitList stays null.
			if (datas == null) throw new JsonParseException("empty content");
		} catch (Exception e) {
			datas = new YBT_UnitListResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}
}
