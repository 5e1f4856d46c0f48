package cn.solvitia.nm.app.fragment.phonebook;

import static cn.solvitia.nm.app.fragment.phonebook.ClassSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.fragment.phonebook.modify.ModifyStudentActivity;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassApi;
import stubserver.Store;

/** A contact without an account: the invitation (one, to every such parent, the pending list) and the full student edit. */
@RunWith(AppTestRunner.class)
public class InviteTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	/** 林晓雯 taps 李春梅 (周小宇's contact without an account) in the 通讯录 tab. */
	private InviteActivity invite() throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		PhoneBookFragment f = PbTestSupport.phoneBookTab(app, main);
		PbTestSupport.tapMember(f.listview, "三年级(2)班", "0");
		return TestSupport.waitForActivity(app, InviteActivity.class);
	}

	@Test
	public void fullEditFromTheContactsMenu() throws Exception {
		InviteActivity invite = invite();
		MenuBuilder menu = new MenuBuilder(invite);
		invite.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		invite.onOptionsItemSelected(menu.findItem(1));
		ModifyStudentActivity edit = TestSupport.waitForActivity(app, ModifyStudentActivity.class);
		TestSupport.waitFor(app, () -> edit.studentInfo != null);
		assertTrue(PbTestSupport.screen(edit).contains("周小宇\n性别\n男\n女\n第一联系人\n周海涛\n13800000002\n开通短信\n不开通\n"
				+ "第二联系人\n李春梅\n13800000011\n"));
		edit.bt_right.performClick();
		waitText(app, edit, "没有任何改变");
		type(edit, R.id.secondName, "");
		edit.bt_right.performClick();
		waitText(app, edit, "请输入第二联系人姓名");
		type(edit, R.id.studentName, "周宇航");
		edit.rb_firstNo.performClick();
		type(edit, R.id.secondName, "李梅");
		edit.bt_right.performClick();
		PbTestSupport.waitClock(app, () -> edit.isFinishing());
		assertEquals("李梅 13800000011", names(student("周宇航")));
		assertEquals(0, ClassApi.flag("50002"));
	}
}
