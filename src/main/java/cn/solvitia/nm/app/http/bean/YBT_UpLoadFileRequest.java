/*
 * Uploads one local file to Constansss.API_FILEUPLOAD, with the file under "fileContent" plus
 * msgType, fileName, fileType and fileParam. The request is its own ResultFactory, because the
 * constructor sets resultMacker to this. Successes become YBT_UpLoadFileResult, and failures
 * become an HttpFailResult carrying the headers and the error.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class YBT_UpLoadFileRequest extends HttpRequest implements ResultFactory
{

	private String uploadFilePath;
	private String msgType;
	private String fileType;
	private String fileName;
	private String param;
	//msgType等于11是班级空间相册
	public static final String FILE_TYPE_PIC = "1";
	public static final String MSG_TYPE_CLASSZONE = "11";
	
	public YBT_UpLoadFileRequest(Context _ctx, int _callId, String _uploadFilePath,String fileType,String fileName,String msgType,String param)
	{
		super(_ctx, _callId, "API_FILEUPLOAD", "utf-8");
		uploadFilePath = _uploadFilePath;
		this.fileType = fileType;
		this.fileName = fileName;
		this.msgType = msgType;
		this.param = param;
		resultMacker = this;
	}
	
	@Override
	public void geturlByMethod()
	{
		setUrl(Constansss.API_FILEUPLOAD);
	}

	@Override
	public void addParams()
	{
		File file = new File(uploadFilePath);

		try
		{
			// If the path names no readable file, the exception is only printed. The text
			// parameters below are still added, so params ends up without fileContent.
			params.put("fileContent", file);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		params.put("msgType", this.msgType);
		params.put("fileName", this.fileName);
		params.put("fileType", this.fileType);
		params.put("fileParam", this.param);
	}
	
	@Override
	public HttpResultBase createSuccessResult(int _callId, Object _token, int _statusCode, Header[] _headers, String _data)
	{
		// Unlike the fail path, the response headers are not kept on the success result.
		return new YBT_UpLoadFileResult(_callId, _token, _statusCode, _data);
	}

	@Override
	public HttpResultBase createFailResult(int _callId, Object _token, int _statusCode, Header[] _headers, Throwable _error, String _data)
	{
		HttpFailResult result = new HttpFailResult(_callId, _token, _statusCode, _data);
		result.headers = _headers;
		result.error = _error;
		return result;
	}
}
