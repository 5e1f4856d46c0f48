/*
 * Part of the server replacement (see StubServer): the 我 tab. Profile changes (nickname, sex, head
 * picture: kept on the Store's identity, so API_GETMYBASEINFO answers them), the children's info
 * (sex on the Store's student, birthday here), the friend-confirmation flag, feedback, the help
 * list and articles, and the introduction and contact pages. Seeded from data/stubserver/me.json;
 * the state starts again from the seed whenever Store.reset() makes a new Store.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Resp.obj;

public class MeApi implements Module {

	public static class Help {
		public String id, type, title, content;
	}

	public static class Page {
		public String title, body;
	}

	public static class Feedback {
		public String accountId, msg;
		public long time;
	}

	public static class State {
		public List<Help> helps = new ArrayList<>();
		public Map<String, Page> pages = new HashMap<>();
		/** studentId to birthday as the app sends it ("2017-3-8") */
		public Map<String, String> birthdays = new HashMap<>();
		/** accountId to the friend-confirmation flag the app set ("1" on, "0" off); absent = on */
		public Map<String, String> friendConfirm = new HashMap<>();
		public List<Feedback> feedback = new ArrayList<>();
	}

	private static State state;
	private static Store seenStore;

	public static State state() {
		synchronized (Store.class) {
			if (state == null || seenStore != Store.get()) {
				try (Reader in = new InputStreamReader(MeApi.class.getResourceAsStream("me.json"), StandardCharsets.UTF_8)) {
					state = Resp.GSON.fromJson(in, State.class);
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
				state.friendConfirm = new HashMap<>();
				state.feedback = new ArrayList<>();
				seenStore = Store.get();
			}
			return state;
		}
	}

	/** Whether the account wants to confirm friend requests (the flag of API_SETPRIVATEAUTH). */
	public static boolean friendConfirm(String accountId) {
		return !"0".equals(state().friendConfirm.get(accountId));
	}

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_UPDATEUSERBASEINFO, this::updateInfo);
		s.on(Constansss.API_UPDATEUSERHEADPORTRAIT, this::headPicture);
		s.on(Constansss.API_GETCHILDRENINFO, this::children);
		s.on(Constansss.API_UPDATECHILDINFO, this::updateChild);
		s.on(Constansss.API_SETPRIVATEAUTH, this::privacy);
		s.on(Constansss.API_SAVE_SUGGEST, this::feedback);
		s.on(Constansss.API_GET_HELP_LIST, this::helpList);
		s.on(Constansss.API_GET_HELP_DETAIL, this::helpDetail);
		s.on(Constansss.HOST, "/intro/aboutus.html", r -> page("aboutus"));
		s.on(Constansss.HOST, "/intro/introduction.html", r -> page("introduction"));
	}

	private static Resp fail(String msg) {
		return Resp.json(obj("resultCode", "0", "_rc", "error", "resultMsg", msg));
	}

	private static Resp ok(String msg, Object... more) {
		Map<String, Object> m = obj("resultCode", "1", "_rc", "success", "resultMsg", msg);
		m.putAll(obj(more));
		return Resp.json(m);
	}

	private static boolean isSex(String s) {
		return "0".equals(s) || "1".equals(s);
	}

	/** Nickname and sex; a sex the app doesn't know (it sends what it was given) leaves the old one. */
	Resp updateInfo(Req r) {
		Store.Identity me = r.me();
		String nick = r.param("nickName") == null ? "" : r.param("nickName").trim();
		if (nick.isEmpty()) {
			return fail("昵称不能为空");
		}
		me.nickname = nick;
		if (isSex(r.param("sex"))) {
			me.sex = r.param("sex");
		}
		return ok("修改成功");
	}

	Resp headPicture(Req r) {
		Store.Identity me = r.me();
		String id = String.valueOf(r.param("imageFileId"));
		if (!Store.get().files.containsKey(id)) {
			return fail("头像文件不存在");
		}
		me.imageUrl = CoreApi.fileUrl(id);
		return ok("修改成功", "imageUrl", me.imageUrl);
	}

	Resp children(Req r) {
		List<Object> list = new ArrayList<>();
		for (Store.Student s : Store.get().children(r.me().accountId)) {
			list.add(obj("childId", s.id, "childName", s.name, "childBirthday", state().birthdays.get(s.id), "childSex",
					s.sex));
		}
		return ok("", "childrens", list);
	}

	Resp updateChild(Req r) {
		Store.Student s = Store.find(Store.get().children(r.me().accountId), x -> x.id.equals(r.param("childId")));
		String birthday = r.param("birthday");
		if (s == null) {
			return fail("没有这个孩子");
		}
		if (!isSex(r.param("sex")) || birthday == null || !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return fail("孩子信息有误");
		}
		s.sex = r.param("sex");
		state().birthdays.put(s.id, birthday);
		return ok("修改成功");
	}

	Resp privacy(Req r) {
		Store.Identity me = r.me();
		if (!isSex(r.param("authFlag"))) {
			return fail("参数错误");
		}
		state().friendConfirm.put(me.accountId, r.param("authFlag"));
		return ok("设置成功");
	}

	Resp feedback(Req r) {
		Store.Identity me = r.me();
		String msg = r.param("supportMsg") == null ? "" : r.param("supportMsg").trim();
		if (msg.isEmpty()) {
			return fail("建议内容不能为空");
		}
		Feedback f = new Feedback();
		f.accountId = me.accountId;
		f.msg = msg;
		f.time = System.currentTimeMillis();
		state().feedback.add(f);
		return ok("提交成功");
	}

	Resp helpList(Req r) {
		List<Object> list = new ArrayList<>();
		for (Help h : state().helps) {
			list.add(obj("title", h.title, "id", h.id, "type", h.type));
		}
		return ok("", "helpMsgs", list);
	}

	Resp helpDetail(Req r) {
		Help h = Store.find(state().helps, x -> x.id.equals(r.param("helpId")));
		return h == null ? fail("没有这个帮助") : ok("", "helpTitle", h.title, "helpContent", h.content);
	}

	private static Resp page(String name) {
		Page p = state().pages.get(name);
		Resp resp = Resp.text("<html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head><body><h3>"
				+ p.title + "</h3>" + p.body + "</body></html>").plain();
		resp.type = "text/html;charset=UTF-8";
		return resp;
	}
}
