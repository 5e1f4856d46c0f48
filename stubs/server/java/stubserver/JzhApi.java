/*
 * Part of the server replacement (see StubServer): parents' meetings (家长会), the 11 meeting
 * endpoints. Meetings keep their members, sign-ins and messages; they are seeded from
 * data/stubserver/jzh.json (made-up) and start afresh with each Store (Store.reset()). Every change
 * queues the pushes that push/igetui/PushUtil handles: pushType 12 for a meeting message, pushType
 * 5 commands (meetingNew, meetingMemberModify, meetingMemberRemove, meetingModify, meetingBegin,
 * meetingCancel, meetingFinish, meetingMemberCheckIn) for the rest; pushAccountId is who acted.
 * A meeting starts by itself when its begin time has come (a clock looks every second). In a
 * question meeting (type 1) a parent's message reaches the teachers only.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static stubserver.Resp.obj;

public class JzhApi implements Module {
	public static class Member {
		public String accountId, personId, personType;
		public boolean signedIn;
	}

	public static class Msg {
		public int id;
		public String fromId, toId, mode, msgType, content, fileId;
		public long time;
	}

	/** status 0 not started, 1 in progress, 2 ended, 3 cancelled; type 1 question, 2 free talk. */
	public static class Meeting {
		public int id, status;
		public String theme, type, beginTime, endTime, managerId;
		public List<Member> members = new ArrayList<>();
		public List<Msg> messages = new ArrayList<>();

		public Member member(String accountId) {
			return Store.find(members, x -> accountId != null && accountId.equals(x.accountId));
		}
	}

	public static class State {
		public List<Meeting> meetings = new ArrayList<>();
		public int nextMeetingId = 1, nextMsgId = 1;
	}

	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static Store seededFor;
	private static State state;

	/** The meetings of the current Store, seeded on first use after each reset (under the Store's lock). */
	public static State state() {
		synchronized (Store.class) {
			if (seededFor != Store.get()) {
				try (Reader in = new InputStreamReader(JzhApi.class.getResourceAsStream("jzh.json"), StandardCharsets.UTF_8)) {
					state = Resp.GSON.fromJson(in, State.class);
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
				for (Meeting m : state.meetings) {
					state.nextMeetingId = Math.max(state.nextMeetingId, m.id + 1);
					m.messages.forEach(x -> state.nextMsgId = Math.max(state.nextMsgId, x.id + 1));
				}
				seededFor = Store.get();
			}
			return state;
		}
	}

	@Override
	public void register(StubServer s) {
		ROUTES.put(Constansss.API_GETJZHLIST, this::list);
		ROUTES.put(Constansss.API_GETJZHMEETINGLISTUNREADCOUNT, this::unreadCounts);
		ROUTES.put(Constansss.API_CREATEJZH, this::create);
		ROUTES.put(Constansss.API_MODIFYJZHMEMBER, this::modifyMembers);
		ROUTES.put(Constansss.API_GETMEETINGDETAILANDMEMBERS, this::detail);
		ROUTES.put(Constansss.API_GETMEETINGINFO, this::info);
		ROUTES.put(Constansss.API_MODIFYJZHMEETINGINFO, this::modify);
		ROUTES.put(Constansss.API_MODIFYJZHMEETINGSTATUS, this::changeStatus);
		ROUTES.put(Constansss.API_UPDATEJZHMEETINGMEMBERSTATUS, this::signIn);
		ROUTES.put(Constansss.API_JZHSENDMESSAGE, this::send);
		ROUTES.put(Constansss.API_GETJZHUNREADMESSAGE, this::unreadMessages);
		ROUTES.forEach(s::on);
		Timer clock = new Timer("stubserver-jzh-clock", true);
		clock.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (Store.class) {
					tick(System.currentTimeMillis());
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Calls one of these endpoints as the account's own app would (a second user acting beside the
	 * app under test) and gives back the JSON answer. params: name, value, name, value...
	 */
	public static String act(String accountId, String url, String... params) throws Exception {
		Store.Session session = new Store.Session();
		session.accountId = accountId;
		String id = CoreApi.token();
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		URI u = URI.create(url);
		synchronized (Store.class) {
			Store.get().sessions.put(id, session);
			Req r = new Req("POST", u.getPath() + query, Arrays.asList(new String[] { "Host", u.getHost() },
					new String[] { "Cookie", "JSESSIONID=" + id }));
			String answer = ROUTES.get(url).handle(r).text;
			Store.get().sessions.remove(id);
			return answer;
		}
	}

	/** Starts every meeting whose begin time is not after now, and tells its members. */
	public static void tick(long now) {
		for (Meeting m : state().meetings) {
			if (m.status == 0 && time(m.beginTime) <= now) {
				m.status = 1;
				command(m, m.managerId, "meetingBegin", "家长会“" + m.theme + "”已开始", null);
			}
		}
	}

	// ---- meetings ----

	Resp list(Req r) {
		Store.Identity me = r.me();
		int from = CoreApi.number(r.param("meetingId")), size = Math.max(1, CoreApi.number(r.param("pageSize")));
		boolean older = "2".equals(r.param("direction"));
		List<Object> page = new ArrayList<>();
		List<Meeting> mine = new ArrayList<>();
		state().meetings.stream().filter(m -> m.member(me.accountId) != null).forEach(mine::add);
		mine.sort((a, b) -> b.id - a.id);
		for (Meeting m : mine) {
			if ((older ? m.id < from : m.id > from) && page.size() < size) {
				page.add(obj("meetingId", String.valueOf(m.id), "meetingType", m.type, "theme", m.theme, "beginTime",
						m.beginTime, "status", String.valueOf(m.status), "managerAccoutId", m.managerId, "managerName",
						name(m.managerId), "managerAccountUrl", face(m.managerId), "memberCount", count(m, false),
						"joinCount", count(m, true)));
			}
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "pageCurrent", "1", "totalPage",
				String.valueOf((mine.size() + size - 1) / size), "pageSize", String.valueOf(size), "meetingList", page));
	}

	/** Per meeting, how many messages for me came after the given message id. */
	Resp unreadCounts(Req r) {
		Store.Identity me = r.me();
		long last = Math.max(0, CoreApi.number(r.param("meetingMsgId")));
		List<Object> counts = new ArrayList<>();
		int total = 0;
		for (Meeting m : state().meetings) {
			long n = m.member(me.accountId) == null ? 0 : m.messages.stream()
					.filter(x -> x.id > last && !x.fromId.equals(me.accountId) && reaches(m, x, me.accountId)).count();
			if (n > 0) {
				counts.add(obj("meetingId", String.valueOf(m.id), "msgCount", String.valueOf(n)));
				total += n;
			}
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "msgTotalCount", String.valueOf(total),
				"msgList", counts));
	}

	Resp create(Req r) {
		Store.Identity me = r.me();
		String error = me.type != 0 ? "没有建家长会的权限" : checkInfo(r);
		if (error != null) {
			return fail(error);
		}
		Meeting m = new Meeting();
		m.id = state().nextMeetingId++;
		m.theme = r.param("theme");
		m.type = r.param("meetingType");
		m.beginTime = minutes(r.param("beginTime"));
		m.managerId = me.accountId;
		Member manager = new Member();
		manager.accountId = manager.personId = me.accountId;
		manager.personType = "0";
		m.members.add(manager);
		state().meetings.add(m);
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "家长会创建成功", "MeetingId",
				String.valueOf(m.id)));
	}

	/** operType 1 adds the listed people, 2 removes them; only the manager, only before the end. */
	Resp modifyMembers(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		String error = managerError(m, me);
		if (error != null) {
			return fail(error);
		}
		List<Map<String, String>> people = Resp.GSON.fromJson(String.valueOf(r.param("memberList")),
				new TypeToken<List<Map<String, String>>>() {
				}.getType());
		boolean add = "1".equals(r.param("operType"));
		List<String> changed = new ArrayList<>();
		for (Map<String, String> p : people == null ? new ArrayList<Map<String, String>>() : people) {
			Member found = Store.find(m.members, x -> same(x, p));
			if (add && found == null) {
				Member x = new Member();
				x.accountId = p.get("memberAccountId");
				x.personId = p.get("memberPersonId");
				x.personType = p.get("memberPersonType");
				m.members.add(x);
				changed.add(x.accountId);
			} else if (!add && found != null && !me.accountId.equals(found.accountId)) {
				m.members.remove(found);
				changed.add(found.accountId);
			}
		}
		List<String> others = new ArrayList<>();
		m.members.stream().filter(x -> !changed.contains(x.accountId)).forEach(x -> others.add(x.accountId));
		command(m, me.accountId, add ? "meetingNew" : "meetingMemberRemove", "您" + (add ? "被邀请参加" : "已被移出") + "家长会“"
				+ m.theme + "”", changed);
		command(m, me.accountId, "meetingMemberModify", "", others);
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", add ? "添加成功" : "删除成功", "memberCount",
				count(m, false), "joinCount", count(m, true)));
	}

	Resp detail(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		if (m == null || m.member(me.accountId) == null) {
			return gone(m);
		}
		List<Object> members = new ArrayList<>();
		for (Member x : m.members) {
			members.add(obj("memberAccountId", x.accountId, "memberName", name(x.accountId), "memberUrl", face(x.accountId),
					"memberPersonId", x.personId, "memberPersonType", x.personType, "memberStatus", x.signedIn ? "1" : "0",
					"memberIsManager", m.managerId.equals(x.accountId) ? "1" : "0"));
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "meetingData", obj("meetingStatus",
				String.valueOf(m.status), "meetingTheme", m.theme, "beginTime", m.beginTime, "meetingManagerName",
				name(m.managerId), "meetingManagerId", m.managerId, "meetingType", m.type, "memberList", members)));
	}

	/** resultCode -1 tells the app that the meeting is gone for this user. */
	Resp info(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		if (m == null || m.member(me.accountId) == null) {
			return gone(m);
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "meetingData", obj("meetingId",
				String.valueOf(m.id), "status", String.valueOf(m.status), "theme", m.theme, "beginTime", m.beginTime,
				"endtime", m.endTime, "meetingType", m.type, "managerName", name(m.managerId), "managerAccountId",
				m.managerId, "managerAccountUrl", face(m.managerId), "managerTacherId", m.managerId, "memberCount",
				count(m, false), "joinCount", count(m, true))));
	}

	/** Theme, mode and begin time, while the meeting has not started. */
	Resp modify(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		String error = managerError(m, me);
		if (error == null) {
			error = m.status != 0 ? "会议已开始，不能修改" : checkInfo(r);
		}
		if (error != null) {
			return fail(error);
		}
		m.theme = r.param("theme");
		m.type = r.param("meetingType");
		m.beginTime = minutes(r.param("beginTime"));
		command(m, me.accountId, "meetingModify", "家长会“" + m.theme + "”有变动，开始时间 " + m.beginTime, null);
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "修改成功"));
	}

	/** "3" cancels a meeting that has not started, "2" ends one in progress. */
	Resp changeStatus(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		String to = String.valueOf(r.param("meetingStatus")), error = managerError(m, me);
		if (error == null && !(to.equals("3") && m.status == 0 || to.equals("2") && m.status == 1)) {
			error = to.equals("3") ? "会议已开始，不能撤销" : "会议不在进行中";
		}
		if (error != null) {
			return fail(error);
		}
		m.status = Integer.parseInt(to);
		m.endTime = format(System.currentTimeMillis());
		command(m, me.accountId, to.equals("3") ? "meetingCancel" : "meetingFinish", "家长会“" + m.theme + "”"
				+ (to.equals("3") ? "已撤销" : "已结束"), null);
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", to.equals("3") ? "家长会已撤销" : "家长会已结束"));
	}

	/** The member signs in to a meeting in progress; the others are told once. */
	Resp signIn(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		Member x = m == null ? null : m.member(me.accountId);
		if (x == null || m.status != 1) {
			return fail(x == null ? "您不是该会议成员" : "会议不在进行中");
		}
		if (!x.signedIn) {
			x.signedIn = true;
			command(m, me.accountId, "meetingMemberCheckIn", me.nickname + "已签到", null);
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "签到成功", "joinCount", count(m, true)));
	}

	// ---- messages ----

	/** resultCode is a string here: "1" stored, "0" not a member or not running, "-1" a bad message. */
	Resp send(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		String type = String.valueOf(r.param("msgType")), fileId = r.param("fileId"), content = r.param("msgContent");
		String error = m == null || m.member(me.accountId) == null ? "您不是该会议成员"
				: m.status == 2 ? "会议已结束" : m.status == 3 ? "会议已撤销" : m.status == 0 ? "会议尚未开始" : null;
		if (error != null) {
			return Resp.json(obj("resultCode", "0", "_rc", "error", "resultMsg", error));
		}
		boolean file = type.equals("2") || type.equals("3");
		if (!Arrays.asList("1", "2", "3", "5").contains(type) || (file ? !Store.get().files.containsKey(String.valueOf(fileId))
				: content == null || content.trim().isEmpty())) {
			return Resp.json(obj("resultCode", "-1", "_rc", "error", "resultMsg", "消息不完整"));
		}
		Msg x = new Msg();
		x.id = state().nextMsgId++;
		x.fromId = me.accountId;
		x.toId = r.param("toAccountId");
		x.mode = r.param("mode");
		x.msgType = type;
		x.content = content;
		x.fileId = file ? fileId : null;
		x.time = System.currentTimeMillis();
		m.messages.add(x);
		for (Member to : m.members) {
			if (to.accountId != null && !to.accountId.equals(me.accountId) && reaches(m, x, to.accountId)) {
				StubServer.push(to.accountId, obj("pushType", "12", "pushAccountId", me.accountId, "id",
						String.valueOf(x.id), "fromUid", me.accountId, "fromUname", me.nickname, "personType",
						String.valueOf(me.type), "meetingId", String.valueOf(m.id), "msgType", x.msgType, "msgContent",
						x.content, "createdate", String.valueOf(x.time), "fileInfo", fileInfo(x)));
			}
		}
		List<Object> ids = new ArrayList<>();
		if (file) {
			ids.add(obj("fileId", fileId));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "发送成功", "resultMap", obj("id",
				String.valueOf(x.id), "createdate", String.valueOf(x.time), "fileInfo", file ? ids : null)));
	}

	/** The meeting's messages for me after the given id, oldest first, a page at a time. */
	Resp unreadMessages(Req r) {
		Store.Identity me = r.me();
		Meeting m = meeting(r);
		if (m == null || m.member(me.accountId) == null) {
			return Resp.json(obj("resultCode", "0", "_rc", "error", "resultMsg", "您不是该会议成员"));
		}
		long last = Math.max(0, CoreApi.number(r.param("meetingMsgId")));
		int size = Math.max(1, CoreApi.number(r.param("pageSize"))), page = Math.max(1, CoreApi.number(r.param("page")));
		List<Msg> mine = new ArrayList<>();
		m.messages.stream().filter(x -> x.id > last && (x.fromId.equals(me.accountId) || reaches(m, x, me.accountId)))
				.forEach(mine::add);
		List<Object> out = new ArrayList<>();
		for (Msg x : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size))) {
			Store.Identity from = Store.get().identity(x.fromId);
			out.add(obj("meetingMsgId", String.valueOf(x.id), "meetingId", String.valueOf(m.id), "fromAccountId", x.fromId,
					"fromAccountName", name(x.fromId), "fromAccountUserType", from == null ? "2" : String.valueOf(from.type),
					"toAccountId", x.toId, "mode", x.mode, "msgType", x.msgType, "msgContent", x.content, "sendTime",
					String.valueOf(x.time), "fileInfo", fileInfo(x)));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "totalPage",
				String.valueOf((mine.size() + size - 1) / size), "msgList", out));
	}

	// ---- helpers ----

	/** In a question meeting a parent's message reaches the teachers only. */
	static boolean reaches(Meeting m, Msg x, String accountId) {
		return !"1".equals(m.type) || type(x.fromId) == 0 || type(accountId) == 0;
	}

	private static int type(String accountId) {
		Store.Identity i = Store.get().identity(accountId);
		return i == null ? 2 : i.type;
	}

	/** Queues a pushType 5 command for the accounts given, or for every member but the actor. */
	static void command(Meeting m, String actor, String command, String content, List<String> to) {
		List<String> targets = new ArrayList<>();
		if (to != null) {
			targets.addAll(to);
		} else {
			m.members.forEach(x -> targets.add(x.accountId));
		}
		for (String accountId : targets) {
			if (accountId != null && (command.equals("meetingBegin") || !accountId.equals(actor))) {
				StubServer.push(accountId, obj("pushType", "5", "pushAccountId", actor, "createdate",
						String.valueOf(System.currentTimeMillis()), "cmd", obj("command", command, "meetingId",
								String.valueOf(m.id), "isRemind", content.isEmpty() ? 0 : 1, "pushContent", content)));
			}
		}
	}

	private static List<Object> fileInfo(Msg x) {
		List<Object> out = new ArrayList<>();
		if (x.fileId != null) {
			Store.FileItem f = Store.get().files.get(x.fileId);
			out.add(obj("fileUrl", CoreApi.fileUrl(x.fileId), "fileParam", f == null ? "" : f.param));
		}
		return out;
	}

	private static Meeting meeting(Req r) {
		int id = CoreApi.number(r.param("meetingId"));
		return Store.find(state().meetings, m -> m.id == id);
	}

	private static String managerError(Meeting m, Store.Identity me) {
		if (m == null || m.member(me.accountId) == null) {
			return "该家长会不存在";
		}
		if (!m.managerId.equals(me.accountId)) {
			return "只有会议发起人可以修改会议";
		}
		return m.status >= 2 ? "会议已结束" : null;
	}

	/** What the create and edit forms must hold: a theme, a mode, a begin time. */
	private static String checkInfo(Req r) {
		if (r.param("theme") == null || r.param("theme").trim().isEmpty()) {
			return "请填写会议主题";
		}
		if (!"1".equals(r.param("meetingType")) && !"2".equals(r.param("meetingType"))) {
			return "请选择会议模式";
		}
		return time(minutes(r.param("beginTime"))) == Long.MAX_VALUE ? "请选择会议开始时间" : null;
	}

	private static boolean same(Member x, Map<String, String> p) {
		String id = p.get("memberAccountId");
		return id != null ? id.equals(x.accountId)
				: String.valueOf(p.get("memberPersonId")).equals(x.personId)
						&& String.valueOf(p.get("memberPersonType")).equals(x.personType);
	}

	private static String count(Meeting m, boolean signedIn) {
		return String.valueOf(m.members.stream().filter(x -> !signedIn || x.signedIn).count());
	}

	private static String name(String accountId) {
		Store.Identity i = Store.get().identity(accountId);
		return i == null ? "" : i.nickname;
	}

	private static String face(String accountId) {
		Store.Identity i = Store.get().identity(accountId);
		return i == null || i.imageUrl == null ? "" : i.imageUrl;
	}

	private static Resp fail(String msg) {
		return Resp.json(obj("resultCode", 0, "_rc", "error", "resultMsg", msg));
	}

	private static Resp gone(Meeting m) {
		return Resp.json(obj("resultCode", -1, "_rc", "error", "resultMsg", m == null ? "该家长会不存在" : "您已不是该家长会的成员"));
	}

	/** "yyyy-MM-dd HH:mm", the seconds the app may add dropped; null when it is not a time. */
	private static String minutes(String t) {
		return t == null || t.length() < 16 ? null : t.substring(0, 16);
	}

	private static long time(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime();
		} catch (ParseException | NullPointerException e) {
			return Long.MAX_VALUE;
		}
	}

	private static String format(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}
}
