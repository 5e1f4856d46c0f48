/*
 * Turns the identity-choice response into a tree of Serializable structs. The tree runs from the
 * body, to a json wrapper holding a code, to an account with permission flags, to that account's
 * list of master units. Each class declares serialVersionUID 1L, so serialized instances stay
 * compatible while the fields are unchanged.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;

public class XXT_MultildentityChooseResult extends HttpResult {

	public ResultBody data;

	public XXT_MultildentityChooseResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);

		Gson gson = new Gson();
		try {
			data = gson.fromJson(content, ResultBody.class);
			// Only JsonSyntaxException is caught, so an empty body, which gives null, is turned
			// into one to reach the fallback. Exceptions of other types are not caught here.
			if (data == null) throw new JsonSyntaxException("empty content");
		} catch (JsonSyntaxException jsonExecption) {
			// The fallback sets _rc to "error" and builds a json wrapper with code "0", so code
			// reads "0" instead of json being null. The account field stays null.
			data = new ResultBody();
			data._rc = "error";
			data.json = new json_struct();
			data.json.code = "0";

		}

	}

	public static class ResultBody implements Serializable {

		private static final long serialVersionUID = 1L;
		public String _rc;
		public json_struct json;
	}

	public static class json_struct implements Serializable {

		private static final long serialVersionUID = 1L;

		public String code;

		public account_struct account;

	}

	public static class account_struct implements Serializable {

		private static final long serialVersionUID = 1L;
		public String account_id;
		public String nickname;
		public String province;
		public String userid;
		public String usertype;

		public String orgid;

		/**
		 * A flag missing from the JSON stays false, the default for a boolean field.
		 */
		public boolean sendToParentsPower;

		public boolean sendToColleaguesPower;

		public boolean unitDataManagePower;

		public List<masterUnits_struct> masterUnits;
	}

	public static class masterUnits_struct implements Serializable {

		private static final long serialVersionUID = 1L;
		public String unitid;

		public String unitname;

	}

}
