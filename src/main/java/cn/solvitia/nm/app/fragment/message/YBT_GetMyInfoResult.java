package cn.solvitia.nm.app.fragment.message;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 我的基本信息（getMyBaseInfo）的结果：昵称、头像、性别，以及"推荐"入口的显示开关。
 */
public class YBT_GetMyInfoResult extends HttpResult {
	public MessageResultClass messageresult;

	public YBT_GetMyInfoResult(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			messageresult = new Gson().fromJson(content, MessageResultClass.class);
		} catch (Exception e) {
			messageresult = null;
		}
		if (messageresult == null) {
			messageresult = new MessageResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}

	public static class MessageResultClass implements Serializable {
		private static final long serialVersionUID = 1L;
		public String resultCode;
		public String resultMsg;
		public BasicData basicData;
		/** 1 显示"推荐" */
		public int isShowRec;
		/** 1 "推荐"显示new标记 */
		public int isShowNew;
	}

	public static class BasicData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String nickName;
		public String imageUrl;
		/** "1" 男，"0" 女 */
		public String sex;

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
	}
}
