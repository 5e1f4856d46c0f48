/*
 * Callbacks for a file download reported as text: begin, end, progress as bytes written out of the
 * total, success with content and status, and failure with status and error, each with the call id
 * and tag.
 */
package cn.solvitia.nm.app.http.bean;

public interface IhttpDownFile {

	public void onDownFileBegin(int callid,Object tag);
	
	public void onDownFileEnd(int callid,Object tag);
	
	public void onDownFileProgress(int callid,Object tag,int bytesWritten, int totalSize);
	
	public void onDownFileSuccess(int callid,Object tag,String content,int statusCode);
	
	public void onDownFileFail(int callid,Object tag,int statusCode,Throwable error);
	
	
	
	
	
}
