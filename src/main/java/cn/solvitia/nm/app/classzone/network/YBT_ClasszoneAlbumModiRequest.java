/*
 * Builds the request that edits an existing album's name and description. Callers set albumId,
 * name and description before addParams reads them; all three are posted, with the id as a decimal
 * string. Success replies become YBT_ClasszoneAlbumModiResponse; failures become an HttpFailResult
 * carrying headers and error.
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
 * 修改班级空间相册
 */
public class YBT_ClasszoneAlbumModiRequest extends HttpRequest implements
        ResultFactory {
    /**
     * Defaults to 0 if never set, and 0 is sent as is.
     */
    private int albumId;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * Posted as given by addParams; no defaults are applied.
     */
    private String name;
    private String description;

    public YBT_ClasszoneAlbumModiRequest(Context ctx, int callid) {
        super(ctx, callid, null, "utf-8");
        // Registers this instance as the result maker, which supplies the create methods below.
        resultMacker = this;
    }

    @Override
    public void geturlByMethod() {
        setUrl(Constansss.METHOD_CLASSZONE_ALBUM_MODI);
    }

    @Override
    public void addParams() {
        params.add("albumId", "" + albumId);
        params.add("name", name);
        params.add("description", description);
    }

    @Override
    public HttpResultBase createSuccessResult(int callid, Object tag,
                                              int statusCode, Header[] headers, String content) {
        return new YBT_ClasszoneAlbumModiResponse(callid, tag, statusCode,
                content);
    }

    @Override
    public HttpResultBase createFailResult(int callid, Object tag,
                                           int statusCode, Header[] headers, Throwable error, String content) {
        // Carries status, body, headers and throwable so the caller can see why the request
        // failed.
        HttpFailResult rs = new HttpFailResult(callid, tag, statusCode, content);
        rs.headers = headers;
        rs.error = error;
        return rs;
    }
}
