/*
 * Part of the server replacement (see StubServer): one answer. JSON and text are AES-encrypted when
 * the request's URL is one that the app decrypts (Req.encrypted), unless plain() is called; bytes
 * never are.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Resp {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	int status = 200;
	String type = "application/json;charset=UTF-8";
	String text;
	byte[] bytes;
	boolean plain;
	final List<String[]> headers = new ArrayList<>();

	/** A String is taken as JSON text; anything else goes through Gson. */
	public static Resp json(Object body) {
		Resp r = new Resp();
		r.text = body instanceof String ? (String) body : GSON.toJson(body);
		return r;
	}

	public static Resp text(String body) {
		Resp r = json(body);
		r.type = "text/plain;charset=UTF-8";
		return r;
	}

	public static Resp bytes(byte[] data, String contentType) {
		Resp r = new Resp();
		r.bytes = data;
		r.type = contentType == null ? "application/octet-stream" : contentType;
		return r;
	}

	public static Resp status(int status, String message) {
		Resp r = text(message).plain();
		r.status = status;
		return r;
	}

	/** An ordered JSON object from key, value, key, value... */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public Resp plain() {
		plain = true;
		return this;
	}

	/** Header names go out exactly as given (the app matches "Set-Cookie" case-sensitively). */
	public Resp header(String name, String value) {
		headers.add(new String[] { name, value });
		return this;
	}

	/** One cookie per Set-Cookie header, the cookie first in the value, as the login chain reads it. */
	public Resp cookie(String name, String value) {
		return header("Set-Cookie", name + "=" + value + "; Path=/");
	}

	byte[] body(Req r) {
		if (bytes != null) {
			return bytes;
		}
		return (r.encrypted && !plain ? Req.AES.encrypt(text) : text).getBytes(StandardCharsets.UTF_8);
	}
}
