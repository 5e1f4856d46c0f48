/*
 * Parses an HTTP response body with Gson into a result code, a message and a list of phone
 * entries, as soon as the result is constructed. If parsing throws, datas is replaced by a
 * fallback struct, so callers read the outcome from resultCode instead of catching. Mobileinfo
 * entries order by whether ybtFlag is exactly the string "true".
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_MobileCheckResult extends HttpResult {

	public MobileCheck_struct datas;

	public YBT_MobileCheckResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);

		try {
			Gson gson = new Gson();
			// Gson fills the public fields by matching JSON keys to the names resultCode,
			// resultMsg and mobileInfo, and each list element to the Mobileinfo fields.
			datas = gson.fromJson(content, MobileCheck_struct.class);
		} catch (Exception e) {
			// Any exception during parsing gives result code "-1" with a parse-failure message, so
			// the reply still carries a readable code.
			datas = new MobileCheck_struct();
			datas.setResultCode("-1");
			datas.setResultMsg("JSON解析失败");
		}

	}

	public MobileCheck_struct getDatas() {
		return datas;
	}

	public void setDatas(MobileCheck_struct datas) {
		this.datas = datas;
	}

	public static class MobileCheck_struct {

		public String resultCode;
		public String resultMsg;
		public List<Mobileinfo> mobileInfo;

		public List<Mobileinfo> getMobileInfo() {
			return mobileInfo;
		}

		public void setMobileInfo(List<Mobileinfo> mobileInfo) {
			this.mobileInfo = mobileInfo;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		public String getResultMsg() {
			return resultMsg;
		}

		public void setResultMsg(String resultMsg) {
			this.resultMsg = resultMsg;
		}

	}

	public static class Mobileinfo implements Comparable<Mobileinfo> {

		public String name;
		public String isFriend;
		public String mobile;
		public String inviteRequestId;

		public String getInviteRequestId() {
			return inviteRequestId;
		}

		public void setInviteRequestId(String inviteRequestId) {
			this.inviteRequestId = inviteRequestId;
		}

		public String getAccountId() {
			return accountId;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public String getXxtFlag() {
			return xxtFlag;
		}

		public void setXxtFlag(String xxtFlag) {
			this.xxtFlag = xxtFlag;
		}

		public String getYbtFlag() {
			return ybtFlag;
		}

		public void setYbtFlag(String ybtFlag) {
			this.ybtFlag = ybtFlag;
		}

		public String accountId;
		public String xxtFlag;
		public String ybtFlag;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIsFriend() {
			return isFriend;
		}

		public void setIsFriend(String isFriend) {
			this.isFriend = isFriend;
		}

		@Override
		public int compareTo(Mobileinfo another) {
			// Only the exact string "true" counts; null, "false" or "TRUE" all count as false.
			// Example: a has ybtFlag "true", b has null, so a.compareTo(b) returns 1 and an
			// ascending sort puts a after b, while two "true" entries compare as 0 and keep their
			// relative order.
			boolean mine = "true".equals(this.ybtFlag);
			if (mine == "true".equals(another.ybtFlag)) {
				return 0;
			} else if (mine) {
				return 1;
			} else {
				return -1;
			}
		}
	}

}
