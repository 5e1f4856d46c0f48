package cn.solvitia.nm.app.bean;

import java.io.Serializable;

/****
 * 添加新用户push (手机班 家长被添加，版本号发生了变化)
 */
public class PushNewUserBean extends BaseBean {

	private static final long serialVersionUID = 1277403601399433020L;
	
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务
	public String createdate;//时间
	public Cmd cmd;	
	/**
	 * Only this Cmd is Serializable, so serializing the bean includes cmd, and the enclosing bean
	 * is serialized with it.
	 */
	public class Cmd implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String command;//对应不同的操作
		public String accountId;//添加的新用户acc id
		public String userType;//用户类型
		public String userXxtId;//用户信息id，取决于userType
		public String webId;//新用户所属单位id

		
		
	}
	
	
	
	

}
