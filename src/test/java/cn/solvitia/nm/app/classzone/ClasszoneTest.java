package cn.solvitia.nm.app.classzone;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class ClasszoneTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void teacherOpensTheFeed() throws Exception {
		ClasszoneActivity zone = ZoneTestSupport.openZone(app, "13800000001", "lin123456", 0);
		ZoneTestSupport.waitForText(app, zone, "欢迎来到三年级(2)班");
		System.out.println(TestSupport.screenText(zone));
	}
}
