/*
 * Parses the picture-delete reply with Gson into datas; malformed JSON or an empty body leaves a
 * struct with resultCode -1 and a parse-failure message, so datas is never null.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 删除班级空间相册图片回应
 */
public class YBT_ClasszoneAlbumPicDelResponse extends HttpResult {
	public YBT_ClasszoneAlbumPicDelResponse_struct datas;

	public YBT_ClasszoneAlbumPicDelResponse(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gs = new Gson();

			datas = gs.fromJson(content, YBT_ClasszoneAlbumPicDelResponse_struct.class);
			// Gson returns null for an empty body; this throw folds that case into the fallback.
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new YBT_ClasszoneAlbumPicDelResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public static class YBT_ClasszoneAlbumPicDelResponse_struct {
		public String _rc;

		public int resultCode;
		public String resultMsg;
	}
}
