/*
 * Describes a failed call and turns it into a user-facing message. Status 404 is checked first. If
 * there is no Throwable, the message is the parsed _rc, or a fixed unknown-error text when none
 * was parsed. Otherwise the Throwable's message is mapped by substring to fixed texts for a
 * missing host, a timeout or an empty message.
 */
package cn.solvitia.nm.app.http.bean;

public class HttpFailResult extends HttpResultBase{
	public Throwable error;
	public String getError(){
		String errMsg = "";
		if(this.statusCode == 404){
			errMsg = "无法访问远端API";
		}else{
			if (this.error == null){
				if(this.baseResultData != null && this.baseResultData._rc != null){
					errMsg = this.baseResultData._rc;
				}else{
					errMsg = "未知错误";
				}
			}else{
				errMsg = this.error.getMessage();
				if (errMsg == null) {
					errMsg = "无数据返回";
				} else if (errMsg.length() == 0) {
					errMsg = "无数据返回";
				} else if (errMsg.contains("Unable to resolve host")) {
					errMsg = "无网络连接，请检查您的网络设置。";
				} else if (errMsg.contains("Timed out") || errMsg.contains("Time out") || errMsg.contains("time out") || errMsg.contains("timed out")) {
					errMsg = "连接服务器超时";
				} else if (errMsg.contains("UnknownHostException")) {
					errMsg = "无网络连接，请检查您的网络设置。";
				}
			}
		}
		return errMsg;
	}
	
	private String resultCode;
	public HttpFailResult(int callid,Object tag, int statusCode, String content) {
		super(callid,tag, statusCode, content);
	}
	
}
