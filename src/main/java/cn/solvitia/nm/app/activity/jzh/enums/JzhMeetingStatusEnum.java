/*
 * Maps integer meeting status codes 0 to 3 to display names, with -1 as the unknown entry. The int
 * lookup scans values() in declaration order and falls back to JzhMeetingStatusUnkown, or to a
 * caller-given default, when no code matches. The name lookup returns null instead.
 */
package cn.solvitia.nm.app.activity.jzh.enums;

/**会议状态*/
public enum JzhMeetingStatusEnum {

	JzhMeetingStatusNotStart(0,"即将开始"),
	JzhMeetingStatusInProgressing(1,"进行中"),
	JzhMeetingStatusEnded(2,"已结束"),
	JzhMeetingStatusCancelled(3,"已撤销"),
	JzhMeetingStatusUnkown( -1, "未知状态");

	/**会议状态*/
	private int meetingStatus;
	/**会议状态名字*/
	private String meetingStatusName;

	private JzhMeetingStatusEnum(int meetingStatus_,String meetingStatusName_) {
		this.meetingStatus = meetingStatus_;
		this.meetingStatusName = meetingStatusName_;
	}

	public static JzhMeetingStatusEnum getMeetingStatus(int meetingStatus){
		return getMeetingStatus(meetingStatus, JzhMeetingStatusUnkown);
	}

	public static JzhMeetingStatusEnum getMeetingStatus(int meetingStatus,JzhMeetingStatusEnum defaultMeetingStatus){
		for (JzhMeetingStatusEnum jmse : values()) {
			// Codes are compared with ==. For code 5 nothing matches and the one-argument form
			// returns JzhMeetingStatusUnkown, while -1 matches that constant directly.
			if(jmse.meetingStatus == meetingStatus)
				return jmse;
		}
		return defaultMeetingStatus;
	}

	public static JzhMeetingStatusEnum getExamDissertationPaperTypeIdByname(String meetingStatusName){
		for (JzhMeetingStatusEnum jte : values()) {
			// Calling equals on the argument means a null name throws NullPointerException; a name
			// with no match returns null.
			if(meetingStatusName.equals(jte.meetingStatusName))
				return jte;
		}
		return null;
	}

	public int getMeetingStatus() {
		return meetingStatus;
	}

	/**
	 * Enum constants are single shared instances, so this setter changes the code that every later
	 * lookup compares against.
	 */
	public void setMeetingStatus(int meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public String getMeetingStatusName() {
		return meetingStatusName;
	}

	public void setMeetingStatusName(String meetingStatusName) {
		this.meetingStatusName = meetingStatusName;
	}
}
