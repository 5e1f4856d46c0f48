/*
 * Wraps a member-list response: the constructor hands the raw body to HttpResult and parses it
 * with Gson into QunMemberResultStruct, holding one memberstruct per entry in memberDatas. A
 * failed or empty parse is replaced by a struct with resultCode -1, so datas is never null
 * afterwards. getManagerId reads that list and caches what it finds in managerId.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YBT_GetQunMemberResult extends HttpResult {
	public QunMemberResultStruct datas;

	public static class QunMemberResultStruct implements Serializable {

		private static final long serialVersionUID = -1601885327858457573L;
		/**
		 * Defaults to an empty list, so getManagerId's loop runs zero times when the body has no
		 * memberDatas key.
		 */
		public List<memberstruct> memberDatas = new ArrayList<memberstruct>();

		public int resultCode;
		public String _rc;
		public String resultMsg;

		public List<memberstruct> getMemberDatas() {
			return memberDatas;
		}
	}

	public static class memberstruct implements Serializable {

		private static final long serialVersionUID = -1621731628507248478L;

		public String accountId;
		public String nickName;
		public String sex;
		public String imageUrl;
		public String version;
		public String isManager;
		public String state;
		public String isActivate;
		public String alias;

		public void setIsActivate(String isActivate) {
			this.isActivate = isActivate;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setIsManager(String isManager) {
			this.isManager = isManager;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getIsActivate() {
			return isActivate;
		}

		public String getSex() {
			return sex;
		}

		public String getAccountId() {
			return accountId;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getNickName() {
			return nickName;
		}

		public String getIsManager() {
			return isManager;
		}

		public String getVersion() {
			return version;
		}
	}

	/**
	 * Gson returns null for an empty body, so the explicit throw sends that case into the same
	 * fallback as malformed JSON; for example content "" ends with resultCode -1 and an empty
	 * member list.
	 */
	public YBT_GetQunMemberResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, QunMemberResultStruct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {

			datas = new QunMemberResultStruct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public String managerId;

	/**
	 * A managerId that is null, empty or "0" counts as unset and triggers a scan for the first
	 * member whose isManager equals "1"; members A ("0") and B ("1") yield B's accountId, which is
	 * then cached for later calls.
	 */
	public String getManagerId() {
		if (managerId == null || managerId.length() <= 0
				|| managerId.equals("0")) {
			for (int i = 0; i < datas.getMemberDatas().size(); i++) {
				if (datas.getMemberDatas().get(i).isManager.equals("1")) {
					managerId = datas.getMemberDatas().get(i).accountId;
					return managerId;
				}
			}
			// When no manager is found, "0" is returned but not stored, so the next call scans
			// again.
			return "0";
		} else {
			return managerId;
		}
	}
}
