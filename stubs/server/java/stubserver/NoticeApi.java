/*
 * Part of the server replacement (see StubServer): notices. A sent notice (text, pictures, files,
 * voice, article, template) is kept once with its recipients (the parents of whole classes, the
 * teachers of a school, or the people chosen) and pushed to each of them (pushType 1, the notice
 * in the XML form the app's NoticeHandler reads: text, news (text with files), voice, or ZF_DYFM
 * (an article)). The sent, received and parent's (received and
 * sent) lists page by cursor and direction. Message templates come from data/stubserver/notice.json;
 * template favourites are kept per user. The state starts again whenever Store is reset.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Resp.obj;

public class NoticeApi implements Module {

	/** One sent notice; id is its notifyMsgId. */
	public static class Notice {
		public int id, type, srcType;
		public String fromId, signName, text, time, xml, sourceId;
		public List<String> unitIds = new ArrayList<>(), fileIds = new ArrayList<>();
		public List<Map<String, Object>> persons = new ArrayList<>();
		public Set<String> to = new LinkedHashSet<>();
		/** Chosen contacts without an account (invitations): reached by SMS at these mobiles. */
		public List<String> mobiles = new ArrayList<>();
	}

	public static class Template {
		public String mt_msg_id, title, content;
		public int mtFlag;
	}

	/** What the app posts as the json param of API_SENDNOTICE. */
	static class SendBody {
		String webId, msgContent, signName, sourceId;
		int msgType, msgSrcType;
		List<Map<String, Object>> destPersons;
		List<String> destUnitIds, fileIds;
	}

	static class State {
		final Store store;
		final List<Notice> notices = new ArrayList<>();
		final List<Template> templates = new ArrayList<>();
		/** accountId to the ids of its favourite templates. */
		final Map<String, List<String>> favourites = new HashMap<>();

		State(Store store) {
			this.store = store;
		}
	}

	private static State state;

	/** This module's state for the current Store: after Store.reset() it starts from the data file again. */
	public static synchronized State state() {
		if (state == null || state.store != Store.get()) {
			state = new State(Store.get());
			try (Reader in = new InputStreamReader(NoticeApi.class.getResourceAsStream("notice.json"), StandardCharsets.UTF_8)) {
				Template[] ts = Resp.GSON.fromJson(in, Template[].class);
				state.templates.addAll(List.of(ts));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return state;
	}

	public static List<Notice> notices() {
		return state().notices;
	}

	public static List<String> favourites(String accountId) {
		return state().favourites.computeIfAbsent(accountId, k -> new ArrayList<>());
	}

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_SENDNOTICE, this::send);
		s.on(Constansss.API_GETNOTICELIST, r -> list(r, true, n -> n.fromId.equals(r.me().accountId)));
		s.on(Constansss.API_GETRECEIVENOTICELIST, r -> list(r, false, n -> n.to.contains(r.me().accountId)));
		s.on(Constansss.API_GETCONNECTORNOTIFYMSGLIST,
				r -> list(r, false, n -> n.to.contains(r.me().accountId) || n.fromId.equals(r.me().accountId)));
		s.on(Constansss.API_XXT_TEMPLATE, this::templates);
		s.on(Constansss.API_XXT_FAV_TEMPLATE, this::favouriteList);
		s.on(Constansss.API_XXT_ADD_FAV, this::addFavourite);
	}

	// ---- send ----

	Resp send(Req r) {
		return send(r.me(), String.valueOf(r.param("json")));
	}

	/** API_SENDNOTICE's json from me: keep the notice, push it to each recipient, answer its id. */
	public static Resp send(Store.Identity me, String json) {
		SendBody b = Resp.GSON.fromJson(json, SendBody.class);
		if (b == null) {
			return Resp.json(obj("_rc", "error", "resultCode", 0, "resultMsg", "参数错误"));
		}
		Notice n = new Notice();
		n.fromId = me.accountId;
		n.type = b.msgType;
		n.srcType = b.msgSrcType;
		n.signName = b.signName;
		n.text = b.msgContent == null ? "" : b.msgContent;
		n.sourceId = b.sourceId;
		n.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (b.destUnitIds != null) {
			n.unitIds.addAll(b.destUnitIds);
		}
		if (b.fileIds != null) {
			n.fileIds.addAll(b.fileIds);
		}
		if (b.destPersons != null) {
			n.persons.addAll(b.destPersons);
		}
		List<String> names = new ArrayList<>();
		if (n.type == 1) {
			for (Map<String, Object> p : n.persons) {
				Store.Identity i = Store.get().identity(String.valueOf(p.get("destAccountId")));
				Store.Contact c = i != null ? null : contact(String.valueOf(p.get("personId")));
				if (i != null) {
					n.to.add(i.accountId);
					names.add(i.nickname);
				} else if (c != null) {
					n.mobiles.add(c.mobile);
					names.add(c.name);
				}
			}
		} else {
			for (String unit : n.unitIds) {
				names.add(unitMembers(unit, n.to));
			}
		}
		n.to.remove(me.accountId);
		if (n.to.isEmpty() && n.mobiles.isEmpty()) {
			return Resp.json(obj("_rc", "error", "resultCode", 0, "resultMsg", "没有接收人"));
		}
		for (String id : n.fileIds) {
			if (Store.get().files.get(id) == null) {
				return Resp.json(obj("_rc", "error", "resultCode", 0, "resultMsg", "附件不存在"));
			}
		}
		n.id = Integer.parseInt(Store.get().newId());
		n.xml = xml(n, me, String.join("，", names));
		notices().add(n);
		for (String to : n.to) {
			StubServer.push(to, obj("pushType", 1, "id", n.id, "fromUid", Integer.parseInt(me.accountId), "msgType",
					n.type, "title", title(n), "noticeContent", n.xml));
		}
		return Resp.json(obj("_rc", "success", "resultCode", 1, "resultMsg", "发送成功", "notifyMsgId",
				String.valueOf(n.id), "msgContent", n.xml));
	}

	/** A student's contact who has no account, by its XXT person id; or null. */
	private static Store.Contact contact(String personId) {
		for (Store.Student st : Store.get().students) {
			Store.Contact c = Store.find(st.contacts, x -> x.id.equals(personId));
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** Adds the recipients of one unit (a class's parents, or a school's teachers); answers its name. */
	private static String unitMembers(String unit, Set<String> to) {
		Store.Clazz c = Store.get().clazz(unit);
		if (c != null) {
			for (Store.Student s : Store.get().students) {
				if (c.id.equals(s.classId)) {
					to.addAll(s.parentIds);
				}
			}
			return c.name;
		}
		Store.School school = Store.get().school(unit);
		if (school != null) {
			for (Store.User u : Store.get().users) {
				u.identities.stream().filter(i -> i.type == 0 && unit.equals(i.schoolId)).forEach(i -> to.add(i.accountId));
			}
			return school.name;
		}
		return unit;
	}

	private static String title(Notice n) {
		if (n.srcType == 3) {
			return "[语音]";
		}
		if (n.srcType == 6) {
			return "[文章]";
		}
		return n.text.isEmpty() ? "[附件]" : n.text.length() > 20 ? n.text.substring(0, 20) : n.text;
	}

	/** The notice as NoticeHandler reads it, written without whitespace between elements (the handler ignores it). */
	private static String xml(Notice n, Store.Identity me, String toNames) {
		String type = n.srcType == 3 ? "voice" : n.srcType == 6 ? "ZF_DYFM" : n.fileIds.isEmpty() ? "text" : "news";
		StringBuilder x = new StringBuilder("<xml>");
		el(x, "MsgType", type);
		el(x, "ToUserName", toNames);
		el(x, "FromUserName", n.signName == null ? me.nickname : n.signName);
		el(x, "CreateTime", n.time);
		el(x, "SendPersonType", String.valueOf(me.type));
		el(x, "SendPersonId", personId(me));
		el(x, "Content", n.text);
		if (type.equals("voice") && !n.fileIds.isEmpty()) {
			Store.FileItem f = Store.get().files.get(n.fileIds.get(0));
			el(x, "VoiceLength", f.param == null || f.param.isEmpty() ? "0" : f.param);
			el(x, "FileUrl", Constansss.METHOD_CLASSZONE_FILE_GET + f.id);
		} else if (type.equals("ZF_DYFM")) {
			x.append("<ArticleCount>1</ArticleCount><Articles><item>");
			el(x, "ArticleId", n.sourceId);
			DiscoverApi.Article a = article(n.sourceId);
			if (a != null) {
				el(x, "Title", a.Title);
				el(x, "Description", a.Description);
				el(x, "PicUrl", a.PicUrl);
				el(x, "Url", a.Url);
			}
			x.append("</item></Articles>");
		} else if (!n.fileIds.isEmpty()) {
			x.append("<Files>");
			for (String id : n.fileIds) {
				Store.FileItem f = Store.get().files.get(id);
				x.append("<item>");
				el(x, "FileType", "1".equals(f.fileType) ? "1" : "3");
				el(x, "FileName", f.name);
				el(x, "FileSize", String.valueOf(f.data.length));
				el(x, "FileUrl", Constansss.METHOD_CLASSZONE_FILE_GET + f.id);
				x.append("</item>");
			}
			x.append("</Files>");
		}
		return x.append("</xml>").toString();
	}

	/** A forwarded article: one that an official account published (DiscoverApi), or null. */
	private static DiscoverApi.Article article(String id) {
		for (DiscoverApi.Mp m : DiscoverApi.state().mps) {
			for (DiscoverApi.Sent sent : m.sent) {
				DiscoverApi.Article a = Store.find(sent.articles, x -> x.ArticleId.equals(id));
				if (a != null) {
					return a;
				}
			}
		}
		return null;
	}

	/** The id the phone book shows a person under (connectorId / teacherId): the webId. */
	static String personId(Store.Identity i) {
		return String.valueOf(i.webId);
	}

	private static void el(StringBuilder x, String name, String text) {
		x.append('<').append(name).append('>').append(text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;")).append("</").append(name).append('>');
	}

	// ---- lists ----

	/** Newest first; direction 1: newer than the cursor, 2: older than it (cursor 0: the newest page). */
	Resp list(Req r, boolean sent, Predicate<Notice> mine) {
		int cursor = CoreApi.number(r.param("notifyMsgId"));
		int direction = CoreApi.number(r.param("direction"));
		int size = Math.max(1, CoreApi.number(r.param("pageSize")));
		List<Object> out = new ArrayList<>();
		List<Notice> all = notices();
		for (int k = all.size() - 1; k >= 0 && out.size() < size; k--) {
			Notice n = all.get(k);
			if (mine.test(n) && (cursor <= 0 || (direction == 1 ? n.id > cursor : n.id < cursor))) {
				out.add(entry(n, sent));
			}
		}
		return Resp.json(obj("_rc", "success", "resultCode", 1, "resultMsg", "", "pageSize", size, "resultDatas", out));
	}

	private static Map<String, Object> entry(Notice n, boolean sent) {
		Store.Identity from = Store.get().identity(n.fromId);
		List<Object> persons = new ArrayList<>();
		for (Map<String, Object> p : n.persons) {
			persons.add(obj("dest_person_id", p.get("personId"), "dest_person_type", p.get("personType"), "dest_account_id",
					p.get("destAccountId")));
		}
		return obj("notifyMsgId", sent ? String.valueOf(n.id) : n.id, "sendAccountId",
				sent ? n.fromId : Integer.parseInt(n.fromId), "sendWebId", String.valueOf(from.webId), "webId",
				String.valueOf(from.webId), "sendName", n.signName, "sendTime", n.time, "createTime", n.time, "msgContent",
				n.xml, "msgType", n.type, "msgChannel", 1, "destUnitIds", n.unitIds, "destPersons", persons);
	}

	// ---- templates ----

	Resp templates(Req r) {
		r.me();
		int flag = CoreApi.number(r.param("mtFlag"));
		List<Template> out = new ArrayList<>();
		state().templates.stream().filter(t -> t.mtFlag == flag).forEach(out::add);
		return Resp.json(obj("_rc", "success", "resultMsg", "获取模板成功", "mtList", out));
	}

	Resp favouriteList(Req r) {
		Store.Identity me = r.me();
		List<Object> out = new ArrayList<>();
		for (String id : favourites(me.accountId)) {
			Template t = Store.find(state().templates, x -> x.mt_msg_id.equals(id));
			out.add(obj("rw", out.size() + 1, "msgid", t.mt_msg_id, "content", t.content));
		}
		return Resp.json(obj("_rc", "success", "resultMsg", "获取收藏成功", "rs_list", out));
	}

	Resp addFavourite(Req r) {
		Store.Identity me = r.me();
		String id = String.valueOf(r.param("msgTemplateId"));
		if (Store.find(state().templates, x -> x.mt_msg_id.equals(id)) == null) {
			return Resp.json(obj("_rc", "error", "resultMsg", "模板不存在"));
		}
		if (favourites(me.accountId).contains(id)) {
			return Resp.json(obj("_rc", "error", "resultMsg", "该模板已收藏"));
		}
		favourites(me.accountId).add(id);
		return Resp.json(obj("_rc", "success", "resultMsg", "收藏成功"));
	}
}
