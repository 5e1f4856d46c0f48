/*
 * Holds the push notice of an incoming friend request. The requester's id, name and message travel
 * in the nested Cmd.
 */
package cn.solvitia.nm.app.bean;

/****
 * 请求加好友
 */
public class PushAddfriendBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务
	public String createdate;//时间
	public Cmd cmd;	
	public class Cmd{
		
		public String command;//对应不同的操作
		public String requestId;//请求信息id
		public String requestAccountName;//申请者的名字
		public String requestAccountId;//申请者的id
		public String requestContent;

		
		
	}
	
	
	
	

}
