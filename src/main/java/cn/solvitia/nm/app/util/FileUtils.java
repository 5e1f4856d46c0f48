package cn.solvitia.nm.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers: external storage, names, sizes, MIME types, copying and opening. */
public class FileUtils {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** A path that names a file on this device, as opposed to a server path or URL. */
	public static boolean isLoaclFile(String path) {
		return isFileExist(path);
	}

	/** The last part of a path or URL. */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int i = path.lastIndexOf('/');
		return i >= 0 ? path.substring(i + 1) : path;
	}

	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}

	/** The size in the given unit (SIZETYPE_B, _KB, _MB or _GB), rounded to two decimals. */
	public static double FormatFileSize(long size, int sizeType) {
		double v = size;
		for (int i = SIZETYPE_B; i < sizeType; i++) {
			v /= 1024;
		}
		return Math.round(v * 100) / 100.0;
	}

	public static boolean makeDirs(String dir) {
		File f = new File(dir);
		return f.isDirectory() || f.mkdirs();
	}

	/** Writes the bytes to path, creating its folder. */
	public static File writeFile(String path, byte[] data) {
		File file = new File(path);
		OutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			if (data != null) {
				out.write(data);
			}
			return file;
		} catch (IOException e) {
			YBTLog.e("FileUtils", "writeFile " + path + ": " + e);
			return null;
		} finally {
			close(out);
		}
	}

	/** Copies the stream to path, creating its folder. */
	public static File writeFile(String path, InputStream in) {
		File file = new File(path);
		OutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (IOException e) {
			YBTLog.e("FileUtils", "writeFile " + path + ": " + e);
			return null;
		} finally {
			close(out);
		}
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		try {
			in = new FileInputStream(from);
			return writeFile(to, in) != null;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** The MIME type by the name's extension; "*\/*" when unknown. */
	public static String getMIMETypeByName(String name) {
		String ext = "";
		if (name != null && name.lastIndexOf('.') >= 0) {
			ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			if (ext.equals("amr")) {
				type = "audio/amr";
			} else if (ext.equals("rar") || ext.equals("zip")) {
				type = "application/x-" + ext + "-compressed";
			} else {
				type = "*/*";
			}
		}
		return type;
	}

	public static String getMIMEType(String path) {
		return getMIMETypeByName(getFileName(path));
	}

	public static boolean isPic(String path) {
		return getMIMEType(path).startsWith("image/");
	}

	/** A file path for a content or file Uri. */
	public static String getPath(Context ctx, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			YBTLog.e("FileUtils", "getPath " + uri + ": " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/** Opens the file in an app that views its type. */
	public static void openFile(Context ctx, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), getMIMEType(path));
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			YBTLog.e("FileUtils", "no app opens " + path);
		}
	}
}
