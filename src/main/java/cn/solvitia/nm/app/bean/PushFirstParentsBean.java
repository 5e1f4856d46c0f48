/*
 * Flat push notice that carries a title and message text, with no nested command object.
 */
package cn.solvitia.nm.app.bean;

public class PushFirstParentsBean extends BaseBean {

	private static final long serialVersionUID = 4969376266560003834L;
	public String pId;
	public String pushType;//1:属于业务数据推送  0：非业务
	public String createdate;//时间
	public String pContent;//消息内容		
		public String title;//标题
		
		

		
		
	}
