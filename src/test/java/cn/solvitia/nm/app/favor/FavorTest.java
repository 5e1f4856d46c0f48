/*
 * Covers 我的收藏, opened from the 我 tab. Favourites are made either through a chat's menu or written
 * straight into the stub store with MeTestSupport.favourite. Tests then check the list, its
 * paging, opening an article, a voice clip or a picture, forwarding and deleting. Positions given
 * to item() and getView count headers as the adapter does, and rows() leaves headers and footers
 * out. The last test builds the collected-articles screen directly, since the app never opens it.
 */
package cn.solvitia.nm.app.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.chat.GroupChatActivity;
import cn.solvitia.nm.app.activity.chat.VoiceUtil;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.firstparent.activity.FirstCollectActicity;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.fragment.me.MeTestSupport;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.NetFileUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ChatApi;
import stubserver.Store;

/** My favourites (我的收藏) from the 我 tab. */
@RunWith(AppTestRunner.class)
public class FavorTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void favouriteAddedInAChatShowsAndIsDeleted() throws Exception {
		MainActivity main = MeTestSupport.meTab(app, "13800000001", "lin123456");
		// The chat message below must be pushed to account 10001, so the test first waits until
		// that client is registered.
		TestSupport.waitFor(app, () -> MeTestSupport.hasClient(app, "10001"));
		MeTestSupport.chat("10002", "10001", "明天带雨伞");
		ListView talks = (ListView) main.findViewById(R.id.messageList);
		// The conversation row that shows the pushed text is opened, and its bubble's container is
		// long-pressed for the item menu.
		talks.performItemClick(null, MeTestSupport.row(app, talks, "明天带雨伞"), 0);
		ChatActivity chat = TestSupport.waitForActivity(app, ChatActivity.class);
		ListView bubbles = chat.mClvList;
		bubbles.getAdapter().getView(MeTestSupport.row(app, bubbles, "明天带雨伞"), null, bubbles)
				.findViewById(R.id.message_layout_messagecontainer).performLongClick();
		MeTestSupport.menu(app, "收藏");
		// Favouriting is done once the stub store holds exactly one favourite.
		TestSupport.waitFor(app, () -> ChatApi.state().favourites.size() == 1);

		FavorMainActivity favor = MeTestSupport.open(app, main, R.id.shoucang, FavorMainActivity.class);
		ListView list = (ListView) favor.findViewById(R.id.favor_list);
		View row = list.getAdapter().getView(MeTestSupport.row(app, list, "明天带雨伞"), null, list);
		String shown = TestSupport.screenText(row);
		assertTrue(shown.contains("周海涛"));
		// The row text is passed as the assertion message, so a failure shows what was actually
		// rendered.
		assertTrue(shown, shown.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*")); // a date and time
		row.performLongClick();
		MeTestSupport.menu(app, "删除");
		TestSupport.waitFor(app, () -> TestSupport.screenText(favor).contains("删除成功"));
		assertEquals(0, ChatApi.state().favourites.size());
		// With no favourites left, the list is hidden and the background shows the empty picture
		// checked next.
		TestSupport.waitFor(app, () -> list.getVisibility() == View.GONE); // the empty picture instead
		assertEquals(R.drawable.favr_is_null,
				Shadows.shadowOf(favor.findViewById(R.id.ll_background).getBackground()).getCreatedFromResId());
	}

	@Test
	public void listIsPagedAndPictureVoiceAndArticleOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Eleven text favourites plus picture, voice and article make 14. Newest first, the first
		// page of ten holds the article, voice, picture and 第11条 to 第5条, leaving 第4条 to 第1条 for
		// the next page.
		for (int i = 1; i <= 11; i++) {
			MeTestSupport.favourite("10001", "1", null, "第" + i + "条");
		}
		// The greedy pattern drops everything up to the last '=', leaving the file id that ends
		// the returned address.
		String picture = MeTestSupport.picture("10003").replaceAll(".*=", "");
		String clip = MeTestSupport.file(new byte[] { 1, 2, 3 }, "audio/amr").replaceAll(".*=", "");
		MeTestSupport.favourite("10001", "3", picture, null);
		MeTestSupport.favourite("10001", "2", clip, null).msgParam = "4";
		// The content is article JSON; the app reads articleId from it into the item it passes to
		// the news screen.
		MeTestSupport.favourite("10001", "6", "A9", "{\"articleCount\":\"1\",\"articles\":{\"articleId\":\"A9\","
				+ "\"title\":\"秋季运动会\",\"url\":\"http://mp.portal.example/article/view.do?id=A9\"}}");
		FavorMainActivity favor = MeTestSupport.open(app, MeTestSupport.meTab(app, "13800000001", "lin123456"),
				R.id.shoucang, FavorMainActivity.class);
		ListView list = (ListView) favor.findViewById(R.id.favor_list);
		TestSupport.waitFor(app, () -> rows(list) == 10);
		assertTrue(text(list).contains("第5条") && !text(list).contains("第4条"));

		item(list, 1).performClick(); // the article, newest first
		Intent article = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(FirstParentsNewsInfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("A9", ((PushXmlHandler.ItemStruct) article.getSerializableExtra("dataj")).ArticleId);
		// The clip is saved under the app's voice folder, named from its download path with
		// ".amr". Robolectric's media player can play it only after a media info is registered for
		// that path.
		File local = new File(CommonUtil.getSendVoicePath() + NetFileUtil.changeUrlToName("/ajax/getFile.do?fileId=" + clip) + ".amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		View voice = item(list, 2);
		// The row downloads the three-byte clip when it is built, so its full length shows the
		// fetch is done.
		TestSupport.waitFor(app, () -> local.length() == 3); // fetched as the row is shown
		voice.performClick();
		TestSupport.waitFor(app, () -> VoiceUtil.getMMediaPlayer().isPlaying());
		item(list, 3).performClick();
		Intent viewer = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), viewer.getComponent().getClassName());
		// The image browser gets the server's full file address for the favourited picture.
		assertEquals("http://app.portal.example" + "/ajax/getFile.do?fileId=" + picture, viewer.getStringExtra("path"));

		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 查看更多
		// The second page adds the remaining four, giving all 14.
		TestSupport.waitFor(app, () -> rows(list) == 14);
		assertTrue(text(list).contains("第1条"));
	}

	@Test
	public void aFavouriteGoesToAGroupOrToANoticeButNotEmojiAlone() throws Exception {
		String picture = MeTestSupport.picture("10003").replaceAll(".*=", "");
		MeTestSupport.favourite("10001", "3", picture, null);
		// "[zem12]" is a text favourite made of an emoji code alone; being newest, it sits at
		// position 1 and the picture at 2.
		MeTestSupport.favourite("10001", "1", null, "[zem12]");
		FavorMainActivity favor = MeTestSupport.open(app, MeTestSupport.meTab(app, "13800000001", "lin123456"),
				R.id.shoucang, FavorMainActivity.class);
		ListView list = (ListView) favor.findViewById(R.id.favor_list);
		TestSupport.waitFor(app, () -> rows(list) == 2);
		item(list, 1).performLongClick();
		MeTestSupport.menu(app, "发送到公告");
		// Sending text that is only emoji to a notice is refused with this message.
		TestSupport.waitFor(app, () -> TestSupport.screenText(favor).contains("不能转发纯表情"));

		item(list, 2).performLongClick();
		MeTestSupport.menu(app, "发送给朋友");
		TransmitOrginalChatListActivity pick = TestSupport.waitForActivity(app, TransmitOrginalChatListActivity.class);
		ListView talks = (ListView) pick.findViewById(R.id.messageList);
		// The group conversation is picked by its member names and confirmed. The stub then
		// records the picture's file id sent from 10001 to group 6001 as type 3.
		talks.performItemClick(null, MeTestSupport.row(app, talks, "林晓雯、周海涛、王丽"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		TestSupport.waitForActivity(app, GroupChatActivity.class);
		TestSupport.waitFor(app, () -> Store.find(Store.get().messages, m -> picture.equals(m.fileId)) != null);
		Store.Message sent = Store.find(Store.get().messages, m -> picture.equals(m.fileId));
		assertEquals("10001>6001:3", sent.fromId + ">" + sent.groupId + ":" + sent.msgType);

		item(list, 2).performLongClick();
		MeTestSupport.menu(app, "发送到公告");
		Intent notice = MeTestSupport.next(app, SendNoticeActivity.class);
		// The notice screen receives the picture's download path as the content, and the
		// favourites screen finishes.
		assertEquals("/ajax/getFile.do?fileId=" + picture, ((ChatMessageBean) notice.getSerializableExtra("dataj")).getContent());
		assertTrue(favor.isFinishing());
	}

	@Test
	public void parentsAreNotOfferedTheNotice() throws Exception {
		MeTestSupport.favourite("10002", "1", null, "家长会改到周五");
		FavorMainActivity favor = MeTestSupport.open(app, MeTestSupport.meTab(app, "13800000002", "zhou123456"),
				R.id.shoucang, FavorMainActivity.class);
		ListView list = (ListView) favor.findViewById(R.id.favor_list);
		item(list, MeTestSupport.row(app, list, "家长会改到周五")).performLongClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertlistview);
		// For a parent the menu holds exactly these two entries, with no 发送到公告.
		assertEquals("发送给朋友,删除", items.getAdapter().getItem(0) + "," + items.getAdapter().getItem(1));
		assertEquals(2, items.getAdapter().getCount());
	}

	/** Nothing in the app starts the collected articles screen; it lists the sample rows it writes. */
	@Test
	public void collectedArticlesListTheirRows() throws Exception {
		// The screen is built straight through Robolectric after a login, since nothing in the app
		// opens it.
		TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		ListView list = (ListView) Robolectric.buildActivity(FirstCollectActicity.class).setup().get()
				.findViewById(R.id.collectList);
		assertEquals(10, rows(list));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The first row after any header shows the sample title and time that the screen writes
		// itself.
		assertEquals("文章标题\n2014年12月12日 10时12分12秒\n", TestSupport.screenText(row));
		assertEquals(R.drawable.pic_1, Shadows.shadowOf(((ImageView) row.findViewById(R.id.collect_article_img))
				.getDrawable()).getCreatedFromResId());
	}

	private static int rows(ListView list) {
		// Counts favourites only: headers and footers, such as the 查看更多 row, are left out.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of every row, as the list builds them. */
	private static String text(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(TestSupport.screenText(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The content of the favourite at the list position, as the list builds its row. */
	private static View item(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The first child of the row's message container is the view whose click or long click
		// opens or offers the favourite.
		return ((ViewGroup) row.findViewById(R.id.favor_layout_messagecontainer)).getChildAt(0);
	}
}
