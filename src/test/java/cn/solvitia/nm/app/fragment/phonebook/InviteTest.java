/*
 * Covers invitations to phone-book contacts that have no account, which the tree marks with
 * account id "0", and the full edit of such a student's record. The invite helper logs in and taps
 * that contact in the class group, opening the invite screen; two tests start from there. The
 * other tests reach the bulk-invite screens through more-menu item 5, or build the headless send
 * activity from a hand-made group. Sends are checked through the notices the stub NoticeApi
 * records, read with lastNotice.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static cn.solvitia.nm.app.fragment.phonebook.ClassSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.MainScreen;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeModel;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.fragment.phonebook.modify.ModifyStudentActivity;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ClassApi;
import stubserver.NoticeApi;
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
		// Account id "0" is the contact without an account; tapMember expands the group and clicks
		// that row.
		PbTestSupport.tapMember(f.listview, "三年级(2)班", "0");
		return TestSupport.waitForActivity(app, InviteActivity.class);
	}

	@Test
	public void fullEditFromTheContactsMenu() throws Exception {
		InviteActivity invite = invite();
		// Calling onCreateOptionsMenu on a new MenuBuilder collects the screen's items without a
		// real action bar; two are expected, and id 1 opens the student edit.
		MenuBuilder menu = new MenuBuilder(invite);
		invite.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		invite.onOptionsItemSelected(menu.findItem(1));
		ModifyStudentActivity edit = TestSupport.waitForActivity(app, ModifyStudentActivity.class);
		// The edit screen loads the student asynchronously, so its text is read only once
		// studentInfo is set.
		TestSupport.waitFor(app, () -> edit.studentInfo != null);
		assertTrue(PbTestSupport.screen(edit).contains("周小宇\n性别\n男\n女\n第一联系人\n周海涛\n13800000002\n开通短信\n不开通\n"
				+ "第二联系人\n李春梅\n13800000011\n"));
		// Saving unchanged data is refused with a message, and an empty second-contact name is
		// refused with its own prompt.
		edit.bt_right.performClick();
		waitText(app, edit, "没有任何改变");
		type(edit, R.id.secondName, "");
		edit.bt_right.performClick();
		waitText(app, edit, "请输入第二联系人姓名");
		// The valid edit renames the student, picks 不开通 for the first contact and renames the
		// second contact.
		type(edit, R.id.studentName, "周宇航");
		edit.rb_firstNo.performClick();
		type(edit, R.id.secondName, "李梅");
		edit.bt_right.performClick();
		// waitClock is used because the finish depends on work the app posts with a delay.
		PbTestSupport.waitClock(app, () -> edit.isFinishing());
		assertEquals("李梅 13800000011", names(student("周宇航")));
		// After the save, the stub server holds the new names and a flag of 0 under "50002", from
		// the 不开通 choice.
		assertEquals(0, ClassApi.flag("50002"));
	}

	@Test
	public void inviteTheContact() throws Exception {
		InviteActivity invite = invite();
		assertEquals(View.VISIBLE, invite.bt_invite.getVisibility());
		invite.bt_invite.performClick();
		// confirm answers the confirmation dialog; the send then reaches the stub notice API,
		// whose last record is checked.
		confirm();
		waitText(app, invite, "信息发送成功");
		NoticeApi.Notice sms = lastNotice();
		assertEquals("[13800000011] 1 老师", sms.mobiles + " " + sms.type + " " + sms.signName);
		assertTrue(sms.text.contains("http://app.example/download"));
	}

	@Test
	public void inviteEveryPendingParentTwiceADayAtMost() throws Exception {
		MainActivity main = MainScreen.login(app, "13800000001", "lin123456");
		// Menu item 5 opens the bulk-invite screen; the menu helper waits until that item exists.
		PbTestSupport.menu(app, main, 5);
		InvitationConActivity all = TestSupport.waitForActivity(app, InvitationConActivity.class);
		// A count of 1 matches the single account-less contact in the seed.
		TestSupport.waitFor(app, () -> "1".contentEquals(((TextView) all.findViewById(R.id.invite_count)).getText()));
		all.findViewById(R.id.invite_send_count).performClick();
		InvitDetailActivity pending = TestSupport.waitForActivity(app, InvitDetailActivity.class);
		((ExpandableListView) pending.findViewById(R.id.itemList)).expandGroup(0);
		assertTrue(PbTestSupport.screen(pending).contains("三年级(2)班\n1\n周小宇家长 第二联系人\n"));
		for (int n = 1; n <= 2; n++) {
			all.findViewById(R.id.btn_right).performClick();
			confirm();
			// n is copied to the effectively final sent for the lambda. The wait needs both the
			// notice count and the end of NoticeModel's task, so the next send starts from a
			// finished one.
			int sent = n;
			TestSupport.waitFor(app, () -> NoticeApi.notices().size() == sent && !NoticeModel.hasTaskDoing());
			assertEquals("[13800000011]", lastNotice().mobiles.toString());
		}
		// After two sends the third is refused with the daily-limit dialog.
		all.findViewById(R.id.btn_right).performClick();
		assertEquals("您当天发送邀请的次数已达上限", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** Nothing in the app starts the headless send; given a group and a text it sends them and closes. */
	@Test
	public void headlessSendToAGroup() throws Exception {
		MainScreen.login(app, "13800000001", "lin123456");
		// The group is built from the loaded phone book: unit 8101 with its account-less members.
		// Each member and the group get selectFlag 1 before being passed as the "group" extra.
		PhoneBookGroupBean group = new PhoneBookGroupBean();
		for (PhoneBookGroupBean g : UserMethod.phonebookList) {
			if ("8101".equals(g.getunitId())) {
				group.setunitId("8101");
				for (PhoneBookItemBean i : g.getMember_list()) {
					if ("0".equals(i.getAccountId())) {
						i.selectFlag = 1;
						group.addMember(i);
					}
				}
			}
		}
		group.selectFlag = 1;
		InviteSendActivity send = Robolectric.buildActivity(InviteSendActivity.class,
				new Intent(app, InviteSendActivity.class).putExtra("group", group).putExtra("msg", "请下载客户端")).setup().get();
		// No user action follows setup; the activity sends and finishes by itself.
		TestSupport.waitFor(app, () -> send.isFinishing());
		assertEquals("[13800000011] 请下载客户端", lastNotice().mobiles + " " + lastNotice().text);
	}

	/**
	 * Expects at least one recorded notice; with none, get(-1) throws IndexOutOfBoundsException.
	 */
	private static NoticeApi.Notice lastNotice() {
		List<NoticeApi.Notice> all = NoticeApi.notices();
		return all.get(all.size() - 1);
	}
}
