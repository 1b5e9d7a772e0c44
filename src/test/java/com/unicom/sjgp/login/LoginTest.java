/*
 * Checks login in three parts. A successful login saves the account's passengers and returns to
 * the screen recorded in the params' fromActivity. Reading the agreement ticks the checkbox, and
 * the login name and checkbox survive a pause while the password is not kept. The login button
 * checks its fields in order before asking the server.
 */
package com.unicom.sjgp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.home.WndHome;
import com.unicom.sjgp.readme.WndReadme;
import com.unicom.sjgp.ticket.WndTicket;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void logInStoresPassengersAndReturnsToTheAskingScreen() {
		WndHome home = launch(WndHome.class);
		IntentParams ip = home.getParams_2();
		ip.fromActivity = WndTicket.class.getName();
		// The changed fromActivity is written back with updateParams before login, which then
		// returns to WndTicket.
		home.updateParams();
		settle();

		login();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WndTicket.class.getName(), next.getComponent().getClassName());
		// The logged-in account brings two passengers, stored as two buyuser rows.
		assertEquals(2, DbHelper.getInstance(app).count("buyuser", null));

		WndHome again = launch(WndHome.class);
		IntentParams after = again.getParams_2();
		assertTrue(LoginHelper.isLogined(after));
		assertEquals("张三", after.userName);
		assertEquals("demo", after.userLogin);
	}

	@Test
	public void theAgreementTicksTheBoxAndFieldsAreRemembered() {
		WndLogin wnd = launch(WndLogin.class);
		assertFalse(wnd.findViewById(R.id.wndlogin_readme_checkbox).isSelected());
		click(wnd, R.id.wndlogin_readme);
		WndReadme readme = follow(WndReadme.class);
		assertTrue(text(readme, R.id.wndreadme_text).contains("用户协议"));
		click(readme, R.id.wndreadme_readit);
		assertTrue(readme.isFinishing());
		// The agreement screen's result is handed to the login screen, which ticks the checkbox.
		returnResult(wnd, readme);
		assertTrue(wnd.findViewById(R.id.wndlogin_readme_checkbox).isSelected());

		type(wnd, R.id.wndlogin_name, "demo");
		type(wnd, R.id.wndlogin_pass, "123456");
		pause(wnd);
		// The pause stores the login fields in the settings preferences but writes no userPass
		// key.
		assertFalse(app.getSharedPreferences("settings", 0).contains("userPass"));
		WndLogin later = launch(WndLogin.class);
		assertEquals("demo", text(later, R.id.wndlogin_name));
		assertEquals("", text(later, R.id.wndlogin_pass));
		assertTrue(later.findViewById(R.id.wndlogin_readme_checkbox).isSelected());
	}

	@Test
	public void loginChecksItsFields() {
		WndLogin wnd = launch(WndLogin.class);
		click(wnd, R.id.wndlogin_btn_login);
		// The agreement is checked first, then the name, then the password; server errors arrive
		// later, which is why the test uses waitFor.
		assertEquals("请阅读并同意用户协议", lastToast());
		click(wnd, R.id.wndlogin_readme_checkbox);
		click(wnd, R.id.wndlogin_btn_login);
		assertEquals("请填写用户名", lastToast());
		type(wnd, R.id.wndlogin_name, "demo");
		click(wnd, R.id.wndlogin_btn_login);
		assertEquals("请填写密码", lastToast());
		type(wnd, R.id.wndlogin_pass, "654321");
		click(wnd, R.id.wndlogin_btn_login);
		waitFor("wrong password", () -> "登录出错：密码错误".equals(lastToast()));
		type(wnd, R.id.wndlogin_name, "nobody");
		click(wnd, R.id.wndlogin_btn_login);
		waitFor("unknown user", () -> "登录出错：用户名不存在".equals(lastToast()));
		assertFalse(LoginHelper.isLogined(wnd.getParams_2()));
	}
}
