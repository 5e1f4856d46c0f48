package cn.solvitia.nm.app.bean;

import java.io.Serializable;
import java.util.List;

public class GetUnReadMessageCountBean implements Serializable {
	private static final long serialVersionUID = -6232635487062908595L;
	/**  
	* 返回码
	*/
	public String resultCode;
	/**  
	* 消息列表
	*/
	public List<UnReadMessageCount> resultList;
	
	
	
	/**
	 * Non-static inner class, so each entry holds a reference to its enclosing bean. It does not
	 * itself implement Serializable.
	 */
	public class UnReadMessageCount{
		/**  
		* 账号名
		*/
		public String fromuname;
		/**  
		* 数量
		*/
		public String num;
		
		/**  
		* 发送人帐号id
		*/
		public String fromid;

		public String getFromuname() {
			return fromuname;
		}

		public void setFromuname(String fromuname) {
			this.fromuname = fromuname;
		}

		/**
		 * Returns the count as text. Callers must parse it and handle null or non-numeric values.
		 */
		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getFromid() {
			return fromid;
		}

		public void setFromid(String fromid) {
			this.fromid = fromid;
		}
		
	
		
	}
}
