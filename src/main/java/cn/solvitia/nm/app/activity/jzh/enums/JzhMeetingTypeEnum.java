/*
 * Maps meeting type ids 1 and 2 to their display names. The id lookup scans values() and returns
 * FreeDiscussModel, or a supplied default, when nothing matches, so an unknown id such as 0 is
 * treated as free discussion. The name lookup returns null when no name matches.
 */
package cn.solvitia.nm.app.activity.jzh.enums;

/**会议类型*/
public enum JzhMeetingTypeEnum {

	AskQuestionModel(1,"提问模式"),
	FreeDiscussModel(2,"自由讨论模式");

	/**会议类型id*/
	private int meetingTypeId;
	/**会议类型名字*/
	private String meetingTypeName;

	private JzhMeetingTypeEnum(int meetingTypeId_,String meetingTypeName_) {
		this.meetingTypeId = meetingTypeId_;
		this.meetingTypeName = meetingTypeName_;
	}

	public static JzhMeetingTypeEnum getMeetingType(int meetingTypeId){
		return getMeetingType(meetingTypeId, FreeDiscussModel);
	}

	public static JzhMeetingTypeEnum getMeetingType(int meetingTypeId,JzhMeetingTypeEnum defaultPaper){
		for (JzhMeetingTypeEnum jmte : values()) {
			if(jmte.meetingTypeId == meetingTypeId)
				return jmte;
		}
		return defaultPaper;
	}

	public static JzhMeetingTypeEnum getJzhMeetingTypeIdByname(String meetingTypeName){
		for (JzhMeetingTypeEnum jte : values()) {
			// A null meetingTypeName throws NullPointerException because equals is called on it.
			if(meetingTypeName.equals(jte.meetingTypeName))
				return jte;
		}
		return null;
	}

	public int getMeetingTypeId() {
		return meetingTypeId;
	}

	public void setMeetingTypeId(int meetingTypeId) {
		this.meetingTypeId = meetingTypeId;
	}

	public String getMeetingTypeName() {
		return meetingTypeName;
	}

	public void setMeetingTypeName(String meetingTypeName) {
		this.meetingTypeName = meetingTypeName;
	}
}
