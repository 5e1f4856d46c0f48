/*
 * Builds the request for a class zone's index data, whose reply parses into the zone's details and
 * the user's permissions. addParams sends one unitId: the one the caller set, or the unit id
 * stored in shared preferences under "classzoneUnitId" when none was set. The factory methods wrap
 * the reply as an index response or as a failure record.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.apache.http.Header;

public class YBT_ClasszoneIndexRequest extends HttpRequest implements ResultFactory {

    /**
     * -1 marks the value as not set. Only exactly -1 triggers the stored fallback, so any other
     * negative value is sent as it is.
     */
    private int unitId = -1;
    public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public YBT_ClasszoneIndexRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		// Registers this object as the factory in the inherited resultMacker field.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_INDEX_GET);
	}

	@Override
	public void addParams() {
    	// without an explicit unit, use the stored class zone unit
    	if(unitId==-1){
    		params.add("unitId", SharePrefUtil.getShareIntData("classzoneUnitId")+"");
    	}else{
    		params.add("unitId", unitId+"");
    	}
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneIndexResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
