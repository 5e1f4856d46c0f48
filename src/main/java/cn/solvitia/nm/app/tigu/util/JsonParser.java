package cn.solvitia.nm.app.tigu.util;

import android.content.Context;

import cn.solvitia.nm.app.tigu.framework.JsonParseException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class JsonParser {

	/**
	 * Parses json into clz. Malformed text is reported as the tigu JsonParseException, which
	 * carries the text and the class for the crash report.
	 */
	public static <T> T parseObject(Context context, String json, Class<T> clz) throws JsonParseException {
		try {
			return JSON.parseObject(json, clz);
		} catch (JSONException e) {
			throw new JsonParseException(context, json, clz, e);
		}
	}
}
