/*
 * Builds the request that sends a notice. The constructor copies the message fields into one body
 * object, fills its recipient lists from the selected phone-book entries, and makes the request
 * its own result factory. When parameters are added, Gson turns the whole body into one "json"
 * parameter, sent next to a separate msgDirection value. A successful response is parsed as
 * YBT_SendNoticeResult2, and a failure becomes an HttpFailResult that keeps the headers and the
 * error.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
* 发送通知的请求
*
*/
public class YBT_SendNoticeRequest2 extends HttpRequest implements ResultFactory{
	/**
	 * These are the msgType values that initDestUser tests to choose between per-person and
	 * per-unit recipients.
	 */
	public static int type_ly = 1; //留言
	public static int type_gg = 2; //公告
	public YBT_SendNoticeRequest2(Context ctx,int callid,String webId ,List<PhoneBookGroupBean> phoneBook,int msgType,int msgSourceType,String msgContent,String signName,List<String> fileIds,String sourceId) {
		super(ctx, callid, "sendNotice", "utf-8");
		datas.webId = webId;
		datas.msgType = msgType;
		datas.msgSrcType = msgSourceType;
		datas.msgContent = msgContent;
		datas.fileIds = fileIds;
		datas.signName = signName;
		datas.sourceId = sourceId;
		// This must come after the msgType assignment, because initDestUser branches on
		// datas.msgType.
		initDestUser(phoneBook);
		resultMacker = this;
	}
	/**
	 * For type_ly, each member with selectFlag 1 becomes a person, with personType 0 for the
	 * teacher flag and 2 for anyone else, and each group with a non-zero selectFlag adds its unit
	 * id. For other types only groups with selectFlag exactly 1 count, and destPersons stays null.
	 * A group with selectFlag 2 is therefore sent for type 1 but dropped for type 2. A null
	 * phoneBook throws.
	 */
	public void initDestUser(List<PhoneBookGroupBean> phoneBook){
		if(datas.msgType == type_ly){
			datas.destPersons = new ArrayList<YBT_SendNoticeRequest2.YBT_SendNoticePerson>();
			for(PhoneBookGroupBean group : phoneBook){
				YBTLog.d("ybt", group.getunitName());
				for(PhoneBookItemBean item : group.getMember_list()){
					if(item.selectFlag == 1){
						YBT_SendNoticePerson person = new YBT_SendNoticePerson();
						person.destAccountId = item.getAccountId();
						person.personId = item.getConnectorId();
						if(item.getTeacheFlag().intValue()==PhoneBookItemBean.FLAG_TEACHER){
							person.personType = 0;
						}else{
							person.personType = 2;
						}
						datas.destPersons.add(person);
					}
				}
			}
			datas.destUnitIds =new ArrayList<String>();
			for(PhoneBookGroupBean group : phoneBook){
				if(group.selectFlag != 0){
					datas.destUnitIds.add(group.getunitId());
				}
			}
		}else{
			datas.destUnitIds =new ArrayList<String>();
			for(PhoneBookGroupBean group : phoneBook){
				if(group.selectFlag == 1){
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
		String jsonbody = gson.toJson(datas);
		params.add("json", jsonbody);	
		// msgDirection is static, so one value is shared by every instance.
		params.add("msgDirection", msgDirection);	
	}
	public class YBT_SendNoticePerson{
		public String destAccountId;
		public String personId;
		public int personType;
	}
	public static String msgDirection = "4";
	public class YBT_SendNoticeBody2{
		public String webId;
		public int msgType;
		public int msgSrcType;
		public String msgContent;
		public List<YBT_SendNoticePerson> destPersons;
		public List<String> destUnitIds;
		public List<String> fileIds;
		public String signName;
		public String sourceId;
	}
	/**
	 * Field initializers run before the constructor body, so datas already exists when the
	 * constructor fills it.
	 */
	public YBT_SendNoticeBody2 datas = new YBT_SendNoticeBody2();
	
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int http_code, Header[] headers, String content) {
		HttpResultBase base = new YBT_SendNoticeResult2(callid, tag, http_code, content);
		return base;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int http_code, Header[] headers, Throwable error, String content) {
		HttpFailResult base = new HttpFailResult(callid, tag, http_code, content);
		base.headers = headers;
		base.error  = error;
		return base;
	}
}
