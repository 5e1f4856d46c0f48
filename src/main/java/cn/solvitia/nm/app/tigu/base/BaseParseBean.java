/*
 * Base for parsed server responses, carrying a numeric code and an error message; isVaild treats
 * code 0 as success and any other value as failure.
 */
package cn.solvitia.nm.app.tigu.base;

import cn.solvitia.nm.app.tigu.framework.FrameSupprotImpl;

public class BaseParseBean extends FrameSupprotImpl {
	private static final long serialVersionUID = -5691216090450925303L;

	private int code;
	private String errormsg;

	public int getCode() {
		return code;
	}

	public String getErrormsg() {
		return errormsg;
	}

	/**
	 * 判断服务端返回是否有效
	 */
	public boolean isVaild() {
		return (code == 0);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

}
