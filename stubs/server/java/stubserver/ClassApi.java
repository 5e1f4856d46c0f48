/*
 * Part of the server replacement (see StubServer): class management by a head teacher. The class's
 * students (Store.students) with their first and second contacts (parents with an account first,
 * then the contacts without one, as the phone book lists them), the contacts' SMS flags, adding,
 * editing and deleting students and contacts, and the verification codes the class list asks for
 * (kept here as the SMS that would carry them). The state starts again whenever Store is reset.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Resp.obj;

public class ClassApi implements Module {

	/** One contact of a student: a parent with an account, or a contact without one. */
	static class Con {
		final Store.Identity parent;
		final Store.Contact contact;

		Con(Store.Identity parent, Store.Contact contact) {
			this.parent = parent;
			this.contact = contact;
		}

		String id() {
			return parent != null ? String.valueOf(parent.webId) : contact.id;
		}

		String name() {
			return parent != null ? parent.nickname : contact.name;
		}

		String mobile() {
			return parent != null ? parent.user.mobile : contact.mobile;
		}

		int flag() {
			return state().flags.getOrDefault(id(), 1);
		}
	}

	static class State {
		final Store store;
		/** Contact id to its SMS flag (1 open, 0 off); open unless set. */
		final Map<String, Integer> flags = new HashMap<>();
		/** Verification codes sent: accountId to the times (ms) and the last code. */
		final Map<String, List<Long>> codeTimes = new HashMap<>();
		final Map<String, String> codes = new HashMap<>();

		State(Store store) {
			this.store = store;
		}
	}

	private static State state;

	static State state() {
		synchronized (Store.class) {
			if (state == null || state.store != Store.get()) {
				state = new State(Store.get());
			}
			return state;
		}
	}

	/** The last verification code sent to the account's mobile, as its SMS reads. */
	public static String code(String accountId) {
		synchronized (Store.class) {
			return state().codes.get(accountId);
		}
	}

	/** The SMS flag of a contact (by its id: a parent's webId or a contact's own id). */
	public static int flag(String contactId) {
		synchronized (Store.class) {
			return state().flags.getOrDefault(contactId, 1);
		}
	}

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_XXT_SHOUCLASSPERSONLIST, this::personList);
		s.on(Constansss.API_XXT_GETCODE, this::getCode);
		s.on(Constansss.API_XXT_ADDSUTDENT, this::addStudent);
		s.on(Constansss.API_XXT_DELETECHECK, this::deleteCheck);
		s.on(Constansss.API_XXT_DELSTUDENT, this::deleteStudent);
		s.on(Constansss.API_REMOVESTUDENT, this::removeStudent);
		s.on(Constansss.API_XXT_MODIFYSTUDENT, this::modifyStudent);
		s.on(Constansss.API_XXT_MODIFYSTUDENTPRE, this::studentInfo);
		s.on(Constansss.API_XXT_SAVEPARENT, r -> saveParent(r, 0, "stu.id", "con."));
		s.on(Constansss.API_XXT_SAVEPARENT2, r -> saveParent(r, 1, "stuId", "con2."));
		s.on(Constansss.API_XXT_MODIFYPARENT, r -> modifyParent(r, 0, "stu.id", "con."));
		s.on(Constansss.API_XXT_MODIFYPARENT2, r -> modifyParent(r, 1, "stuId", "con2."));
	}

	static List<Con> contacts(Store.Student s) {
		List<Con> out = new ArrayList<>();
		s.parentIds.forEach(id -> out.add(new Con(Store.get().identity(id), null)));
		s.contacts.forEach(c -> out.add(new Con(null, c)));
		return out;
	}

	/** The class, when the session's identity heads it. */
	static Store.Clazz headed(Req r, String unitId) {
		Store.Clazz c = Store.get().clazz(String.valueOf(unitId));
		return c != null && r.me().accountId.equals(c.masterId) ? c : null;
	}

	/** The student, when it is in a class that the session's identity heads (and in unitId when given). */
	static Store.Student student(Req r, String stuId, String unitId) {
		Store.Student s = Store.get().student(String.valueOf(stuId));
		if (s == null || headed(r, s.classId) == null || unitId != null && !unitId.equals(s.classId)) {
			return null;
		}
		return s;
	}

	static boolean mobileOk(String m) {
		return m != null && m.matches("1\\d{10}");
	}

	private static Resp error(String field, String msg) {
		return Resp.json(obj("_rc", "error", field, msg));
	}

	Resp personList(Req r) {
		if (headed(r, r.param("unitId")) == null) {
			return Resp.json(obj("_rc", "error", "stuList", new ArrayList<>()));
		}
		List<Object> list = new ArrayList<>();
		for (Store.Student s : Store.get().students) {
			if (s.classId.equals(r.param("unitId"))) {
				Map<String, Object> row = obj("stu_id", s.id, "stu_name", s.name, "stu_gender", s.sex);
				List<Con> cons = contacts(s);
				for (int n = 0; n < cons.size() && n < 2; n++) {
					String p = n == 0 ? "con_" : "con2_";
					Con c = cons.get(n);
					row.putAll(obj(p + "id", c.id(), p + "name", c.name(), p + "mobile", c.mobile(), p + "xxtflag",
							String.valueOf(c.flag())));
				}
				list.add(row);
			}
		}
		return Resp.json(obj("_rc", "success", "stuList", list));
	}

	/** A code by SMS to the session's mobile: at most 3 in ten minutes and 10 a day. */
	Resp getCode(Req r) {
		Store.Identity me = r.me();
		long now = System.currentTimeMillis();
		List<Long> times = state().codeTimes.computeIfAbsent(me.accountId, k -> new ArrayList<>());
		times.removeIf(t -> t < now - 24 * 3600 * 1000L);
		if (times.stream().filter(t -> t > now - 600 * 1000L).count() >= 3) {
			return Resp.json(obj("_rc", "success", "result", "-1"));
		}
		if (times.size() >= 10) {
			return Resp.json(obj("_rc", "success", "result", "-2"));
		}
		times.add(now);
		String code = String.format("%06d", new Random().nextInt(1000000));
		state().codes.put(me.accountId, code);
		return Resp.json(obj("_rc", "success", "result", "1", "confirmCode", code));
	}

	Resp addStudent(Req r) {
		Store.Clazz c = headed(r, r.param("unitId"));
		String name = r.param("stu.name");
		if (c == null) {
			return error("errorMsg", "您没有该班级的管理权限");
		}
		if (name == null || name.trim().isEmpty()) {
			return error("errorMsg", "学生姓名不能为空");
		}
		List<Store.Contact> cons = new ArrayList<>();
		for (String p : new String[] { "con.", "con2." }) {
			String cn = r.param(p + "name"), cm = r.param(p + "mobile");
			if (cn == null || cn.isEmpty() && (cm == null || cm.isEmpty())) {
				continue;
			}
			if (cn.isEmpty() || !mobileOk(cm)) {
				return error("errorMsg", (p.equals("con.") ? "第一" : "第二") + "联系人的姓名或手机号不正确");
			}
			if (sameStudentAndMobile(c.id, name, cm)) {
				return error("errorMsg", "学生已存在，姓名相同，联系人号码也相同");
			}
			Store.Contact k = new Store.Contact();
			k.id = Store.get().newId();
			k.name = cn;
			k.mobile = cm;
			cons.add(k);
		}
		Store.Student s = new Store.Student();
		s.id = Store.get().newId();
		s.name = name;
		s.sex = "0".equals(r.param("stu.gender")) ? "0" : "1";
		s.classId = c.id;
		s.contacts.addAll(cons);
		Store.get().students.add(s);
		if (!cons.isEmpty()) {
			state().flags.put(cons.get(0).id, "0".equals(r.param("con.xxtFlag")) ? 0 : 1);
		}
		return Resp.json(obj("_rc", "success", "stuId", s.id, "con1Id", cons.isEmpty() ? null : cons.get(0).id,
				"con2Id", cons.size() < 2 ? null : cons.get(1).id, "con1XxtFlag", cons.isEmpty() ? 0 : contacts(s).get(0).flag(),
				"con2XxtFlag", cons.size() < 2 ? null : "1"));
	}

	/** A student of the class with that name already has a contact with that mobile. */
	static boolean sameStudentAndMobile(String classId, String name, String mobile) {
		return Store.get().students.stream().anyMatch(s -> s.classId.equals(classId) && s.name.equals(name)
				&& contacts(s).stream().anyMatch(k -> mobile.equals(k.mobile())));
	}

	/** A student whose parents use the app (have an account) is not deleted here. */
	Resp deleteCheck(Req r) {
		Store.Student s = student(r, r.param("stuId"), null);
		return Resp.json(obj("_rc", "success", "deleteFlag", s != null && s.parentIds.isEmpty() ? "true" : "false"));
	}

	Resp deleteStudent(Req r) {
		Store.Student s = student(r, r.param("stuId"), r.param("unitId"));
		if (s == null) {
			return error("resultMsg", "没有该学生或没有该班级的管理权限");
		}
		if (!s.parentIds.isEmpty()) {
			return error("resultMsg", "该学生的家长已开通账号，不能删除");
		}
		Store.get().students.remove(s);
		return Resp.json(obj("_rc", "success", "resultMsg", "删除成功"));
	}

	/** The app's own record of the student after the deletion above: gone once that has run. */
	Resp removeStudent(Req r) {
		if (headed(r, r.param("unitId")) == null) {
			return Resp.json(obj("_rc", "error", "resultCode", 2, "resultMsg", "您没有该班级的管理权限"));
		}
		Store.Student s = student(r, r.param("studentId"), r.param("unitId"));
		if (s != null) {
			return Resp.json(obj("_rc", "error", "resultCode", 2, "resultMsg", "该学生还在班级中"));
		}
		return Resp.json(obj("_rc", "success", "resultCode", 1, "resultMsg", "删除成功"));
	}

	Resp modifyStudent(Req r) {
		Store.Student s = student(r, r.param("stuId"), r.param("unitId"));
		String name = r.param("stuName");
		if (s == null) {
			return error("resultMsg", "没有该学生或没有该班级的管理权限");
		}
		if (name == null || name.trim().isEmpty()) {
			return error("resultMsg", "学生姓名不能为空");
		}
		s.name = name;
		s.sex = "0".equals(r.param("stuGender")) ? "0" : "1";
		return Resp.json(obj("_rc", "success", "resultMsg", "修改成功"));
	}

	Resp studentInfo(Req r) {
		Store.Student s = student(r, r.param("stuId"), r.param("unitId"));
		if (s == null) {
			return error("errMsg", "没有该学生或没有该班级的管理权限");
		}
		List<Con> cons = contacts(s);
		Map<String, Object> answer = obj("_rc", "success", "stuName", s.name, "stuGender", Integer.parseInt(s.sex));
		for (int n = 0; n < cons.size() && n < 2; n++) {
			Con c = cons.get(n);
			answer.put(n == 0 ? "conInfoMap" : "con2InfoMap", obj("id", c.id(), "mobile", c.mobile(), "name", c.name(),
					"xxt_flag", c.flag()));
		}
		return Resp.json(answer);
	}

	/** Adds the first (at 0) or second (at 1) contact, without an account. */
	Resp saveParent(Req r, int at, String stuKey, String p) {
		Store.Student s = student(r, r.param(stuKey), r.param("unitId"));
		String name = r.param(p + "name"), mobile = r.param(p + "mobile");
		if (s == null) {
			return error("resultMsg", "没有该学生或没有该班级的管理权限");
		}
		if (contacts(s).size() != at) {
			return error("resultMsg", at == 0 ? "第一联系人已存在" : contacts(s).isEmpty() ? "请先添加第一联系人" : "第二联系人已存在");
		}
		if (name == null || name.isEmpty() || !mobileOk(mobile)) {
			return error("resultMsg", "姓名或手机号不正确");
		}
		if (sameStudentAndMobile(s.classId, s.name, mobile)) {
			return error("resultMsg", "exsitStuAndMobile ");
		}
		Store.Contact k = new Store.Contact();
		k.id = Store.get().newId();
		k.name = name;
		k.mobile = mobile;
		s.contacts.add(k);
		if (at == 0) {
			state().flags.put(k.id, "0".equals(r.param("con.xxtFlag")) ? 0 : 1);
		}
		String n = at == 0 ? "con1" : "con2";
		return Resp.json(obj("_rc", "success", "resultMsg", "ok", n + "Id", k.id, n + "XxtFlag", new Con(null, k).flag()));
	}

	/**
	 * Changes the first or second contact (name, mobile; the first also its SMS flag). A parent with
	 * an account keeps the mobile of the account; the name is the account's nickname.
	 */
	Resp modifyParent(Req r, int at, String stuKey, String p) {
		Store.Student s = student(r, r.param(stuKey), r.param("unitId"));
		List<Con> cons = s == null ? new ArrayList<>() : contacts(s);
		Con c = cons.size() > at && cons.get(at).id().equals(r.param(p + "id")) ? cons.get(at) : null;
		String name = r.param(p + "name"), mobile = r.param(p + "mobile");
		if (c == null) {
			return error("resultMsg", "没有该联系人");
		}
		if (name == null || name.isEmpty() || !mobileOk(mobile)) {
			return error("resultMsg", "姓名或手机号不正确");
		}
		if (c.parent != null && !mobile.equals(c.mobile())) {
			return error("resultMsg", "该家长已开通账号，手机号不能修改");
		}
		if (c.parent != null) {
			c.parent.nickname = name;
		} else {
			c.contact.name = name;
			c.contact.mobile = mobile;
		}
		if (at == 0 && r.param("con.xxtFlag") != null) {
			state().flags.put(c.id(), "0".equals(r.param("con.xxtFlag")) ? 0 : 1);
		}
		return Resp.json(obj("_rc", "success", "resultMsg", "修改成功"));
	}
}
