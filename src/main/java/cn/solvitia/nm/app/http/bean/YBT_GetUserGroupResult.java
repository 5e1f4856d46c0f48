/*
 * Parses the group-list body with Gson into qunlist, then rewrites the display name of each group
 * whose qunType is 1. The name is split on "、", or on a space if it has no "、". Blank pieces are
 * dropped, at most three names are joined with "、", and "…" is added when more followed. Names
 * with neither separator are left unchanged. Any exception while parsing or renaming replaces
 * qunlist with a struct that has resultCode -1.
 */
package cn.solvitia.nm.app.http.bean;

import com.google.gson.Gson;

import java.util.List;

public class YBT_GetUserGroupResult extends HttpResult
{
	/**
	 * Never null once the constructor returns, because a null parse result fails on qunDatas and
	 * is replaced by the fallback struct.
	 */
	public Group_list_Struct qunlist;
	
	@SuppressWarnings("unused")
	public class Qun_Struct
	{
		public String qunName;
		public String qunId;
		public String qunManagerId;
		public String memberCount;
		public String qunImageUrl;
		public int version;
		public int qunType;
	}
	
	@SuppressWarnings("unused")
	public class Group_list_Struct
	{
		public List<Qun_Struct> qunDatas;
		public String resultMsg;
		public int resultCode;
	}

	public YBT_GetUserGroupResult(int _callId, Object _token, int _statusCode, String _data)
	{
		super(_callId, _token, _statusCode, _data);
		try
		{
			 Gson gson = new Gson();
			 qunlist = gson.fromJson(_data, Group_list_Struct.class);
			 //把组名称组成“张三、李四、王五…”格式。
			 for(Qun_Struct qs:qunlist.qunDatas)
			 {
				 if(qs.qunType == 1)
				 {
					 String qn = qs.qunName;
					 String[] names = null;
					 if(qn.contains("、"))
					 {
						 names = qn.split("、");
					 }else if(qn.contains(" "))
					 {
						 names = qn.split(" ");
					 }
					 
					 if(names != null)
					 {
						 StringBuilder sb = new StringBuilder();
						 int c = 0;
						 for(int i= 0;i < names.length; i++)
						 {
							 String n = names[i].trim();
							 if(n.length() == 0)continue;
							 // c passes 3 only when a fourth non-empty name is reached. So
							 // "A、B、C、D" becomes "A、B、C…", while exactly three names give "A、B、C"
							 // with no ellipsis.
							 if(c == 3)
							 {
								 c++;
								 break;
							 }
							 sb.append(n);
							 sb.append("、");
							 c++;
						 }
						 String rawNameArray = sb.toString();
						 String nameArray =rawNameArray;
						 if (rawNameArray.endsWith("、")) 
							 {
							 	nameArray  = rawNameArray.substring(0, rawNameArray.length() -1);
							  }
						 if(c > 3)
							 nameArray += "…";
						 qs.qunName = nameArray;
					 }
				 }
			 }
		}catch (Exception e)
		{
			 qunlist = new Group_list_Struct();
			 qunlist.resultCode = -1;
			 qunlist.resultMsg = "JSON解析失败";
		}
		
	}

}
