package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 获得家长会的详细信息及参会者
 *
 */
public class YBT_JzhGetMeetingDetailAndMembersResult extends HttpResult {


	
	public YBT_JzhGetMeetingDetailAndMembersResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			// A failed parse gives resultCode -1 but keeps the empty MeetingData from the field
			// initializer, so getMeetingData is non-null there; memberList inside it stays null.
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
		 * Changing serialVersionUID makes previously serialized instances of this class fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = -1601885327858457573L;
		public String _rc;
		public int resultCode;	//返回码
		public String resultMsg;	//错误信息
		/**
		 * Created up front so a reply without meetingData still leaves an object; Gson runs this
		 * initializer through the no-arg constructor.
		 */
		public MeetingData meetingData=new MeetingData();
		
		public MeetingData getMeetingData() {
			return meetingData;
		}
	}
	public static class MeetingData implements Serializable {
			
		private static final long serialVersionUID = -1621731628507248411L;
		
		/**
		 * Gson fills fields by their exact names, so renaming one leaves it null after parsing
		 * even when the JSON still carries the value.
		 */
		public String meetingStatus;	//会议的状态
		public String meetingTheme;	//	会议的主题
		public String beginTime;	//	会议的开始时间
		public String meetingManagerName;	//会议的主持人
		public String  meetingManagerId;	//    '主持人的account ID',
		public String meetingType;	//会议的类型
		/**
		 * Null when the reply omits the list; check before iterating.
		 */
		public List<MemberListstruct> memberList;	//参加家会的与会者

		public String getMeetingTheme() {
			return meetingTheme;
		}

		public void setMeetingTheme(String meetingTheme) {
			this.meetingTheme = meetingTheme;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getMeetingType() {
			return meetingType;
		}

		public void setMeetingType(String meetingType) {
			this.meetingType = meetingType;
		}

		public String getMeetingStatus() {
			return meetingStatus;
		}

		public void setMeetingStatus(String meetingStatus) {
			this.meetingStatus = meetingStatus;
		}

		public List<MemberListstruct> getMemberList() {
			return memberList;
		}

		public void setMemberList(List<MemberListstruct> memberList) {
			this.memberList = memberList;
		}

		public String getMeetingManagerId() {
			return meetingManagerId;
		}

		public void setMeetingManagerId(String meetingManagerId) {
			this.meetingManagerId = meetingManagerId;
		}

		public String getMeetingManagerName() {
			return meetingManagerName;
		}

		public void setMeetingManagerName(String meetingManagerName) {
			this.meetingManagerName = meetingManagerName;
		}
	}
	
	/**
	 * One participant; every field is kept as the string received in the reply.
	 */
	public static class MemberListstruct implements Serializable{

		private static final long serialVersionUID = -1621731628507248422L;
		
		public String memberAccountId;
		public String memberName;
		public String memberUrl;
		public String memberPersonId;	//参会者的person ID
		public String memberPersonType;	// 参会者的类型
		public String memberStatus;
		/**
		 * Kept as text, so it is compared as a string rather than read as a boolean.
		 */
		public String memberIsManager;	//是否是管理者
		
		
		public String getMemberAccountId() {
			return memberAccountId;
		}
		public void setMemberAccountId(String memberAccountId) {
			this.memberAccountId = memberAccountId;
		}
		public String getMemberName() {
			return memberName;
		}
		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}
		public String getMemberUrl() {
			return memberUrl;
		}
		public void setMemberUrl(String memberUrl) {
			this.memberUrl = memberUrl;
		}
		public String getMemberPersonId() {
			return memberPersonId;
		}
		public void setMemberPersonId(String memberPersonId) {
			this.memberPersonId = memberPersonId;
		}
		public String getMemberPersonType() {
			return memberPersonType;
		}
		public void setMemberPersonType(String memberPersonType) {
			this.memberPersonType = memberPersonType;
		}
		public String getMemberStatus() {
			return memberStatus;
		}
		public void setMemberStatus(String memberStatus) {
			this.memberStatus = memberStatus;
		}
		public String getMemberIsManager() {
			return memberIsManager;
		}
		public void setMemberIsManager(String memberIsManager) {
			this.memberIsManager = memberIsManager;
		}	
		
		 
	}
	


}
