/*
 * Part of the server replacement (see StubServer): the phone book's own calls. Member cards, the
 * check of contacts' mobiles, friend requests and answers (pushes addFriendRequest, addFriendAnswer,
 * addFriend), unfriending, custom groups (create, add members; push groupAddMember), and the
 * userSet / newUser pushes that other modules send when a person's data changes.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Resp.obj;

public class PhonebookApi implements Module {

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_GETMEMBERINFO, this::memberInfo);
		s.on(Constansss.API_MOBILECHECK, this::mobileCheck);
		s.on(Constansss.API_ADDFRIEND, this::invite);
		s.on(Constansss.API_ADDFRIEND_BACK, this::answer);
		s.on(Constansss.API_DELFRIEND, this::unfriend);
		s.on(Constansss.API_CREATEQUN, this::createGroup);
		s.on(Constansss.API_ADDQUNMEMBER, this::addMembers);
	}

	private static Resp fail(String msg) {
		return Resp.json(obj("resultCode", "0", "_rc", "error", "resultMsg", msg));
	}

	/** Teachers or parents of one class, or teachers of one school. */
	static boolean related(Store.Identity a, Store.Identity b) {
		if (a.type == 0 && b.type == 0 && a.schoolId.equals(b.schoolId)) {
			return true;
		}
		return Store.get().classesOf(a.accountId).stream().anyMatch(Store.get().classesOf(b.accountId)::contains);
	}

	static boolean friends(String a, String b) {
		return Store.get().friendsOf(a).contains(b);
	}

	static Store.FriendRequest request(String from, String to) {
		return Store.find(Store.get().friendRequests, q -> q.fromId.equals(from) && q.toId.equals(to));
	}

	private static Object push(String command, String from, Object... cmd) {
		Object[] kv = Arrays.copyOf(cmd, cmd.length + 2);
		kv[cmd.length] = "command";
		kv[cmd.length + 1] = command;
		return obj("pushType", "5", "pId", Store.get().newId(), "pushAccountId", from, "createdate",
				String.valueOf(System.currentTimeMillis()), "cmd", obj(kv));
	}

	Resp memberInfo(Req r) {
		Store.Identity me = r.me();
		Store.Identity m = Store.get().identity(String.valueOf(r.param("memberAccountId")));
		if (m == null) {
			return fail("该用户不存在");
		}
		List<Object> children = new ArrayList<>();
		for (Store.Student c : Store.get().children(m.accountId)) {
			children.add(obj("childName", c.name, "childUnitId", c.classId, "childUnitName", Store.get().clazz(c.classId).name));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "memberAccountId", m.accountId,
				"isXxtRelation", related(me, m) ? "1" : "0", "isFriend", friends(me.accountId, m.accountId) ? "1" : "0",
				"version", "1", "basicData", obj("nickName", m.nickname, "userName", m.user.name, "userMobile",
						m.user.mobile, "imageUrl", m.imageUrl, "sex", m.sex, "childrenNum", String.valueOf(children.size())),
				"childData", children, "appData", obj(), "blogData", obj()));
	}

	/** Which of the mobiles ("a,b,") have an account: its first identity, friendship, pending request. */
	Resp mobileCheck(Req r) {
		Store.Identity me = r.me();
		List<Object> infos = new ArrayList<>();
		for (String mobile : String.valueOf(r.param("mobiles")).split(",")) {
			if (mobile.trim().isEmpty()) {
				continue;
			}
			Store.User u = Store.get().user(mobile.trim());
			if (u == null) {
				infos.add(obj("mobile", mobile.trim(), "xxtFlag", "false", "ybtFlag", "false", "isFriend", "0"));
				continue;
			}
			Store.Identity i = u.identities.get(0);
			Store.FriendRequest q = request(me.accountId, i.accountId);
			infos.add(obj("accountId", i.accountId, "mobile", u.mobile, "xxtFlag", "true", "ybtFlag", "true", "name",
					u.name, "isFriend", friends(me.accountId, i.accountId) ? "1" : "0", "inviteRequestId",
					q == null ? null : q.id));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "mobileInfo", infos));
	}

	Resp invite(Req r) {
		Store.Identity me = r.me();
		Store.Identity to = Store.get().identity(String.valueOf(r.param("inviteAccountId")));
		if (to == null || to == me) {
			return fail("被邀请人不存在");
		}
		return Resp.json(invite(me, to, r.param("inviteMsg")));
	}

	/**
	 * A friend request (also how a test acts as the asker, under the lock Store.class). To someone
	 * who asked first it makes friends at once; else it waits for the answer.
	 */
	public static Map<String, Object> invite(Store.Identity me, Store.Identity to, String msg) {
		if (friends(me.accountId, to.accountId)) {
			return obj("resultCode", "1", "_rc", "success", "resultMsg", "被邀请人已经是好友了");
		}
		Store.FriendRequest back = request(to.accountId, me.accountId);
		if (back != null) {
			Store.get().friendRequests.remove(back);
			Store.get().friends.add(Arrays.asList(me.accountId, to.accountId));
			StubServer.push(to.accountId, push("addFriend", me.accountId, "requestAccountId", me.accountId,
					"requestAccountName", me.nickname));
			return obj("resultCode", "1", "_rc", "success", "resultMsg", "已添加为好友", "inviteRequestId", back.id);
		}
		Store.FriendRequest q = request(me.accountId, to.accountId);
		if (q == null) {
			q = new Store.FriendRequest();
			q.id = Store.get().newId();
			q.fromId = me.accountId;
			q.toId = to.accountId;
			Store.get().friendRequests.add(q);
		}
		q.msg = msg;
		StubServer.push(to.accountId, push("addFriendRequest", me.accountId, "requestId", q.id, "requestAccountId",
				me.accountId, "requestAccountName", me.nickname, "requestContent", q.msg));
		return obj("resultCode", "1", "_rc", "success", "resultMsg", "请求已保存", "inviteRequestId", q.id);
	}

	/** The invitee's answer: requestAnswer "1" accepts (and tells the asker), anything else declines. */
	Resp answer(Req r) {
		Store.Identity me = r.me();
		Store.FriendRequest q = Store.find(Store.get().friendRequests,
				x -> x.id.equals(r.param("inviteRequestId")) && x.toId.equals(me.accountId));
		if (q == null) {
			return fail("好友请求不存在");
		}
		Store.get().friendRequests.remove(q);
		if ("1".equals(r.param("requestAnswer"))) {
			Store.get().friends.add(Arrays.asList(q.fromId, me.accountId));
			StubServer.push(q.fromId, push("addFriendAnswer", me.accountId, "requestId", q.id, "type", "0",
					"answerAccountId", me.accountId, "answerAccountName", me.nickname, "answerContent", r.param("answerMsg")));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "操作成功", "inviteRequestId", q.id));
	}

	Resp unfriend(Req r) {
		Store.Identity me = r.me();
		String other = String.valueOf(r.param("friendAccountId"));
		if (!Store.get().friends.removeIf(p -> p.contains(me.accountId) && p.contains(other))) {
			return fail("对方不是您的好友");
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "删除成功"));
	}

	Resp createGroup(Req r) {
		Store.Identity me = r.me();
		String name = r.param("qunName");
		if (!me.accountId.equals(r.param("qunManagerAccountId"))) {
			return Resp.json(obj("resultCode", 0, "_rc", "error", "resultMsg", "只能创建自己管理的群"));
		}
		if (name == null || name.trim().isEmpty()) {
			return Resp.json(obj("resultCode", 0, "_rc", "error", "resultMsg", "群名称不能为空"));
		}
		Store.Group g = new Store.Group();
		g.id = Store.get().newId();
		g.name = name;
		g.type = 1;
		g.managerId = me.accountId;
		g.memberIds.add(me.accountId);
		Store.get().groups.add(g);
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "创建成功", "qunId", g.id, "version", g.version));
	}

	/** Adds the known accounts that are not in yet and tells the other members (push groupAddMember). */
	Resp addMembers(Req r) {
		Store.Identity me = r.me();
		Store.Group g = Store.get().group(String.valueOf(r.param("qunId")));
		if (g == null || !g.memberIds.contains(me.accountId)) {
			return Resp.json(obj("resultCode", 0, "_rc", "error", "resultMsg", "群不存在"));
		}
		List<Object> added = new ArrayList<>();
		for (String id : String.valueOf(r.param("memberAccountIds")).split(",")) {
			Store.Identity m = Store.get().identity(id.trim());
			if (m != null && !g.memberIds.contains(m.accountId)) {
				g.memberIds.add(m.accountId);
				added.add(obj("memberAccountId", m.accountId, "memberNickName", m.nickname));
			}
		}
		if (added.isEmpty()) {
			return Resp.json(obj("resultCode", 0, "_rc", "error", "resultMsg", "没有可添加的成员"));
		}
		g.version++;
		String count = String.valueOf(g.memberIds.size());
		for (String id : g.memberIds) {
			if (!id.equals(me.accountId)) {
				StubServer.push(id, push("groupAddMember", me.accountId, "groupId", g.id, "groupName", g.name, "groupType",
						String.valueOf(g.type), "executeAccountId", me.accountId, "excutePersonName", me.nickname,
						"memberCount", count, "memberdata", added));
			}
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "共" + count + "人", "memberCount", count));
	}

	/** Push userSet to everyone whose phone book holds the account (its data changed). */
	public static void userSet(String accountId) {
		for (String id : related(accountId)) {
			StubServer.push(id, push("userSet", accountId, "accountId", accountId));
		}
	}

	/** Push newUser: an account now stands for a contact of the phone book (userXxtId: its contact id there). */
	public static void newUser(String accountId, String userXxtId) {
		Store.Identity i = Store.get().identity(accountId);
		for (String id : related(accountId)) {
			StubServer.push(id, push("newUser", accountId, "accountId", accountId, "userType", String.valueOf(i.type),
					"userXxtId", userXxtId, "webId", String.valueOf(i.webId)));
		}
	}

	/** The accounts whose phone book shows this one: class and school relations, and friends. */
	static List<String> related(String accountId) {
		Store.Identity me = Store.get().identity(accountId);
		List<String> out = new ArrayList<>();
		for (Store.User u : Store.get().users) {
			for (Store.Identity i : u.identities) {
				if (i != me && (related(me, i) || friends(accountId, i.accountId))) {
					out.add(i.accountId);
				}
			}
		}
		return out;
	}
}
