/*
 * Builds the request that deletes album pictures, identified by a single ids string set by the
 * caller. addParams posts that string unchanged; replies become YBT_ClasszoneAlbumPicDelResponse
 * on success or an HttpFailResult with headers and error on failure.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 删除班级空间相册图片
 */
public class YBT_ClasszoneAlbumPicDelRequest extends HttpRequest implements
        ResultFactory {
    /**
     * Passed through without parsing or validation, so its format is whatever the caller builds.
     */
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }

    public YBT_ClasszoneAlbumPicDelRequest(Context ctx, int callid) {
        super(ctx, callid, null, "utf-8");
        // Self-registration as result maker, as in the other album requests.
        resultMacker = this;
    }

    @Override
    public void geturlByMethod() {
        setUrl(Constansss.METHOD_CLASSZONE_ALBUM_PIC_DEL);
    }

    @Override
    public void addParams() {
        params.add("ids", ids);
    }

    @Override
    public HttpResultBase createSuccessResult(int callid, Object tag,
                                              int statusCode, Header[] headers, String content) {
        return new YBT_ClasszoneAlbumPicDelResponse(callid, tag, statusCode,
                content);
    }

    @Override
    public HttpResultBase createFailResult(int callid, Object tag,
                                           int statusCode, Header[] headers, Throwable error, String content) {
        // Attach headers and the throwable so the caller can inspect the failure.
        HttpFailResult rs = new HttpFailResult(callid, tag, statusCode, content);
        rs.headers = headers;
        rs.error = error;
        return rs;
    }
}
