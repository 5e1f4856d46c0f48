/*
 * Posts an error report to a fixed logging URL. onStart copies the mobile, clientId, userAgent,
 * errorLog, versionCode, versionName and fingerPrint intent extras into form parameters, skipping
 * any that are null or empty. It then sends them UTF-8 form-encoded from a separate thread that it
 * starts for each call.
 */
package cn.solvitia.nm.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.solvitia.nm.app.util.YBTLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SendErrorService extends Service {
	public static final String URL = "http://applog.example/log/appLog.do";
	public static String TAG = "SendErrorService";


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent sends nothing. If every extra is missing, a POST with an empty form is
		// still sent.
		if (intent != null) {
			// The post and the parameter list are final so the anonymous thread can capture them.
			// Both are built on the calling thread and are only read by the worker.
			final HttpPost httppost = new HttpPost(URL);
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			String userName = intent.getStringExtra("mobile");
			// An absent or empty "mobile" extra leaves the field out of the form entirely rather
			// than sending an empty value; each field below follows the same rule.
			if(userName!=null&&userName.length()>0){
				params.add(new BasicNameValuePair("mobile", userName));
			}
			String clientId = intent.getStringExtra("clientId");
			if(clientId!=null&&clientId.length()>0){
				params.add(new BasicNameValuePair("clientId", clientId));
			}
			String Agent = intent.getStringExtra("userAgent");
			if(Agent!=null&&Agent.length()>0){
				params.add(new BasicNameValuePair("userAgent", Agent));
			}
			String errorText=intent.getStringExtra("errorLog");
			if(errorText!=null&&errorText.length()>0){
				params.add(new BasicNameValuePair("errorLog", errorText));
			}
			String versionCode=intent.getStringExtra("versionCode");
			if(versionCode!=null&&versionCode.length()>0){
				params.add(new BasicNameValuePair("versionCode", versionCode));
			}
			String versionName=intent.getStringExtra("versionName");
			if(versionName!=null&&versionName.length()>0){
				params.add(new BasicNameValuePair("versionName", versionName));
			}
			String FINGERPRINT=intent.getStringExtra("fingerPrint");
			if(FINGERPRINT!=null&&FINGERPRINT.length()>0){
				params.add(new BasicNameValuePair("fingerPrint", FINGERPRINT));
			}

			// onStart runs on the main thread, where Android refuses network calls, so the report
			// is posted from a thread of its own.
			new Thread() {
				@Override
				public void run() {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					try {
						YBTLog.d(TAG, "发送错误日志BEGIN");
						httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						// A new client is used for each report and shut down afterwards. The
						// response body is read and logged only on HTTP 200; other statuses are
						// dropped silently.
						HttpResponse httpResponse = httpClient.execute(httppost);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							YBTLog.d(TAG, "发送错误日志OK:" + EntityUtils.toString(httpResponse.getEntity()));
						}
					} catch (ClientProtocolException e) {
						// Protocol, encoding and I/O failures are only printed. Nothing is
						// retried, and the END log line still runs after the finally block.
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Shutting down the connection manager releases the connection whether
						// execute succeeded, threw, or returned a non-200 status.
						httpClient.getConnectionManager().shutdown();
					}
			
					YBTLog.d(TAG, "发送错误日志END");
				}
			}.start();
		}
	}
}
