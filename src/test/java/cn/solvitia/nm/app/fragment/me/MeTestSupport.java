package cn.solvitia.nm.app.fragment.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubserver.ChatApi;
import stubserver.CoreApi;
import stubserver.Store;

/** What the 我 tab's tests share. */
public final class MeTestSupport {
	private MeTestSupport() {
	}

	/** Logs in from the form and opens the 我 tab. */
	public static MainActivity meTab(Application app, String mobile, String password) throws Exception {
		MainActivity main = TestSupport.login(app, mobile, password, MainActivity.class);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		TestSupport.runHost(app);
		return main;
	}

	/** Taps the row of the 我 tab (or of a screen) and waits for the screen it opens. */
	public static <T extends Activity> T open(Application app, Activity from, int row, Class<T> cls) throws Exception {
		from.findViewById(row).performClick();
		return TestSupport.waitForActivity(app, cls);
	}

	/** The seeded user sends a one-to-one text through the server, as that user's app would. */
	public static void chat(String fromId, String toId, String text) {
		Map<String, String> p = new HashMap<>();
		p.put("toUid", toId);
		p.put("msgType", "1");
		p.put("msgContent", text);
		synchronized (Store.class) {
			ChatApi.send(Store.get().identity(fromId), p::get, false);
		}
	}

	/** Whether the app's push client id is bound to the account on the server (pushes reach it). */
	public static boolean hasClient(Application app, String accountId) {
		String cid = SharePrefUtil.getString(app, "clientid", "");
		synchronized (Store.class) {
			return accountId.equals(Store.get().clients.get(cid));
		}
	}

	/** The position of the list's row (as the list builds it) whose text contains the text, once there is one. */
	public static int row(Application app, ListView list, String text) throws Exception {
		int[] found = { -1 };
		TestSupport.waitFor(app, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				if (v != null && TestSupport.screenText(v).contains(text)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Picks the item of the options dialog (dialog.AlertDialogForItems) that is showing. */
	public static void menu(Application app, String item) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertlistview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(items.getAdapter().getItem(i))) {
				items.performItemClick(null, i, 0);
				TestSupport.runHost(app);
				return;
			}
		}
		throw new AssertionError(item + " not in the menu");
	}

	/** A favourite of the account on the server (type 1 text, 2 voice, 3 picture, 6 article), from 周海涛. */
	public static ChatApi.Favourite favourite(String accountId, String type, String resourceId, String content) {
		synchronized (Store.class) {
			ChatApi.Favourite f = new ChatApi.Favourite();
			f.id = Store.get().newId();
			f.accountId = accountId;
			f.msgType = type;
			f.msgResourceId = resourceId;
			f.msgContent = content;
			f.msgSrcAccountId = "10002";
			f.msgSrcAccountType = "1";
			f.doneTime = "2026-01-06 08:30";
			ChatApi.state().favourites.add(f);
			return f;
		}
	}

	/** A picture on the server as the account's head picture; its url. */
	public static String picture(String accountId) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", png);
		synchronized (Store.class) {
			return Store.get().identity(accountId).imageUrl = file(png.toByteArray(), "image/png");
		}
	}

	/** A file on the server; its url. */
	public static String file(byte[] data, String contentType) {
		synchronized (Store.class) {
			Store.FileItem f = new Store.FileItem();
			f.id = Store.get().newId();
			f.contentType = contentType;
			f.data = data;
			Store.get().files.put(f.id, f);
			return CoreApi.fileUrl(f.id);
		}
	}

	/** The device has an app that answers the action on pictures (camera, gallery, crop). */
	public static void device(Application app, String action) throws Exception {
		ComponentName c = new ComponentName("device.app", "device.app." + action);
		IntentFilter filter = new IntentFilter(action, "image/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	/** Waits until the screen starts an Activity for a result with the action (skipping others); that intent. */
	public static ShadowActivity.IntentForResult forResult(Application app, Activity a, String action) throws Exception {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		TestSupport.waitFor(app, () -> {
			ShadowActivity.IntentForResult r;
			while ((r = Shadows.shadowOf(a).getNextStartedActivityForResult()) != null) {
				if (action.equals(r.intent.getAction())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The next Activity the app started, which must be of the class; its intent. */
	public static Intent next(Application app, Class<?> cls) {
		TestSupport.runHost(app);
		Intent i = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}
}
