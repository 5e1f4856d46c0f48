package cn.solvitia.nm.app.activity.jzh.results;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获得各家长会的未读消息数
 *
 */
public class YBT_JzhGetMeetingUnReadCountResult extends HttpResult {


	
	public YBT_JzhGetMeetingUnReadCountResult(int callid, Object tag,int statuscode, String content) {
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			// A failed parse gives resultCode -1 and keeps the empty msgList from the initializer,
			// so getMsgList returns an empty list, not null, on that path.
			datas= gson.fromJson(content, JzhUnReadMeetingListDetailResultStruct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new JzhUnReadMeetingListDetailResultStruct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public JzhUnReadMeetingListDetailResultStruct datas;

	
	public static class JzhUnReadMeetingListDetailResultStruct implements  Serializable {
		private static final long serialVersionUID = -1601885327858457573L;
		public String _rc;
		public int resultCode;	//返回码
		public String resultMsg;	//错误信息
		/**
		 * Read straight from the reply; nothing here sums msgList to produce it.
		 */
		public String msgTotalCount;
		public List<UnReadMeetingData> msgList=new ArrayList<UnReadMeetingData>();
		
		public List<UnReadMeetingData> getMsgList() {
			return msgList;
		}
		public void setMsgList(List<UnReadMeetingData> msgList) {
			this.msgList = msgList;
		}

	}
	public static class UnReadMeetingData implements Serializable {
			
		private static final long serialVersionUID = -1621731628507248411L;
		
		private String meetingId;
		/**
		 * Unread count for the meetingId above, kept as text.
		 */
		private String msgCount;
		
		
		public String getMeetingId() {
			return meetingId;
		}
		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		public String getMsgCount() {
			return msgCount;
		}
		public void setMsgCount(String msgCount) {
			this.msgCount = msgCount;
		}
	
	}

	


}
