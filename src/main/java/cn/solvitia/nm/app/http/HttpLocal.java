/*
 * Serves canned responses for debug requests. The url is mapped to a method name, and a JSON file
 * bundled as the raw resource testdata is parsed into name/value pairs. The value for that name is
 * then sent through the handler's start, success and finish messages as if it had come from the
 * network.
 */
package cn.solvitia.nm.app.http;

import android.content.Context;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.util.StringUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HttpLocal {
	public class LocalMethodData {
		public String name;
		public String value;
	}

	public class LocalMethod {
		public List<LocalMethodData> method;
	}

	/**
	 * Compares the url against fixed API constants with equals; any other url gives null.
	 */
	public static String getMethod(String url) {
		if (url.equals(Constansss.API_GETCLASSLIST)) {
			return "getclasslist";
		} else if (url.equals(Constansss.API_SENDCHATMESSAGE)) {
			return "sendchatmessage";
		} else if (url.equals(Constansss.API_GETUNITLIST)) {
			return "getUnitList";
		} else if (url.equals(Constansss.API_GETUSERGROUP)) {
			return "getUserGroup";
		} else if (url.equals(Constansss.API_XXT_MCHOOSE)) {
			return "multiIdentityChoose";
		} else if (url.equals(Constansss.API_XXT_PRE_LOGIN)) {
			return "xxt_pre_login";
		} else if (url.equals(Constansss.API_XXT_LOGIN)) {
			return "xxt_login";
		} else if (url.equals(Constansss.API_LOGIN)) {
			return "app_login";
		}
		return null;
	}

	public static void FromLocal(Context ctx, String url,
			YBTAsyncHttpResponseHandler res) {
		res.sendStartMessage();
		String conent = "";
		String methodcontent = "";
		String methodname = getMethod(url);
		if (url != null) {
			// 返回测试数据
			InputStream is = ctx.getResources().openRawResource(R.raw.testdata);
			try {
				conent = StringUtils.inputStream2String(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			LocalMethod localMethod = gson.fromJson(conent, LocalMethod.class);
			// The first entry whose name matches wins; with no match methodcontent stays empty and
			// an empty body is sent with status 200.
			for (LocalMethodData d : localMethod.method) {
				if (d.name.equals(methodname)) {
					methodcontent = d.value;
					break;
				}
			}
			res.sendSuccessMessage(200, null, methodcontent.getBytes());
		} else {
			res.sendFailureMessage(100, null, "no method".getBytes(), null);
		}
		// Sent after either branch, so the handler always sees a finish after its result.
		res.sendFinishMessage();
	}
}
