/*
 * Part of the server replacement (see StubServer): the login chain (pre-login, XXT login, identity
 * select, YBT ticket login), permissions, groups, profile, sign names, password reminder, version,
 * push client ids and the push channel, file upload and download, and the crash log.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Resp.obj;

public class CoreApi implements Module {

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_XXT_PRE_LOGIN, this::preLogin);
		s.on(Constansss.API_XXT_LOGIN, this::xxtLogin);
		s.on(Constansss.API_XXT_USERSELECT, this::userSelect);
		s.on(Constansss.API_LOGIN, this::ybtLogin);
		s.on(Constansss.API_XXT_MCHOOSE, this::identityPowers);
		s.on(Constansss.API_TEACHERRIGHT, this::teacherRights);
		s.on(Constansss.API_XXT_GET_PASSWORD, this::passwordReminder);
		s.on(Constansss.API_GETUSERGROUP, this::groups);
		s.on(Constansss.API_UPLOADCLIENTID, this::bindClientId);
		s.on(Constansss.API_GETMYBASEINFO, this::myInfo);
		s.on(Constansss.API_XXT_GETNAME, this::signNames);
		s.on(Constansss.API_GETVERSION, r -> Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "",
				"versionData", Store.get().version)));
		s.on(Constansss.API_FILEUPLOAD, this::upload);
		s.on(Constansss.METHOD_CLASSZONE_FILE_GET, this::file);
		s.on("img1.portal.example", "/file/get.do", this::file);
		s.on("applog.example", "/log/appLog.do", this::crashLog);
		s.on("push.example", "/push/register", this::pushRegister);
		s.on("push.example", "/push/fetch", this::pushFetch);
	}

	/** Where an uploaded file is served: exactly one "=", the file id after it. */
	public static String fileUrl(String fileId) {
		return "http://img1.portal.example/file/get.do?fileId=" + fileId;
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	// ---- login chain ----

	Resp preLogin(Req r) {
		Store.Session pre = new Store.Session();
		pre.key = token().substring(0, 16);
		pre.cryptType = Store.get().cryptType;
		String id = token();
		Store.get().sessions.put(id, pre);
		return Resp.json(obj("cryptType", pre.cryptType, "key", pre.key, "needVcode", false, "_rc", "success",
				"username", username(r), "accountType", 3, "serverTime", System.currentTimeMillis()))
				.cookie("JSESSIONID", id);
	}

	Resp xxtLogin(Req r) {
		Store.Session pre = Store.find(r.sessions(), x -> x.key != null && x.key.equals(r.param("key")));
		Store.User u = Store.get().user(username(r));
		if (pre == null) {
			return loginFail(3, "登录已超时，请重新登录");
		}
		if (u == null) {
			return loginFail(2, "该手机号码未注册");
		}
		if (!hashed(u.password, pre).equals(r.param("password"))) {
			return loginFail(1, "密码错误，请重新输入");
		}
		pre.mobile = u.mobile;
		if (u.identities.size() == 1) {
			Store.Identity i = u.identities.get(0);
			return ticket(Resp.json(obj("jsonResult", obj("loginResult.code", 0, "loginResult.remindMsg", "登录成功",
					"userInfo", obj("webId", i.webId, "jxlxInfo", i.info(), "jxlxUserType", i.type, "nickName", i.nickname),
					"ybtFlag", i.accountId != null))), i);
		}
		List<Object> accounts = new ArrayList<>();
		for (Store.Identity i : u.identities) {
			accounts.add(obj("webId", i.webId, "info", i.info(), "jxlxUserType", i.type, "nickname", i.nickname,
					"ybtFlag", i.accountId != null));
		}
		return Resp.json(obj("jsonResult", obj("loginResult.code", 0, "loginResult.remindMsg", "请选择身份",
				"usableAccounts", accounts)));
	}

	Resp userSelect(Req r) {
		Store.Identity i = Store.get().identity(number(r.param("wid")));
		if (i == null || Store.find(r.sessions(), x -> i.user.mobile.equals(x.mobile)) == null) {
			return Resp.json(obj("_rc", "error", "resultMsg", "身份选择失败"));
		}
		return ticket(Resp.json(obj("_rc", "success")), i);
	}

	Resp ybtLogin(Req r) {
		Integer webId = Store.get().tickets.get(String.valueOf(r.param("ticket")));
		Store.Identity i = webId == null ? null : Store.get().identity(webId);
		if (i == null || !String.valueOf(webId).equals(r.param("webId")) || !i.user.mobile.equals(r.param("userMobile"))) {
			return Resp.json(obj("resultCode", 2, "_rc", "error", "resultMsg", "登录验证失败，请重新登录"));
		}
		String id = Store.find(r.cookies("JSESSIONID"), Store.get().sessions::containsKey);
		if (id == null) {
			id = token();
			Store.get().sessions.put(id, new Store.Session());
		}
		Store.get().sessions.get(id).accountId = i.accountId;
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "登录成功", "accountId", i.accountId))
				.cookie("JSESSIONID", id);
	}

	private static Resp loginFail(int code, String msg) {
		return Resp.json(obj("jsonResult", obj("loginResult.code", code, "loginResult.remindMsg", msg)));
	}

	/** XXT_ID and XXT_TICKET, each in its own Set-Cookie header; the ticket opens the YBT login. */
	private static Resp ticket(Resp resp, Store.Identity i) {
		String ticket = token();
		Store.get().tickets.put(ticket, i.webId);
		return resp.cookie("XXT_ID", String.valueOf(i.webId)).cookie("XXT_TICKET", ticket);
	}

	/** The app sends Base64(URLEncoder(mobile)). */
	private static String username(Req r) {
		try {
			return URLDecoder.decode(new String(Base64.getDecoder().decode(r.param("username")), StandardCharsets.UTF_8),
					"UTF-8");
		} catch (Exception e) {
			return r.param("username");
		}
	}

	/** What XXT_LoginRequest sends: SHA1(SHA1(pwd)+key) in hex for cryptType "A", else Base64(Base64(pwd)+key). */
	static String hashed(String pwd, Store.Session pre) {
		if (pre.cryptType == null || pre.cryptType.equals("A")) {
			return sha1(sha1(pwd) + pre.key);
		}
		return b64(b64(pwd) + pre.key);
	}

	private static String sha1(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---- identity data ----

	/** XXT permissions of one identity, checked against mobile and password. */
	Resp identityPowers(Req r) {
		Store.User u = Store.get().user(r.param("userName"));
		Store.Identity i = Store.get().identity(number(r.param("webId")));
		if (u == null || !u.password.equals(r.param("password")) || i == null || i.user != u) {
			return Resp.json(obj("_rc", "error", "json", obj("code", "0")));
		}
		Store.School school = Store.get().school(i.schoolId);
		boolean teacher = i.type == 0;
		List<Store.Clazz> master = Store.get().masterClasses(i.accountId);
		List<Object> units = new ArrayList<>();
		for (Store.Clazz c : master) {
			units.add(obj("unitid", c.id, "unitname", c.name));
		}
		return Resp.json(obj("_rc", "success", "json", obj("code", "1", "account", obj("account_id", i.accountId,
				"nickname", i.nickname, "province", school.province, "userid", String.valueOf(i.webId), "usertype",
				String.valueOf(i.type), "orgid", i.schoolId,
				"sendToParentsPower", teacher && !Store.get().classesOf(i.accountId).isEmpty(),
				"sendToColleaguesPower", teacher, "unitDataManagePower", !master.isEmpty(), "masterUnits", units))));
	}

	/** YBT permissions of the session's identity: the classes it teaches and heads. */
	Resp teacherRights(Req r) {
		Store.Identity me = r.me();
		List<Store.Clazz> taught = me.type == 0 ? Store.get().classesOf(me.accountId) : new ArrayList<>();
		List<Store.Clazz> master = Store.get().masterClasses(me.accountId);
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "parentUnits", units(taught),
				"masterUnits", units(master), "unitDataManagePower", master.isEmpty() ? 0 : 1,
				"sendToParentPower", taught.isEmpty() ? 0 : 1));
	}

	private static List<Object> units(List<Store.Clazz> classes) {
		List<Object> out = new ArrayList<>();
		for (Store.Clazz c : classes) {
			out.add(obj("unitId", c.id, "unitName", c.name));
		}
		return out;
	}

	Resp passwordReminder(Req r) {
		Store.User u = Store.get().user(String.valueOf(r.param("moblie")));
		if (u == null) {
			return Resp.json(obj("message", "该手机号码未注册"));
		}
		return Resp.json(obj("message", "密码已通过短信发送到 " + u.mobile.substring(0, 3) + "****"
				+ u.mobile.substring(7) + "，请查收"));
	}

	Resp groups(Req r) {
		Store.Identity me = r.me();
		List<Object> quns = new ArrayList<>();
		for (Store.Group g : Store.get().groupsOf(me.accountId)) {
			quns.add(obj("qunId", g.id, "qunName", g.name, "qunManagerId", g.managerId, "memberCount",
					String.valueOf(g.memberIds.size()), "qunImageUrl", g.imageUrl == null ? Constansss.IMG_QUN : g.imageUrl,
					"version", g.version, "qunType", g.type));
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "qunDatas", quns));
	}

	Resp myInfo(Req r) {
		Store.Identity me = r.me();
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "basicData",
				obj("nickName", me.nickname, "imageUrl", me.imageUrl, "sex", me.sex)));
	}

	Resp signNames(Req r) {
		Store.Identity me = r.me();
		Store.Identity i = Store.get().identity(number(r.param("webId")));
		i = i != null && i.user == me.user ? i : me;
		List<Object> names = new ArrayList<>();
		for (int n = 0; n < i.signNames.size(); n++) {
			names.add(obj("id", i.webId + "-" + n, "affix", i.signNames.get(n), "status", "1", "user_id", i.webId,
					"usertype", i.type));
		}
		return Resp.json(obj("_rc", "success", "rs_list", names));
	}

	// ---- push ----

	/** Binds the session's account to a push client id; "0" unbinds all of its ids. */
	Resp bindClientId(Req r) {
		Store.Identity me = r.me();
		String clientId = r.param("clientId");
		if (clientId == null || clientId.isEmpty()) {
			return Resp.json(obj("resultCode", 2, "_rc", "error", "resultMsg", "缺少clientId"));
		}
		if (clientId.equals("0")) {
			Store.get().clients.values().removeIf(me.accountId::equals);
		} else {
			Store.get().clients.put(clientId, me.accountId);
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "绑定成功"));
	}

	Resp pushRegister(Req r) {
		String id = token();
		Store.get().queues.put(id, new ArrayList<>());
		return Resp.json(obj("clientid", id));
	}

	Resp pushFetch(Req r) {
		List<String> queued = Store.get().queues.remove(String.valueOf(r.param("clientid")));
		return Resp.json(obj("payloads", queued == null ? new ArrayList<>() : queued));
	}

	// ---- files and crash log ----

	Resp upload(Req r) {
		Req.Upload up = r.files.get("fileContent");
		if (up == null) {
			return Resp.json(obj("_rc", "error", "resultCode", "2", "resultMsg", "没有文件"));
		}
		Store.FileItem f = new Store.FileItem();
		f.id = Store.get().newId();
		f.name = r.param("fileName") != null ? r.param("fileName") : up.fileName;
		String guessed = URLConnection.guessContentTypeFromName(f.name);
		f.contentType = guessed != null ? guessed : up.contentType;
		Store.Identity me = r.account();
		f.ownerId = me == null ? null : me.accountId;
		f.fileType = r.param("fileType");
		f.msgType = r.param("msgType");
		f.param = r.param("fileParam");
		f.data = up.data;
		Store.get().files.put(f.id, f);
		return Resp.json(obj("_rc", "success", "resultCode", "1", "resultMsg", "上传成功", "fileId", f.id,
				"fileUrl", fileUrl(f.id)));
	}

	Resp file(Req r) {
		Store.FileItem f = Store.get().files.get(String.valueOf(r.param("fileId")));
		return f == null ? Resp.status(404, "no file") : Resp.bytes(f.data, f.contentType);
	}

	Resp crashLog(Req r) {
		Map<String, String> form = new LinkedHashMap<>();
		r.params.forEach((k, v) -> form.put(k, v.get(0)));
		Store.get().crashLogs.add(form);
		return Resp.text("ok").plain();
	}
}
