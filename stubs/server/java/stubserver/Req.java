/*
 * Part of the server replacement (see StubServer): one request as the handlers see it. The params
 * join the query, an urlencoded form and multipart text fields, AES-decrypted where the app's
 * http/HttpUtil encrypts them.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.util.AES;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
	static final AES AES = new AES();

	public static class Upload {
		public final String fileName, contentType;
		public final byte[] data;

		Upload(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** Thrown by me() when the request has no live session; the server answers "log in again". */
	static class LoginNeeded extends RuntimeException {
	}

	public final String method, host, path;
	public final List<String[]> headers;
	public final Map<String, List<String>> params = new LinkedHashMap<>();
	public final Map<String, Upload> files = new LinkedHashMap<>();
	/** True where the app sends AES params and decrypts the answer (app. and api. hosts, bar a few URLs). */
	public final boolean encrypted;

	Req(String method, String target, List<String[]> headers) {
		this.method = method;
		this.headers = headers;
		String h = header("Host") == null ? "" : header("Host").toLowerCase();
		this.host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
		int q = target.indexOf('?');
		this.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			addForm(target.substring(q + 1), "UTF-8");
		}
		this.encrypted = encrypted(host, path);
	}

	static boolean encrypted(String host, String path) {
		if (!host.equals(Constansss.HOST) && !host.equals(Constansss.XXT_HOST_JXLX)) {
			return false;
		}
		String url = "http://" + host + path;
		for (String plain : new String[] { Constansss.API_GETVERSION, Constansss.API_FILEUPLOAD, Constansss.API_GETTOKEN,
				Constansss.METHOD_CLASSZONE_FILE_GET, Constansss.METHOD_CLASSZONE_FILE_GET_L }) {
			if (plain.split("\\?")[0].equals(url)) {
				return false;
			}
		}
		return true;
	}

	public String param(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(0);
	}

	public String header(String name) {
		for (String[] h : headers) {
			if (h[0].equalsIgnoreCase(name)) {
				return h[1];
			}
		}
		return null;
	}

	/** Every value of the named cookie, over all Cookie headers (the app may send two). */
	public List<String> cookies(String name) {
		List<String> out = new ArrayList<>();
		for (String[] h : headers) {
			if (h[0].equalsIgnoreCase("Cookie")) {
				for (String c : h[1].split(";")) {
					int i = c.indexOf('=');
					if (i > 0 && c.substring(0, i).trim().equals(name)) {
						out.add(c.substring(i + 1).trim());
					}
				}
			}
		}
		return out;
	}

	/**
	 * The known sessions among the JSESSIONID cookies. The app's client keeps sending the pre-login's
	 * JSESSIONID to every host (HttpUtil's headers stay on the shared client and replace the cookie
	 * store's), so the login and app hosts share one session space, as the YBT login relies on.
	 */
	public List<Store.Session> sessions() {
		List<Store.Session> out = new ArrayList<>();
		for (String id : cookies("JSESSIONID")) {
			Store.Session s = Store.get().sessions.get(id);
			if (s != null) {
				out.add(s);
			}
		}
		return out;
	}

	/** The identity of a logged-in session (after the YBT login), or null. */
	public Store.Identity account() {
		for (Store.Session s : sessions()) {
			if (s.accountId != null) {
				return Store.get().identity(s.accountId);
			}
		}
		return null;
	}

	/** As account(), but a request without a live session is answered with resultCode 0 / _rc "login". */
	public Store.Identity me() {
		Store.Identity i = account();
		if (i == null) {
			throw new LoginNeeded();
		}
		return i;
	}

	void readBody(byte[] body) throws UnsupportedEncodingException {
		String type = header("Content-Type") == null ? "" : header("Content-Type");
		String charset = attr(type, "charset");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			addForm(new String(body, StandardCharsets.ISO_8859_1), charset == null ? "UTF-8" : charset);
		} else if (type.startsWith("multipart/form-data")) {
			readParts(body, ("--" + attr(type, "boundary")).getBytes(StandardCharsets.ISO_8859_1));
		}
		if (encrypted) {
			for (List<String> values : params.values()) {
				for (int i = 0; i < values.size(); i++) {
					try {
						// values given with RequestParams.add stay plain (HttpUtil.encryptParams only
						// encrypts put values); plain text that isn't Base64 would "decrypt" to ""
						if (values.get(i).matches("[A-Za-z0-9+/=\\s]+")) {
							values.set(i, AES.decrypt(values.get(i)));
						}
					} catch (Exception e) {
						// a value sent plain that still looks like Base64 (e.g. digits added with RequestParams.add)
						// does not decrypt; it is kept as sent
					}
				}
			}
		}
	}

	private void addForm(String form, String charset) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			try {
				add(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	private void add(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	private void readParts(byte[] body, byte[] boundary) throws UnsupportedEncodingException {
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2; // boundary line ends in CRLF, or "--" at the end
			int next = indexOf(body, boundary, start);
			if (next < 0 || start > body.length) {
				break;
			}
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, split - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, split + 4, next - 2);
			String name = quoted(head, "name"), fileName = quoted(head, "filename");
			Matcher ct = Pattern.compile("(?im)^Content-Type:\\s*(.*)$").matcher(head);
			String partType = ct.find() ? ct.group(1).trim() : null;
			if (fileName != null) {
				files.put(name, new Upload(fileName, partType, data));
			} else {
				String cs = partType == null ? null : attr(partType, "charset");
				add(name, new String(data, cs == null ? "UTF-8" : cs));
			}
			at = next;
		}
	}

	private static String quoted(String head, String attr) {
		Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static String attr(String headerValue, String name) {
		for (String p : headerValue.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith(name + "=")) {
				return p.substring(name.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
