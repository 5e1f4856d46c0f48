/*
 * Parses a page of class-zone messages from JSON into a struct with paging fields and a
 * ClasszoneMessage list. When parsing throws, or the content is null or empty, datas becomes a
 * fallback with resultCode -1, a null list and zero paging fields.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_ClasszoneMsgListGetResponse extends HttpResult {

	public YBT_ClasszoneMsgListGetResponse_struct datas;

	public static class YBT_ClasszoneMsgListGetResponse_struct {
		public String _rc;
		public int resultCode;
		public String resultMsg;
		public int pageCurrent;
		public int pageSize;
		public int totalPage;
		/**
		 * Null when the key is absent or the fallback struct is used, so a caller that iterates it
		 * must check for null first.
		 */
		public List<ClasszoneMessage> resultList;
	}

	public YBT_ClasszoneMsgListGetResponse(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content,
					YBT_ClasszoneMsgListGetResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new YBT_ClasszoneMsgListGetResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}
}
