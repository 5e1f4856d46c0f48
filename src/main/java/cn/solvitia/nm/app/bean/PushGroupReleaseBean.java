/*
 * Holds the push notice that a class group was dissolved. Cmd names the group and its creator.
 * Unlike most push beans here, it has no createdate.
 */
package cn.solvitia.nm.app.bean;

/****
 * 班群解散
 */
public class PushGroupReleaseBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务

	public Cmd cmd;	
	public class Cmd{
		
		public String command;//对应不同的操作
		public String groupId;//班群id
		public String createUserName;//创建者的名字
		public String createUserId;//创建者的id
		

		
		
	}
	
	
	
	

}
