/*
 * Holds the app-login response. The constructor maps the body into MSG_LOGIN with Gson and leaves
 * msgbody null on malformed JSON, and YBT_LoginResultFactory later fills in the headers and the
 * JSESSIONID cookie. Unlike the pre-login result, setJSESSIONID only stores the value locally and
 * logs it.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;

public class YBT_LoginResult extends HttpResult {
	private String JSESSIONID;
    public MSG_LOGIN msgbody;
	public YBT_LoginResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
        Gson gson = new Gson();
        try{
            // An empty body also leaves msgbody null, because Gson returns null rather than
            // throwing.
            msgbody = gson.fromJson(content, YBT_LoginResult.MSG_LOGIN.class);
        }catch (JsonSyntaxException e){
            msgbody = null;
        }
    }

	@Override
	public Header[] getHeaders(){
		return super.getHeaders();
	}
	public String getJSESSIONID() {
		return JSESSIONID;
	}

	public void setJSESSIONID(String JSESSIONID) {
		this.JSESSIONID = JSESSIONID;
		YBTLog.d("ybt2","setsession");
	}
    public class MSG_LOGIN {
        public String _rc;
        public int resultCode ;
        public String resultMsg;
        public String accountId;
    }

}
