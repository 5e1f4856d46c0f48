/*
 * Sends a notice as one JSON form field. The constructor fills a YBT_SendNoticeBody and converts
 * the selected phone-book entries into destination persons or destination units, depending on
 * msgType. addParams then serializes the whole body with Gson under the key json. Only one of
 * destPersons and destUnitIds is filled; the other stays null.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class YBT_SendNoticeRequest extends HttpRequest {

	/**
	 * Only type_ly is compared against. Any other msgType, including type_gg, takes the unit
	 * branch.
	 */
	public static int type_ly = 1;
	public static int type_gg = 2;

	public class YBT_SendNoticePerson {
		public String destAccountId;
		public String personId;
		public int personType;
	}

	public class YBT_SendNoticeBody {
		public String webId;
		public String xxtMsgId;
		public int msgType;
		public int msgSrcType;
		public String msgContent;
		public List<String> destUnitIds;
		public List<String> fileIds;
		public List<YBT_SendNoticePerson> destPersons;
		public String signName;

	}

	/**
	 * Created together with the request so the constructor can fill it before initDestUser reads
	 * datas.msgType.
	 */
	public YBT_SendNoticeBody datas = new YBT_SendNoticeBody();

	public YBT_SendNoticeRequest(Context ctx, int callid,
			List<PhoneBookGroupBean> phoneBook, String webId, String xxtMsgId,
			int msgType, int msgSrcType, String msgContent, String signName,
			List<String> fileIds) {
		super(ctx, callid, "sendNotice", "utf-8");

		datas.webId = webId;
		datas.xxtMsgId = xxtMsgId;
		datas.msgType = msgType;
		datas.msgSrcType = msgSrcType;
		datas.msgContent = msgContent;

		datas.fileIds = fileIds;
		datas.signName = signName;
		// Must run after datas.msgType is set, because the branch is chosen from it.
		initDestUser(phoneBook);

		resultMacker = new YBT_SendNoticeResultFactory();
	}

	public void initDestUser(List<PhoneBookGroupBean> phoneBook) {
		if (datas.msgType == type_ly) {
			datas.destPersons = new ArrayList<YBT_SendNoticePerson>();
			// Every selected member in every group becomes one person entry, whatever the group's
			// own flag. For example, two groups with one selected member each give two entries.
			for (PhoneBookGroupBean group : phoneBook) {
				YBTLog.d("ybt", group.getunitName());
				for (PhoneBookItemBean item : group.getMember_list()) {
					if (item.selectFlag == 1) {
						YBT_SendNoticePerson person = new YBT_SendNoticePerson();
						person.destAccountId = item.getAccountId();
						person.personId = item.getConnectorId();
						// Teachers map to personType 0 and everyone else to 2, the same codes as
						// UserType_Teacher and UserType_Parent in the XXT request.
						if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
							person.personType = 0;
						} else {
							person.personType = 2;
						}
						datas.destPersons.add(person);
					}
				}
			}
		} else {
			datas.destUnitIds = new ArrayList<String>();
			for (PhoneBookGroupBean group : phoneBook) {
				// In the unit branch only the group flag counts, and member selections are
				// ignored.
				if (group.selectFlag == 1) {
					datas.destUnitIds.add(group.getunitId());
				}
			}
		}
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_SENDNOTICE);
	}

	@Override
	public void addParams() {
		Gson gson = new Gson();
		// With default settings Gson leaves null fields out of the JSON, so the destination list
		// from the branch not taken does not appear.
		String jsonbody = gson.toJson(datas);

		params.add("json", jsonbody);
	}

}
