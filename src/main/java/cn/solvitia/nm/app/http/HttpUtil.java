/*
 * Wraps one shared AsyncHttpClient for the app. initHttp, run first by every overload taking a
 * Context, gives the client a persistent cookie store and timeout. Those overloads either send the
 * request or, when isDebug is set, answer it from HttpLocal, and then log the url. Session and
 * cookie lookups read the client's cookie store and keep the JSESSIONID value in shared
 * preferences as a fallback. The rest decides by url whether parameters are AES-encrypted and
 * replies decrypted, and performs both steps.
 */
package cn.solvitia.nm.app.http;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.util.AESUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;

public class HttpUtil {

	public static final String HTTP_POST = "post";
	public static final String HTTP_GET = "get";
	public static final String Key_Session = "session";
	/**
	 * Guards initHttp so the cookie store and timeout are applied only once.
	 */
	private static boolean bInit = false;
	private static boolean fInit1 = false;
	private static boolean fInit2 = false;
	/**
	 * These lists are filled on the first requireEncryption call; fInit1 marks that they are
	 * ready.
	 */
	private static final List<String> GOOD_DOMAINS = new ArrayList<String>();
	private static final List<String> GOOD_URLS = new ArrayList<String>();
	private static final List<String> BAD_URLS = new ArrayList<String>();
	private static final List<String> GOOD_RESULT_URLS = new ArrayList<String>();

	/**
	 * Read only inside the first initHttp, so changing it afterwards does not alter the client's
	 * timeout.
	 */
	public static int HTTP_TIME_OUT = 15000;

	private static AsyncHttpClient http_client = new AsyncHttpClient();

	public static void initHttp(Context ctx) {
		if (!bInit) {
			PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx);
			http_client.setCookieStore(myCookieStore);
			http_client.setTimeout(HTTP_TIME_OUT);
			bInit = true;
		}
	}

	public static void initURLFilters() {

	}

	/**
	 * 从http client中取得Session
	 * 
	 * @param domain
	 * @return
	 */
	public static String getSession(String domain) {
		// Looks for a JSESSIONID cookie whose domain equals the argument exactly. A hit is also
		// saved to preferences; a miss, a null store or a null client falls back to the last saved
		// value, which is empty if none was ever saved.
		String actualSession = "";
		// The labelled block lets each branch jump with break body to the single return at its
		// end.
		body: {
			if (http_client == null) {
				actualSession = getSessionFromFile(YBTApplication.getInstance());
				break body;
			}
			CookieStore cookies = (CookieStore) http_client.getHttpContext()
					.getAttribute(ClientContext.COOKIE_STORE);
			if (cookies != null) {
				for (Cookie c : cookies.getCookies()) {
					YBTLog.d("main before ~~",
							"domain=:" + c.getDomain() + "name="
									+ c.getName());
					if ("JSESSIONID".equals(c.getName())
							&& domain.equals(c.getDomain())) {
						actualSession = c.getValue();
						setSessionTofile(YBTApplication.getInstance(), actualSession);
						break body;
					}
				}

				YBTLog.d("ybt", "find no session read from file");
				actualSession = getSessionFromFile(YBTApplication.getInstance());
				break body;

			}

			YBTLog.d("ybt", "cookies is null read from file");
			actualSession = getSessionFromFile(YBTApplication.getInstance());

			return actualSession;
		}
		return actualSession;
	}

	/**
	 * 从http client中取得Cookie List
	 * 
	 * @param domain
	 * @return
	 */
	public static List<Cookie> getCookies(String domain) {
		// Returns null only when the client is null; otherwise a list, empty when there is no
		// cookie store or no domain matches.
		List<Cookie> result = null;
		body: {
			if (http_client == null) {
				break body;
			}
			CookieStore cookies = (CookieStore) http_client.getHttpContext()
					.getAttribute(ClientContext.COOKIE_STORE);
			result = new ArrayList<Cookie>();
			if (cookies != null) {
				List<Cookie> cokis = cookies.getCookies();
				for (Cookie c : cokis) {
					if (c.getDomain().equals(domain)) {
						result.add(c);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 从http client中取得Cookie
	 * 
	 * @param domain
	 * @return
	 */
	public static Cookie getCookie(String domain, String name) {
		// Returns the first cookie matching both the name and the exact domain, or null when none
		// matches or no store is set.
		Cookie result = null;
		body: {
			if (http_client == null) {
				break body;
			}
			CookieStore cookies = (CookieStore) http_client.getHttpContext()
					.getAttribute(ClientContext.COOKIE_STORE);
			if (cookies != null) {
				for (Cookie c : cookies.getCookies()) {
					YBTLog.d("main before ~~",
							"domain=:" + c.getDomain() + "name="
									+ c.getName());
					if (name.equals(c.getName()) && domain.equals(c.getDomain())) {
						result = c;
						break body;
					}
				}

				YBTLog.d("ybt", "find no session read from file");
				break body;

			}

			YBTLog.d("ybt", "cookies is null read from file");
			return result;
		}
		return result;

	}

	/**
	 * Key_Session in shared preferences holds the last JSESSIONID found by getSession; empty
	 * string when absent.
	 */
	public static String getSessionFromFile(Context ctx) {
		return SharePrefUtil.getString(ctx, Key_Session, "");
	}

	public static void setSessionTofile(Context ctx, String ybtsession) {
		 SharePrefUtil.saveString(ctx, Key_Session, ybtsession);
	}

	public static void http_log(String url, RequestParams params) {
		String msg = null;
		if (params == null) {
			msg = String.format("url:%s params:null", url);
		} else {
			msg = String.format("url:%s?%s", url, params);

		}
		YBTLog.d("ybt-net", "发送:" + msg);

	}

	public static void get(Context ctx, String url, YBTAsyncHttpResponseHandler res,
			boolean isDebug) {
		// Each Context overload starts with initHttp, so the first request sets up cookies and
		// timeout.
		initHttp(ctx);
		if (!isDebug)
			http_client.get(url, res);
		else
			HttpLocal.FromLocal(ctx, url, res);
		http_log(url, null);
	}

	public static void get(Context ctx, String urlString, RequestParams params,
			YBTAsyncHttpResponseHandler res, boolean isDebug) {
		initHttp(ctx);
		// Sets the params encoding from the handler's charset even in debug mode, so params must
		// not be null here.
		params.setContentEncoding(res.getCharset());
		if (!isDebug)
			http_client.get(urlString, params, res);
		else
			HttpLocal.FromLocal(ctx, urlString, res);
		http_log(urlString, params);
	}

	public static void get(Context ctx, String urlString, Map<String, String> headers,
			RequestParams params, YBTAsyncHttpResponseHandler res, boolean isDebug) {
		initHttp(ctx);
		if (!isDebug) {
			// addHeader stores the header on the shared client, so it goes with every later
			// request too, not only this one.
			if (headers != null) {
				Set<String> ss = headers.keySet();
				for (String key : ss) {
					http_client.addHeader(key, headers.get(key));
				}
			}
			params.setContentEncoding(res.getCharset());
			http_client.get(urlString, params, res);
		} else {
			HttpLocal.FromLocal(ctx, urlString, res);
		}
		http_log(urlString, params);
	}

	public static void post(Context ctx, String urlString, RequestParams params,
			YBTAsyncHttpResponseHandler res, boolean isDebug) {
		initHttp(ctx);
		params.setContentEncoding(res.getCharset());
		if (!isDebug)
			http_client.post(urlString, params, res);
		else
			HttpLocal.FromLocal(ctx, urlString, res);
		http_log(urlString, params);
	}

	public static void post(Context ctx, String urlString, Map<String, String> headers,
			RequestParams params, YBTAsyncHttpResponseHandler res, boolean isDebug) {
		initHttp(ctx);
		if (!isDebug) {
			if (headers != null) {
				Set<String> ss = headers.keySet();
				for (String key : ss) {
					http_client.addHeader(key, headers.get(key));
				}
			}
			params.setContentEncoding(res.getCharset());
			http_client.post(urlString, params, res);
		} else {
			HttpLocal.FromLocal(ctx, urlString, res);
		}
		http_log(urlString, params);
	}



	/**
	 * http get 请求方法
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, JsonHttpResponseHandler res) {
		// Unlike the Context overloads, these skip initHttp, so the cookie store and timeout are
		// present only if an earlier call set them up.
		http_client.get(urlString, res);
		http_log(urlString, null);
	}

	/**
	 * http get 请求方法
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		http_client.get(urlString, params, res);
		http_log(urlString, params);
	}

	/**
	 * 下载文件的get请求方法
	 * 
	 * @param uString
	 * @param bHandler
	 */
	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		// Used by DownFileThread; unlike the other overloads it logs nothing.
		http_client.get(uString, bHandler);
	}

	public static AsyncHttpClient getClient() {
		return http_client;
	}

	/**
	 * Returns the decrypted text, or null when decryption throws or the text fails to parse as
	 * JSON.
	 */
	public static String decryptResult(String content) {
		Log.i("lihaosu", "content=" + content);
		String des;
		try {
			des = AESUtil.decrypt(content);
		} catch (Exception e) {
			Log.i("lihaosu", "decryption error");
			return null;
		}
		try {
			JsonParser parser = new JsonParser();
			parser.parse(des); // if content is a valid json, then no exception
		} catch (Exception e) {
			Log.i("lihaosu", "json parse error");
			return null;
		}
		Log.i("lihaosu", "des=" + des);
		return des;
	}

	public static void encryptParams(RequestParams params) {
		Map<String, String> paramMap = params.getAllParamEntries();
		// Returning early on an empty map also keeps the substring below from running on an empty
		// query, where length - 1 would be negative.
		if (paramMap.size() <= 0) {
			return;
		}
		String httpQuery = "";
		// Each value is replaced under the same key by its encrypted form, and httpQuery only
		// feeds the log line. For entries a=1 and b=2 the log reads "a=E1&b=E2" in map order once
		// the trailing & is cut, where E1 and E2 are the encrypted values.
		for (Entry<String, String> entry : paramMap.entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();
			params.remove(key);
			String encryptedValue = AESUtil.encrypt(value);
			httpQuery += key + "=" + encryptedValue + "&";
			params.put(key, encryptedValue);
		}
		Log.i("lihaosu",
				"HttpQuery: " + httpQuery.substring(0, httpQuery.length() - 1));
	}

	/**
	 * The first call fills the lists and then checks the url like later calls. Calls check
	 * GOOD_URLS, then BAD_URLS, then a prefix match against GOOD_DOMAINS, and return false if none
	 * match.
	 */
	public static boolean requireEncryption(String url) {
		// The exact lists take precedence over the domain prefixes, so a BAD_URLS entry under a
		// good domain still returns false. A url starting with Constansss.HTTP + Constansss.HOST
		// that is in neither list returns true.
		if (fInit1) {
			if (GOOD_URLS.contains(url)) {
				return true;
			} else if (BAD_URLS.contains(url)) {
				return false;
			} else {
				for (String domain : GOOD_DOMAINS) {
					if (url.startsWith(domain)) {
						return true;
					}
				}
			}
		} else {
			BAD_URLS.add(Constansss.API_GETVERSION);
			BAD_URLS.add(Constansss.API_FILEUPLOAD);
			BAD_URLS.add(Constansss.API_GETTOKEN);
			BAD_URLS.add(Constansss.METHOD_CLASSZONE_FILE_GET);
			BAD_URLS.add(Constansss.METHOD_CLASSZONE_FILE_GET_L);

			GOOD_DOMAINS.add(Constansss.HTTP + Constansss.HOST);
			GOOD_DOMAINS.add(Constansss.HTTP + Constansss.XXT_HOST_JXLX);
			// The flag is set before the recursive call, so the recursion goes straight to the
			// lookup branch and the lists are filled only once.
			fInit1 = true;
			return requireEncryption(url);
		}
		return false;
	}

	public static boolean requireDecryption(String url) {
		// The first call only sets fInit2 and skips the GOOD_RESULT_URLS lookup. Every call that
		// list does not answer falls back to requireEncryption, so a reply is treated as encrypted
		// whenever its request would be.
		if (!fInit2) {
			fInit2 = true;
		} else if (GOOD_RESULT_URLS.contains(url)) {
			return true;
		}
		return requireEncryption(url);
	}
}
