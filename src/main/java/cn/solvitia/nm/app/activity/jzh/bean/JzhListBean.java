/*
 * Holds the values one meeting row shows: meeting and manager ids, manager name and image URL,
 * description, a time string, a status code, member, joined and unread counts, and a type string.
 * Every accessor stores or returns its field unchanged with no checks, so strings stay null and
 * ints stay 0 until set. Because every field is a String or an int, the whole object can be
 * serialized.
 */
package cn.solvitia.nm.app.activity.jzh.bean;

import java.io.Serializable;

/**
 * 记录页面显示一条JzhListBean的各个数据
 */
public class JzhListBean implements Serializable {

    /**
     * Fixed version id; changing it makes previously serialized instances fail to read back with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = -5680926953644007572L;

    public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String meetingId;

	private String managerAccountId;

    private String managerName;

	private String managerImageUrl;

	private String meetingDescription;

	/**
	 * Kept as display text; nothing here parses it or tells whether it is a start or an end time.
	 */
	private String beginOrEndTime;

	private int meetingStatus; //会议状态
	
	private int meetingMemberCount;  //会议总人数
	
	/**
	 * Not checked against meetingMemberCount, so it can exceed that count if set that way.
	 */
	private int meetingJoinCount; //参与会议人数
	
	private int unReadMessageCount; //未读消息数
	
    private String MeetingType;


	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String recordId) {
		this.meetingId = recordId;
	}

	public String getManagerAccountId() {
		return managerAccountId;
	}

	public void setManagerAccountId(String teacherAccountId) {
		this.managerAccountId = teacherAccountId;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String teacherName) {
		this.managerName = teacherName;
	}

	public String getManagerImageUrl() {
		return managerImageUrl;
	}

	public void setManagerImageUrl(String teacherImageUrl) {
		this.managerImageUrl = teacherImageUrl;
	}


	public String getMeetingDescription() {
		return meetingDescription;
	}

	public void setMeetingDescription(String meetingTitle) {
		this.meetingDescription = meetingTitle;
	}

	public String getBeginOrEndTime() {
		return beginOrEndTime;
	}

	public void setBeginOrEndTime(String date) {
		this.beginOrEndTime = date;
	}

	public int getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(int recordStatu) {
		this.meetingStatus = recordStatu;
	}

	public int getMeetingMemberCount() {
		return meetingMemberCount;
	}

	public void setMeetingMemberCount(int meetingMemberCount) {
		this.meetingMemberCount = meetingMemberCount;
	}

	public int getMeetingJoinCount() {
		return meetingJoinCount;
	}

	public void setMeetingJoinCount(int meetingJoinCount) {
		this.meetingJoinCount = meetingJoinCount;
	}

	public void setUnReadMessageCount(int unReadMessageCount) {
	this.unReadMessageCount = unReadMessageCount;
}

	public int getUnReadMessageCount() {
		return unReadMessageCount;
	}
	public String getMeetingType() {
		return MeetingType;
	}
	public void setMeetingType(String meetingType) {
		MeetingType = meetingType;
	}

}
