/*
 * Holds the push notice that members joined a class group. Cmd carries the group, the operator and
 * the new members, with one Memberdata for each member.
 */
package cn.solvitia.nm.app.bean;

import java.util.List;

/*** 
 * 班群添加成员
 */
public class PushGroupAddMemberBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务
	public String createdate;//时间
	public Cmd cmd;	
	public class Cmd{
		
		public String groupId;//班群id
		public String groupName;//班群名字
		public String groupType;//要加入的成员类型
		public String executeAccountId;//操作人id
		public String excutePersonName;//操作人名字
		/**
		 * Count sent as text alongside the list. Nothing here keeps it equal to memberdata.size().
		 */
		public String memberCount;//新加入的成员数量
		public String command;//命令Id
		public List<Memberdata> memberdata;
		
		
		
		
		
	}
	/**
	 * Non-static inner class, so each instance must be created through an enclosing
	 * PushGroupAddMemberBean.
	 */
	public class Memberdata{
		public String memberNickName;
		public String memberAccountId;
	
	}
	
	
	

}
