/*
 * Part of the server replacement (see StubServer): the class zone (班级空间) of each unit: its index
 * (cover, comment switch), the viewer's rights, posts with their XML content, likes and comments,
 * albums and their pictures. Units are the classes of seed.json plus the extra units of zone.json
 * (made-up data, which also seeds the zones). Every change queues a pushType 11 push for the
 * unit's other members, in the fields of the app's ClasszonePushReceiveBean.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubserver.Resp.obj;

public class ZoneApi implements Module {

	/** A unit that is not a class (e.g. a grade group), from zone.json. */
	public static class Unit {
		public int unitId;
		public String unitName, schoolId;
		public List<String> memberIds = new ArrayList<>();
	}

	public static class Zone {
		public int qid, unitId, commentFlag = 1, coverPicId, msgFlag, status = 1;
		public String creatorId, createdate;
		public List<Msg> msgs = new ArrayList<>();
		public List<Album> albums = new ArrayList<>();
	}

	public static class Msg {
		public int msgId, viewNum;
		public String creatorId, text = "", createdate;
		public List<String> fileIds = new ArrayList<>();
		public List<Zan> zans = new ArrayList<>();
		public List<Reply> replies = new ArrayList<>();
	}

	public static class Zan {
		public int zanId, msgId, qid, creatorId, jxlxUserId, jxlxUserType;
		public String personName, createdate;
	}

	public static class Reply {
		public int replyId, msgId, qid, parentId, creatorId, toCreatorId, jxlxUserId, jxlxUserType;
		public String content, createdate, personName, toPersonName = "";
	}

	public static class Album {
		public int album_id, def_flag = 1;
		public String creatorId, createdate, name, description = "";
		public List<Pic> pics = new ArrayList<>();
	}

	public static class Pic {
		public int id, album_id, q_id, creator_id, msgId;
		public String createdate, file_id;
	}

	/** The zones and extra units; built again from zone.json whenever the Store is reset. */
	public static class Data {
		public List<Unit> units = new ArrayList<>();
		public List<Zone> zones = new ArrayList<>();
	}

	private static Data data;
	private static Store seededFor;

	/** This module's state, seeded for the current Store (call under the lock Store.class). */
	public static Data data() {
		if (seededFor != Store.get()) {
			try (Reader in = new InputStreamReader(ZoneApi.class.getResourceAsStream("zone.json"), StandardCharsets.UTF_8)) {
				data = Resp.GSON.fromJson(in, Data.class);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			for (Zone z : data.zones) {
				for (Album a : z.albums) {
					a.pics.forEach(p -> p.album_id = a.album_id);
				}
			}
			seededFor = Store.get();
		}
		return data;
	}

	@Override
	public void register(StubServer s) {
		s.on(Constansss.METHOD_CLASSZONE_UNITLIST_GET, this::unitList);
		s.on(Constansss.METHOD_CLASSZONE_INDEX_GET, this::index);
		s.on(Constansss.METHOD_CLASSZONE_MSGLIST_GET, this::msgList);
		s.on(Constansss.METHOD_CLASSZONE_MSG_ADD, this::msgAdd);
		s.on(Constansss.METHOD_CLASSZONE_MSG_DEL, this::msgDel);
		s.on(Constansss.METHOD_CLASSZONE_MSG_ZAN_ADD, this::zanAdd);
		s.on(Constansss.METHOD_CLASSZONE_MSG_ZAN_DEL, this::zanDel);
		s.on(Constansss.METHOD_CLASSZONE_MSG_REPLY_ADD, this::replyAdd);
		s.on(Constansss.METHOD_CLASSZONE_MSG_REPLY_GET, this::replyGet);
		s.on(Constansss.METHOD_CLASSZONE_MSG_REPLY_DEL, this::replyDel);
		s.on(Constansss.METHOD_CLASSZONE_SETTING_MODI, this::settingModi);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_ADD, this::albumAdd);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_MODI, this::albumModi);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_DEL, this::albumDel);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_LIST_GET, this::albumList);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_GET, this::albumGet);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_PICLIST_GET, this::picList);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_PIC_MOV, this::picMov);
		s.on(Constansss.METHOD_CLASSZONE_ALBUM_PIC_DEL, this::picDel);
	}

	// ---- units, members and rights ----

	static String unitName(int unitId) {
		Store.Clazz c = Store.get().clazz(String.valueOf(unitId));
		if (c != null) {
			return c.name;
		}
		Unit u = Store.find(data().units, x -> x.unitId == unitId);
		return u == null ? null : u.unitName;
	}

	/** The unit's members: a class's teachers and its pupils' parents, or an extra unit's list. */
	static Set<String> members(int unitId) {
		Set<String> out = new LinkedHashSet<>();
		Store.Clazz c = Store.get().clazz(String.valueOf(unitId));
		if (c != null) {
			out.addAll(c.teacherIds);
			Store.get().students.stream().filter(s -> c.id.equals(s.classId)).forEach(s -> out.addAll(s.parentIds));
		} else {
			Unit u = Store.find(data().units, x -> x.unitId == unitId);
			if (u != null) {
				out.addAll(u.memberIds);
			}
		}
		return out;
	}

	static List<Integer> unitsOf(String accountId) {
		List<Integer> out = new ArrayList<>();
		Store.get().classesOf(accountId).forEach(c -> out.add(Integer.parseInt(c.id)));
		data().units.stream().filter(u -> u.memberIds.contains(accountId)).forEach(u -> out.add(u.unitId));
		return out;
	}

	static Zone zoneOfUnit(int unitId) {
		return Store.find(data().zones, z -> z.unitId == unitId);
	}

	static Zone zone(int qid) {
		return Store.find(data().zones, z -> z.qid == qid);
	}

	static boolean teacher(Store.Identity i) {
		return i.type == 0;
	}

	/** Settings belong to the zone's creator and the class's head teacher. */
	static boolean settingPower(Store.Identity i, Zone z) {
		Store.Clazz c = Store.get().clazz(String.valueOf(z.unitId));
		return i.accountId.equals(z.creatorId) || c != null && i.accountId.equals(c.masterId);
	}

	static Map<String, Object> authority(Store.Identity i, Zone z) {
		int power = teacher(i) ? 3 : 0;
		return obj("qid", z == null ? 0 : z.qid, "ybtAccountId", num(i.accountId), "jxlxUserId", i.webId,
				"jxlxUserType", jxlxType(i), "personName", i.nickname, "albumPower", power, "msgPower", power,
				"replyPower", teacher(i) ? 3 : 1, "haveSettingPower", z != null && settingPower(i, z));
	}

	static int jxlxType(Store.Identity i) {
		return teacher(i) ? 0 : 3;
	}

	static int num(String id) {
		return id == null ? 0 : Integer.parseInt(id);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Resp ok(Object... kv) {
		Map<String, Object> m = obj("resultCode", 1, "_rc", "success", "resultMsg", "");
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return Resp.json(m);
	}

	static Resp refuse(String msg) {
		return Resp.json(obj("resultCode", 0, "_rc", "error", "resultMsg", msg));
	}

	static int intParam(Req r, String name, int dflt) {
		String v = r.param(name);
		try {
			return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The zone named by the request's qid, if the caller is one of its unit's members. */
	static Zone memberZone(Req r, Store.Identity me) {
		Zone z = zone(intParam(r, "qid", -1));
		return z != null && members(z.unitId).contains(me.accountId) ? z : null;
	}

	// ---- pushes ----

	/** Queues a pushType 11 push for every member but the actor; isRemind 1 for those in remind. */
	static void push(Zone z, Store.Identity actor, String type, String content, Set<String> remind, Map<String, Object> top,
			Map<String, Object> cmd) {
		cmd.put("command", type);
		cmd.put("qId", z.qid);
		for (String to : members(z.unitId)) {
			if (to.equals(actor.accountId)) {
				continue;
			}
			Map<String, Object> p = obj("pushType", "11", "msgType", type, "pushAccountId", num(actor.accountId),
					"personAccountId", num(actor.accountId), "personName", actor.nickname, "qId", z.qid, "unitId",
					z.unitId, "isRemind", remind.contains(to) ? 1 : 0, "pushContent", content, "createdate", now());
			p.putAll(top);
			p.put("cmd", cmd);
			StubServer.push(to, p);
		}
	}

	static Set<String> everyone(Zone z) {
		return members(z.unitId);
	}

	// ---- index and feed ----

	Resp unitList(Req r) {
		Store.Identity me = r.me();
		List<Map<String, Object>> units = new ArrayList<>();
		for (int unitId : unitsOf(me.accountId)) {
			Zone z = zoneOfUnit(unitId);
			Store.Clazz c = Store.get().clazz(String.valueOf(unitId));
			Unit u = Store.find(data().units, x -> x.unitId == unitId);
			String school = c != null ? c.schoolId : u.schoolId;
			units.add(obj("qid", z == null ? 0 : z.qid, "unit_id", unitId, "unit_name", unitName(unitId), "t_person_id",
					c == null ? 0 : num(c.masterId), "org_name", Store.get().school(school).name));
		}
		return ok("unitList", units);
	}

	Resp index(Req r) {
		Store.Identity me = r.me();
		int unitId = intParam(r, "unitId", -1);
		if (!unitsOf(me.accountId).contains(unitId)) {
			return refuse("您不是该班级的成员");
		}
		Zone z = zoneOfUnit(unitId);
		if (z == null) {
			Map<String, Object> m = obj("resultCode", 2, "_rc", "success", "resultMsg", "班级圈子未开通");
			m.put("quanAuthority", authority(me, null));
			return Resp.json(m);
		}
		return ok("quanInfo", obj("qid", z.qid, "unitId", z.unitId, "unitName", unitName(z.unitId), "commentFlag",
				z.commentFlag, "coverPicId", z.coverPicId, "creatorId", num(z.creatorId), "createdate", z.createdate,
				"msgFlag", z.msgFlag, "status", z.status), "quanAuthority", authority(me, z));
	}

	/** A page of posts, newest first: older than refMsgId (direction -1) or newer (direction 1). */
	Resp msgList(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		if (z == null) {
			return refuse("班级圈不存在");
		}
		int ref = intParam(r, "refMsgId", -1), direction = intParam(r, "direction", -1);
		int page = Math.max(1, intParam(r, "page", 1)), size = Math.max(1, intParam(r, "pageSize", 10));
		List<Msg> found = z.msgs.stream().filter(m -> ref <= 0 || (direction == 1 ? m.msgId > ref : m.msgId < ref))
				.sorted(Comparator.comparingInt((Msg m) -> m.msgId).reversed()).collect(Collectors.toList());
		List<Msg> slice;
		if (direction == 1 && ref > 0) {
			Collections.reverse(found); // the page nearest to the reference, so no post is skipped
			slice = new ArrayList<>(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
			Collections.reverse(slice);
		} else {
			slice = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Msg m : slice) {
			out.add(message(z, m));
		}
		return ok("pageCurrent", page, "pageSize", size, "totalPage", (found.size() + size - 1) / size, "resultList", out);
	}

	static Map<String, Object> message(Zone z, Msg m) {
		Store.Identity by = Store.get().identity(m.creatorId);
		Map<String, Object> msg = obj("msgId", m.msgId, "qid", z.qid, "personName", by.nickname, "content", xml(m),
				"createdate", m.createdate, "viewNum", m.viewNum, "creatorId", num(m.creatorId), "commentNum",
				m.replies.size(), "zanNum", m.zans.size(), "jxlxUserId", by.webId, "jxlxUserType", jxlxType(by));
		return obj("msg", msg, "replies", m.replies, "zans", m.zans, "u_headportrait",
				by.imageUrl != null ? by.imageUrl : Constansss.IMG_FACE);
	}

	/** The content as the app's ClasszoneMessageXmlHandler reads it: compact, no space between tags. */
	static String xml(Msg m) {
		StringBuilder sb = new StringBuilder("<xml><Content>").append(escape(m.text)).append("</Content>");
		if (!m.fileIds.isEmpty()) {
			sb.append("<Files>");
			for (String id : m.fileIds) {
				Store.FileItem f = Store.get().files.get(id);
				sb.append("<item><FileType>1</FileType><FileName>").append(escape(f == null ? id : f.name))
						.append("</FileName><FileSize>").append(f == null ? 0 : f.data.length).append("</FileSize><FileUrl>")
						.append(Constansss.METHOD_CLASSZONE_FILE_GET).append(id).append("</FileUrl></item>");
			}
			sb.append("</Files>");
		}
		return sb.append("</xml>").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Msg msg(Zone z, int msgId) {
		return Store.find(z.msgs, m -> m.msgId == msgId);
	}

	Resp msgAdd(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		if (z == null) {
			return refuse("班级圈不存在");
		}
		if (!teacher(me)) {
			return refuse("没有班级圈动态发布权限");
		}
		String text = r.param("content") == null ? "" : r.param("content").trim();
		List<String> fileIds = new ArrayList<>();
		for (String id : String.valueOf(r.param("fileIds")).split(",")) {
			if (Store.get().files.containsKey(id.trim())) {
				fileIds.add(id.trim());
			}
		}
		if (text.isEmpty() && fileIds.isEmpty()) {
			return refuse("请输入内容或选择照片");
		}
		Msg m = post(z, me, text, fileIds, intParam(r, "albumId", 0));
		return ok("msgId", m.msgId);
	}

	/** Stores a post by the account; its photos go into the album (the default one when none). */
	public static Msg post(Zone z, Store.Identity by, String text, List<String> fileIds, int albumId) {
		Msg m = new Msg();
		m.msgId = Integer.parseInt(Store.get().newId());
		m.creatorId = by.accountId;
		m.text = text;
		m.createdate = now();
		m.fileIds.addAll(fileIds);
		z.msgs.add(m);
		Album a = null;
		if (!fileIds.isEmpty()) {
			a = Store.find(z.albums, x -> x.album_id == albumId);
			if (a == null) {
				a = Store.find(z.albums, x -> x.def_flag == 0);
			}
			for (String id : fileIds) {
				Pic p = new Pic();
				p.id = Integer.parseInt(Store.get().newId());
				p.album_id = a.album_id;
				p.q_id = z.qid;
				p.creator_id = num(by.accountId);
				p.createdate = m.createdate;
				p.file_id = id;
				p.msgId = m.msgId;
				a.pics.add(p);
			}
		}
		push(z, by, "quanMsgAdd", by.nickname + "发表了新动态", everyone(z), obj("msgId", m.msgId, "albumId",
				a == null ? 0 : a.album_id), obj("msgId", m.msgId, "albumId", a == null ? 0 : a.album_id));
		return m;
	}

	Resp msgDel(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		Msg m = z == null ? null : msg(z, intParam(r, "msgId", -1));
		if (m == null) {
			return refuse("动态不存在");
		}
		if (!m.creatorId.equals(me.accountId) && !teacher(me)) {
			return refuse("没有删除权限");
		}
		z.msgs.remove(m);
		List<Integer> picIds = new ArrayList<>();
		Set<Integer> albumIds = new LinkedHashSet<>();
		for (Album a : z.albums) {
			for (Pic p : new ArrayList<>(a.pics)) {
				if (p.msgId == m.msgId) {
					a.pics.remove(p);
					picIds.add(p.id);
					albumIds.add(a.album_id);
				}
			}
		}
		push(z, me, "quanMsgDel", "", Set.of(), obj("msgId", m.msgId), obj("msgId", m.msgId, "picIds", picIds, "albumIds",
				albumIds));
		return ok();
	}

	// ---- likes and comments ----

	Resp zanAdd(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		Msg m = z == null ? null : msg(z, intParam(r, "msgId", -1));
		if (m == null) {
			return refuse("动态不存在");
		}
		Zan zan = like(z, m, me);
		return ok("zanId", zan.zanId);
	}

	/** The account's like of the post, made (and pushed) if it has none. */
	public static Zan like(Zone z, Msg m, Store.Identity me) {
		Zan zan = Store.find(m.zans, x -> x.creatorId == num(me.accountId));
		if (zan == null) {
			zan = new Zan();
			zan.zanId = Integer.parseInt(Store.get().newId());
			zan.msgId = m.msgId;
			zan.qid = z.qid;
			zan.creatorId = num(me.accountId);
			zan.jxlxUserId = me.webId;
			zan.jxlxUserType = jxlxType(me);
			zan.personName = me.nickname;
			zan.createdate = now();
			m.zans.add(zan);
			push(z, me, "quanZanMsgAdd", me.nickname + "赞了你的动态", Set.of(m.creatorId), obj("msgId", m.msgId,
					"zanId", zan.zanId), obj("msgId", m.msgId, "zanId", zan.zanId));
		}
		return zan;
	}

	Resp zanDel(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		Msg m = z == null ? null : msg(z, intParam(r, "msgId", -1));
		int zanId = intParam(r, "zanId", -1);
		Zan zan = m == null ? null : Store.find(m.zans, x -> x.zanId == zanId && x.creatorId == num(me.accountId));
		if (zan == null) {
			return refuse("没有找到你的赞");
		}
		m.zans.remove(zan);
		push(z, me, "quanZanMsgDel", "", Set.of(), obj("msgId", m.msgId, "zanId", zanId), obj("msgId", m.msgId, "zanId",
				zanId));
		return ok();
	}

	Resp replyAdd(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		Msg m = z == null ? null : msg(z, intParam(r, "msgId", -1));
		if (m == null) {
			return refuse("动态不存在");
		}
		if (z.commentFlag == 0) {
			return refuse("评论功能已关闭");
		}
		String content = r.param("content") == null ? "" : r.param("content").trim();
		if (content.isEmpty()) {
			return refuse("请输入评论内容");
		}
		Reply c = reply(z, m, me, intParam(r, "parentId", 0), content);
		return ok("replyId", c.replyId);
	}

	/** Stores a comment on the post (an answer to parentId's comment when that is one) and pushes it. */
	public static Reply reply(Zone z, Msg m, Store.Identity me, int parentId, String content) {
		Reply parent = Store.find(m.replies, x -> x.replyId == parentId);
		Reply c = new Reply();
		c.replyId = Integer.parseInt(Store.get().newId());
		c.msgId = m.msgId;
		c.qid = z.qid;
		c.parentId = parent == null ? 0 : parentId;
		c.creatorId = num(me.accountId);
		c.personName = me.nickname;
		c.jxlxUserId = me.webId;
		c.jxlxUserType = jxlxType(me);
		c.content = content;
		c.createdate = now();
		if (parent != null) {
			c.toCreatorId = parent.creatorId;
			c.toPersonName = parent.personName;
		}
		m.replies.add(c);
		Set<String> remind = new LinkedHashSet<>(List.of(m.creatorId));
		if (parent != null) {
			remind.add(String.valueOf(parent.creatorId));
		}
		push(z, me, "quanMsgReplyAdd", me.nickname + "评论了你的动态", remind, obj("msgId", m.msgId, "replyId",
				c.replyId), obj("msgId", m.msgId, "replyId", c.replyId));
		return c;
	}

	Resp replyGet(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		Msg m = z == null ? null : msg(z, intParam(r, "msgId", -1));
		int replyId = intParam(r, "replyId", -1);
		Reply c = m == null ? null : Store.find(m.replies, x -> x.replyId == replyId);
		return c == null ? refuse("评论不存在") : ok("reply", c);
	}

	Resp replyDel(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		Msg m = z == null ? null : msg(z, intParam(r, "msgId", -1));
		int replyId = intParam(r, "replyId", -1);
		Reply c = m == null ? null : Store.find(m.replies, x -> x.replyId == replyId);
		if (c == null) {
			return refuse("评论不存在");
		}
		if (c.creatorId != num(me.accountId) && !teacher(me)) {
			return refuse("没有删除权限");
		}
		m.replies.remove(c);
		push(z, me, "quanMsgReplyDel", "", Set.of(), obj("msgId", m.msgId, "replyId", replyId), obj("msgId", m.msgId,
				"replyId", replyId));
		return ok();
	}

	// ---- settings and cover ----

	Resp settingModi(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		if (z == null || !settingPower(me, z)) {
			return refuse("没有设置权限");
		}
		if (r.param("coverPicId") != null) {
			z.coverPicId = intParam(r, "coverPicId", 0);
			push(z, me, "quanCoverModi", "", Set.of(), obj(), obj("fileId", z.coverPicId));
		}
		if (r.param("commentFlag") != null) {
			z.commentFlag = intParam(r, "commentFlag", 1);
			push(z, me, "quanInfoModi", "", Set.of(), obj(), obj());
		}
		return ok();
	}

	// ---- albums and pictures ----

	static Map<String, Object> album(Zone z, Album a) {
		Pic last = a.pics.stream().max(Comparator.comparingInt((Pic p) -> p.id)).orElse(null);
		return obj("album_id", a.album_id, "q_id", z.qid, "creator_id", num(a.creatorId), "def_flag", a.def_flag,
				"createdate", a.createdate, "name", a.name, "description", a.description, "num", a.pics.size(), "pic_id",
				last == null ? 0 : last.id, "file_id", last == null ? 0 : num(last.file_id));
	}

	/** The album of a zone the caller belongs to, with the zone. */
	static Object[] memberAlbum(Req r, Store.Identity me) {
		int id = intParam(r, "albumId", -1);
		for (Zone z : data().zones) {
			Album a = Store.find(z.albums, x -> x.album_id == id);
			if (a != null && members(z.unitId).contains(me.accountId)) {
				return new Object[] { z, a };
			}
		}
		return null;
	}

	Resp albumAdd(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		String name = r.param("name") == null ? "" : r.param("name").trim();
		if (z == null || !teacher(me)) {
			return refuse("没有创建相册的权限");
		}
		if (name.isEmpty()) {
			return refuse("请填写相册名称");
		}
		Album a = new Album();
		a.album_id = Integer.parseInt(Store.get().newId());
		a.creatorId = me.accountId;
		a.createdate = now();
		a.name = name;
		a.description = r.param("description") == null ? "" : r.param("description");
		z.albums.add(a);
		push(z, me, "quanAlbumAdd", "", Set.of(), obj("albumId", a.album_id), albumCmd(a));
		return ok("albumId", a.album_id);
	}

	static Map<String, Object> albumCmd(Album a) {
		return obj("albumId", a.album_id, "albumName", a.name, "description", a.description, "createDate", a.createdate);
	}

	Resp albumModi(Req r) {
		Store.Identity me = r.me();
		Object[] za = memberAlbum(r, me);
		String name = r.param("name") == null ? "" : r.param("name").trim();
		if (za == null || !teacher(me) || ((Album) za[1]).def_flag == 0) {
			return refuse("该相册不能编辑");
		}
		if (name.isEmpty()) {
			return refuse("请填写相册名称");
		}
		Album a = (Album) za[1];
		a.name = name;
		a.description = r.param("description") == null ? "" : r.param("description");
		push((Zone) za[0], me, "quanAlbumNameModi", "", Set.of(), obj("albumId", a.album_id), albumCmd(a));
		return ok();
	}

	Resp albumDel(Req r) {
		Store.Identity me = r.me();
		Object[] za = memberAlbum(r, me);
		if (za == null || !teacher(me) || ((Album) za[1]).def_flag == 0) {
			return refuse("该相册不能删除");
		}
		Zone z = (Zone) za[0];
		z.albums.remove(za[1]);
		push(z, me, "quanAlbumDel", "", Set.of(), obj("albumId", ((Album) za[1]).album_id), obj("albumId",
				((Album) za[1]).album_id));
		return ok();
	}

	/** The default album first, then the others newest first; refAlbumId pages as the feed does. */
	Resp albumList(Req r) {
		Store.Identity me = r.me();
		Zone z = memberZone(r, me);
		if (z == null) {
			return refuse("班级圈不存在");
		}
		int ref = intParam(r, "refAlbumId", -1), direction = intParam(r, "direction", -1);
		int page = Math.max(1, intParam(r, "page", 1)), size = Math.max(1, intParam(r, "pageSize", 10));
		List<Album> found = z.albums.stream()
				.filter(a -> ref <= 0 ? true : a.def_flag != 0 && (direction == 1 ? a.album_id > ref : a.album_id < ref))
				.sorted(Comparator.comparingInt((Album a) -> a.def_flag == 0 ? 0 : 1)
						.thenComparing(Comparator.comparingInt((Album a) -> a.album_id).reversed()))
				.collect(Collectors.toList());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Album a : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
			out.add(album(z, a));
		}
		return ok("pageCurrent", page, "pageSize", size, "totalPage", (found.size() + size - 1) / size, "resultList", out);
	}

	Resp albumGet(Req r) {
		Object[] za = memberAlbum(r, r.me());
		return za == null ? refuse("相册不存在") : ok("quanAlubmInfo", album((Zone) za[0], (Album) za[1]));
	}

	Resp picList(Req r) {
		Object[] za = memberAlbum(r, r.me());
		if (za == null) {
			return refuse("相册不存在");
		}
		int ref = intParam(r, "refPicId", -1), direction = intParam(r, "direction", -1);
		int page = Math.max(1, intParam(r, "page", 1)), size = Math.max(1, intParam(r, "pageSize", 10));
		List<Pic> found = ((Album) za[1]).pics.stream()
				.filter(p -> ref <= 0 || (direction == 1 ? p.id > ref : p.id < ref))
				.sorted(Comparator.comparingInt((Pic p) -> p.id).reversed()).collect(Collectors.toList());
		return ok("pageCurrent", page, "pageSize", size, "totalPage", (found.size() + size - 1) / size, "resultList",
				found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
	}

	/** The pictures of the caller's zones named in "a,b,", each with its album. */
	static List<Object[]> pics(Req r, Store.Identity me) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (String id : String.valueOf(r.param("ids")).split(",")) {
			try {
				ids.add(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
				// an empty or foreign entry
			}
		}
		List<Object[]> out = new ArrayList<>();
		for (Zone z : data().zones) {
			for (Album a : z.albums) {
				for (Pic p : a.pics) {
					if (ids.contains(p.id) && members(z.unitId).contains(me.accountId)) {
						out.add(new Object[] { z, a, p });
					}
				}
			}
		}
		return out;
	}

	Resp picMov(Req r) {
		Store.Identity me = r.me();
		List<Object[]> found = pics(r, me);
		int to = intParam(r, "newAlbumId", -1);
		Album dest = found.isEmpty() ? null : Store.find(((Zone) found.get(0)[0]).albums, a -> a.album_id == to);
		if (!teacher(me) || found.isEmpty() || dest == null) {
			return refuse(found.isEmpty() ? "没有选择图片" : "没有选择目标相册");
		}
		Set<Integer> from = new LinkedHashSet<>();
		List<Integer> picIds = new ArrayList<>();
		for (Object[] zap : found) {
			Pic p = (Pic) zap[2];
			((Album) zap[1]).pics.remove(p);
			from.add(p.album_id);
			p.album_id = dest.album_id;
			dest.pics.add(p);
			picIds.add(p.id);
		}
		push((Zone) found.get(0)[0], me, "quanPicMov", "", Set.of(), obj(), obj("picIds", picIds, "albumIds", from,
				"destAlbumId", dest.album_id));
		return ok();
	}

	Resp picDel(Req r) {
		Store.Identity me = r.me();
		List<Object[]> found = pics(r, me);
		if (!teacher(me) || found.isEmpty()) {
			return refuse(found.isEmpty() ? "图片不存在" : "没有删除权限");
		}
		Set<Integer> from = new LinkedHashSet<>();
		List<Integer> picIds = new ArrayList<>();
		for (Object[] zap : found) {
			((Album) zap[1]).pics.remove(zap[2]);
			from.add(((Album) zap[1]).album_id);
			picIds.add(((Pic) zap[2]).id);
		}
		push((Zone) found.get(0)[0], me, "quanPicDel", "", Set.of(), obj(), obj("picIds", picIds, "albumIds", from));
		return ok();
	}
}
