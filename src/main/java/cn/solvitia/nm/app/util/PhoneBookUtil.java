/*
 * Reads phone-number rows from the device contacts provider into name/number holders, searches the
 * shared in-memory phonebook in UserMethod.phonebookList by the ending of an account id or mobile
 * number, and looks up students and class names in the local SQLite tables.
 * getStudentInfoByAccountId calls getClassNameByClassId once for each matching row. Both build
 * their SQL through sqlLiteral, so values are quoted before they are spliced into the query text.
 */
package cn.solvitia.nm.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookUtil {

	// 得到手机通讯录联系人信息  
	public static List<ContractInfo> getPhoneContracts(Context mContext) {
		List<ContractInfo> list = new ArrayList<PhoneBookUtil.ContractInfo>();
	        ContentResolver resolver = mContext.getContentResolver();  
	        // 获取手机联系人  
	        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, null);  
	  
	        // Phone.CONTENT_URI has one row per stored phone number, so a contact with two numbers
	        // gives two ContractInfo entries with the same name. A null cursor leaves the list
	        // empty.
	        if (phoneCursor != null) {  
	           
	            while (phoneCursor.moveToNext()) {  
	                  
	                //得到联系人姓名和手机号码  
	                int index = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME); 
	                String phoneName = phoneCursor.getString(index);
	                String phoneNumber = phoneCursor.getString(phoneCursor  
	                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
	                //当手机号码为空的或者为空字段 跳过当前循环  
	                if (TextUtils.isEmpty(phoneNumber))  
	                    continue;  
	                  
	                  
	                //存入contract 用于页面显示   
	                ContractInfo ci = new ContractInfo();  
	                ci.setName(phoneName);  
	                ci.setPhoneNumber(phoneNumber);  
	                // Every entry built here carries the source tag "phone".
	                ci.setFrom("phone");  
	                  
	                list.add(ci);  
	                  
	            }  
	  
	           // 记得要把cursor给关了啊  
	           phoneCursor.close();
		 }  
		 return list;
	}

	/**
	 * Walks the groups and their members in list order and returns the first member whose account
	 * id ends with accountId, so "23" matches an account id "123". Returns null when the shared
	 * list is null or nothing matches. The shared list is read on each call, so changes made
	 * elsewhere are seen the next time.
	 */
	public static PhoneBookItemBean findPhoneBookItemBeanByAccountId(String accountId){
		List<PhoneBookGroupBean>  phonebook = UserMethod.phonebookList;
		
		
		
		if(UserMethod.phonebookList != null){
			for(int i=0;i<phonebook.size();i++){
				for(int j=0;j<phonebook.get(i).getMember_list().size();j++){
					if(phonebook.get(i).getMember_list().get(j).getAccountId().endsWith(accountId))
						return phonebook.get(i).getMember_list().get(j);
				}
			}
			
			return null;
		}else{
			return null;
		}
		

	}
	
	
	/**
	 * Same walk as the account-id lookup but on mobile numbers, and it only reports whether a
	 * match exists: "5678" matches "13812345678". An empty phonenum matches the first member it
	 * reaches, since every string ends with the empty string.
	 */
	public static boolean findPhoneBookItemBeanByPhoneNum(String phonenum){
		List<PhoneBookGroupBean>  phonebook = UserMethod.phonebookList;
		
		
		
		if(UserMethod.phonebookList != null){
			for(int i=0;i<phonebook.size();i++){
				for(int j=0;j<phonebook.get(i).getMember_list().size();j++){
					if(phonebook.get(i).getMember_list().get(j).getMobile().endsWith(phonenum))
						return true;
				}
			}
			
			return false;
		}else{
			return false;
		}
		

	}
	
    /**
     * Holder for one contact-provider phone row: display name, number and source tag.
     */
    public static class ContractInfo {  
        public String name;  
        public String from;  
        public String phoneNumber;  
        public String getName() {  
            return name;  
        }  
        public void setName(String name) {  
            this.name = name;  
        }  
        public String getFrom() {  
            return from;  
        }  
        public void setFrom(String from) {  
            this.from = from;  
        }  
        public String getPhoneNumber() {  
            return phoneNumber;  
        }  
        public void setPhoneNumber(String phoneNumber) {  
            this.phoneNumber = phoneNumber;  
        }  
    }
    
	/**
	 * 根据家长的AccountId 获取学生信息，同步通讯录中从数据库中获取
	 */
	public static List<StudentBean> getStudentInfoByAccountId(String accountId,Context context) {
		List<StudentBean> list = new ArrayList<PhoneBookUtil.StudentBean>();
		PhoneBookUser_Table db = new PhoneBookUser_Table(context);
		// A null accountId becomes the bare SQL word null, and "account_id = null" is never true
		// in SQLite, so that case returns an empty list.
		String sql = "select * from " + PhoneBookUser_Table.T_NAME
				+ " where account_id" + " = " + sqlLiteral(accountId);
		Cursor cursor = db.QueryBySQL(sql);
		if (cursor != null) {
			YBTLog.d("ybt-debug", "getStudentInfoByAccountId");
			YBTLog.d("ybt-debug", "cursor=" + cursor.getCount());

			while (cursor.moveToNext()) {
				StudentBean bean = new StudentBean();
				// Each row runs a further query on the group table to turn group_id into a class
				// name, which stays null when no group row matches.
				bean.setName(cursor.getString(cursor
						.getColumnIndex("student_name")));
				bean.setClassname(getClassNameByClassId(
						cursor.getString(cursor
								.getColumnIndex("group_id")),
						context));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据班级ID 查找班级名
	 */
	public static String getClassNameByClassId(String UNIT_ID,Context context) {
		String classname = null;
		PhoneBookGroup_table db = new PhoneBookGroup_table(context);
		String sql = "select * from " + PhoneBookGroup_table.T_NAME + " where UNIT_ID" + " = "
				+ sqlLiteral(UNIT_ID);
		Cursor cursor = db.QueryBySQL(sql);

		if (cursor != null) {
			// If several group rows share the UNIT_ID, each pass overwrites the name, so the last
			// row wins; no row or a null cursor leaves null.
			while (cursor.moveToNext()) {
				classname = cursor.getString(cursor
						.getColumnIndex("UNIT_NAME"));
			}
			cursor.close();
		}
		return classname;
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any quote inside
	 * it, so O'Neil becomes 'O''Neil'.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * 通讯录同步中用到的数据bean
	 * 
	 */
	public static class StudentBean {
		public String name;
		public String classname;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getClassname() {
			return classname;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}
	}
}
