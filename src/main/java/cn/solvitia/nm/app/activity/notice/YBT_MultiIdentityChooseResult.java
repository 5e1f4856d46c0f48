/*
 * Parses the teacher-rights response into YMCR, which holds lists of parent and master units and
 * two permission values sent as ints. An empty or malformed body yields a YMCR with resultCode 0
 * and a fixed message, so datas is non-null once the constructor returns.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_MultiIdentityChooseResult extends HttpResult {
	public YMCR datas = null;

	public YBT_MultiIdentityChooseResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {

			Gson gson = new Gson();
			datas = gson.fromJson(content, YMCR.class);
			if (datas == null) throw new IllegalStateException("empty content");

		} catch (Exception e) {
			datas = new YMCR();
			datas.resultCode = 0;
			datas.resultMsg = "JSON解析失败(YBT权限)";
		}
	}

	public static class YMCR {
		public int resultCode;
		public String resultMsg;
		public List<PU> parentUnits;
		public List<MU> masterUnits;
		/**
		 * These permissions are ints, unlike the boolean flags in the XXT account struct, so
		 * callers compare them against numbers.
		 */
		public int unitDataManagePower;
		public int sendToParentPower;

	}

	public static class PU {
		public String unitId;
		public String unitName;
	}

	public static class MU {
		public String unitId;
		public String unitName;
	}
}
