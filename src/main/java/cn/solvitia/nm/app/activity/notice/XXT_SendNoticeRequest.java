/*
 * Builds the form for sending a notice. The constructor copies the message fields and then
 * flattens the selected phone-book entries into one comma-separated id string. addParams later
 * submits that string under a key chosen by msgType. For MsgType_GG the ids are selected units and
 * the name goes out as ggName; for any other type they are selected members and the name goes out
 * as name.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.List;

public class XXT_SendNoticeRequest extends HttpRequest {

	/**
	 * These are the values callers pass as destUserType, msgType and fileType. initIds and
	 * addParams both compare msgType against MsgType_GG.
	 */
	public static String UserType_Teacher = "0";
	public static String UserType_Parent = "2";
	public static String MsgType_GG = "gg";
	public static String MsgType_LY = "cc";
	public static String FileType_YY = "1";
	public static String FileType_TP = "2";
	public static String FileType_Other = "3";

	private String fileType;
	private String fileName;
	private String fileTimeLong;
	private String content;
	private String destUserType;
	private String msgType;
	private String ggname;
	/**
	 * Starts empty so initIds can append with +=. Every appended id is followed by a comma, so a
	 * non-empty result always ends with one.
	 */
	private String dest_ids = "";

	private String name;
	public XXT_SendNoticeRequest(Context ctx, int callid,
			String fileType, String fileName, String fileTimeLong,
			String content, String destUserType, String msgType,
			List<PhoneBookGroupBean> phoneBook, String name) {
		super(ctx, callid, "xxt_sendNotice", "gb2312");
		this.fileName = fileName;
		this.fileType = fileType;
		this.fileTimeLong = fileTimeLong;
		this.content = content;
		this.destUserType = destUserType;
		this.msgType = msgType;
		this.name = name;
		// Runs after msgType is assigned because initIds branches on it, and a null msgType would
		// throw in equals.
		initIds(phoneBook);
		resultMacker = new XXT_SendNoticeResultFactory();
	}

	public void initIds(List<PhoneBookGroupBean> phoneBook) {
		// Only the group's own selectFlag counts here. For example, selecting units u1 and u3 out
		// of three groups gives "u1,u3,", and selecting none leaves the string empty.
		if (msgType.equals(MsgType_GG)) {
			for (PhoneBookGroupBean group : phoneBook) {
				if (group.selectFlag == 1) {
					dest_ids += group.getunitId();
					dest_ids += ",";
				}
			}
			
		} else {
			// Here the group's selection is ignored. Every member with selectFlag 1 in any group
			// adds its connector id, so a member appearing selected in two groups contributes
			// twice.
			for (PhoneBookGroupBean group : phoneBook) {
				YBTLog.d("ybt", group.getunitName());
				for (PhoneBookItemBean item : group.getMember_list()) {
					if (item.selectFlag == 1) {
						YBTLog.d("ybt", item.toString());
						dest_ids += item.getConnectorId();
						dest_ids += ",";
					}
				}
			}
		}
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_SEND_NOTICE);
	}

	@Override
	public void addParams() {
		// The optional file fields are sent only when non-null, so a notice without a file omits
		// all three.
		if (fileType != null) {
			params.add("fileType", fileType);
		}
		if (fileName != null) {
			params.add("fileName", fileName);
		}
		if (fileTimeLong != null) {
			params.add("fileTimeLong", fileTimeLong);
		}
		params.add("msgContent", content);
		// This call always sends direction 3.
		params.add("direction", "3");
		params.add("destUserType", destUserType);
		params.add("msgType", msgType);
		// The id list and the name go under different keys for each type, matching the branch
		// initIds took for the same msgType.
		if (msgType.equals(MsgType_GG)) {
			params.add("dest_unitId", dest_ids);
			params.add("ggName", name);
		} else {
			params.add("dest_id", dest_ids);
			params.add("name", name);
		}

	}

}
