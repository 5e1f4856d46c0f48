/*
 * Part of the server replacement (see StubServer): one-to-one and group chat messages (stored, and
 * pushed to the recipients' clients as pushType 2 / 3), group members and the group operations
 * (remove, quit, dismiss, rename, speaking rights, my group nickname; pushType 5 commands to the
 * other members), and favourites (add, list, delete). The messages, nicknames, speaking rights and
 * favourites live here and start empty whenever the Store is reset.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stubserver.Resp.obj;

public class ChatApi implements Module {

	public static class Favourite {
		public String id, accountId, msgType, msgResourceId, msgContent, msgSrcAccountId, mpId, msgSrcAccountType,
				msgSrcXxtName, msgParam, doneTime;
	}

	/** This module's state (the messages are in Store); replaced when the Store is reset. */
	public static class State {
		public final List<Favourite> favourites = new ArrayList<>();
		/** groupId + "/" + accountId to the member's nickname in that group */
		public final Map<String, String> nicknames = new HashMap<>();
		/** groupId + "/" + accountId of the members who may not speak */
		public final Set<String> forbidden = new HashSet<>();
	}

	private static Store stateOf;
	private static State state;

	public static State state() {
		synchronized (Store.class) {
			if (stateOf != Store.get()) {
				stateOf = Store.get();
				state = new State();
			}
			return state;
		}
	}

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_TEST_SENDCHATMESSAGE, r -> send(r, false));
		s.on(Constansss.API_SENDGROPMESSAGE, r -> send(r, true));
		s.on(Constansss.API_GETQUNMEMBER, this::members);
		s.on(Constansss.API_DELQUNMEMBER, this::removeMembers);
		s.on(Constansss.API_QUITQUN, this::quit);
		s.on(Constansss.API_DISMISSQUN, this::dismiss);
		s.on(Constansss.API_UPDATEQUN, this::update);
		s.on(Constansss.API_QunSetMemberManager, this::forbid);
		s.on(Constansss.API_MODIFYGROUPNICK, this::nickname);
		s.on(Constansss.API_ADDFAVORITE, this::addFavourite);
		s.on(Constansss.API_MSGFAVLIST, this::favourites);
		s.on(Constansss.API_CANCELFAVORITE, this::cancelFavourite);
	}

	private static Resp fail(Object code, String msg) {
		return Resp.json(obj("resultCode", code, "_rc", "error", "resultMsg", msg));
	}

	private static Resp ok(Object code, String msg, Object... more) {
		Map<String, Object> m = obj("resultCode", code, "_rc", "success", "resultMsg", msg);
		m.putAll(obj(more));
		return Resp.json(m);
	}

	/** The name a member shows in a group: the group nickname, else the account's nickname. */
	static String nameIn(Store.Group g, Store.Identity i) {
		String nick = g == null ? null : state().nicknames.get(g.id + "/" + i.accountId);
		return nick != null ? nick : i.nickname;
	}

	// ---- messages ----

	Resp send(Req r, boolean group) {
		return send(r.me(), r::param, group);
	}

	/** API_TEST_SENDCHATMESSAGE (toUid) and API_SENDGROPMESSAGE (groupId) from me: store, push, answer the id. */
	public static Resp send(Store.Identity me, Function<String, String> param, boolean group) {
		Store.Message m = new Store.Message();
		m.fromId = me.accountId;
		m.msgType = param.apply("msgType");
		m.content = param.apply("msgContent");
		m.fileId = param.apply("fileId");
		m.articleId = param.apply("articleId");
		Store.Group g = null;
		List<String> to = new ArrayList<>();
		if (group) {
			g = Store.get().group(param.apply("groupId"));
			if (g == null || !g.memberIds.contains(me.accountId)) {
				return fail("0", "你不是该群成员");
			}
			if (state().forbidden.contains(g.id + "/" + me.accountId)) {
				return fail("0", "你已被禁言");
			}
			m.groupId = g.id;
			g.memberIds.stream().filter(id -> !id.equals(me.accountId)).forEach(to::add);
		} else {
			m.toId = param.apply("toUid");
			if (Store.get().identity(String.valueOf(m.toId)) == null) {
				return fail("0", "接收人不存在");
			}
			to.add(m.toId);
		}
		Store.FileItem file = m.fileId == null ? null : Store.get().files.get(m.fileId);
		if (!Arrays.asList("1", "2", "3", "5", "6").contains(m.msgType)) {
			return fail("0", "消息类型错误");
		} else if ((m.msgType.equals("2") || m.msgType.equals("3")) && file == null) {
			return fail("0", "文件不存在");
		} else if (m.content == null || m.content.trim().isEmpty()) {
			return fail("0", "消息内容不能为空");
		} else if (m.msgType.equals("6") && m.articleId == null) {
			return fail("0", "缺少文章");
		}
		m.id = Store.get().newId();
		m.createdate = System.currentTimeMillis();
		Store.get().messages.add(m);
		Map<String, Object> push = obj("pushType", group ? "3" : "2", "id", m.id, "fromUid", m.fromId, "fromUname",
				nameIn(g, me), "msgType", m.msgType, "msgContent", m.content, "createdate", String.valueOf(m.createdate));
		if (g != null) {
			push.putAll(obj("groupId", g.id, "groupName", g.name, "groupType", String.valueOf(g.type)));
		}
		if (file != null) {
			push.put("fileInfo", List.of(obj("fileUrl", "/ajax/getFile.do?fileId=" + file.id, "fileParam",
					file.param == null ? "" : file.param)));
		}
		for (String id : to) {
			m.delivered |= StubServer.push(id, push) > 0;
		}
		return ok("1", "发送成功", "resultMap", obj("id", m.id, "createdate", String.valueOf(m.createdate)));
	}

	// ---- groups ----

	/** The group, when the session's account is one of its members; else null. */
	private static Store.Group myGroup(Req r) {
		Store.Group g = Store.get().group(String.valueOf(r.param("qunId")));
		return g != null && g.memberIds.contains(r.me().accountId) ? g : null;
	}

	Resp members(Req r) {
		Store.Group g = myGroup(r);
		if (g == null) {
			return fail(2, "你不是该群成员");
		}
		List<Object> list = new ArrayList<>();
		for (String id : g.memberIds) {
			Store.Identity i = Store.get().identity(id);
			list.add(obj("accountId", id, "nickName", nameIn(g, i), "sex", i.sex, "imageUrl", i.imageUrl, "version",
					String.valueOf(g.version), "isManager", id.equals(g.managerId) ? "1" : "0", "state",
					state().forbidden.contains(g.id + "/" + id) ? "0" : "1", "isActivate", "1", "alias",
					state().nicknames.getOrDefault(g.id + "/" + id, "")));
		}
		return ok(1, "", "memberDatas", list);
	}

	/** pushType 5 command to every member of the group but the one who acted. */
	private static void command(Store.Group g, String actor, Map<String, Object> cmd, List<String> extra) {
		Map<String, Object> push = obj("pushType", "5", "pId", Store.get().newId(), "createdate",
				String.valueOf(System.currentTimeMillis()), "pushAccountId", actor, "cmd", cmd);
		List<String> to = new ArrayList<>(g.memberIds);
		to.addAll(extra);
		to.stream().filter(id -> !id.equals(actor)).forEach(id -> StubServer.push(id, push));
	}

	/** Takes members out of a custom group and tells the rest (type 1 quit, 2 removed). */
	public static void dropMembers(Store.Group g, Store.Identity actor, List<String> ids, String type) {
		List<Object> data = new ArrayList<>();
		for (String id : ids) {
			data.add(obj("memberAccountId", id, "memberNickName", nameIn(g, Store.get().identity(id))));
			state().nicknames.remove(g.id + "/" + id);
		}
		g.memberIds.removeAll(ids);
		g.version++;
		command(g, actor.accountId, obj("command", "groupDelMember", "executeAccountId", actor.accountId,
				"excutePersonName", nameIn(g, actor), "groupId", g.id, "type", type, "memberCount",
				String.valueOf(g.memberIds.size()), "memberdata", data), ids);
	}

	Resp removeMembers(Req r) {
		Store.Group g = myGroup(r);
		Store.Identity me = r.me();
		if (g == null || g.type != 1 || !me.accountId.equals(g.managerId)) {
			return fail(2, "只有群主可以删除成员");
		}
		List<String> ids = new ArrayList<>(Arrays.asList(String.valueOf(r.param("memberAccountIds")).split(",")));
		if (ids.contains(me.accountId) || !g.memberIds.containsAll(ids)) {
			return fail(2, "成员不在群中");
		}
		dropMembers(g, me, ids, "2");
		return ok(1, "删除成功", "version", g.version, "memberCount", String.valueOf(g.memberIds.size()));
	}

	Resp quit(Req r) {
		Store.Group g = myGroup(r);
		Store.Identity me = r.me();
		if (g == null || g.type != 1) {
			return fail(2, "不能退出该群");
		}
		if (me.accountId.equals(g.managerId)) {
			return fail(2, "群主不能退出，请解散该群");
		}
		dropMembers(g, me, List.of(me.accountId), "1");
		return ok(1, "退出成功", "version", g.version);
	}

	Resp dismiss(Req r) {
		Store.Group g = myGroup(r);
		Store.Identity me = r.me();
		if (g == null || g.type != 1 || !me.accountId.equals(g.managerId)) {
			return fail(2, "只有群主可以解散该群");
		}
		Store.get().groups.remove(g);
		command(g, me.accountId, obj("command", "groupRelease", "groupId", g.id, "createUserName", nameIn(g, me),
				"createUserId", me.accountId), List.of());
		return ok(1, "解散成功");
	}

	/** API_UPDATEQUN: the manager renames (or hands over, or describes) a custom group. */
	Resp update(Req r) {
		Store.Group g = myGroup(r);
		Store.Identity me = r.me();
		String name = r.param("qunName"), manager = r.param("qunManagerAccountId");
		if (g == null || g.type != 1 || !me.accountId.equals(g.managerId)) {
			return fail(2, "只有群主可以修改群资料");
		}
		if (name != null && (name.trim().isEmpty() || name.length() > 10)) {
			return fail(2, "群名字长度应为1到10个字");
		}
		if (manager != null && !g.memberIds.contains(manager)) {
			return fail(2, "新群主不是群成员");
		}
		if (name != null) {
			g.name = name;
		}
		if (manager != null) {
			g.managerId = manager;
		}
		if (r.param("qunImage") != null) {
			g.imageUrl = r.param("qunImage");
		}
		g.version++;
		if (name != null) {
			command(g, me.accountId, obj("command", "groupDataUpdate", "groupId", g.id, "groupNewName", g.name,
					"groupVersion", String.valueOf(g.version)), List.of());
		}
		return ok(1, "修改成功", "version", g.version);
	}

	/** Speaking rights in a class group, set by its manager: forbidFlag "1" forbids, "0" allows. */
	Resp forbid(Req r) {
		Store.Group g = myGroup(r);
		String member = r.param("memberAccountId");
		if (g == null || !r.me().accountId.equals(g.managerId) || !g.memberIds.contains(member)
				|| member.equals(g.managerId)) {
			return fail("2", "设置失败");
		}
		if ("1".equals(r.param("forbidFlag"))) {
			state().forbidden.add(g.id + "/" + member);
		} else {
			state().forbidden.remove(g.id + "/" + member);
		}
		return ok("1", "设置成功");
	}

	Resp nickname(Req r) {
		Store.Group g = myGroup(r);
		String nick = r.param("userGroupNickName");
		if (g == null || nick == null || nick.isEmpty() || nick.length() > 10) {
			return fail(2, "修改失败");
		}
		state().nicknames.put(g.id + "/" + r.me().accountId, nick);
		return ok(1, "修改成功");
	}

	// ---- favourites ----

	Resp addFavourite(Req r) {
		Store.Identity me = r.me();
		Favourite f = new Favourite();
		f.accountId = me.accountId;
		f.msgType = r.param("msgType");
		f.msgResourceId = r.param("msgResourceId");
		f.msgContent = r.param("msgContent");
		f.msgSrcAccountId = r.param("msgSrcAccountId");
		f.mpId = r.param("mpId");
		f.msgSrcAccountType = r.param("msgSrcAccountType");
		f.msgSrcXxtName = r.param("msgSrcXxtName");
		f.msgParam = r.param("msgParam");
		if ("1".equals(f.msgType)) {
			if (f.msgContent == null || f.msgContent.isEmpty()) {
				return fail("0", "收藏内容为空");
			}
		} else if ("2".equals(f.msgType) || "3".equals(f.msgType)) {
			if (f.msgResourceId == null || !Store.get().files.containsKey(f.msgResourceId)) {
				return fail("0", "收藏的文件不存在");
			}
		} else if ("6".equals(f.msgType)) {
			f.msgContent = article(f.msgResourceId);
			if (f.msgContent == null) {
				return fail("0", "收藏的文章不存在");
			}
		} else {
			return fail("0", "不支持收藏该类消息");
		}
		f.id = Store.get().newId();
		f.doneTime = ZoneApi.now();
		state().favourites.add(f);
		return ok("1", "收藏成功", "favouriteId", f.id);
	}

	/**
	 * An article that went through the chat, or that an official account sent, as the favourites
	 * list shows it (type 6 msgContent).
	 */
	private static String article(String articleId) {
		JsonObject item = null;
		for (Store.Message m : Store.get().messages) {
			if ("6".equals(m.msgType) && m.articleId != null && m.articleId.equals(articleId)) {
				item = Resp.GSON.fromJson(m.content, JsonObject.class);
			}
		}
		if (item == null && DiscoverApi.article(articleId) != null) {
			item = Resp.GSON.toJsonTree(DiscoverApi.article(articleId)).getAsJsonObject();
		}
		return item == null ? null : Resp.GSON.toJson(obj("articleCount", "1", "articles", obj("articleId", articleId,
				"description", text(item, "Description"), "picUrl", text(item, "PicUrl"), "title", text(item, "Title"),
				"url", text(item, "Url"))));
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	Resp favourites(Req r) {
		Store.Identity me = r.me();
		int page = Math.max(CoreApi.number(r.param("page")), 1), size = Math.max(CoreApi.number(r.param("pageSize")), 1);
		List<Favourite> mine = new ArrayList<>();
		for (Favourite f : state().favourites) {
			if (f.accountId.equals(me.accountId)) {
				mine.add(0, f);
			}
		}
		List<Object> list = new ArrayList<>();
		for (Favourite f : mine.subList(Math.min((page - 1) * size, mine.size()), Math.min(page * size, mine.size()))) {
			Store.Identity src = f.msgSrcAccountId == null ? null : Store.get().identity(f.msgSrcAccountId);
			list.add(obj("id", f.id, "mpId", f.mpId, "accountId", f.accountId, "msgSrcAccountType", f.msgSrcAccountType,
					"msgSrcAccountName", src == null ? f.msgSrcXxtName : src.nickname, "msgSrcXxtName", f.msgSrcXxtName,
					"msgSrcAccountImgUrl", src == null ? null : src.imageUrl, "msgSrcAccountId", f.msgSrcAccountId,
					"doneTime", f.doneTime, "msgParam", f.msgParam, "msgContent", f.msgContent, "msgType", f.msgType,
					"msgResourceId", f.msgResourceId));
		}
		int next = page * size < mine.size() ? page + 1 : page;
		return ok("1", "", "container", obj("pageSize", String.valueOf(size), "pageCurrent", String.valueOf(page),
				"pageNext", String.valueOf(next), "resultList", list));
	}

	Resp cancelFavourite(Req r) {
		String me = r.me().accountId, id = String.valueOf(r.param("favouriteId"));
		if (!state().favourites.removeIf(f -> f.id.equals(id) && f.accountId.equals(me))) {
			return fail("0", "收藏不存在");
		}
		return ok("1", "删除成功");
	}
}
