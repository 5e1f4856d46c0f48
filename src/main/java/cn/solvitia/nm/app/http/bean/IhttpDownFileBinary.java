/*
 * Same download callbacks as the text variant, except that success delivers the body as raw bytes.
 */
package cn.solvitia.nm.app.http.bean;

public interface IhttpDownFileBinary {


	public void onDownBegin(int callid,Object tag);
	
	public void onDownEnd(int callid,Object tag);
	
	public void onDownProgress(int callid,Object tag,int bytesWritten, int totalSize);
	
	public void onDownSuccess(int callid,Object tag,byte[] content,int statusCode);
	
	public void onDownFail(int callid,Object tag,int statusCode,Throwable error);

}
