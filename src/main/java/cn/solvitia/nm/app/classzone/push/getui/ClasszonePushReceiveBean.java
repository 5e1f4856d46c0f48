/*
 * Holds one class-zone push as public fields, with the server time in a private field read through
 * getCreatedate. The nested Cmd carries a command and the ids and names it acts on. Both toString
 * methods flatten their fields into one line for logging.
 */
package cn.solvitia.nm.app.classzone.push.getui;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 班级圈推送内容 (GeTui pushType 11, or pushType 5 with a "quan..." command).
 * Parsed by Gson from the push JSON and handed to ClasszonePushService as the extra "bean".
 */
public class ClasszonePushReceiveBean implements Serializable {

	private static final long serialVersionUID = 4120387712364409851L;

	/**
	 * A string tag naming the push event, not a number.
	 */
	public String msgType;// quanMsgAdd, quanMsgReplyAdd, quanZanMsgAdd ...
	public int pushAccountId;// 触发推送的人
	public int personAccountId;
	public String personName;
	public int qId;
	public int msgId;
	public int replyId;
	public int zanId;
	public int albumId;
	public int unitId;
	public int isRemind;// 1: 需要提醒
	public String pushContent;
	/**
	 * The only private field here; it is read through getCreatedate and has no setter.
	 */
	private String createdate;

	/**
	 * Printed through Cmd.toString in the outer toString, or as "null" when no command came with
	 * the push.
	 */
	public Cmd cmd;

	public String getCreatedate() {
		return createdate;
	}

	public static class Cmd implements Serializable {

		private static final long serialVersionUID = -3348913785017706253L;

		public String command;
		public int qId;
		public int msgId;
		public int replyId;
		public int zanId;
		public int albumId;
		public int destAlbumId;
		public int fileId;
		/**
		 * Arrays, so toString prints them with Arrays.toString; that gives "null" for a missing
		 * array instead of throwing.
		 */
		public int[] picIds;
		public int[] albumIds;
		public String albumName;
		public String description;
		public String createDate;

		/**
		 * Leaves out description and createDate, so a log line does not show them.
		 */
		@Override
		public String toString() {
			return "command=" + command + " qId=" + qId + " msgId=" + msgId + " replyId=" + replyId + " zanId=" + zanId
					+ " albumId=" + albumId + " destAlbumId=" + destAlbumId + " fileId=" + fileId + " picIds="
					+ Arrays.toString(picIds) + " albumIds=" + Arrays.toString(albumIds) + " albumName=" + albumName;
		}
	}

	@Override
	public String toString() {
		// String concatenation turns cmd into Cmd.toString(), or the text "null", so this never
		// throws on a missing cmd.
		return "msgType=" + msgType + " pushAccountId=" + pushAccountId + " personAccountId=" + personAccountId
				+ " personName=" + personName + " qId=" + qId + " msgId=" + msgId + " replyId=" + replyId + " zanId="
				+ zanId + " albumId=" + albumId + " unitId=" + unitId + " isRemind=" + isRemind + " pushContent="
				+ pushContent + " createdate=" + createdate + " cmd=" + cmd;
	}
}
