/*
 * Server replacement (stand-in for the app's servers, which can't be had): one in-memory HTTP/1.1
 * server on 127.0.0.1:80 for every host the app names (login., api., app., mp., img1., img2.portal.example,
 * applog.example, the tigu host as 127.0.0.1) and for the push channel push.example that the Getui
 * stand-in polls. It dispatches on Host and path to the handlers that modules register; all state is
 * in Store, seeded from data/stubserver/seed.json. It writes HTTP itself because
 * com.sun.net.httpserver sends header names as "Set-cookie", and the app looks for "Set-Cookie".
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	static final String[] MODULES = { "CoreApi", "MainApi", "ChatApi", "PhonebookApi", "ClassApi", "NoticeApi",
			"JzhApi", "ZoneApi", "DiscoverApi", "TiguApi", "MeApi" };
	static final int PORT = 80;

	private static StubServer running;
	private final Map<String, Handler> routes = new HashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver-conn");
		t.setDaemon(true);
		return t;
	});
	private ServerSocket socket;

	/** Starts the server once per JVM; if something already answers on port 80, leaves it. */
	public static synchronized void ensureStarted() {
		if (running != null || answers()) {
			return;
		}
		start();
	}

	/**
	 * Starts this JVM's own server, waiting (up to 20 s) for a server of an ending JVM to free the
	 * port: the tests check this JVM's Store, so they must not talk to another one.
	 */
	public static synchronized void startOwn() {
		for (int i = 0; running == null && answers() && i < 200; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		if (running == null) {
			start();
		}
	}

	private static void start() {
		Store.get();
		StubServer s = new StubServer();
		for (String m : MODULES) {
			try {
				((Module) Class.forName("stubserver." + m).getDeclaredConstructor().newInstance()).register(s);
			} catch (ClassNotFoundException e) {
				// that module is not written yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			s.listen();
		} catch (IOException e) {
			throw new IllegalStateException("port " + PORT, e);
		}
		running = s;
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("stub server on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	/** Registers a route; host "*" matches any host. A route belongs to one module only. */
	public void on(String host, String path, Handler h) {
		if (routes.put(host + path, h) != null) {
			throw new IllegalStateException("route registered twice: " + host + path);
		}
	}

	/** Registers a route by the app's full URL (a Constansss value), e.g. on(Constansss.API_LOGIN, h). */
	public void on(String url, Handler h) {
		URI u = URI.create(url);
		on(u.getHost(), u.getPath(), h);
	}

	/** Queues a payload (JSON text, or an object for Gson) for every client id bound to the account. */
	public static int push(String accountId, Object payload) {
		synchronized (Store.class) {
			return Store.get().push(accountId, payload instanceof String ? (String) payload : Resp.GSON.toJson(payload));
		}
	}

	/** Ends every session: the next call that needs one is answered resultCode 0 / _rc "login". */
	public static void expireSessions() {
		synchronized (Store.class) {
			Store.get().sessions.clear();
		}
	}

	private static boolean answers() {
		try (Socket so = new Socket()) {
			so.connect(new InetSocketAddress(loopback(), PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static InetAddress loopback() throws IOException {
		return InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
	}

	private void listen() throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(loopback(), PORT));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket c = socket.accept();
					pool.execute(() -> serve(c));
				} catch (IOException e) {
					return;
				}
			}
		}, "stubserver");
		t.setDaemon(true);
		t.start();
	}

	/** One request per connection; the answer says "Connection: close". */
	private void serve(Socket c) {
		try (Socket conn = c) {
			conn.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = conn.getOutputStream();
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return;
			}
			String[] start = line.split(" ");
			List<String[]> headers = new ArrayList<>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int i = h.indexOf(':');
				headers.add(new String[] { h.substring(0, i).trim(), h.substring(i + 1).trim() });
			}
			Req r = new Req(start[0], start[1], headers);
			if ("100-continue".equalsIgnoreCase(r.header("Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			r.readBody(readBody(in, r));
			Resp resp = dispatch(r);
			byte[] body = resp.body(r);
			StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : " Error"));
			head.append("\r\nContent-Type: ").append(resp.type).append("\r\nContent-Length: ").append(body.length)
					.append("\r\nConnection: close");
			for (String[] h : resp.headers) {
				head.append("\r\n").append(h[0]).append(": ").append(h[1]);
			}
			out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private Resp dispatch(Req r) {
		Handler h = routes.get(r.host + r.path);
		if (h == null) {
			h = routes.get("*" + r.path);
		}
		if (h == null) {
			return Resp.status(404, "no route " + r.host + r.path);
		}
		synchronized (Store.class) {
			try {
				return h.handle(r);
			} catch (Req.LoginNeeded e) {
				return Resp.json(Resp.obj("resultCode", 0, "_rc", "login", "resultMsg", "session丢失，请重新登录"));
			} catch (Exception e) {
				e.printStackTrace();
				return Resp.status(500, String.valueOf(e));
			}
		}
	}

	private static byte[] readBody(InputStream in, Req r) throws IOException {
		if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				body.write(in.readNBytes(n));
			}
			for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
				// trailer
			}
			return body.toByteArray();
		}
		String length = r.header("Content-Length");
		return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}
}
