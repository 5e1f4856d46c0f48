/*
 * Drives the login screen that the launcher opens, inside Robolectric. Each test fills the mobile,
 * password and terms box through submit, clicks the login button, and then reads back either the
 * field's error or the text shown on screen. A fresh form is started before every test, so no
 * input or error carries over from one test to the next.
 */
package cn.solvitia.nm.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.TestSupport;
import cn.solvitia.nm.app.YBTApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import cn.solvitia.nm.app.AppTestRunner;

/** The login form, through the launcher as the manifest starts it, and its checks. */
@RunWith(AppTestRunner.class)
public class LoginFormTest {
	private YBTApplication app;
	private Activity login;

	/**
	 * Runs before each test, so every test works on a newly launched login Activity rather than
	 * one that an earlier submit has changed.
	 */
	@Before
	public void start() throws Exception {
		app = (YBTApplication) RuntimeEnvironment.getApplication();
		login = TestSupport.startLauncher(app);
	}

	/**
	 * Sets all three inputs before the click, so each test controls every check that the button
	 * runs. An empty string leaves the field empty; it does not skip the field.
	 */
	private void submit(String mobile, String pwd, boolean terms) {
		((EditText) login.findViewById(R.id.account)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(terms);
		((Button) login.findViewById(R.id.btn_login)).performClick();
	}

	@Test
	public void launcherShowsTheLoginForm() {
		assertTrue(login instanceof LoginActivity);
		String text = TestSupport.screenText(login);
		// The message argument is the whole screen text, so a failure prints what was actually
		// shown.
		assertTrue(text, text.contains("[手机号码]") && text.contains("[密码]"));
		assertTrue(text, text.contains("服务条款和隐私协议") && text.contains("登录"));
	}

	@Test
	public void emptyMobileGetsTheNoNameError() {
		// The password and terms are valid here, so the empty mobile is the only failing input,
		// and it shows up as the field's error rather than as screen text. String.valueOf turns a
		// null error into "null", so the comparison fails instead of throwing.
		submit("", "secret", true);
		assertEquals(app.getString(R.string.noName),
				String.valueOf(((EditText) login.findViewById(R.id.account)).getError()));
	}

	@Test
	public void mobileNotElevenDigitsIsRefused() {
		// Seven digits break the length rule. The next test keeps eleven characters but uses
		// letters, so the two tests together cover both length and content.
		submit("1390000", "secret", true);
		assertTrue(TestSupport.screenText(login).contains("手机号码无效。"));
	}

	@Test
	public void elevenLettersAreRefusedAsAMobile() {
		submit("abcdefghijk", "secret", true);
		assertTrue(TestSupport.screenText(login).contains("手机号码无效。"));
	}

	@Test
	public void uncheckedTermsAreRefused() {
		submit("13900000001", "secret", false);
		String text = TestSupport.screenText(login);
		assertTrue(text, text.contains("请勾选服务条款和隐私协议，否则不能登录"));
		// A valid mobile with the box unticked must fail only on the terms: the invalid-number
		// message must not appear alongside the terms message.
		assertFalse(text.contains("手机号码无效。"));
	}
}
