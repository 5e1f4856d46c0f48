/*
 * Holds the server's answer to a sent chat message: a result code and message, plus a ResultMap
 * with the stored message's id, its creation time and the ids of any files sent with it.
 */
package cn.solvitia.nm.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to a sent chat message: {"resultCode":"1","resultMsg":"..","resultMap":{"id":"..",
 * "createdate":"..","fileInfo":[{"fileId":".."}]}}. resultCode "1" means the message was stored.
 */
public class SendChatMessageSuccessBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A string, so success is tested with equals("1"), not ==.
	 */
	private String resultCode;
	private String resultMsg;
	private ResultMap resultMap;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public ResultMap getResultMap() {
		return resultMap;
	}

	public static class ResultMap implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 服务器消息ID */
		private String id;
		/** 服务器时间(毫秒) */
		private String createdate;
		/**
		 * Unlike id and createdate, this list is public with no getter, so callers read it
		 * directly.
		 */
		public List<FileInfo> fileInfo;

		public String getId() {
			return id;
		}

		public String getCreatedate() {
			return createdate;
		}
	}

	public static class FileInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String fileId;
	}
}
