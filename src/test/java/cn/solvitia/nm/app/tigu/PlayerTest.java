/*
 * These tests cover the video player against a stub server seeded with one search. play() starts
 * the video from that search's history row and returns the player's controller. The network state
 * decides whether the player asks first, plays at once, or shows a network error. The first test
 * checks the watch log the stub records after the player is destroyed, and the second checks the
 * favourite button through the stub user's favourites.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.PlayerActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;

import com.quasator.player.CCPlayer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;
import stubserver.TiguApi;

/** The video player: the network decides whether it plays; what was watched is logged; its favourite button. */
@RunWith(AppTestRunner.class)
public class PlayerTest {
	private Application app;
	private TiguApi.User user;
	private TiguHomeActivity home;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		user = TiguSupport.searched(1);
		home = TiguSupport.home(app);
	}

	private ActivityController<PlayerActivity> play() throws Exception {
		TiguSupport.row(app, TiguSupport.history(app, home), "解方程").findViewById(R.id.btn_video).performClick();
		return TiguSupport.open(app, PlayerActivity.class);
	}

	@Test
	public void onMobileDataItAsksThenPlaysAndLogsWhatWasWatched() throws Exception {
		ActivityController<PlayerActivity> c = play();
		// With the network as Robolectric provides it by default, the player first asks because
		// the network is not Wi-Fi. Playback starts only after the positive button is pressed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前不是WIFI网络", Shadows.shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.runHost(app);
		CCPlayer video = (CCPlayer) c.get().findViewById(R.id.ccplayer);
		assertTrue(video.isPlaying());
		// Idling the main looper five seconds lets playback run, so the log's end mark lands close
		// to that time.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		c.get().findViewById(R.id.btn_back).performClick();
		// The log reaches the stub only after the player is destroyed. The wait polls under the
		// Store lock until exactly one log exists.
		c.pause().stop().destroy();
		TestSupport.waitFor(app, () -> {
			synchronized (Store.class) {
				return TiguApi.state().playlogs.size() == 1;
			}
		});
		Map<String, String> log = TiguApi.state().playlogs.get(0);
		assertEquals("30200101", log.get("qid"));
		assertEquals("CC30200101", log.get("ccvideoid"));
		assertEquals(user.searches.get(0).querysn, log.get("querysn"));
		assertEquals("1", log.get("gettype"));
		assertEquals("2", log.get("vtype")); // a question's video (its qid has 8 characters)
		// The trace must look like S0,E50 plus two digits and a semicolon. Characters 4 to 8 are
		// the end mark's digits: for "S0,E5012;" the duration is "5012".
		assertTrue(log.get("trace"), log.get("trace").matches("S0,E50\\d\\d;"));
		assertEquals(log.get("trace").substring(4, 8), log.get("duration"));
	}

	@Test
	public void withoutANetworkNothingPlaysAndOnWifiItPlaysAtOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no network. The player shows a check-network message and
		// does not play.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<PlayerActivity> c = play();
		assertTrue(TestSupport.screenText(c.get()).contains("请检查网络"));
		assertTrue(!((CCPlayer) c.get().findViewById(R.id.ccplayer)).isPlaying());
		c.get().findViewById(R.id.btn_back).performClick();
		c.pause().stop().destroy();
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Old dialogs are cleared so that the null check below proves that no question dialog was
		// shown on Wi-Fi.
		ShadowAlertDialog.reset();
		c = play();
		assertTrue(((CCPlayer) c.get().findViewById(R.id.ccplayer)).isPlaying());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		c.get().findViewById(R.drawable.tigu_videohz_btn_collect_selector).performClick();
		TiguSupport.waitText(app, c.get(), "收藏成功!");
		// The favourite button stores the question id on the stub user, and the player shows its
		// success text.
		assertEquals("[30200101]", user.favourites.toString());
	}
}
