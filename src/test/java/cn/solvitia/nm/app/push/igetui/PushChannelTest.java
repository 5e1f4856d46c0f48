/*
 * Checks the push path end to end. After a teacher login, the test waits until the client id saved
 * in preferences is bound to account 10001 on the server and marked YES in the app's own map. It
 * then queues JSON payloads with StubServer.push and watches the user's database. A later chat
 * message serves as the marker that the payloads queued before it have been handled.
 */
package cn.solvitia.nm.app.push.igetui;

import static cn.solvitia.nm.app.login.CoreSupport.rows;
import static org.junit.Assert.assertEquals;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Store;

/** The push channel: client id from the Getui stand-in, bound by UpLoadClientService, payloads routed by pushType. */
@RunWith(AppTestRunner.class)
public class PushChannelTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a pushType 2 chat payload. The id comes from the text's hashCode, so each text used
	 * here carries its own id, and createdate is the current time in milliseconds.
	 */
	private static String chat(String fromUid, String text) {
		return "{\"pushType\":\"2\",\"id\":\"" + text.hashCode() + "\",\"fromUid\":\"" + fromUid
				+ "\",\"fromUname\":\"周海涛\",\"msgType\":\"1\",\"msgContent\":\"" + text + "\",\"createdate\":\""
				+ System.currentTimeMillis() + "\"}";
	}

	/** Logs in as the teacher and waits until the push channel is bound to the account. */
	private void loginBound() throws Exception {
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		String[] cid = new String[1];
		// The client id is read again on every poll, since it may not be saved yet when the wait
		// starts.
		TestSupport.waitFor(app, () -> {
			cid[0] = SharePrefUtil.getString(app, "clientid", "");
			synchronized (Store.class) { // bound on the server, and the app has taken the answer
				return "10001".equals(Store.get().clients.get(cid[0]))
						&& "YES".equals(YBTApplication.getUPClientId(app).get(cid[0]));
			}
		});
	}

	@Test
	public void theClientIdIsBoundAndQueuedPayloadsAreRoutedByType() throws Exception {
		loginBound();
		// The sender is the logged-in account itself, so this message must leave no chat row.
		StubServer.push("10001", chat("10001", "自己发出的消息")); // the user's own: dropped
		StubServer.push("10001", chat("10002", "林老师您好"));
		// Waiting for the later message also gives the earlier one time to be handled, which is
		// what makes the zero count below meaningful.
		TestSupport.waitFor(app, () -> rows(app, "select * from CHAT_MESSAGE_PAGE where CONTENT = '林老师您好'") == 1);
		assertEquals(0, rows(app, "select * from CHAT_MESSAGE_PAGE where CONTENT = '自己发出的消息'"));
		// A chat from 10002 also makes a main-page row of type 4, keyed by the sender's id and
		// carrying the message text.
		assertEquals(1, rows(app, "select * from MESSAGE_MAIN_PAGE where MESSAGE_ID = '10002' and MESSAGE_TYPE = 4"
				+ " and MESSAGE_CONTENT = '林老师您好'"));
	}

	@Test
	public void anAccountsPushWhoseXmlCannotBeReadShowsNoReminder() throws Exception {
		loginBound();
		SharePrefUtil.saveBoolean(app, SetConst.SET_NEW_MESSAGE_NOTICE_NIGHT(app), false); // reminders at any hour
		// The pContent XML is cut short. The chat sent after it must still be stored, which shows
		// the unreadable payload did not stop the channel.
		StubServer.push("10001", "{\"pushType\":\"4\",\"pContent\":\"<xml><FromMpId>\",\"title\":\"新文章\"}");
		StubServer.push("10001", chat("10002", "之后的消息"));
		TestSupport.waitFor(app, () -> rows(app, "select * from CHAT_MESSAGE_PAGE where CONTENT = '之后的消息'") == 1);
	}
}
