/*
 * Holds the push notice that a class group's details changed. Cmd carries the group's new name and
 * version number.
 */
package cn.solvitia.nm.app.bean;

/****
 * 班群资料修改
 */
public class PushgroupDataUpdateBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务

	public Cmd cmd;	
	public class Cmd{
		
		public String command;//对应不同的操作
		public String groupId;//班群id
		public String groupNewName;//班群新名字
		public String groupVersion;//班群版本号控制正序
		
	}
	
	
	
	

}
