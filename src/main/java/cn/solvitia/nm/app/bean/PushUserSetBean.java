/*
 * Holds the push notice that a user's profile settings changed. Cmd names the command and the
 * affected account.
 */
package cn.solvitia.nm.app.bean;

/****
 * 用户基础信息设置个人资料
 */
public class PushUserSetBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务

	public Cmd cmd;	
	public class Cmd{
		
		public String command;//对应不同的操作
		public String accountId;//当前用户id
		
	}
	
	
	
	

}
