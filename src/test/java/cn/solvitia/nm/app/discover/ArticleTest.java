/*
 * Follows an article pushed by an official account from the server through the app: it is stored,
 * opened from the account's chat, added to favourites and forwarded into a group. Control passes
 * from screen to screen, each one waited for. Each server-side check reads state under the Store
 * lock.
 */
package cn.solvitia.nm.app.discover;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.db.QinziMessageTable;
import cn.solvitia.nm.app.firstparent.activity.FirstParentHomeActivity;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.mp.activity.MpHomeActivity;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ChatApi;
import stubserver.DiscoverApi;
import stubserver.Store;

/** An article an official account pushes (pushType 4): stored, shown in its chat, read, kept, forwarded. */
@RunWith(AppTestRunner.class)
public class ArticleTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void pushedArticleShowsOpensIsKeptAndIsForwardedIntoAGroup() throws Exception {
		MpHomeActivity accounts = DiscoverSupport.accounts(app, DiscoverSupport.discoverTab(app, "13800000002", "zhou123456"));
		// Publishing only after the parent's push client registers ensures the article arrives by
		// push.
		TestSupport.waitFor(app, () -> Store.get().clients.containsValue("10002"));
		DiscoverApi.Article a = new DiscoverApi.Article();
		a.ArticleId = "499";
		a.Title = "期末考试安排";
		a.Description = "一月二十日起，请按时到校";
		ArrayList<DiscoverApi.Article> articles = new ArrayList<>();
		articles.add(a);
		// The article goes out from account 21. The app must store a row with MESSAGE_ID '-21' and
		// content type QINZILIST, which is polled for before the chat is opened.
		DiscoverApi.publish("21", null, articles);
		TestSupport.waitFor(app, () -> DiscoverSupport.column(new QinziMessageTable(app), "CONTENTTYPE",
				"MESSAGE_ID = '-21'").equals("QINZILIST"));

		DiscoverSupport.tap(app, (ListView) accounts.findViewById(R.id.mp_list), "青禾实验小学");
		FirstParentHomeActivity chat = TestSupport.waitForActivity(app, FirstParentHomeActivity.class);
		DiscoverSupport.click(chat.findViewById(R.id.chat_clv_list), "期末考试安排");
		FirstParentsNewsInfoActivity reader = TestSupport.waitForActivity(app, FirstParentsNewsInfoActivity.class);
		assertEquals("http://mp.portal.example/article/view.do?id=499", DiscoverSupport.loadedUrl(reader));
		// The reader's right button must be visible because the options used below are reached
		// through it.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_right).getVisibility());

		reader.findViewById(R.id.btn_right).performClick();
		DiscoverSupport.choose(app, "收藏");
		TestSupport.waitFor(app, () -> DiscoverSupport.toast().contains("收藏成功"));
		synchronized (Store.class) {
			ChatApi.Favourite f = ChatApi.state().favourites.get(0);
			// The favourite combines the account, message type 6, the article id and the official
			// account id.
			assertEquals("10002:6:499:21", f.accountId + ":" + f.msgType + ":" + f.msgResourceId + ":" + f.mpId);
		}

		reader.findViewById(R.id.btn_right).performClick();
		DiscoverSupport.choose(app, "转发给朋友");
		TransmitOrginalChatListActivity pick = TestSupport.waitForActivity(app, TransmitOrginalChatListActivity.class);
		// The group is picked by its members' names and confirmed. The server must then hold a
		// type 6 message carrying the article id, sent from the parent to group 6001.
		DiscoverSupport.tap(app, (ListView) pick.findViewById(R.id.messageList), "林晓雯、周海涛、王丽");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GroupChatActivity group = TestSupport.waitForActivity(app, GroupChatActivity.class);
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				return Store.get().messages.stream().anyMatch(m -> "6".equals(m.msgType) && "499".equals(m.articleId)
						&& "6001".equals(m.groupId) && "10002".equals(m.fromId));
			}
		});
		DiscoverSupport.waitText(app, group, "期末考试安排");
	}
}
