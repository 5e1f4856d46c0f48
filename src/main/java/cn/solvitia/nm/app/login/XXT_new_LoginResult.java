/*
 * Parses a login response body as JSON into one of four LoginCode outcomes. Accounts whose
 * jxlxUserType is 0 or 2 are kept in userstatus, and when exactly one account is returned it also
 * picks XXT_ID and XXT_TICKET out of the Set-Cookie headers. Nothing is parsed at construction, so
 * initStatus must be called before any result field is read. Every outcome records the global
 * login-error flag through UserMethod: true for each LOGIN_FAIL path and for thrown exceptions,
 * and false otherwise.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析精细化登录结果
 *
 */
public class XXT_new_LoginResult extends HttpResult {

	public XXT_new_LoginResult(int callid, Object tag, int statusCode,
                               String content) {
		super(callid, tag, statusCode, content);

	}
	/**
	 * usableAccounts wins over userInfo when both are present, and a body with neither is a
	 * failure carrying the server's remindMsg. Any JSON exception, such as a missing field, lands
	 * in the catch as LOGIN_FAIL with remindMsg "error".
	 */
	public void initStatus(Header[] httpheads){

		String retString = this.content;
		YBTLog.d("initStatus", retString);
        try {
            JSONObject jsonobj = new JSONObject(retString);
            JSONObject jsonResult = jsonobj.getJSONObject("jsonResult");
            // only checks that the code is present; a missing key fails the login
            jsonResult.getInt("loginResult.code");
            // Fetched up front so that both failure branches can reuse it.
            String remindMsg = jsonResult.getString("loginResult.remindMsg");
            if (jsonResult.has("usableAccounts")) {
                JSONArray usableAccounts = jsonResult.getJSONArray("usableAccounts");
                for (int i = 0; i < usableAccounts.length(); i++) {
                    JSONObject singleAccount = usableAccounts.getJSONObject(i);
                    UserStatus one = new UserStatus();
                    one.webId = singleAccount.getInt("webId");
                    one.info = singleAccount.getString("info");
                    one.jxlxUserType = singleAccount.getInt("jxlxUserType");
                    one.nickname = singleAccount.getString("nickname");
                    one.ybtFlag = singleAccount.getBoolean("ybtFlag");
                    // Entries of other types are skipped silently, so a list made only of them
                    // ends as LOGIN_FAIL below.
                    if (one.jxlxUserType == 0 || one.jxlxUserType == 2) {
                        this.userstatus.add(one);
                    }
                }
                // One surviving account is enough for LOGIN_MANY. For example, three entries with
                // types 2, 5 and 7 leave one item and still give LOGIN_MANY rather than LOGIN_ONE.
                if (this.userstatus.size() >= 1) {
                    logincode = LoginCode.LOGIN_MANY;
                    UserMethod.setLoginError(YBTApplication.getInstance(), false);
                } else {
                    logincode = LoginCode.LOGIN_FAIL;
                    failMsg = new LoginFail();
                    this.failMsg.code = -1;
                    this.failMsg.remindMsg = remindMsg;
                    UserMethod.setLoginError(YBTApplication.getInstance(), true);
                }
            } else if (jsonResult.has("userInfo")) {
                UserStatus one = new UserStatus();
                JSONObject userInfo = jsonResult.getJSONObject("userInfo");
                // Unlike the list branch, ybtFlag is read from jsonResult rather than from the
                // account object.
                one.ybtFlag = jsonResult.getBoolean("ybtFlag");
                one.webId = userInfo.getInt("webId");
                one.info = userInfo.getString("jxlxInfo");
                one.jxlxUserType = userInfo.getInt("jxlxUserType");
                one.nickname = userInfo.getString("nickName");
                if (one.jxlxUserType == 0 || one.jxlxUserType == 2) {
                    this.userstatus.add(one);
                    // Headers are scanned only for an accepted account, and a later matching
                    // cookie overwrites an earlier one. Each value splits on ';' and then on '=':
                    // "XXT_TICKET=t1" yields name XXT_TICKET and value t1, while a segment with no
                    // '=' uses its whole text as both.
                    for (Header head : httpheads) {
                        if (head.getName().equals("Set-Cookie")) {
                            String[] ary = head.getValue().split(";");
                            for (String v : ary) {
                                String[] cookies = v.split("=");
                                String cname, cvalue;
                                cname = cvalue = cookies[0];
                                // Only the part after the first '=' up to the next '=' is kept.
                                // For example, "a=b=c" gives value b.
                                if (cookies.length > 1) cvalue = cookies[1];
                                if (cname.equals("XXT_ID")) {
                                    this.XXT_ID = cvalue;
                                } else if (cname.equals("XXT_TICKET")) {
                                    this.XXT_TICKET = cvalue;
                                }
                            }
                        }
                    }
                    logincode = LoginCode.LOGIN_ONE;
                } else {
                    // A single account of another type leaves userstatus empty and gives
                    // LOGIN_NOUSER, which still clears the error flag below.
                    logincode = LoginCode.LOGIN_NOUSER;
                }
                UserMethod.setLoginError(YBTApplication.getInstance(), false);
            } else {
                this.failMsg = new LoginFail();
                this.failMsg.code = -1;
                this.failMsg.remindMsg = remindMsg;
                logincode = LoginCode.LOGIN_FAIL;
                UserMethod.setLoginError(YBTApplication.getInstance(), true);
            }
        }catch (Exception e){
            this.failMsg = new LoginFail();
            this.failMsg.code = -1;
            this.failMsg.remindMsg = "error";
            logincode = LoginCode.LOGIN_FAIL;
            UserMethod.setLoginError(YBTApplication.getInstance(), true);
        }


	}

	/**
	 * Non-null only after a LOGIN_FAIL outcome.
	 */
	public LoginFail failMsg;
	public LoginCode logincode;
	public enum LoginCode{
		LOGIN_FAIL,LOGIN_ONE,LOGIN_MANY,LOGIN_NOUSER
	}
	/**
	 * Filled only by initStatus, in the order the response lists the accounts.
	 */
	public List<UserStatus> userstatus = new ArrayList<UserStatus>();

	public String XXT_ID;
	public String XXT_TICKET;
	public class UserStatus implements Serializable {

		private static final long serialVersionUID = 1L;
		public String info;
		public String nickname;
		public boolean ybtFlag;
		public int webId;
		/**
		 * Not set by initStatus; the parsed type goes into jxlxUserType.
		 */
		public int userType ;
		public int jxlxUserType;
	}
	public class LoginFail{
		public int code;
		public String remindMsg;
	}


}
