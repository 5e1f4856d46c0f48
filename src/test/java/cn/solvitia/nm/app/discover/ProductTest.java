/*
 * Covers the 推荐 products reached from the 发现 tab. product() taps the tile, picks a product by its
 * shown name and waits until the detail screen's web view has loaded a page. A test then taps the
 * order button and confirms the dialog. The stub store's order list shows what reached the server.
 * A parent's order is recorded unpaid. An identity that may not order is offered an identity
 * switch, and no order is recorded.
 */
package cn.solvitia.nm.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.me.ProductDetailActivity;
import cn.solvitia.nm.app.activity.me.Product_Activity;
import cn.solvitia.nm.app.login.CoreSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.DiscoverApi;
import stubserver.Store;

/** 推荐: the recommended products, a product's page and its order (billing: never paid here). */
@RunWith(AppTestRunner.class)
public class ProductTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	private ProductDetailActivity product(MainActivity main, String name) throws Exception {
		// isShown is true only when the tile and all its ancestors are visible, so this waits for
		// the server's flags and the tab itself.
		TestSupport.waitFor(app, () -> main.findViewById(R.id.tuijianlayout).isShown());
		main.findViewById(R.id.tuijianlayout).performClick();
		Product_Activity list = TestSupport.waitForActivity(app, Product_Activity.class);
		DiscoverSupport.tap(app, (ListView) list.findViewById(R.id.shoustudent_list), name);
		ProductDetailActivity detail = TestSupport.waitForActivity(app, ProductDetailActivity.class);
		// The detail screen counts as ready only once its web view has loaded some URL.
		TestSupport.waitFor(app, () -> DiscoverSupport.loadedUrl(detail) != null);
		return detail;
	}

	/**
	 * Presses the positive button of the newest alert dialog, whichever dialog that is.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aParentOrdersAProductAndIsToldItIsNotPaid() throws Exception {
		ProductDetailActivity detail = product(DiscoverSupport.discoverTab(app, "13800000002", "zhou123456"), "学习周报");
		// The page is loaded for product 302, the same id the order below records as recId.
		assertEquals("http://app.portal.example/product/intro.do?id=302", DiscoverSupport.loadedUrl(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_student).getVisibility());
		detail.findViewById(R.id.delete_student).performClick();
		confirm();
		DiscoverSupport.waitText(app, detail, "订购未完成：尚未支付");
		synchronized (Store.class) {
			// One order is recorded for this product, with paid false, which is why the screen
			// reports the order as not paid.
			assertEquals("[{webId=50002, paid=false, userType=2, recId=302}]", DiscoverApi.state().orders.toString());
		}
	}

	@Test
	public void anIdentityThatMayNotOrderIsOfferedTheSwitch() throws Exception {
		// This account is asked for an identity after login, so the form is submitted and the
		// first identity chosen before the main screen appears.
		CoreSupport.submitLogin(app, "13800000003", "chen123456");
		CoreSupport.chooseIdentity(app, 0);
		MainActivity main = TestSupport.waitForActivity(app, MainActivity.class);
		DiscoverSupport.discoverTab(app, main);
		ProductDetailActivity detail = product(main, "宝贝计划");
		detail.findViewById(R.id.delete_student).performClick();
		// The dialog's text is read from its decor view, since the message says this identity has
		// no ordering permission.
		assertTrue(TestSupport.screenText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.contains("没有订购权限"));
		confirm();
		// Confirming opens a second dialog whose title asks for an identity; item 1 switches to
		// account 10004.
		TestSupport.waitFor(app, () -> "请选择身份".equals(String.valueOf(
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		DiscoverSupport.waitText(app, detail, "身份切换成功");
		assertEquals("10004", cn.solvitia.nm.app.UserMethod.getLoginUser(app).account_id);
		synchronized (Store.class) {
			// Nothing was ordered, either before or after the switch.
			assertTrue(DiscoverApi.state().orders.isEmpty());
		}
	}
}
