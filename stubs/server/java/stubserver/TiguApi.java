/*
 * Part of the server replacement (see StubServer): the question-search service (the tigu host,
 * System property tigu.host, paths tiguAS/...) and its two order endpoints on the app host.
 * A user is made at the first tigu login (a token of API_GETTOKEN) with the free allowance of
 * photo searches; each photo search counts it down and is answered from the question bank, since
 * nothing here can read the picture, and a pushType 13 tells the user the result is there. Text
 * search matches the bank's text. Favourites, error reports, play logs, custom books, new books
 * and questions are kept per user. Billing is not rebuilt: every order and unsubscribe is answered
 * as not paid. Seeded from data/stubserver/tigu.json; starts again from it after Store.reset().
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Resp.obj;

public class TiguApi implements Module {
	/** The tigu host as the app's tigu/Constants builds it. */
	public static final String HOST = System.getProperty("tigu.host", "203.0.113.10:8082");
	public static final String BASE = "http://" + HOST + "/tiguAS/";
	static final int PAGE = 10;

	public static class Question {
		public String qid, introduce, content, answer;
		public int sid;
		public boolean video;
	}

	public static class Book {
		public int bid, gradeid, subjectid, versionid, pagetype, iscoop, isfree, iswait, cnt;
		public String name, press, keyword, usernickname, created;
		public Map<String, List<String>> pages = new LinkedHashMap<>();
	}

	/** One photo search: the photo, when, and the question the bank answered it with. */
	public static class Search {
		public int sid;
		public String querysn, qid, picId;
		public long time;
		public int isvideohope = 1, istxthope = 1;
		public String errortype;
	}

	/** A custom book of a user (id is the custom's own id; way 1 chosen by name, 3 from the ranking). */
	public static class Custom {
		public int id, bid, way;
	}

	public static class User {
		public String usrid, accountId, mobileno;
		public int searchtimes, canorderbooks, usertype, canchangebook;
		public List<Search> searches = new ArrayList<>();
		public List<String> favourites = new ArrayList<>();
		public List<Custom> customs = new ArrayList<>();
		/** serviceId to its order state for this user (0 not ordered, 1 ordered, 3 confirming, 6 unsubscribing). */
		public Map<String, Integer> ordered = new HashMap<>();
	}

	public static class State {
		public int freeSearches, freeBooks, booksversion;
		public List<Question> questions = new ArrayList<>(), lessons = new ArrayList<>();
		public List<Book> books = new ArrayList<>();
		public List<Map<String, Object>> services = new ArrayList<>();
		public transient Map<String, User> users = new LinkedHashMap<>();
		/** Uploaded pictures by id. */
		public transient Map<String, byte[]> pictures = new HashMap<>();
		/** What users reported and logged: error reports, play logs, text-search picks, better methods. */
		public transient List<Map<String, String>> errors = new ArrayList<>(), playlogs = new ArrayList<>(),
				picks = new ArrayList<>(), improvements = new ArrayList<>(), submitted = new ArrayList<>();
		/** Web pages logged in by scanning their code: the code's uuid to the usrid. */
		public transient Map<String, String> webLogins = new HashMap<>();
		/** Orders and unsubscribes asked for: accountId, serviceId, opType, the answer. */
		public transient List<Map<String, String>> orders = new ArrayList<>();
		public transient int nextId = 1;
	}

	private static State state;
	private static Store seenStore;

	/** The tigu state of the current Store, from the seed after each Store.reset(). */
	public static synchronized State state() {
		if (state == null || seenStore != Store.get()) {
			try (Reader in = new InputStreamReader(TiguApi.class.getResourceAsStream("tigu.json"), StandardCharsets.UTF_8)) {
				state = Resp.GSON.fromJson(in, State.class);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			state.users = new LinkedHashMap<>();
			state.pictures = new HashMap<>();
			state.errors = new ArrayList<>();
			state.playlogs = new ArrayList<>();
			state.picks = new ArrayList<>();
			state.improvements = new ArrayList<>();
			state.submitted = new ArrayList<>();
			state.webLogins = new HashMap<>();
			state.orders = new ArrayList<>();
			state.nextId = 1;
			seenStore = Store.get();
		}
		return state;
	}

	@Override
	public void register(StubServer s) {
		String host = HOST.contains(":") ? HOST.substring(0, HOST.indexOf(':')) : HOST;
		Map<String, Handler> routes = new LinkedHashMap<>();
		routes.put("login", this::login);
		routes.put("user/getinfo", r -> userInfo(user(r)));
		routes.put("book/list/query", this::bookList);
		routes.put("question/query", this::photoSearch);
		routes.put("question/historyQueryList/query", this::history);
		routes.put("question/history/delete", this::deleteHistory);
		routes.put("question/result/error", this::notWanted);
		routes.put("question/detail/query", this::detail);
		routes.put("question/querybytdc", this::byCode);
		routes.put("question/favorite/create", this::favourite);
		routes.put("question/favoriteList/query", this::favourites);
		routes.put("question/favorite/delete", this::unfavourite);
		routes.put("question/error/save", this::errorReport);
		routes.put("question/improvement/save", this::improvement);
		routes.put("video/playlog/create", r -> logged(r, state().playlogs));
		routes.put("question/txtquery", this::textSearch);
		routes.put("question/txtqueryresult/create", r -> logged(r, state().picks));
		routes.put("pic.png", this::picture);
		routes.put("pic.240x135.png", this::picture);
		routes.put("book/customreclist/query", this::customs);
		routes.put("book/custom/delete", this::deleteCustoms);
		routes.put("book/custom/create", this::customise);
		routes.put("book/customranking/query", this::ranking);
		routes.put("book/page/query", this::page);
		routes.put("book/question/query", this::bookQuestion);
		routes.put("book/question/upload", this::submitQuestion);
		for (Map.Entry<String, Handler> e : routes.entrySet()) {
			s.on(host, "/tiguAS/" + e.getKey(), r -> {
				try {
					return e.getValue().handle(r);
				} catch (NoUser x) {
					return fail("用户不存在，请重新进入题谷");
				}
			});
		}
		s.on(cn.solvitia.nm.app.tigu.Constants.API_orderlist_query, this::services);
		s.on(cn.solvitia.nm.app.tigu.Constants.API_order_query, this::order);
		s.on(cn.solvitia.nm.app.tigu.Constants.SCANNIN_WEBLOGIN, this::webLogin);
	}

	// ---- users ----

	/** The tigu user of an account, made with the free allowance on first use. */
	public static User userOf(String accountId) {
		for (User u : state().users.values()) {
			if (u.accountId.equals(accountId)) {
				return u;
			}
		}
		User u = new User();
		u.usrid = String.valueOf(700000 + Integer.parseInt(accountId) % 100000);
		u.accountId = accountId;
		Store.Identity i = Store.get().identity(accountId);
		u.mobileno = i == null ? "" : i.user.mobile;
		u.searchtimes = state().freeSearches;
		u.canorderbooks = state().freeBooks;
		u.canchangebook = 1; // a paid book may be changed once a month
		state().users.put(u.usrid, u);
		return u;
	}

	static User user(Req r) {
		User u = state().users.get(r.param("usrid"));
		if (u == null) {
			throw new NoUser();
		}
		return u;
	}

	static class NoUser extends RuntimeException {
	}

	static Resp fail(String msg) {
		return Resp.json(obj("code", 1, "errormsg", msg));
	}

	static Resp ok(Object data) {
		return Resp.json(obj("code", 0, "errormsg", "", "data", data));
	}

	Resp login(Req r) {
		Store.Identity me = DiscoverApi.byToken(r.param("token"));
		return me == null ? fail("登录已失效，请重新进入题谷") : userInfo(userOf(me.accountId));
	}

	static Resp userInfo(User u) {
		return ok(obj("user", obj("usrid", u.usrid, "mobileno", u.mobileno, "searchtimes", u.searchtimes, "canorderbooks",
				u.canorderbooks, "usertype", u.usertype, "canchangebook", u.canchangebook)));
	}

	/** The whole catalogue when the app's copy is older, else an empty list. */
	Resp bookList(Req r) {
		user(r);
		List<Map<String, Object>> list = new ArrayList<>();
		if (number(r.param("booksversion")) < state().booksversion) {
			for (Book b : state().books) {
				list.add(obj("bid", b.bid, "name", b.name, "gradeid", b.gradeid, "subjectid", b.subjectid, "versionid",
						b.versionid, "keyword", b.keyword, "pagetype", b.pagetype, "iscoop", b.iscoop, "usernickname",
						b.usernickname, "isfree", b.isfree, "iswait", b.iswait));
			}
		}
		return ok(obj("booksversion", state().booksversion, "booklist", list));
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- the question bank ----

	public static Question question(String qid) {
		return Store.find(state().questions, q -> q.qid.equals(qid));
	}

	static Map<String, Object> answer(Question q) {
		String video = q.video ? BASE + "video/" + q.qid + ".mp4" : "";
		return obj("qid", q.qid, "content", q.content, "answer", q.answer, "videourl", video, "ccvideoid",
				q.video ? "CC" + q.qid : "", "startadpng", "", "endadpng", "", "startadurl", "", "endadurl", "",
				"inspectname", "");
	}

	Resp detail(Req r) {
		user(r);
		Question q = question(r.param("qid"));
		return q == null ? fail("题目不存在") : ok(answer(q));
	}

	// ---- photo search ----

	/** Multipart "pic": counts the allowance down and answers from the bank. */
	Resp photoSearch(Req r) {
		User u = user(r);
		Req.Upload pic = r.files.get("pic");
		if (pic == null || pic.data.length == 0) {
			return fail("图片上传失败");
		}
		if (u.searchtimes <= 0) {
			return fail("您的拍搜次数已用完，请订购题谷服务");
		}
		Search s = search(u, pic.data);
		return ok(obj("locked", 0, "querysn", s.querysn, "searchtimes", u.searchtimes));
	}

	/** A photo search of the user: the bank's questions answer the searches in turn; a push tells the result. */
	public static Search search(User u, byte[] pic) {
		u.searchtimes--;
		Search s = new Search();
		s.sid = state().nextId++;
		s.querysn = "QS" + (100000 + s.sid);
		s.qid = state().questions.get(u.searches.size() % state().questions.size()).qid;
		s.picId = String.valueOf(s.sid);
		s.time = System.currentTimeMillis();
		state().pictures.put(s.picId, pic);
		u.searches.add(0, s);
		StubServer.push(u.accountId, obj("pushType", "13", "querysn", s.querysn));
		return s;
	}

	/** A search's photo, pic.png?id=..., or its thumbnail, pic.240x135.png?id=... (the same bytes). */
	Resp picture(Req r) {
		byte[] b = state().pictures.get(r.param("id"));
		return b == null ? Resp.status(404, "no picture") : Resp.bytes(b, "image/jpeg");
	}

	Resp history(Req r) {
		User u = user(r);
		String subject = r.param("subjectid") == null ? "" : r.param("subjectid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Search s : u.searches) {
			Question q = question(s.qid);
			if (subject.isEmpty() || subject.equals(String.valueOf(q.sid))) {
				Map<String, Object> video = q.video ? obj("qid", q.qid, "querysn", s.querysn, "gettype", "1", "content",
						q.content, "answer", "") : null;
				Map<String, Object> txt = q.answer.isEmpty() ? null : obj("qid", q.qid, "querysn", s.querysn, "gettype",
						"1", "content", q.content, "answer", q.answer);
				rows.add(obj("sid", s.sid, "introduce", q.introduce, "qid", Integer.parseInt(q.qid), "content", q.content,
						"way", 1, "querysn", s.querysn, "resultcode", 1, "resultMsg", "", "url", BASE + "pic.png?id="
								+ s.picId, "videoAnswer", video, "txtAnswer", txt, "uploaddatetime", s.time,
						"isvideohope", s.isvideohope, "istxthope", s.istxthope));
			}
		}
		return ok(obj("qidlist", page(rows, r.param("pageno"))));
	}

	static <T> List<T> page(List<T> all, String pageno) {
		int from = (Math.max(number(pageno), 1) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	Resp deleteHistory(Req r) {
		User u = user(r);
		List<String> sids = java.util.Arrays.asList(String.valueOf(r.param("sids")).split(","));
		u.searches.removeIf(s -> sids.contains(String.valueOf(s.sid)));
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	/** "不是我要的": the answers reported can't be reported again. */
	Resp notWanted(Req r) {
		User u = user(r);
		Search s = Store.find(u.searches, x -> x.querysn.equals(r.param("querysn")));
		if (s == null) {
			return fail("搜索记录不存在");
		}
		if (r.param("videoqid") != null) {
			s.isvideohope = 0;
		}
		if (r.param("txtqid") != null) {
			s.istxthope = 0;
		}
		s.errortype = r.param("errortype");
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	// ---- favourites, reports, logs ----

	Resp favourite(Req r) {
		User u = user(r);
		String qid = r.param("qid");
		if (question(qid) == null) {
			return fail("题目不存在");
		}
		if (u.favourites.contains(qid)) {
			return fail("您已经收藏过这道题了");
		}
		u.favourites.add(0, qid);
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	Resp favourites(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String qid : user(r).favourites) {
			rows.add(answer(question(qid)));
		}
		return ok(obj("qidlist", page(rows, r.param("pageno"))));
	}

	Resp unfavourite(Req r) {
		return user(r).favourites.remove(r.param("qid")) ? Resp.json(obj("code", 0, "errormsg", ""))
				: fail("收藏不存在");
	}

	Resp errorReport(Req r) {
		user(r);
		if (question(r.param("qid")) == null) {
			return fail("题目不存在");
		}
		if (r.param("content") == null || r.param("content").trim().isEmpty()) {
			return fail("请输入纠错的描述！");
		}
		return logged(r, state().errors);
	}

	/** Multipart "pic" with usrid and qid in the query: a better way of solving a question. */
	Resp improvement(Req r) {
		user(r);
		Req.Upload pic = r.files.get("pic");
		if (pic == null || question(r.param("qid")) == null) {
			return fail("上传失败");
		}
		String id = "M" + state().nextId++;
		state().pictures.put(id, pic.data);
		Map<String, String> m = flat(r);
		m.put("picId", id);
		state().improvements.add(m);
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	Resp logged(Req r, List<Map<String, String>> log) {
		user(r);
		log.add(flat(r));
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	static Map<String, String> flat(Req r) {
		Map<String, String> m = new LinkedHashMap<>();
		r.params.forEach((k, v) -> m.put(k, v.get(0)));
		return m;
	}

	// ---- text search ----

	/** Questions whose text holds the words, the words marked with <del>; a page a time. */
	Resp textSearch(Req r) {
		user(r);
		String words = r.param("keywords") == null ? "" : r.param("keywords").trim();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Question q : state().questions) {
			if (!words.isEmpty() && q.content.contains(words)) {
				rows.add(obj("qid", q.qid, "content", q.content.replace(words, "<del>" + words + "</del>"), "havevideo",
						q.video ? 1 : 0, "haveanswer", q.answer.isEmpty() ? 0 : 1));
			}
		}
		return ok(page(rows, r.param("pageno")));
	}

	// ---- scanned codes ----

	/** A question (type=ti) or lesson (type=ke) code: the video answer of the id the code carries. */
	Resp byCode(Req r) {
		user(r);
		String url = String.valueOf(r.param("url"));
		List<Question> bank = url.contains("type=ke") ? state().lessons : url.contains("type=ti") ? state().questions : null;
		Question q = bank == null ? null : Store.find(bank, x -> x.qid.equals(r.param("qid")));
		return q == null ? fail("没有找到这个二维码的讲解") : ok(answer(q));
	}

	/** A web page's login code scanned in the app: the page (its uuid) is logged in as the user, once. */
	Resp webLogin(Req r) {
		User u = user(r);
		String uuid = r.param("uuid");
		if (uuid == null || state().webLogins.containsKey(uuid)) {
			return fail("二维码已失效，请刷新网页后重新扫描");
		}
		state().webLogins.put(uuid, u.usrid);
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	// ---- books and custom books ----

	public static Book book(int bid) {
		return Store.find(state().books, b -> b.bid == bid);
	}

	Resp customs(Req r) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Custom c : user(r).customs) {
			Book b = book(c.bid);
			list.add(obj("id", c.id, "bid", b.bid, "isfree", b.isfree, "name", b.name, "subjectid", b.subjectid));
		}
		return ok(obj("list", list));
	}

	/** Drops the user's customs by id; dropping a paid book uses the one change a month. */
	Resp deleteCustoms(Req r) {
		User u = user(r);
		List<String> ids = java.util.Arrays.asList(String.valueOf(r.param("ids")).split(","));
		for (java.util.Iterator<Custom> it = u.customs.iterator(); it.hasNext();) {
			Custom c = it.next();
			if (ids.contains(String.valueOf(c.id))) {
				it.remove();
				u.canchangebook = book(c.bid).isfree == 0 ? 0 : u.canchangebook;
			}
		}
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	/**
	 * A custom of a catalogue book (way 1 by name, 3 from the ranking) within the user's paid-book
	 * limit; bid 0 with the cover photo ("pic") asks for a new book, which only ordering users get.
	 */
	Resp customise(Req r) {
		User u = user(r);
		int bid = number(r.param("bid"));
		Book b = bid == 0 ? null : book(bid);
		if (bid != 0 && b == null) {
			return fail("图书不存在");
		}
		if (b != null && Store.find(u.customs, c -> c.bid == bid) != null) {
			return fail("你已经定制过这本书");
		}
		long paid = u.customs.stream().filter(c -> book(c.bid).isfree == 0).count();
		boolean full = u.canorderbooks != -1 && paid >= u.canorderbooks;
		if (b == null && (r.files.get("pic") == null || String.valueOf(r.param("name")).trim().isEmpty())) {
			return fail("请上传图书封面并填写书名");
		}
		if ((b == null && u.usertype == 0) || (b != null && b.isfree == 0 && full)) {
			return ok(obj("customresultcode", 2, "customresulttitle", "", "customresultcontent", ""));
		}
		if (b == null) {
			b = new Book();
			b.bid = 3100 + state().nextId++;
			b.name = b.keyword = r.param("name");
			b.gradeid = number(r.param("gradeid"));
			b.subjectid = number(r.param("subjectid"));
			b.pagetype = 1;
			b.iswait = 1;
			Store.Identity i = Store.get().identity(u.accountId);
			b.usernickname = i == null ? "" : i.nickname;
			b.created = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			state().pictures.put("B" + b.bid, r.files.get("pic").data);
			state().books.add(b);
			state().booksversion++;
		}
		Custom c = new Custom();
		c.id = state().nextId++;
		c.bid = b.bid;
		c.way = number(r.param("way"));
		u.customs.add(0, c);
		b.cnt++;
		return ok(obj("customresultcode", b.isfree == 1 ? 0 : 1, "customresulttitle", "定制成功", "customresultcontent",
				b.iswait == 1 ? "题谷会尽快上线《" + b.name + "》，上线后输入页码就能看题。" : "《" + b.name + "》已加入私人定制，输入页码就能看题。"));
	}

	/** Books of a grade and subject, free or paid, ready or waiting; newest first (sort 1) or most customised (2). */
	Resp ranking(Req r) throws java.text.ParseException {
		user(r);
		String[] grades = { "7", "七年级", "8", "八年级", "9", "九年级", "200", "高中必修", "300", "高中选修", "10", "中考", "50", "高考" };
		String[] subjects = { "数学", "物理", "化学" };
		List<Book> found = new ArrayList<>();
		for (Book b : state().books) {
			if (String.valueOf(b.gradeid).equals(r.param("gradeid")) && String.valueOf(b.subjectid).equals(r.param("subjectid"))
					&& String.valueOf(b.isfree).equals(r.param("isfree")) && String.valueOf(b.iswait).equals(r.param("iswait"))) {
				found.add(b);
			}
		}
		found.sort("2".equals(r.param("sort")) ? (x, y) -> y.cnt - x.cnt : (x, y) -> y.created.compareTo(x.created));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Book b : found) {
			String grade = "";
			for (int i = 0; i < grades.length; i += 2) {
				grade = grades[i].equals(String.valueOf(b.gradeid)) ? grades[i + 1] : grade;
			}
			list.add(obj("bid", b.bid, "biggrade", b.gradeid, "subjectid", b.subjectid, "createtime",
					new java.text.SimpleDateFormat("yyyy-MM-dd").parse(b.created).getTime(), "cnt", b.cnt,
					"rankbname", b.name, "gradename", grade, "subjectname", subjects[b.subjectid - 1]));
		}
		return ok(obj("list", list));
	}

	/** The page's questions: pagex is a page of the book (or its A volume), pagey one of its B volume. */
	static List<String> pageQids(Book b, String pagex, String pagey) {
		String key = "0".equals(pagey) || pagey == null ? String.valueOf(number(pagex)) : "B" + number(pagey);
		List<String> qids = b == null ? null : b.pages.get(key);
		return qids == null ? new ArrayList<>() : qids;
	}

	Resp page(Req r) {
		user(r);
		List<Map<String, Object>> list = new ArrayList<>();
		for (String qid : pageQids(book(number(r.param("bid"))), r.param("pagex"), r.param("pagey"))) {
			list.add(obj("qid", qid, "introduce", question(qid).content));
		}
		return ok(obj("qidlist", list));
	}

	Resp bookQuestion(Req r) {
		user(r);
		Question q = question(r.param("qid"));
		if (q == null) {
			return fail("题目不存在");
		}
		Map<String, Object> a = answer(q);
		a.put("qid", Integer.parseInt(q.qid));
		a.put("lectuer", "");
		return ok(a);
	}

	/** Multipart "pic": a question missing from a book's page, for the service to record. */
	Resp submitQuestion(Req r) {
		user(r);
		if (r.files.get("pic") == null || book(number(r.param("bid"))) == null) {
			return fail("上传失败");
		}
		Map<String, String> m = flat(r);
		m.put("picId", "Q" + state().nextId);
		state().pictures.put("Q" + state().nextId++, r.files.get("pic").data);
		state().submitted.add(m);
		return Resp.json(obj("code", 0, "errormsg", ""));
	}

	// ---- ordering (the app host; billing is not rebuilt: nothing is ever paid) ----

	Resp services(Req r) {
		User u = userOf(r.me().accountId);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> svc : state().services) {
			Map<String, Object> m = new LinkedHashMap<>(svc);
			m.put("orderType", u.ordered.getOrDefault(String.valueOf(svc.get("serviceId")), 0));
			list.add(m);
		}
		return Resp.json(obj("resultCode", "1", "resultMsg", "", "_rc", "success", "serviceList", list));
	}

	/** An order (opType 1) or unsubscribe (5): recorded and answered as not paid; the state stays. */
	Resp order(Req r) {
		User u = userOf(r.me().accountId);
		boolean known = state().services.stream().anyMatch(svc -> String.valueOf(svc.get("serviceId")).equals(r.param("serviceId")));
		Map<String, String> o = flat(r);
		o.put("accountId", u.accountId);
		o.put("paid", "false");
		state().orders.add(o);
		return Resp.json(obj("resultCode", "0", "_rc", "success", "resultMsg", known ? ("5".equals(r.param("opType"))
				? "退订未完成：计费服务暂不可用" : "订购未完成：尚未支付") : "没有这项资费"));
	}
}
