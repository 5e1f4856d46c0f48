/*
 * Holds the push notice that members were removed from a class group. Cmd names the operator, the
 * group and the kind of member, and lists each removed member as a Memberdata.
 */
package cn.solvitia.nm.app.bean;

import java.util.List;

/*** 
 * 班群删除成员
 */
public class PushgroupDelMemberrBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务
	public String createdate;//时间
	public Cmd cmd;	
	public class Cmd{
		public String command;
		public String executeAccountId;//操作人账号id
		public String excutePersonName;//操作人名字 
		public String groupId;//班群id
		
		public String type;//成员种类  1：教师 2：家长 0：同事
		/**
		 * Count sent as text alongside memberdata. Nothing here checks that the two agree.
		 */
		public String memberCount;
		public List<Memberdata> memberdata;
		

	}
	public class Memberdata{

		public String memberAccountId;
		public String memberNickName;
	
	}
	
	
	
	

}
