/*
 * Holds the push notice that a friend was removed. Cmd carries the id and name of the account that
 * removed them.
 */
package cn.solvitia.nm.app.bean;

public class PushDelfriendBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;// 1:属于业务数据推送 0：非业务
	public String createdate;// 时间
	public Cmd cmd;

	public class Cmd {

		public String command;// 对应不同的操作
		public String requestAccountName;// 删除好友者的名字
		public String requestAccountId;// 删除好友者的id

	}

}
