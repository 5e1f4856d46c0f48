/*
 * Parses the JSON body of the picture-list reply with Gson into a paged struct. Null, empty or
 * malformed content never leaves datas null. It yields a struct with resultCode -1 and a fixed
 * parse-failure message instead, so a caller can check resultCode first.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.classzone.entity.ClasszonePic;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_ClasszoneAlbumPicListGetResponse extends HttpResult{
	public YBT_ClasszoneAlbumPicListGetResponse(int callid, Object tag,int statuscode, String content) {
		super(callid, tag,statuscode, content);
		try {
			Gson gson = new Gson();
			// Null or empty content also gets the fallback below.
			datas = gson.fromJson(content,
					YBT_ClasszoneAlbumPicListGetResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			// In the fallback struct the numeric fields stay 0 and resultList stays null, so code
			// that reads the list must still check it for null.
			datas = new YBT_ClasszoneAlbumPicListGetResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public YBT_ClasszoneAlbumPicListGetResponse_struct datas;

	public static class YBT_ClasszoneAlbumPicListGetResponse_struct {
		public int totalPage;
		public int resultCode;
		public int pageCurrent;
		public String _rc;
		public int pageSize;
		public List<ClasszonePic> resultList;
		public String resultMsg;
	}
}
