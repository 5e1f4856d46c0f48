/*
 * Builds the paged album-list request for a class space. Callers may set the class id, a reference
 * album, a direction and the page; addParams then fills in defaults and leaves out the reference
 * album when it is not positive. The reply becomes a YBT_ClasszoneAlbumListGetResponse, or an
 * HttpFailResult with headers and error on failure.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.apache.http.Header;

/**
 * 班级空间相册列表获取
 */
public class YBT_ClasszoneAlbumListGetRequest extends HttpRequest implements
        ResultFactory {
    private int qid;

    private String seq;
    /**
     * -1 means no reference album; only values above 0 are sent.
     */
    private int refAlbumId = -1;
    /**
     * Always sent; stays -1 unless setDirection was called.
     */
    private int direction = -1;
    private int page = 1;//默认查第一页
    /**
     * No setter: every request asks for 10 albums per page.
     */
    private int pageSize = 10;

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setRefAlbumId(int refAlbumId) {
        this.refAlbumId = refAlbumId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public YBT_ClasszoneAlbumListGetRequest(Context ctx, int callid) {
        super(ctx, callid, null, "utf-8");
        resultMacker = this;
    }

    @Override
    public void geturlByMethod() {
        setUrl(Constansss.METHOD_CLASSZONE_ALBUM_LIST_GET);
    }

    @Override
    public void addParams() {
        // A qid of 0 or below, including the unset default, falls back to the stored classzoneId
        // preference; for example setQid(0) sends the preference value, while setQid(7) sends 7.
        if (qid > 0) {
            params.add("qid", "" + qid);
        } else {
            params.add("qid",
                    "" + SharePrefUtil.getShareIntData("classzoneId"));
        }

        if (refAlbumId > 0) {
            params.add("refAlbumId", "" + refAlbumId);
        }
        params.add("direction", "" + direction);
        params.add("page", "" + page);
        params.add("pageSize", "" + pageSize);
    }

    @Override
    public HttpResultBase createSuccessResult(int callid, Object tag,
                                              int statusCode, Header[] headers, String content) {
        return new YBT_ClasszoneAlbumListGetResponse(callid, tag, statusCode,
                content);
    }

    @Override
    public HttpResultBase createFailResult(int callid, Object tag,
                                           int statusCode, Header[] headers, Throwable error, String content) {
        HttpFailResult rs = new HttpFailResult(callid, tag, statusCode, content);
        rs.headers = headers;
        rs.error = error;
        return rs;
    }
}
