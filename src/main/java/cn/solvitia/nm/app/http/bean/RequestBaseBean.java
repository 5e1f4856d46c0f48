/*
 * Holds the result code and message of a server answer as a Serializable bean with plain getters
 * and setters, so a parser can fill it field by field.
 */
package cn.solvitia.nm.app.http.bean;

import java.io.Serializable;

/**
 * The common head of a JSON answer: {"resultCode":"1","resultMsg":".."}. "1" is success.
 */
public class RequestBaseBean implements Serializable {
	/**
	 * The version is fixed so that serialized instances stay readable while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String resultCode;
	private String resultMsg;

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
