/*
 * Maps an image address to a file named by its hash in an images folder of the app cache, and
 * downloads it on first use. getFilePath returns an existing non-empty file at once. Otherwise
 * download fetches the address over HTTP, sending the cookies HttpUtil holds for the host. It
 * writes to a .tmp file and renames it into place only after the stream is closed, so an
 * interrupted download leaves nothing under the cached name.
 */
package cn.solvitia.nm.app.loadimage;

import android.content.Context;

import cn.solvitia.nm.app.http.HttpUtil;

import org.apache.http.cookie.Cookie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 网络图片的文件缓存：每个地址存成缓存目录（有SD卡用SD卡）下以地址MD5命名的文件。
 */
public class SdcardCache {

	private static final int TIMEOUT = 15000;

	/** 地址对应的缓存文件（不一定存在） */
	static File cacheFile(Context ctx, String url) {
		// The external cache folder is null when that storage is unavailable, and the internal
		// cache is used instead.
		File dir = ctx.getExternalCacheDir();
		if (dir == null) {
			dir = ctx.getCacheDir();
		}
		dir = new File(dir, "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, ImageMD5.Md5(url));
	}

	/**
	 * 地址对应的本地缓存文件路径，未缓存时先下载（阻塞，须在后台线程调用）。
	 * 下载失败返回""。
	 */
	public static String getFilePath(Context ctx, String url) {
		File file = cacheFile(ctx, url);
		// A zero-length file counts as not cached and is downloaded again.
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		return download(url, file) ? file.getAbsolutePath() : "";
	}

	/** 下载到文件，先写临时文件，成功后改名 */
	static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			String cookie = cookieHeader(u.getHost());
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// Any status other than 200, redirects included, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			// An empty body counts as a failure; the rename happens only after close, so the
			// cached file is complete.
			return tmp.length() > 0 && tmp.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			// The temp file is deleted in every case; after a successful rename it no longer
			// exists, and the delete does nothing.
			tmp.delete();
		}
	}

	/** 与接口请求同一会话：带上该域名下的cookie */
	private static String cookieHeader(String host) {
		StringBuilder sb = new StringBuilder();
		List<Cookie> cookies = HttpUtil.getCookies(host);
		if (cookies != null) {
			for (Cookie c : cookies) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				// Cookies are joined as name=value pairs; for example, a=1 and b=2 give "a=1;
				// b=2".
				sb.append(c.getName()).append('=').append(c.getValue());
			}
		}
		return sb.toString();
	}
}
