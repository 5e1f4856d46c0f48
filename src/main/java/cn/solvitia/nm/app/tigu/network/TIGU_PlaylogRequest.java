/*
 * Reports a video play event. The constructor copies ten strings describing the user, device,
 * video and question into public fields, and addParams sends each one under the key of the same
 * name to Constants.API_video_playlog_create. Both factory methods return null, and unlike the
 * other requests here the constructor leaves resultMacker unset.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**
 * 接口：播放日志
 */
public class TIGU_PlaylogRequest extends HttpRequest implements ResultFactory {
	
	/**
	 * Arguments must come in the order of the field list below; because all are strings, swapping
	 * two of them, such as duration and gettype, goes unnoticed by the compiler.
	 */
	public TIGU_PlaylogRequest(Context cxt, int callid,String usrid,String deviceid,String vtype,
			String qid,String querysn,String videourl,String ccvideoid,String duration,String gettype,String trace) {
		super(cxt,callid,Constants.METHOD_video_playlog_create,"utf-8");
		this.usrid = usrid;
		this.deviceid = deviceid;
		this.vtype = vtype;
		this.qid = qid;
		this.querysn =querysn;
		this.videourl = videourl;
		this.ccvideoid = ccvideoid;
		this.duration = duration;
		this.gettype = gettype;
		this.trace = trace;
	}

	public String usrid;			//用户编号
	public String deviceid;		//设备编号
	public String vtype;			//视频类型
	public String qid ;			//题目编号
	public String querysn;		//提问编号
	public String videourl;		//视频地址
	public String ccvideoid;	//云视频编号
	public String duration;		//视频时长
	public String gettype;		//获取视频的方式
	public String trace;		//备注
	
	
	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_video_playlog_create);
	}

	@Override
	public void addParams() {
		// Every field is added without any empty check.
		params.add("usrid", usrid);
		params.add("deviceid", deviceid);
		params.add("vtype", vtype);
		params.add("qid", qid);
		params.add("querysn", querysn);
		params.add("videourl", videourl);
		params.add("ccvideoid", ccvideoid);
		params.add("duration", duration);
		params.add("gettype", gettype);
		params.add("trace", trace);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return null;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] header, Throwable error, String content) {
		return null;
	}
}
