/*
 * Reads the product-order response into a resultCode and a resultMsg with Gson; a parse error or
 * an empty body yields a fallback result with code "-1".
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class YBT_ProductOrderResult extends HttpResult {

    public YBT_ProductOrderResultClass tresult;
    public YBT_ProductOrderResult(int requesttype, Object tag,
                                  int statusCode, String result) {
        super(requesttype, tag, statusCode, result);
        // Empty and unparseable content are both caught below.
        try {
            Gson mGson = new Gson();
            tresult = mGson.fromJson(result, YBT_ProductOrderResultClass.class);
            // Gson returns null for an empty body rather than throwing, so without this check
            // tresult would be left null.
            if (tresult == null) throw new IllegalStateException("empty content");
        } catch (Exception e) {
            tresult = new YBT_ProductOrderResultClass();
            tresult.resultCode = "-1";
            tresult.resultMsg = "JSON解析失败";
        }
    }

    /**
     * Only the two message fields are mapped; Gson ignores any other properties in the response.
     */
    public class YBT_ProductOrderResultClass implements Serializable {

        public String resultCode;
        public String resultMsg;

    }

}
