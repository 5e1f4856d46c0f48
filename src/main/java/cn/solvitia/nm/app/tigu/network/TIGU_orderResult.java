/*
 * Parses the order-list reply into TIGU_orderResultclass, stored in the public field data, whose
 * serviceList holds one ServiceStruct per service entry. The result codes are strings here, so the
 * parse-failure fallback sets resultCode to "-1" plus a fixed message rather than setting an int
 * code.
 */
package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class TIGU_orderResult extends HttpResult {
	public TIGU_orderResultclass data;
	
	/**
	 * Gson fills these public fields by matching JSON keys to field names, so renaming a field,
	 * including _rc, breaks the mapping.
	 */
	public class TIGU_orderResultclass{
		public String resultCode;
		public String resultMsg;
		public String _rc;
		public List<ServiceStruct> serviceList;
	}
	public TIGU_orderResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		
		 Gson gson = null;
		 try{
			 gson = new Gson();
			 data = gson.fromJson(content, TIGU_orderResultclass.class);
		 }catch(Exception e){
			 data = new  TIGU_orderResultclass();
			 data.resultCode = "-1";
			 data.resultMsg = "JSON\u89e3\u6790\u5931\u8d25";
		 }
		
	}
	
 /**
  * Because it is static, Gson can build instances without an outer TIGU_orderResult. It implements
  * Serializable with a fixed serialVersionUID, so entries can be handed on through Java
  * serialization.
  */
 public static class ServiceStruct implements Serializable {

	private static final long serialVersionUID = 1L;
	public String feeType;//价格
 	public String serviceType;//题目类型
 	public int orderType;//服务类型
 	public String serviceId;
 	public String serviceName;
 	public String description;
 	public int autoInvalid;
 	/**
 	 * A static accessor that returns the fixed serialVersionUID of 1.
 	 */
 	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getFeeType() {
		return feeType;
	}
	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getAutoInvalid() {
		return autoInvalid;
	}
	public void setAutoInvalid(int autoInvalid) {
		this.autoInvalid = autoInvalid;
	}
	
 }
	
}
