/*
 * Exercises class management for the head teacher account 10001. This covers the student list
 * grouped under initial letters, its side bar, and the popup that covers the list until the day's
 * SMS code is entered. It also covers the student card, its three edit screens, the first
 * contact's SMS switch, and adding and deleting students. ClassSupport opens the screen, passes
 * the code and opens a card by name. Screens are started by clicks, but results go back by hand
 * through back; without that, the caller never reloads. Most edits are confirmed both in the
 * screen text and in the stub server's store.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static cn.solvitia.nm.app.fragment.phonebook.ClassSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassApi;
import stubserver.Store;

/** 班级管理: the class's students, the daily code, the student card and its edits, adding and deleting students. */
@RunWith(AppTestRunner.class)
public class ClassManageTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void studentsByPinyinWithTheSideBarBehindTheDailyCode() throws Exception {
		ManageClassMessageActivity m = manage(app);
		// The text runs class name, valid-student count, then each initial letter followed by its
		// rows.
		assertTrue(PbTestSupport.screen(m).contains("三年级(2)班\n有效学生数：2\nW\n王子涵\n王丽\nZ\n周小宇\n周海涛\n李春梅\n"));
		View bar = m.findViewById(R.id.sideBar);
		// The touch lands at 25.5/27 of the bar's height, the middle of the slot with zero-based
		// index 25 out of 27 equal slots; the assertion below shows that slot is Z.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", m.dialog.getText().toString());
		assertEquals(1, m.showstudent_list.getSelectedItemPosition());
		View ok = m.popupWindow.getContentView().findViewById(R.id.Pok);
		ok.performClick();
		// OK checks first for an empty code, then for a wrong one, each reported in the popup's
		// text.
		assertEquals("验证码不能为空。", m.text.getText().toString());
		m.code.setText("0");
		ok.performClick();
		assertEquals("输入的验证码错误。", m.text.getText().toString());
		// passCode waits until the stub server holds a code for 10001 and the button shows a
		// countdown, then submits that code.
		passCode(app, m);
		assertFalse(m.popupWindow.isShowing());
		m.finish();
		ManageClassMessageActivity again = manage(app);
		// Once the code is passed, reopening the screen creates no popup at all, so the field
		// stays null.
		assertEquals(null, again.popupWindow);
	}

	@Test
	public void cardEditsTheStudentAndBothContacts() throws Exception {
		ManageClassMessageActivity m = manage(app);
		passCode(app, m);
		Show_Student_Message card = card(app, m, "周小宇");
		assertTrue(PbTestSupport.screen(card).contains(
				"周小宇\n性别：\n男\n第一联系人：\n周海涛\n手机号：\n13800000002\n短信：\n开通\n第二联系人：\n李春梅\n手机号：\n13800000011\n"));
		card.stu_message.performClick();
		Update_Student_Message edit = TestSupport.waitForActivity(app, Update_Student_Message.class);
		// An empty student name makes save fail with a message and leaves the screen open.
		type(edit, R.id.update_stuname, "");
		edit.findViewById(R.id.update_student_save).performClick();
		waitText(app, edit, "学生姓名不能为空");
		type(edit, R.id.update_stuname, "周宇航");
		edit.findViewById(R.id.girlupdate).performClick();
		edit.findViewById(R.id.update_student_save).performClick();
		TestSupport.waitFor(app, () -> edit.isFinishing());
		// The edit screen finishing shows the save succeeded, and handing its result to the card
		// is what makes the card reload and show the success text.
		back(card, edit);
		waitText(app, card, "学生资料修改成功");
		assertTrue(PbTestSupport.screen(card).contains("周宇航\n性别：\n女\n"));
		// The girl option is stored on the server as sex "0".
		assertEquals("0", student("周宇航").sex);
		card.stu_first.performClick();
		Update_first_student_message first = TestSupport.waitForActivity(app, Update_first_student_message.class);
		// A first contact who already has an account cannot change mobile, so the mobile is
		// restored before the name change is saved.
		type(first, R.id.update_firstmobile, "13800000013");
		first.save.performClick();
		waitText(app, first, "该家长已开通账号，手机号不能修改");
		type(first, R.id.update_firstmobile, "13800000002");
		type(first, R.id.update_stufirstname, "周海波");
		first.save.performClick();
		TestSupport.waitFor(app, () -> first.isFinishing());
		back(card, first);
		// This first contact is account 10002, so renaming the contact renames that account's
		// nickname on the server.
		assertEquals("周海波", Store.get().identity("10002").nickname);
		card.stu_second.performClick();
		Update_second_student_message second = TestSupport.waitForActivity(app, Update_second_student_message.class);
		type(second, R.id.update_secondstumobile, "");
		second.save.performClick();
		waitText(app, second, "手机号不能为空");
		type(second, R.id.update_secondstumobile, "13800000012");
		second.save.performClick();
		TestSupport.waitFor(app, () -> second.isFinishing());
		back(card, second);
		assertTrue(PbTestSupport.screen(card).contains("周海波\n手机号：\n13800000002\n短信：\n开通\n第二联系人：\n李春梅\n手机号：\n13800000012\n"));
		// The student's contacts list holds only contacts without an account, so index 0 is the
		// second contact here.
		assertEquals("13800000012", student("周宇航").contacts.get(0).mobile);
	}

	@Test
	public void firstContactsSmsTurnedOff() throws Exception {
		ManageClassMessageActivity m = manage(app);
		passCode(app, m);
		Show_Student_Message card = card(app, m, "周小宇");
		card.open_flag.performClick();
		ForbiddenUserOpen sms = TestSupport.waitForActivity(app, ForbiddenUserOpen.class);
		assertEquals("13800000002", sms.mobile.getText().toString());
		assertFalse(sms.flag.isChecked());
		// Turning the switch only shows a prompt; the server changes when invite is tapped.
		sms.flag.performClick();
		waitText(app, sms, "关闭提醒");
		sms.invite.performClick();
		waitText(app, sms, "第一联系人状态更改成功！");
		// The server's flag for 50002 drops to 0 once the change is accepted.
		assertEquals(0, ClassApi.flag("50002"));
		card.finish();
		back(m, card);
		// With its first contact's SMS off, the student no longer counts, so the valid count falls
		// from 2 to 1.
		TestSupport.waitFor(app, () -> PbTestSupport.screen(m).contains("有效学生数：1"));
	}

	@Test
	public void addAStudentAndItsContactsThenDeleteIt() throws Exception {
		ManageClassMessageActivity m = manage(app);
		passCode(app, m);
		m.addbtn.performClick();
		AddStudentActivity add = TestSupport.waitForActivity(app, AddStudentActivity.class);
		// Three saves run in turn: one with no name, one with a first-contact name but no mobile,
		// and one with the contact cleared, which succeeds with no contacts.
		add.save.performClick();
		waitText(app, add, "学生姓名不能为空！！！");
		type(add, R.id.studentName, "陈小雨");
		type(add, R.id.firstPerson, "陈大伟");
		add.save.performClick();
		waitText(app, add, "第一联系人的姓名或手机号不正确");
		type(add, R.id.firstPerson, "");
		add.girl.performClick();
		add.save.performClick();
		waitText(app, add, "学生信息增加成功！");
		// The add screen finishes by itself after the success text, so the wait uses waitClock.
		PbTestSupport.waitClock(app, () -> add.isFinishing());
		assertEquals("0", student("陈小雨").sex);
		back(m, add);
		TestSupport.waitFor(app, () -> PbTestSupport.screen(m).contains("C\n陈小雨\n"));
		Show_Student_Message card = card(app, m, "陈小雨");
		card.stu_first.performClick();
		Update_first_student_message first = TestSupport.waitForActivity(app, Update_first_student_message.class);
		type(first, R.id.update_stufirstname, "陈大伟");
		type(first, R.id.update_firstmobile, "13800000021");
		first.save.performClick();
		TestSupport.waitFor(app, () -> first.isFinishing());
		back(card, first);
		assertTrue(PbTestSupport.screen(card).contains("陈大伟\n手机号：\n13800000021\n短信：\n开通\n"));
		card.stu_second.performClick();
		Update_second_student_message second = TestSupport.waitForActivity(app, Update_second_student_message.class);
		type(second, R.id.update_secondstuname, "陈妈妈");
		type(second, R.id.update_secondstumobile, "13800000022");
		second.save.performClick();
		TestSupport.waitFor(app, () -> second.isFinishing());
		// Neither new contact has an account, so names lists both, in the order they were added.
		assertEquals("陈大伟 13800000021, 陈妈妈 13800000022", names(student("陈小雨")));
		card.deletestu.performClick();
		confirm();
		waitText(app, card, "删除成功！");
		PbTestSupport.waitClock(app, () -> card.isFinishing());
		// student returns null once the server has no student of that name.
		assertEquals(null, student("陈小雨"));
		back(m, card);
		TestSupport.waitFor(app, () -> !PbTestSupport.screen(m).contains("陈小雨"));
		// Deleting a seeded student is refused with a message, and the student stays in the store.
		Show_Student_Message blocked = card(app, m, "周小宇");
		blocked.deletestu.performClick();
		confirm();
		waitText(app, blocked, "不能进行删除");
		assertTrue(student("周小宇") != null);
	}
}
