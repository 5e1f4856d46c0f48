/*
 * Sends the text in supportMsg to API_SAVE_SUGGEST in UTF-8 and acts as its own result factory.
 * Success content is wrapped in a YBT_SaveSuggestResult, and a failure in an HttpFailResult that
 * carries the headers and the error.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_SaveSuggestRequest extends HttpRequest implements ResultFactory {

    private String supportMsg;
    public YBT_SaveSuggestRequest(Context context, int callid, String supportMsg){
        // The same constant is both the name passed to the base constructor and, in
        // geturlByMethod, the URL.
        super(context, callid, Constansss.API_SAVE_SUGGEST, "utf-8");
        this.supportMsg = supportMsg;
        this.resultMacker = this;
    } 

    @Override
    public void geturlByMethod() {
        this.setUrl(Constansss.API_SAVE_SUGGEST);
    }

    @Override
    public void addParams() {
        // supportMsg is the only parameter, and it is sent as given with no length or empty check.
        this.params.add("supportMsg", this.supportMsg);
    }

    @Override
    public HttpResultBase createSuccessResult(int callid, Object tag,
            int statusCode, Header[] headers, String content) {
        
        // The headers are not passed on; the result parses only the body.
        YBT_SaveSuggestResult saveResult = new YBT_SaveSuggestResult(callid, tag, statusCode, content);
        return saveResult;
    }

    @Override
    public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
            Header[] headers, Throwable error, String content) {
        
        HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
        result.headers = headers;
        result.error = error;
        return result;
    }

}
