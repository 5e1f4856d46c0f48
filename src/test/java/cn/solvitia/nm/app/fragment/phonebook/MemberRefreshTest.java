/*
 * Checks that two server pushes update the phone book on the device. A new image URL pushed with
 * userSet must reach both local tables, Friend_Table and PHONE_BOOK_USER. Then a new parent
 * identity is added to the Store and replaces a seeded student's contacts. It is announced with
 * newUser, and a second newUser tied to no contact follows. The class group must end up listing
 * the new account and no longer listing the account-less row.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.solvitia.nm.app.AppTestRunner;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.PhonebookApi;
import stubserver.Store;

/** UpdateMemberInfoService: the pushes userSet and newUser refresh a member in the phone book. */
@RunWith(AppTestRunner.class)
public class MemberRefreshTest {
	private YBTApplication app;

	@Before
	public void start() {
		TestSupport.startServer();
		Store.reset();
		app = (YBTApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void pushedChangesReachThePhoneBook() throws Exception {
		MainActivity main = TestSupport.login(app, "13800000001", "lin123456", MainActivity.class);
		PhoneBookFragment tab = PbTestSupport.phoneBookTab(app, main);
		String face = "http://img1.portal.example/file/get.do?fileId=42";
		// The Store edit and the push are made under the Store class lock, the same lock the tests
		// take whenever they touch the Store.
		synchronized (Store.class) {
			Store.get().identity("10002").imageUrl = face;
			PhonebookApi.userSet("10002");
		}
		// The friend table is polled until the URL arrives; the phone-book table is then asserted
		// once.
		TestSupport.waitFor(app, () -> Arrays.asList(face).equals(PbTestSupport.column(main,
				"select imageurl from Friend_Table where accountid='10002'")));
		assertEquals(Arrays.asList(face),
				PbTestSupport.column(main, "select face_url from PHONE_BOOK_USER where account_id='10002'"));

		synchronized (Store.class) {
			Store.User u = new Store.User();
			u.mobile = "13800000011";
			u.name = "李春梅";
			Store.Identity i = new Store.Identity();
			i.webId = 50007;
			i.accountId = "10007";
			i.schoolId = "9001";
			i.nickname = "春梅";
			i.type = 2;
			i.user = u;
			u.identities.add(i);
			Store.get().users.add(u);
			Store.Student s = Store.get().student("7001");
			// Clearing the contacts and adding the new parent id turns the account-less contact
			// into a member with an account.
			s.contacts.clear();
			s.parentIds.add("10007");
			PhonebookApi.newUser("10007", "60001");
			PhonebookApi.newUser("10002", "0"); // another refresh, tied to no contact, starts before the first reply
		}
		// waitClock lets the delayed refresh run; the next assert then checks that the "0" entry
		// is gone even with the second refresh overlapping the first.
		PbTestSupport.waitClock(app, () -> PbTestSupport.members(tab.listview, "三年级(2)班").contains("10007"));
		assertFalse(PbTestSupport.members(tab.listview, "三年级(2)班").contains("0"));
		// The connector id passed to newUser is the key under which the local row receives the new
		// name.
		assertEquals(Arrays.asList("李春梅"),
				PbTestSupport.column(main, "select name from PHONE_BOOK_USER where connector_id='60001'"));
	}
}
