package cn.solvitia.nm.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of API_GETUNREADMESSAGE: one page of offline messages, parsed by Gson.
 */
public class GetUnReadMessageBean implements Serializable {
	private static final long serialVersionUID = 3390874518026931276L;

	private String resultCode;
	private String totalPage;
	private List<UnReadMessageBean> resultList;

	public String getResultCode() {
		return resultCode;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public List<UnReadMessageBean> getResultList() {
		return resultList;
	}

	/**
	 * type: 1 text, 2 voice, 3 image, 4 article list, 5 location, 6 forwarded article. Voice and
	 * image carry their file in fileInfo[0]; createdate is in ms.
	 */
	public static class UnReadMessageBean implements Serializable {
		private static final long serialVersionUID = -1786520460119738655L;

		private String id;
		private String type;
		private String content;
		private String fromid;
		private String createdate;
		private List<FileInfo> fileInfo;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getFromid() {
			return fromid;
		}

		public String getCreatedate() {
			return createdate;
		}

		public List<FileInfo> getFileInfo() {
			return fileInfo;
		}
	}

	public static class FileInfo implements Serializable {
		private static final long serialVersionUID = 6021419716845216233L;
		public String fileUrl;
		public String fileParam;
	}
}
