/*
 * Parses one page of the album list with Gson into datas: paging figures plus resultList of
 * ClassAlbum entries. Parse errors and an empty body both leave a struct with resultCode -1 and a
 * parse-failure message.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

/**
 * 班级空间相册列表获取回应
 */
public class YBT_ClasszoneAlbumListGetResponse extends HttpResult {
    public YBT_ClasszoneAlbumListGetResponse_struct datas;

    public YBT_ClasszoneAlbumListGetResponse(int callid, Object tag,
                                             int statusCode, String content) {
        super(callid, tag, statusCode, content);
        try {
            Gson gs = new Gson();

            datas = gs.fromJson(content, YBT_ClasszoneAlbumListGetResponse_struct.class);
            // Gson returns null for an empty body; the throw sends it to the fallback below.
            if (datas == null) throw new IllegalStateException("empty content");
        } catch (Exception e) {
            datas = new YBT_ClasszoneAlbumListGetResponse_struct();
            datas.resultCode = -1;
            datas.resultMsg = "JSON解析失败";
        }
    }

    public static class YBT_ClasszoneAlbumListGetResponse_struct {
        public String _rc;

        public int resultCode;
        public String resultMsg;

        public int pageCurrent;// 当前页码
        public int pageSize;   // 每页行数量
        public int totalPage;  // 总页数

        /**
         * Null in the fallback struct, or when the reply omits the list.
         */
        public List<ClassAlbum> resultList;

    }
}
