/*
 * These tests cover the order screen against a stub server that records every order and
 * unsubscribe request in state().orders. user.ordered does not change from these requests, so a
 * paid package exists only where a test puts one in the map itself. orders() opens the screen
 * through the first item of the home screen's right-hand menu. tap presses a named button in a
 * service's row.
 */
package cn.solvitia.nm.app.tigu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.activity.TiguOrderActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.TiguApi;

/** 题谷订购: the packages listed; an order or unsubscribe is answered as not paid; one package at a time. */
@RunWith(AppTestRunner.class)
public class OrderTest {
	private Application app;
	private TiguApi.User user;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Store.reset();
		app = RuntimeEnvironment.getApplication();
		// With no book ids given, the user is seeded with no customs.
		user = TiguSupport.customised();
	}

	private ActivityController<TiguOrderActivity> orders() throws Exception {
		TiguHomeActivity home = TiguSupport.home(app);
		home.findViewById(R.id.btn_right).performClick();
		home.ybt_menu.gv_menu.performItemClick(null, 0, 0);
		return TiguSupport.open(app, TiguOrderActivity.class);
	}

	private void tap(ListView list, String service, String button) throws Exception {
		TiguSupport.click(TiguSupport.row(app, list, service), button);
		TestSupport.runHost(app);
	}

	@Test
	public void anOrderIsAnsweredNotPaid() throws Exception {
		ListView list = (ListView) orders().get().findViewById(R.id.tigu_order_list);
		// The monthly package's row shows its price label.
		TiguSupport.row(app, list, "题谷月度包5元/月");
		tap(list, "题谷月度包", "订购");
		TestSupport.waitFor(app, () -> "订购未完成：尚未支付".equals(TiguSupport.toast()));
		tap(list, "题谷加油包", "订购");
		// Both order requests reach the stub. The second, the booster, is recorded with serviceId
		// TG02 and opType "1", and nothing becomes ordered.
		TestSupport.waitFor(app, () -> TiguApi.state().orders.size() == 2);
		Map<String, String> booster = TiguApi.state().orders.get(1);
		assertEquals("TG02", booster.get("serviceId"));
		assertEquals("1", booster.get("opType"));
		assertTrue(user.ordered.isEmpty());
	}

	@Test
	public void withAPackageAnotherIsRefusedAndItsUnsubscribeIsAnsweredNotPaid() throws Exception {
		// TG01 in the map counts as the monthly package already held.
		user.ordered.put("TG01", 1); // as if ordered and paid (tests only)
		ListView list = (ListView) orders().get().findViewById(R.id.tigu_order_list);
		// Ordering another package while TG01 is held is refused in a dialog on the phone.
		tap(list, "题谷学期包", "订购");
		assertTrue(TiguSupport.dialogText().contains("题谷学期包不能与题谷月度包重复订购"));
		tap(list, "题谷月度包", "退订");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Unsubscribing needs the confirm button. The request is recorded with opType "5", the
		// toast reports the billing service unavailable, and TG01 stays ordered.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(app, () -> "退订未完成：计费服务暂不可用".equals(TiguSupport.toast()));
		assertEquals("5", TiguApi.state().orders.get(0).get("opType"));
		assertEquals(Integer.valueOf(1), user.ordered.get("TG01"));
	}
}
