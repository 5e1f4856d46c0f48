/*
 * Part of the server replacement (see StubServer): all its state, in memory. The people, schools,
 * classes, groups and friendships come from seed.json (made-up data); sessions, tickets, push
 * bindings, files and crash logs are made at run time. Handlers run under the lock Store.class.
 */
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
	public static class User {
		public String mobile, password, name;
		public List<Identity> identities = new ArrayList<>();
	}

	/** One login identity (webId) with its YBT account (accountId); type 0 teacher, 2 parent. */
	public static class Identity {
		public int webId, type;
		public String accountId, schoolId, nickname, sex, imageUrl;
		public List<String> signNames = new ArrayList<>();
		public transient User user;

		/** The text the identity choice shows, e.g. "青禾实验小学 教师". */
		public String info() {
			StringBuilder sb = new StringBuilder(get().school(schoolId).name).append(type == 0 ? " 教师" : " 家长");
			for (Student s : get().children(accountId)) {
				sb.append(' ').append(s.name);
			}
			return sb.toString();
		}
	}

	public static class School {
		public String id, name, province;
	}

	/** A class (unit); masterId is the head teacher's accountId. */
	public static class Clazz {
		public String id, schoolId, name, masterId;
		public List<String> teacherIds = new ArrayList<>();
	}

	public static class Student {
		public String id, name, sex, classId;
		public List<String> parentIds = new ArrayList<>();
		/** Contacts without an account (listed after the parents with one). */
		public List<Contact> contacts = new ArrayList<>();
	}

	/** A student's contact who has no account (yet); id is the contact's XXT id. */
	public static class Contact {
		public String id, name, mobile;
	}

	/** A qun: type 0 is a class's fixed group (id = class id), 1 a custom group. */
	public static class Group {
		public String id, name, managerId, imageUrl;
		public int type, version = 1;
		public List<String> memberIds = new ArrayList<>();
	}

	/** A friend request waiting for the invitee's answer. */
	public static class FriendRequest {
		public String id, fromId, toId, msg;
	}

	public static class Version {
		public String versionName, downUrl, createdate, content;
		public int versionCode, forceUpdate;
	}

	public static class FileItem {
		public String id, name, contentType, ownerId, fileType, msgType, param;
		public byte[] data;
	}

	/**
	 * A chat message (ChatApi keeps them; groupId null for one-to-one). delivered: a push reached a
	 * client of the recipient, or the recipient fetched it; the others are the offline (unread) ones.
	 */
	public static class Message {
		public String id, fromId, toId, groupId, msgType, content;
		/** ChatApi: the uploaded file of a voice or picture, the article of an article message */
		public String fileId, articleId;
		public long createdate;
		public boolean delivered;
	}

	/**
	 * A session (JSESSIONID), shared by the login and app hosts: the pre-login makes it with a key,
	 * the XXT login sets the mobile, the YBT login the accountId.
	 */
	public static class Session {
		public String key, cryptType, mobile, accountId;
	}

	private static Store current;

	public String cryptType = "A";
	public Version version;
	public List<User> users = new ArrayList<>();
	public List<School> schools = new ArrayList<>();
	public List<Clazz> classes = new ArrayList<>();
	public List<Student> students = new ArrayList<>();
	public List<Group> groups = new ArrayList<>();
	public List<List<String>> friends = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();

	public final transient Map<String, Session> sessions = new HashMap<>();
	/** XXT tickets to the webId they open. */
	public final transient Map<String, Integer> tickets = new HashMap<>();
	/** Push channel: client id to accountId, and each client id's queued payloads. */
	public final transient Map<String, String> clients = new HashMap<>();
	public final transient Map<String, List<String>> queues = new HashMap<>();
	public final transient Map<String, FileItem> files = new LinkedHashMap<>();
	public final transient List<Map<String, String>> crashLogs = new ArrayList<>();
	/** Tokens of API_GETTOKEN (mp host, light apps, tigu) to the accountId they stand for. */
	public final transient Map<String, String> tokens = new HashMap<>();
	public final transient List<FriendRequest> friendRequests = new ArrayList<>();
	private transient int nextId = 100000;

	public static synchronized Store get() {
		if (current == null) {
			reset();
		}
		return current;
	}

	/** Back to the seed: drops every session, binding, file and log. */
	public static synchronized void reset() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			Store s = Resp.GSON.fromJson(in, Store.class);
			s.index();
			current = s;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void index() {
		for (User u : users) {
			for (Identity i : u.identities) {
				i.user = u;
				// without a photo of their own, people have the default face the app also uses
				i.imageUrl = i.imageUrl == null ? cn.solvitia.nm.app.constans.Constansss.IMG_FACE : i.imageUrl;
			}
		}
		for (Clazz c : classes) {
			if (group(c.id) == null) {
				Group g = new Group();
				g.id = c.id;
				g.name = c.name;
				g.managerId = c.masterId;
				g.memberIds.addAll(c.teacherIds);
				for (Student s : students) {
					if (c.id.equals(s.classId)) {
						s.parentIds.stream().filter(p -> !g.memberIds.contains(p)).forEach(g.memberIds::add);
					}
				}
				groups.add(g);
			}
		}
	}

	public String newId() {
		return String.valueOf(nextId++);
	}

	public static <T> T find(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).findFirst().orElse(null);
	}

	public User user(String mobile) {
		return find(users, u -> u.mobile.equals(mobile));
	}

	public Identity identity(String accountId) {
		for (User u : users) {
			Identity i = find(u.identities, x -> x.accountId.equals(accountId));
			if (i != null) {
				return i;
			}
		}
		return null;
	}

	public Identity identity(int webId) {
		for (User u : users) {
			Identity i = find(u.identities, x -> x.webId == webId);
			if (i != null) {
				return i;
			}
		}
		return null;
	}

	public School school(String id) {
		return find(schools, x -> x.id.equals(id));
	}

	public Clazz clazz(String id) {
		return find(classes, x -> x.id.equals(id));
	}

	public Student student(String id) {
		return find(students, x -> x.id.equals(id));
	}

	public Group group(String id) {
		return find(groups, x -> x.id.equals(id));
	}

	public List<Student> children(String accountId) {
		List<Student> out = new ArrayList<>();
		students.stream().filter(s -> s.parentIds.contains(accountId)).forEach(out::add);
		return out;
	}

	/** Classes the account teaches, or where its children are. */
	public List<Clazz> classesOf(String accountId) {
		List<Clazz> out = new ArrayList<>();
		for (Clazz c : classes) {
			if (c.teacherIds.contains(accountId) || children(accountId).stream().anyMatch(s -> c.id.equals(s.classId))) {
				out.add(c);
			}
		}
		return out;
	}

	public List<Clazz> masterClasses(String accountId) {
		List<Clazz> out = new ArrayList<>();
		classes.stream().filter(c -> accountId.equals(c.masterId)).forEach(out::add);
		return out;
	}

	public List<Group> groupsOf(String accountId) {
		List<Group> out = new ArrayList<>();
		groups.stream().filter(g -> g.memberIds.contains(accountId)).forEach(out::add);
		return out;
	}

	public List<String> friendsOf(String accountId) {
		List<String> out = new ArrayList<>();
		for (List<String> pair : friends) {
			if (pair.contains(accountId)) {
				out.add(pair.get(0).equals(accountId) ? pair.get(1) : pair.get(0));
			}
		}
		return out;
	}

	int push(String accountId, String payload) {
		int n = 0;
		for (Map.Entry<String, String> c : clients.entrySet()) {
			if (c.getValue().equals(accountId)) {
				queues.computeIfAbsent(c.getKey(), k -> new ArrayList<>()).add(payload);
				n++;
			}
		}
		return n;
	}
}
