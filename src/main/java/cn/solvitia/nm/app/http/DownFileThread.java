/*
 * Downloads one file from a url on its own thread and reports to an IhttpDownFile listener, keyed
 * by callid and tag. run prepares a Looper, calls down, then loops until quitLooper ends it. down
 * first settles the target folder and name through isFileExist. An existing file, or a missing SD
 * card, is reported at once with begin, result and end calls. Otherwise a binary GET is issued,
 * and its callbacks pass through the IhttpDownFileBinary methods, which save the bytes and forward
 * each event to the listener.
 */
package cn.solvitia.nm.app.http;

import android.content.Context;
import android.os.Looper;

import cn.solvitia.nm.app.http.bean.IhttpDownFile;
import cn.solvitia.nm.app.http.bean.IhttpDownFileBinary;
import cn.solvitia.nm.app.loadimage.ImageMD5;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class DownFileThread extends Thread implements IhttpDownFileBinary {
	public int callid;
	public String url;
	public String path;
	public String fileName;
	public Context ctx;
	public Object tag;
	public IhttpDownFile listener;
	/**
	 * Set only inside run, so when down is called directly it stays null and quitLooper does
	 * nothing.
	 */
	private Looper looper;

	public DownFileThread(Context ctx, int callid, Object tag, String url,
			String path, String fileName, IhttpDownFile listener) {
		this.ctx = ctx;
		this.url = url;
		this.fileName = fileName;
		this.path = path;
		this.callid = callid;
		this.tag = tag;
		this.listener = listener;
	}

	/**
	 * Leaves path null, so isFileExist later fills it with the default receive-notice folder.
	 */
	public DownFileThread(Context ctx, int callid, Object tag, String url,
			String fileName, IhttpDownFile listener) {
		this.ctx = ctx;
		this.url = url;
		this.fileName = fileName;
		this.callid = callid;
		this.tag = tag;
		this.listener = listener;
	}

	/**
	 * Also fills in a missing path and file name as a side effect, so down must call it before it
	 * uses path + fileName. An empty name becomes the MD5 of the url plus the text from its last
	 * dot, e.g. a url ending in "/a.jpg" gives Md5(url) + ".jpg"; with no dot it is the bare hash.
	 */
	public boolean isFileExist() {
		if (path == null || path.length() <= 0)
			path = CommonUtil.getReceiveNoticeFilePath();

		if (fileName == null || fileName.length() <= 0) {
			int index = url.lastIndexOf('.');
			if (index == -1) {
				fileName = ImageMD5.Md5(url);
			} else {
				fileName = ImageMD5.Md5(url) + url.substring(index);
			}
		}
		File file = new File(path, fileName);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void run() {
		Looper.prepare();// 为当前线程准备消息循环，供异步下载回调使用
		// Stored before down runs so that the immediate-report branches can already quit; a quit
		// requested before loop() makes loop() return at once and the thread ends.
		looper = Looper.myLooper();
		down();
		Looper.loop();
	}

	public void down() {
		if (FileUtils.isSdcardExist()) {
			if (isFileExist()) {
				if (listener != null) {
					listener.onDownFileBegin(callid, tag);
					listener.onDownFileSuccess(callid, tag, path + fileName,
							HttpStatus.SC_OK);
					listener.onDownFileEnd(callid, tag);
				}
				quitLooper();
			} else {
				String[] content_type = new String[] { "application/octet-stream" };
				// The handler is built after Looper.prepare on this thread, so its callbacks are
				// delivered through this thread's loop.
				HttpUtil.get(url, new BinaryHttpResponseHandler(content_type) {

					@Override
					public void onStart() {
						onDownBegin(callid, tag);
						super.onStart();
					}

					@Override
					public void onFinish() {
						onDownEnd(callid, tag);
						super.onFinish();
						// Called last, so the end callback has been delivered before the thread's
						// loop stops.
						quitLooper();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						onDownSuccess(callid, tag, binaryData, statusCode);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						onDownFail(callid, tag, statusCode, error);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						onDownProgress(callid, tag, bytesWritten, totalSize);
					}

				});

			}
		} else {
			// Without an SD card nothing is downloaded; the listener still gets begin, fail and
			// end in that order, with status 200 passed to the fail call.
			if (listener != null) {
				listener.onDownFileBegin(callid, tag);
				listener.onDownFileFail(callid, tag, HttpStatus.SC_OK,
						new Throwable("没有SD卡"));
				listener.onDownFileEnd(callid, tag);
			}
			quitLooper();
		}

	}

	private void quitLooper() {
		if (looper != null)
			looper.quit();
	}

	@Override
	public void onDownBegin(int callid, Object tag) {
		if (listener != null)
			listener.onDownFileBegin(callid, tag);
	}

	@Override
	public void onDownEnd(int callid, Object tag) {
		if (listener != null)
			listener.onDownFileEnd(callid, tag);

	}

	@Override
	public void onDownSuccess(int callid, Object tag, byte[] binaryData,
			int statusCoce) {
		// The bytes are written before the listener is told, so the path it receives already holds
		// the file.
		FileUtils.writeFile(path + fileName, binaryData);
		if (listener != null)
			listener.onDownFileSuccess(callid, tag, path + fileName, statusCoce);

	}

	@Override
	public void onDownFail(int callid, Object tag, int statusCode,
			Throwable error) {
		if (listener != null)
			listener.onDownFileFail(callid, tag, statusCode, error);

	}

	@Override
	public void onDownProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {
		if (listener != null)
			listener.onDownFileProgress(callid, tag, bytesWritten, totalSize);
	}

}
