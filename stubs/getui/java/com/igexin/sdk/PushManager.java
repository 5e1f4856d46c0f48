/*
 * Stand-in for the Getui push SDK's PushManager (the SDK is not served by any registry).
 * It is the channel that brings the server replacement's messages to the app the way the SDK
 * would: after initialize it gets a client id from the push host and broadcasts it (action 10002,
 * "clientid"), then fetches the payloads queued for that client id and broadcasts each one
 * (action 10001, "payload" bytes) to the app's receiver. stopService stops it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PushManager {
	/** The action the app's receiver listens for. */
	public static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";
	static final String HOST = "http://push.example/push/";
	private static final long POLL_MS = 500;

	private static PushManager instance;
	private Poller poller;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		Context app = context.getApplicationContext();
		if (poller != null && poller.isAlive() && poller.context == app) {
			return;
		}
		stopService(context);
		poller = new Poller(app);
		poller.start();
	}

	public synchronized void stopService(Context context) {
		if (poller != null) {
			poller.running = false;
			poller.interrupt();
			poller = null;
		}
	}

	private static class Poller extends Thread {
		private final Context context;
		private final Handler main = new Handler(Looper.getMainLooper());
		volatile boolean running = true;

		Poller(Context context) {
			super("push-stand-in");
			setDaemon(true);
			this.context = context;
		}

		@Override
		public void run() {
			String clientId = null;
			while (running) {
				try {
					if (clientId == null) {
						clientId = new JSONObject(get(HOST + "register")).getString("clientid");
						Bundle b = new Bundle();
						b.putInt("action", 10002);
						b.putString("clientid", clientId);
						deliver(b);
					}
					JSONArray payloads = new JSONObject(get(HOST + "fetch?clientid="
							+ URLEncoder.encode(clientId, "UTF-8"))).getJSONArray("payloads");
					for (int i = 0; i < payloads.length() && running; i++) {
						Bundle b = new Bundle();
						b.putInt("action", 10001);
						b.putByteArray("payload", payloads.getString(i).getBytes("UTF-8"));
						deliver(b);
					}
				} catch (Exception e) {
					// The push host is not reachable now: try again on the next round.
				}
				try {
					Thread.sleep(POLL_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void deliver(final Bundle extras) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (running) {
						Intent intent = new Intent(ACTION);
						intent.setPackage(context.getPackageName());
						intent.putExtras(extras);
						context.sendBroadcast(intent);
					}
				}
			});
		}

		private static String get(String url) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			try {
				InputStream in = c.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				c.disconnect();
			}
		}
	}
}
