/*
 * Holds the push notice that answers a friend request. pId, pushType and createdate form the
 * envelope, and the nested Cmd carries the answer and the replying account.
 */
package cn.solvitia.nm.app.bean;

public class PushAddfriendBackBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务
	public String createdate;//时间
	public Cmd cmd;	
	public class Cmd{
		
		public String command;//对应不同的操作
		public String requestId;//请求信息id
		public String type;//0要求验证；1不要验证；2拒绝
		public String answerAccountName;//回复者的名字
		public String answerAccountId;//回复者的id
		public String answerContent;

		
		
	}
	
	
	
	

}
