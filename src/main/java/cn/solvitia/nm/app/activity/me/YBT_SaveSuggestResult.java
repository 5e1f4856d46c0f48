/*
 * Parses the save-suggestion response body with Gson into a resultCode and a resultMsg, and
 * supplies a "-1" result instead when parsing throws.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_SaveSuggestResult extends HttpResult {

    public SaveSuggestResultClass datas;
    public YBT_SaveSuggestResult(int requesttype, Object tag, int statusCode,
            String result) {
        super(requesttype, tag, statusCode, result);

        try {
            Gson mGson = new Gson();
            // Empty or null content does not throw here: Gson returns null, so datas ends up null
            // and the fallback is skipped.
            datas = mGson.fromJson(result, SaveSuggestResultClass.class);
        } catch (Exception e) {
            datas = new SaveSuggestResultClass();
            datas.resultCode = "-1";
            datas.resultMsg = "JSON解析失败";
        }
    }

    /**
     * Unlike the other result classes in this package, this one is not Serializable.
     */
    public class SaveSuggestResultClass {

        /**
         * 返回信息(成功/失败)
         */
        public String resultCode;
        /**
         * 描述信息
         */
        public String resultMsg;
            

    }

}
