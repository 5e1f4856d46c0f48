/*
 * Posts a file and a set of form fields as one multipart request on a new background thread, then
 * reports the outcome to a Handler. The thread builds the entity, executes the POST, and reads the
 * file through a RandomAccessFile to move the progress bar. It then sends UPLOAD_OK with the
 * response body, UPLOAD_FAILED for a non-200 status, or UPLOAD_EX for any exception. The caller
 * gets control back at once.
 */
package cn.solvitia.nm.app.tigu.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UploadUtil {

	private static final String TAG="UploadUtil";
	
	/**
	 * These are the Message.what codes sent to the handler.
	 */
	public static final int UPLOAD_OK = 1;
	public static final int UPLOAD_FAILED = 0;
	public static final int UPLOAD_EX = -1;

	public static void upload(final Handler uploadHandler, final String url,
			final HttpRequestParams params, final String filename,
			final ProgressBar progressBar) {
		// Everything below runs on the new thread. A null params throws inside the try and is
		// reported as UPLOAD_EX.
		new Thread(new Runnable() {
			public void run() {
				Log.d(TAG, "upload.run start");
				Log.d(TAG, "url = " + url);
				Log.d(TAG, "filename = " + filename);
				RandomAccessFile randomAccessFile = null;
				HttpClient httpClient = null;

				try {
					MultipartEntity multipartEntity = new MultipartEntity();
					// The file goes under the part name "pic". A missing file makes the request or
					// the later read throw, which ends in UPLOAD_EX.
					ContentBody contentBody0 = new FileBody(new File(filename));
					multipartEntity.addPart("pic", contentBody0);
					for (BasicNameValuePair nvp : params.getParamsList()) {
						// Each parameter becomes a UTF-8 text part beside the file.
						multipartEntity
								.addPart(new FormBodyPart(nvp.getName(),
										new StringBody(nvp.getValue(), Charset.forName("UTF-8"))));
					}

					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(multipartEntity);

					// A new client is made for each upload and shut down in the finally block.
					httpClient = new DefaultHttpClient();

					HttpResponse httpResponse = httpClient.execute(httpPost);

					StatusLine statusLine = httpResponse.getStatusLine();

					// the file is read again only to drive the progress bar
					randomAccessFile = new RandomAccessFile(filename, "r");
					randomAccessFile.seek(0);
					if (null != progressBar) {
						// The file length is cast to int to become the bar's maximum.
						progressBar.setMax(((int) randomAccessFile.length()));
					}
					int total = 0;
					byte[] data = new byte[256];
					int cnt = -1;
					// Reads go 256 bytes at a time. For a 1000-byte file, total runs 256, 512, 768
					// and then 1000, ending equal to the maximum.
					while ((cnt = randomAccessFile.read(data)) != -1) {
						total = total + cnt;
						if (null != progressBar) {
							progressBar.setProgress(total);
						}
					}

					Log.d(TAG, "statusLine.toString() = "
							+ statusLine.toString());
					// Only status 200 counts as success; any other code, such as 404, sends
					// UPLOAD_FAILED without the body.
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						if (null != uploadHandler) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							// The body is decoded as UTF-8 and stored under "response". An error
							// while reading it is caught below and reported as UPLOAD_EX instead.
							bundle.putString(
									"response",
									EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8"));
							message.what = UPLOAD_OK;
							message.setData(bundle);
							uploadHandler.sendMessage(message);
						}
					} else {
						if (null != uploadHandler) {
							uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
						}
					}
				} catch (Exception e) {
					// Any exception, from building the request through reading the reply, ends
					// here.
					if (null != uploadHandler) {
						uploadHandler.sendEmptyMessage(UPLOAD_EX);
					}
					e.printStackTrace();
				} finally {
					try {
						// The file opened for progress is closed and the HTTP client is shut
						// down here.
						if (null != randomAccessFile) {
							randomAccessFile.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (null != httpClient) {
						httpClient.getConnectionManager().shutdown();
					}
					Log.d(TAG, "upload.run end");
				}
			}
		}).start();

	}

}
