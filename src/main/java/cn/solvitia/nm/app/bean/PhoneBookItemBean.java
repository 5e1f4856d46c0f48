/*
 * Holds one phone-book contact: account and contact-record ids, name, teacher flag, avatar, mobile
 * number, linked student, version and a selection flag used for multi-select. Some getters return
 * defaults in place of null fields (teacher flag, avatar, contact flag), so callers can see values
 * that were never set. clone builds an independent copy whose strings are new objects. toString
 * formats the main fields for logging.
 */
package cn.solvitia.nm.app.bean;

/**
 * 客户端注意数据的完整性，不能为空
 */
public class PhoneBookItemBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**  
	* 教师
	*/
	public static int FLAG_TEACHER = 0;
	/**  
	* 用户
	*/
	public static int FLAG_USER = 2;
	/**
	 * getTeacheFlag returns this when teacheFlag is null, so an unset flag reads as 10 rather than
	 * teacher (0) or user (2).
	 */
	public static int FLAG_OTHER = 10;
	//账号id
	private String accountId;
	//通信录记录id
	private String connectorId;
	//姓名
	private String name;
	//是否是老师
	private Integer teacheFlag;
	//头像路径
	private String face_url;
	//手机
	private String mobile;
	//是否是移动用户
	private int isAppUser;
	//是否在通信录中
	private String connectorFlag;
	//姓名的首字符ASCall
	private int lxrOrder;
	
	private String studentId;
	private String studentName;
	
	//版本号
	private int version;
	
	/***
	 * 多选标记
	 */
	public int selectFlag;
	
	
	
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	private int sex;
	
	private String groupId;
	
	/**
	 * Copies each field except mpType, which stays 0 in the copy. Non-null strings are copied into
	 * new String objects and null ones stay null. teacheFlag shares the same Integer object, which
	 * is immutable.
	 */
	@Override
	public PhoneBookItemBean clone(){
		PhoneBookItemBean item = new PhoneBookItemBean();

		if(accountId != null)
		item.accountId = new String(this.accountId);
		if(connectorId != null)
		item.connectorId = new String(this.connectorId);
		if(name != null)
		item.name = new String(this.name);
		item.teacheFlag = this.teacheFlag;
		if(face_url != null)
		item.face_url = new String(this.face_url);
		if(mobile != null)
		item.mobile = new String(this.mobile);
		item.isAppUser = this.isAppUser;
		if(connectorFlag != null)
		item.connectorFlag = new String(this.connectorFlag);
		item.lxrOrder = this.lxrOrder;
		if(studentId != null)
		item.studentId = new String(this.studentId);
		if(studentName != null)
		item.studentName = new String(this.studentName);
		item.version = this.version;
		item.selectFlag = this.selectFlag;
		if(groupId != null)
		item.groupId = new String(this.groupId);
		item.sex = this.sex;
		return item;
	}

	@Override
	public String toString(){
		// Lists accountId through selectFlag. studentName, sex, groupId and mpType are left out. A
		// null teacheFlag prints as null under %d instead of throwing.
		String msg = "accountId=%s connectorId=%s name=%s teacheFlag=%d face_url=%s mobile=%s isAppUser=%d connectorFlag=%s lxrOrder=%d studentId=%s version=%d selectFlag=%d";
		msg = String.format(msg, accountId,connectorId,name,teacheFlag,face_url,mobile,isAppUser,connectorFlag,lxrOrder,studentId,version,selectFlag);
		return msg;
	}
	
	public PhoneBookItemBean(){
		// Members start unselected. PhoneBookGroupBean counts only members whose flag is 1.
		this.selectFlag = 0;
	}

	public String getConnectorId() {
		return connectorId;
	}


	public void setConnectorId(String connectorId) {
		this.connectorId = connectorId;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace_url() {
		// Returns an empty string instead of null, so callers need no null check.
		return face_url==null?"":face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}
	
	public int getIsAppUser() {
		return isAppUser;
	}

	public void setIsAppUser(int isAppUser) {
		this.isAppUser = isAppUser;
	}

	public Integer getTeacheFlag() {
		
		// A null flag reads as FLAG_OTHER. For example, a contact built without setTeacheFlag
		// reports 10.
		return teacheFlag==null?FLAG_OTHER:teacheFlag;
	}

	public void setTeacheFlag(Integer teacheFlag) {
		this.teacheFlag = teacheFlag;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getLxrOrder() {
		return lxrOrder;
	}

	public void setLxrOrder(int lxrflag) {
		this.lxrOrder = lxrflag;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	

	
	public String getConnectorFlag() {
		// Reads as "0" when no contact flag was set.
		return connectorFlag==null?"0":connectorFlag;
	}

	public void setConnectorFlag(String connectorFlag) {
		this.connectorFlag = connectorFlag;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public int getMpType() {
		return mpType;
	}

	public void setMpType(int mpType) {
		this.mpType = mpType;
	}
	
	
	private int mpType;

	
	
}
