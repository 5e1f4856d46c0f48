/*
 * Builds the product-order call to API_PRODUCTORDER with webId, recId and userType as parameters,
 * in a charset the caller chooses. It serves as its own result factory: success content becomes a
 * YBT_ProductOrderResult, and a failure becomes an HttpFailResult.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_ProductOrderRequest extends HttpRequest implements ResultFactory {

    public String webId;
    public String recId;
    public String userType;

    /**
     * All three identifiers are kept as public strings and sent unchanged; nothing here checks
     * them for null or empty.
     */
    public YBT_ProductOrderRequest(Context context, int callid, String webId, String recId, String userType, String charset) {
        super(context, callid, "API_PRODUCTORDER", charset);
        this.webId = webId;
        this.recId = recId;
        this.userType = userType;
        // Setting resultMacker to this ties result creation to the two overrides below.
        this.resultMacker = this;
    }

    @Override
    public void geturlByMethod() {
        this.setUrl(Constansss.API_PRODUCTORDER);
    }

    @Override
    public void addParams() {
        // The public fields are read here rather than in the constructor, so their values at the
        // moment addParams runs are the ones sent.
        this.params.add("webId", webId);
        this.params.add("recId", recId);
        this.params.add("userType", userType);
    }

    @Override
    public HttpResultBase createSuccessResult(int requesttype, Object tag,
                                              int statusCode, Header[] headers, String result) {
        // requesttype is passed through as the result's first argument, the same slot that other
        // requests fill with callid.
        YBT_ProductOrderResult loginResult = new YBT_ProductOrderResult(requesttype, tag, statusCode, result);
        return loginResult;
    }

    @Override
    public HttpResultBase createFailResult(int requesttype, Object tag,
                                           int statusCode, Header[] headers, Throwable error, String content) {
        HttpFailResult result = new HttpFailResult(requesttype, tag, statusCode, content);
        // A failure keeps the headers and the error, which the success path drops.
        result.headers = headers;
        result.error = error;
        return result;
    }

}
