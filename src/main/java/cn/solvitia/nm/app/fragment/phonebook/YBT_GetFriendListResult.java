/*
 * Parses the friend-list reply with Gson into FriendResult, which holds a code, a message, _rc and
 * Friend entries. Null content, which makes Gson return null, and any parse exception both end in
 * a FriendResult with resultCode -1, _rc "fail" and the parse-failure message. As a result, data
 * is never null after construction.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * 类描述：好友列表显示
 * 
 */

public class YBT_GetFriendListResult extends HttpResult {

	public YBT_GetFriendListResult(int callid, Object tag, int httpStatus,
			String content) {
		super(callid, tag, httpStatus, content);
		 try {
			 
	            data = new Gson().fromJson(content, FriendResult.class);
	            if (data == null) throw new IllegalStateException("empty content");
	        } catch (Exception e) {
	        	data = new FriendResult();
	            data.resultCode =-1;
	            data._rc = "fail";
	            data.resultMsg = "JSON解析失败";
	        }
	}
	
public FriendResult data;
	/**
	 * These fields have no access modifier: Gson fills them by reflection, but only classes in
	 * this package can read them.
	 */
	public static class FriendResult {
        String _rc; 
        List<Friend> friendDatas;
        int resultCode;
        String resultMsg;
        
    }
	
	public static class Friend {
        String friendAccountId;
        String friendImageUrl;
        String friendNickName;
        int sex;
        int version;
       
    }
	
	
}
