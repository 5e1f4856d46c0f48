/*
 * Part of the server replacement (see StubServer): the discover tab. Tokens (API_GETTOKEN), the
 * official accounts (mp host: list, info, the history of what they sent, messages sent to them),
 * their pushes (pushType 4 to every follower, 6 to one), the app list with the light-app and
 * introduction pages, the activity centre, the story-house package and the recommended products
 * (billing: every order is answered as not paid). Seeded from data/stubserver/discover.json; the
 * state starts again from the seed whenever Store.reset() makes a new Store.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Resp.obj;

public class DiscoverApi implements Module {
	static final String MP = "http://" + Constansss.HOST_FIRST;
	static final int HISTORY_PAGE = 2;

	public static class Article {
		public String ArticleId, Title, Description, PicUrl, Url;
	}

	/** A message an account sent: type "text" (content) or "news" (articles). */
	public static class Sent {
		public String id, type, content, createdate;
		public List<Article> articles = new ArrayList<>();
	}

	public static class Mp {
		public String mpId, mpName, intro;
		public List<String> followers = new ArrayList<>();
		public List<Sent> sent = new ArrayList<>();
		/** What followers sent to the account: accountId, msgType, msgContent, fileId. */
		public transient List<Map<String, String>> inbox = new ArrayList<>();
	}

	public static class App {
		public String type, name, pathAndroid, appPageUrl;
		public int auth;
	}

	public static class Activity {
		public String id, name, summary, schoolId;
	}

	public static class Product {
		public int id, userType;
		public String name, section, summary, createdate;
	}

	public static class State {
		public List<Mp> mps = new ArrayList<>();
		public List<App> apps = new ArrayList<>();
		public List<Activity> activities = new ArrayList<>();
		public List<Product> products = new ArrayList<>();
		public String storyApk;
		/** accountId to the time it last opened the product list (the "new" badge). */
		public transient Map<String, String> productsSeen = new HashMap<>();
		/** Orders asked for: webId, recId, userType, the answer. */
		public transient List<Map<String, String>> orders = new ArrayList<>();
	}

	private static State state;
	private static Store seenStore;

	/** The discover state of the current Store, from the seed after each Store.reset(). */
	public static synchronized State state() {
		if (state == null || seenStore != Store.get()) {
			try (Reader in = new InputStreamReader(DiscoverApi.class.getResourceAsStream("discover.json"),
					StandardCharsets.UTF_8)) {
				state = Resp.GSON.fromJson(in, State.class);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			state.productsSeen = new HashMap<>();
			state.orders = new ArrayList<>();
			for (Mp m : state.mps) {
				m.inbox = new ArrayList<>();
				m.sent.forEach(DiscoverApi::fillUrls);
			}
			seenStore = Store.get();
		}
		return state;
	}

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_GETTOKEN, this::token);
		s.on(Constansss.API_GETMPLIST, this::mpList);
		s.on(Constansss.API_GETMPINFO, this::mpInfo);
		s.on(Constansss.API_GETFIRSTPARENTSHISTORYINFO, this::history);
		s.on(Constansss.API_SENDFIRSTPARENTS, this::sendToMp);
		s.on(Constansss.API_GETAPPLIST, this::appList);
		s.on(Constansss.API_XXT_GETHELIST, this::activities);
		s.on(Constansss.API_PRODUCTPANDUAN, this::recommendFlag);
		s.on(Constansss.API_GETRECOMMENDLIST, this::products);
		s.on(Constansss.API_GETRECOMMENDLISTDETAIL, this::product);
		s.on(Constansss.API_PRODUCTORDER, this::order);
		s.on(Constansss.HOST_FIRST, "/mp/logo.do", this::logo);
		s.on(Constansss.HOST_FIRST, "/article/view.do", this::articlePage);
		s.on(Constansss.HOST_FIRST, "/light/reading.do", this::lightApp);
		s.on(Constansss.HOST_FIRST, "/app/intro.do", this::introPage);
		s.on(Constansss.HOST, "/product/intro.do", this::productPage);
		s.on(Constansss.HOST, "/activity/view.do", this::activityPage);
		s.on("app.example", "/apkdl.do", r -> Resp.bytes(state().storyApk.getBytes(StandardCharsets.UTF_8),
				"application/octet-stream"));
	}

	// ---- tokens ----

	Resp token(Req r) {
		Store.Identity me = r.me();
		String t = CoreApi.token();
		Store.get().tokens.put(t, me.accountId);
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "userToken", t));
	}

	static Store.Identity byToken(String token) {
		String id = token == null ? null : Store.get().tokens.get(token);
		return id == null ? null : Store.get().identity(id);
	}

	// ---- official accounts ----

	public static Mp mp(String mpId) {
		return Store.find(state().mps, m -> m.mpId.equals(mpId));
	}

	Resp mpList(Req r) {
		Store.Identity me = byToken(r.param("token"));
		if (me == null) {
			return Resp.json(obj("resultCode", "2", "resultMsg", "请先获取token"));
		}
		List<Object> list = new ArrayList<>();
		for (Mp m : state().mps) {
			if (m.followers.contains(me.accountId)) {
				list.add(obj("mpId", m.mpId, "mpName", m.mpName, "logo", logoUrl(m.mpId)));
			}
		}
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "mpList", list));
	}

	Resp mpInfo(Req r) {
		Mp m = mp(String.valueOf(r.param("mpId")));
		if (m == null) {
			return Resp.json(obj("resultCode", "0", "resultMsg", "公众号不存在"));
		}
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "mpInfo",
				obj("mpId", m.mpId, "mpName", m.mpName, "intro", m.intro, "logo", logoUrl(m.mpId))));
	}

	/** What the account sent, newest first, HISTORY_PAGE a page; a missing or unknown token asks for one. */
	Resp history(Req r) {
		Store.Identity me = byToken(r.param("token"));
		if (me == null) {
			return Resp.json(obj("_rc", "login", "resultCode", "0", "resultMsg", "token已失效"));
		}
		Mp m = mp(String.valueOf(r.param("mpId")));
		if (m == null || !m.followers.contains(me.accountId)) {
			return Resp.json(obj("_rc", "error", "resultCode", "2", "resultMsg", "没有关注该公众号"));
		}
		int page = Math.max(1, CoreApi.number(r.param("page")));
		int total = Math.max(1, (m.sent.size() + HISTORY_PAGE - 1) / HISTORY_PAGE);
		List<Object> list = new ArrayList<>();
		for (int i = m.sent.size() - 1 - (page - 1) * HISTORY_PAGE; i >= 0 && list.size() < HISTORY_PAGE; i--) {
			Sent s = m.sent.get(i);
			list.add(obj("mpmsg_id", s.id, "mp_id", m.mpId, "msg_type", msgType(s), "content", s.content,
					"xmlcontent", xml(m, s), "createdate", s.createdate));
		}
		return Resp.json(obj("_rc", "success", "resultCode", "1", "resultMsg", "", "container",
				obj("pageCurrent", String.valueOf(page), "totalPage", String.valueOf(total), "resultList", list)));
	}

	Resp sendToMp(Req r) {
		Store.Identity me = r.me();
		Mp m = mp(String.valueOf(r.param("toUid")));
		if (m == null || !m.followers.contains(me.accountId)) {
			return Resp.json(obj("resultCode", "0", "resultMsg", "没有关注该公众号"));
		}
		Map<String, String> msg = new HashMap<>();
		msg.put("accountId", me.accountId);
		msg.put("msgType", r.param("msgType"));
		msg.put("msgContent", r.param("msgContent"));
		msg.put("fileId", r.param("fileId"));
		m.inbox.add(msg);
		return Resp.json(obj("resultCode", "1", "resultMsg", "发送成功"));
	}

	/** The account sends a text or news message to all its followers (pushType 4). */
	public static Sent publish(String mpId, String text, List<Article> articles) {
		synchronized (Store.class) {
			return publish(mp(mpId), text, articles);
		}
	}

	private static Sent publish(Mp m, String text, List<Article> articles) {
		Sent s = new Sent();
		s.id = Store.get().newId();
		s.type = articles == null ? "text" : "news";
		s.content = text;
		s.articles = articles == null ? new ArrayList<>() : articles;
		s.createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		fillUrls(s);
		m.sent.add(s);
		String x = xml(m, s);
		for (String follower : m.followers) {
			StubServer.push(follower, obj("pushType", "4", "pId", s.id, "pContent", x, "title", title(s),
					"createdate", s.createdate));
		}
		return s;
	}

	/** The account answers one follower in its chat (pushType 6). */
	public static void reply(String mpId, String accountId, String text) {
		synchronized (Store.class) {
			reply(mp(mpId), accountId, text);
		}
	}

	private static void reply(Mp m, String accountId, String text) {
		Sent s = new Sent();
		s.id = Store.get().newId();
		s.type = "text";
		s.content = text;
		s.createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String x = xml(m, s);
		StubServer.push(accountId, obj("pushType", "6", "id", s.id, "fromUid", "-" + m.mpId, "fromUname", m.mpName,
				"msgType", "6", "msgContent", x, "pContent", x, "title", text, "createdate", s.createdate));
	}

	static String msgType(Sent s) {
		return "text".equals(s.type) ? "0" : s.articles.size() == 1 ? "1" : "2";
	}

	static String title(Sent s) {
		return "text".equals(s.type) ? s.content : s.articles.get(0).Title;
	}

	/** The message as PushXmlHandler reads it, compact (the handler joins a tag's text, skips whitespace between tags). */
	static String xml(Mp m, Sent s) {
		StringBuilder x = new StringBuilder("<xml><FromMpId>").append(m.mpId).append("</FromMpId><FromUserName>")
				.append(esc(m.mpName)).append("</FromUserName><CreateTime>").append(s.createdate)
				.append("</CreateTime><MsgType>").append(s.type).append("</MsgType>");
		if ("text".equals(s.type)) {
			x.append("<Content>").append(esc(s.content)).append("</Content>");
		} else {
			x.append("<ArticleCount>").append(s.articles.size()).append("</ArticleCount><Articles>");
			for (Article a : s.articles) {
				x.append("<item><ArticleId>").append(a.ArticleId).append("</ArticleId><Title>").append(esc(a.Title))
						.append("</Title><Description>").append(esc(a.Description)).append("</Description><PicUrl>")
						.append(esc(a.PicUrl)).append("</PicUrl><Url>").append(esc(a.Url)).append("</Url></item>");
			}
			x.append("</Articles>");
		}
		return x.append("</xml>").toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void fillUrls(Sent s) {
		for (Article a : s.articles) {
			a.Url = a.Url != null ? a.Url : MP + "/article/view.do?id=" + a.ArticleId;
			a.PicUrl = a.PicUrl != null ? a.PicUrl : MP + "/mp/logo.do?article=" + a.ArticleId;
		}
	}

	static String logoUrl(String mpId) {
		return MP + "/mp/logo.do?mpId=" + mpId;
	}

	Resp logo(Req r) throws java.io.IOException {
		try (InputStream in = DiscoverApi.class.getResourceAsStream("mp_logo.png")) {
			return Resp.bytes(in.readAllBytes(), "image/png");
		}
	}

	public static Article article(String id) {
		for (Mp m : state().mps) {
			for (Sent s : m.sent) {
				Article a = Store.find(s.articles, x -> x.ArticleId.equals(id));
				if (a != null) {
					return a;
				}
			}
		}
		return null;
	}

	Resp articlePage(Req r) {
		Article a = article(String.valueOf(r.param("id")));
		return a == null ? Resp.status(404, "no article")
				: html(a.Title, "<p>" + esc(a.Description) + "</p>");
	}

	// ---- apps, activity centre ----

	Resp appList(Req r) {
		r.me();
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "appList", state().apps));
	}

	/** The light app: shows whose token it was opened with. */
	Resp lightApp(Req r) {
		Store.Identity me = byToken(r.param("token"));
		return me == null ? Resp.status(403, "token无效") : html("亲子阅读", "<p>" + esc(me.nickname) + "，欢迎使用亲子阅读</p>");
	}

	Resp introPage(Req r) {
		App a = Store.find(state().apps, x -> x.appPageUrl.endsWith("app=" + r.param("app")));
		return a == null ? Resp.status(404, "no app") : html(a.name, "<p>安装" + esc(a.name) + "后即可使用</p>");
	}

	Resp activities(Req r) {
		Store.Identity me = r.me();
		List<Object> list = new ArrayList<>();
		for (Activity a : state().activities) {
			if (a.schoolId == null || a.schoolId.equals(me.schoolId)) {
				list.add(obj("id", a.id, "name", a.name, "summary", a.summary, "logourl", "",
						"acturl", "http://" + Constansss.HOST + "/activity/view.do?id=" + a.id));
			}
		}
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "activityList", list));
	}

	Resp activityPage(Req r) {
		Store.Identity me = r.account();
		Activity a = Store.find(state().activities, x -> x.id.equals(r.param("id")));
		if (a == null || me == null || !(a.schoolId == null || a.schoolId.equals(me.schoolId))) {
			return Resp.status(404, "no activity").plain();
		}
		return html(a.name, a.summary).plain();
	}

	private static Resp html(String title, String body) {
		Resp resp = Resp.text("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>");
		resp.type = "text/html;charset=UTF-8";
		return resp;
	}

	// ---- recommended products (billing: never paid here) ----

	/** The identities of the session's user among those the app lists in userInfoList. */
	static List<Store.Identity> identities(Req r) {
		Store.Identity me = r.me();
		List<Store.Identity> out = new ArrayList<>();
		out.add(me);
		try {
			List<Map<String, Object>> listed = Resp.GSON.fromJson(r.param("userInfoList"),
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
			for (Map<String, Object> u : listed == null ? new ArrayList<Map<String, Object>>() : listed) {
				Store.Identity i = Store.get().identity((int) Double.parseDouble(String.valueOf(u.get("webId"))));
				if (i != null && i.user == me.user && !out.contains(i)) {
					out.add(i);
				}
			}
		} catch (RuntimeException e) {
			// no list: the session's identity alone
		}
		return out;
	}

	static List<Product> productsFor(List<Store.Identity> ids) {
		List<Product> out = new ArrayList<>();
		for (Product p : state().products) {
			if (ids.stream().anyMatch(i -> i.type == p.userType)) {
				out.add(p);
			}
		}
		return out;
	}

	Resp recommendFlag(Req r) {
		List<Product> ps = productsFor(identities(r));
		String seen = state().productsSeen.get(r.me().accountId);
		boolean fresh = ps.stream().anyMatch(p -> seen == null || p.createdate.compareTo(seen) > 0);
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "isShowRec", ps.isEmpty() ? 0 : 1, "isShowNew",
				!ps.isEmpty() && fresh ? 1 : 0));
	}

	Resp products(Req r) {
		List<Object> list = new ArrayList<>();
		for (Product p : productsFor(identities(r))) {
			list.add(obj("id", p.id, "name", p.name, "section", p.section, "logoUrl", logoUrl("p" + p.id), "IsTop", 0));
		}
		state().productsSeen.put(r.me().accountId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "rc", "success", "recommendList", list));
	}

	Resp product(Req r) {
		Product p = Store.find(state().products, x -> String.valueOf(x.id).equals(r.param("recId")));
		if (p == null) {
			return Resp.json(obj("resultCode", "0", "resultMsg", "产品不存在"));
		}
		List<String> canOrder = new ArrayList<>();
		for (Store.Identity i : identities(r)) {
			if (i.type == p.userType) {
				canOrder.add(String.valueOf(i.webId));
			}
		}
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "rc", "success", "introUrl",
				"http://" + Constansss.HOST + "/product/intro.do?id=" + p.id, "summary", p.summary, "isCanOrder", canOrder.isEmpty() ? "0" : "1",
				"canOrderUserList", canOrder));
	}

	Resp productPage(Req r) {
		Product p = Store.find(state().products, x -> String.valueOf(x.id).equals(r.param("id")));
		return p == null ? Resp.status(404, "no product") : html(p.name, "<p>" + esc(p.summary) + "</p>").plain();
	}

	/** Billing stand-in: an order is recorded and always answered as not paid. */
	Resp order(Req r) {
		r.me();
		Map<String, String> o = new HashMap<>();
		o.put("webId", r.param("webId"));
		o.put("recId", r.param("recId"));
		o.put("userType", r.param("userType"));
		o.put("paid", "false");
		state().orders.add(o);
		return Resp.json(obj("resultCode", "0", "resultMsg", "订购未完成：尚未支付"));
	}
}
