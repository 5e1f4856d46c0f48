package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 获得家长会的详细信息
 *
 */
public class YBT_JzhGetMeetingInfoResult extends HttpResult {


	
	public YBT_JzhGetMeetingInfoResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			// A failed parse gives resultCode -1; meetingData still holds its empty initial
			// instance, so its getters return null rather than throwing.
			datas= gson.fromJson(content, JzhMeetingDetailResultStruct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new JzhMeetingDetailResultStruct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public JzhMeetingDetailResultStruct datas;

	
	public static class JzhMeetingDetailResultStruct implements  Serializable {
		/**
		 * These serialVersionUIDs repeat those in YBT_JzhGetMeetingDetailAndMembersResult; the
		 * classes stay distinct, so their serialized forms are not interchangeable.
		 */
		private static final long serialVersionUID = -1601885327858457573L;
		public String _rc;
		public int resultCode;	//返回码
		public String resultMsg;	//错误信息
		public MeetingData meetingData=new MeetingData();
		
		public MeetingData getMeetingData() {
			return meetingData;
		}
	}
	/**
	 * Fields are private, but Gson sets them by reflection using their exact names, so the getters
	 * return parsed values; renaming a field stops it being filled.
	 */
	public static class MeetingData implements Serializable {
			
		private static final long serialVersionUID = -1621731628507248411L;
		
		private String meetingId;
		private String managerTacherId;
		private String managerName;
		private String theme;
		private String beginTime;
		private String endtime;
		private String meetingType;
		private String status;//进行状态
		private String joinCount;
		private String managerAccountId;// 校园帐户Id
		private String managerAccountUrl;	//	校园帐户教师头像地址
		/**
		 * Count arrives as text; parse it before comparing with joinCount.
		 */
		private String memberCount;	// 参加会议人数
		
		
		public String getMeetingId() {
			return meetingId;
		}
		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}
		public String getTheme() {
			return theme;
		}
		public void setTheme(String theme) {
			this.theme = theme;
		}
		public String getMeetingType() {
			return meetingType;
		}
		public void setMeetingType(String meetingType) {
			this.meetingType = meetingType;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getManagerName() {
			return managerName;
		}
		public void setManagerName(String managerName) {
			this.managerName = managerName;
		}
		public String getManagerTacherId() {
			return managerTacherId;
		}
		public void setManagerTacherId(String managerTacherId) {
			this.managerTacherId = managerTacherId;
		}
		public String getBeginTime() {
			return beginTime;
		}
		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getJoinCount() {
			return joinCount;
		}
		public void setJoinCount(String joinCount) {
			this.joinCount = joinCount;
		}
		/**
		 * Only exposes the constant; Gson skips static fields, so serialVersionUID never comes
		 * from the reply.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		public String getManagerAccountId() {
			return managerAccountId;
		}
		public void setManagerAccountId(String managerAccountId) {
			this.managerAccountId = managerAccountId;
		}
		public String getManagerAccountUrl() {
			return managerAccountUrl;
		}
		public void setManagerAccountUrl(String managerAccountUrl) {
			this.managerAccountUrl = managerAccountUrl;
		}
		public String getMemberCount() {
			return memberCount;
		}
		public void setMemberCount(String memberCount) {
			this.memberCount = memberCount;
		}
		
		
		
	}
	


}
