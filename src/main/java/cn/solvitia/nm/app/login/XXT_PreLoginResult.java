/*
 * Holds a pre-login response: the JSESSIONID cookie value and the JSON body, which
 * XXT_PreLoginResultFactory maps into msgBody. Setting the session id also copies it into the
 * application-wide YBTApplication.JESSIONID, so the value outlives this object.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.http.bean.HttpResult;

import java.io.Serializable;

public class XXT_PreLoginResult extends HttpResult {
	private String JSESSIONID;
    public msgBody msgcontent;
	public XXT_PreLoginResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
	}


	public String getJSESSIONID() {
		return JSESSIONID;
	}

	public void setJSESSIONID(String JSESSIONID) {
		this.JSESSIONID = JSESSIONID;
		YBTApplication.JESSIONID = JSESSIONID;
	}

    public class msgBody implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * A boxed Boolean, so it stays null when the body has no needVcode field.
         */
        public Boolean needVcode ;
        public String cryptType;
        public String key;
        public String _rc;
        public String username;
        public int accountType;
        public double serverTime;
    }


}
