/*
 * Parses the member-info reply with Gson into MemberInfoResultClass. Its nested BasicData,
 * ChildData list, AppData and BlogData mirror the JSON objects under the matching keys. After the
 * constructor, messageresult is never null, because both a null parse and any exception leave an
 * empty MemberInfoResultClass. That empty object gets no code or message.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_GetMemberInfoResult extends HttpResult{
	
	public YBT_GetMemberInfoResult(int callid, Object tag, int httpStatus,
			String content) {
		
		super(callid, tag, httpStatus, content);
		
		// Null content makes Gson return null; that also gets the empty struct below.
		try {
			Gson gson = new Gson();
			messageresult = gson.fromJson(content, MemberInfoResultClass.class);
			if (messageresult == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			// Every field of this fallback stays null, so getResultCode() returns null rather than
			// an error code after a failed parse.
			messageresult = new MemberInfoResultClass();
		}
		
	}
		
		public MemberInfoResultClass messageresult;
		
		public MemberInfoResultClass getMessageresult() {
			return messageresult;
		}

		/**
		 * The getters return the public fields as they are. This class has no setters, unlike
		 * BasicData and ChildData.
		 */
		public class MemberInfoResultClass {
			public String getResultCode() {
			
				return resultCode;
			}

			public String getResultMsg() {
			
				return resultMsg;
			}

			public String getIsFriend() {
			
				return isFriend;
			}

			
			/**
			 * blogData, basicData and appData are null when the reply lacks those keys, and
			 * childData maps a JSON array to a list.
			 */
			public BlogData blogData;
			public List<ChildData> childData;
			public BasicData basicData;
			public AppData appData;
			/**
			 * isXxtRelation has no getter, so it is read only through this public field.
			 */
			public String isXxtRelation;
			public String resultCode;
			public String resultMsg;
			public String isFriend;
			public String memberAccountId;
			public String version;
			
			public BlogData getBlogData() {
				
				return blogData;
			}

			public BasicData getBasicData() {
				
				return basicData;
			}

			public AppData getAppData() {
				
				return appData;
			}

			public String getMemberAccountId() {
			
				return memberAccountId;
			}

			public String getVersion() {
				return version;
			}
		}

		/**
		 * Every value here, sex and childrenNum included, is a String, so numeric JSON values
		 * arrive as their text.
		 */
		public class BasicData {
			
			public String sex;
			public String imageUrl;
			public String nickName;
			public String userMobile;
			public String userName;
			public String childrenNum;

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public void setImageUrl(String imageUrl) {
				this.imageUrl = imageUrl;
			}

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public String getUserMobile() {
				return userMobile;
			}

			public void setUserMobile(String userMobile) {
				this.userMobile = userMobile;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public String getChildrenNum() {
				return childrenNum;
			}

			public void setChildrenNum(String childrenNum) {
				this.childrenNum = childrenNum;
			}
		}

		/**
		 * One entry per child: a name plus a unit id and unit name.
		 */
		public class ChildData {
			
			public String childName;
			public String childUnitId;
			public String childUnitName;

			public String getChildUnitName() {
				return childUnitName;
			}

			public void setChildUnitName(String childUnitName) {
				this.childUnitName = childUnitName;
			}

			public String getChildUnitId() {
				return childUnitId;
			}

			public void setChildUnitId(String childUnitId) {
				this.childUnitId = childUnitId;
			}

			public String getChildName() {
				return childName;
			}

			public void setChildName(String childName) {
				this.childName = childName;
			}
		}
		
		/**
		 * AppData and BlogData declare no fields, so whatever JSON arrives under appData or
		 * blogData is dropped. Only whether the object was present, non-null or null, survives.
		 */
		public class AppData {
			
		}
		
		public class BlogData {
			
		}
}
