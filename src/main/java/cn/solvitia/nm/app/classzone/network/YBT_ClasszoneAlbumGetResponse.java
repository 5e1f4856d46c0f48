/*
 * Parses the single-album reply with Gson; the album itself arrives nested in datas.quanAlubmInfo
 * as a ClassAlbum. datas is never null, since both thrown parse errors and an empty body fall back
 * to a struct with resultCode -1.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 班级空间获取相册回应
 */
public class YBT_ClasszoneAlbumGetResponse extends HttpResult {
    public YBT_ClasszoneAlbumGetResponse_struct datas;

    public YBT_ClasszoneAlbumGetResponse(int callid, Object tag,
                                         int statusCode, String content) {
        super(callid, tag, statusCode, content);
        try {
            Gson gs = new Gson();

            datas = gs.fromJson(content, YBT_ClasszoneAlbumGetResponse_struct.class);
            // Gson yields null for an empty body, so this throw routes it to the fallback.
            if (datas == null) throw new IllegalStateException("empty content");
        } catch (Exception e) {
            datas = new YBT_ClasszoneAlbumGetResponse_struct();
            datas.resultCode = -1;
            datas.resultMsg = "JSON解析失败";
        }
    }

    public static class YBT_ClasszoneAlbumGetResponse_struct {
        public String _rc;

        public int resultCode;
        public String resultMsg;

        public ClassAlbum quanAlubmInfo;
    }
}
