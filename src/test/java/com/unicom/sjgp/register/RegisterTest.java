/*
 * Checks registration. The captcha screen loads an image and checks the typed answer, which the
 * test reads from office by the captcha key in the params. The register screen checks its fields
 * and the server's refusals, and a new account can then log in from the prefilled login screen.
 */
package com.unicom.sjgp.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.captcha.WndCaptcha;
import com.unicom.sjgp.getpass.WndGetpass;
import com.unicom.sjgp.login.WndLogin;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

	private WndRegister passCaptcha() {
		WndCaptcha captcha = launch(WndCaptcha.class);
		assertNotNull(((ImageView) captcha.findViewById(R.id.wndcaptcha_image)).getDrawable());
		String jmm = captcha.getParams_2().captchaJmm;
		// office.captchaText gives the answer for this captchaJmm, so the test passes without
		// reading the image.
		type(captcha, R.id.wndcaptcha_text, office.captchaText(jmm));
		click(captcha, R.id.wndcaptcha_btn_register);
		return follow(WndRegister.class);
	}

	@Test
	public void registerThroughTheCaptchaThenLogIn() {
		WndRegister wnd = passCaptcha();
		click(wnd, R.id.wndregister_readme_checkbox);
		type(wnd, R.id.wndregister_name, "wang");
		type(wnd, R.id.wndregister_pass, "abc123");
		click(wnd, R.id.wndregister_btn_register);
		WndLogin login = follow(WndLogin.class);
		// The server holds the password as typed.
		assertEquals("abc123", office.password("wang"));

		// The login screen opens with the new name already filled in.
		assertEquals("wang", text(login, R.id.wndlogin_name));
		click(login, R.id.wndlogin_readme_checkbox);
		click(login, R.id.wndlogin_btn_login);
		waitFor("login", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(com.unicom.sjgp.common.LoginHelper.isLogined(login.getParams_2()));
	}

	@Test
	public void captchaAndRegisterRefuseBadInput() {
		WndCaptcha captcha = launch(WndCaptcha.class);
		click(captcha, R.id.wndcaptcha_btn_register);
		assertEquals("请填写验证码", lastToast());
		type(captcha, R.id.wndcaptcha_text, "0000");
		click(captcha, R.id.wndcaptcha_btn_register);
		// An empty answer and a wrong one are refused with different messages.
		assertEquals("验证码不对", lastToast());

		WndRegister wnd = passCaptcha();
		click(wnd, R.id.wndregister_btn_register);
		assertEquals("请阅读并同意用户协议", lastToast());
		click(wnd, R.id.wndregister_readme_checkbox);
		click(wnd, R.id.wndregister_btn_register);
		assertEquals("请填写用户名", lastToast());
		type(wnd, R.id.wndregister_name, "demo");
		click(wnd, R.id.wndregister_btn_register);
		assertEquals("请填写密码", lastToast());
		type(wnd, R.id.wndregister_pass, "1");
		click(wnd, R.id.wndregister_btn_register);
		// demo already exists on the server, so an otherwise complete form is refused there.
		assertEquals("注册出错：用户名已被注册", lastToast());

		// Without the captcha key, the server calls the registration incomplete.
		wnd.getParams_2().captchaJmm = null;
		type(wnd, R.id.wndregister_name, "zhao");
		click(wnd, R.id.wndregister_btn_register);
		assertEquals("注册出错：注册信息不完整", lastToast());
	}

	@Test
	public void aCaptchaThatCannotBeFetchedIsSaid() {
		service.stop();
		launch(WndCaptcha.class);
		// With the service stopped, the captcha fetch fails with a toast.
		waitFor("message", () -> "无法获取验证码".equals(lastToast()));
	}

	@Test
	public void getPasswordAsksForTheName() {
		WndGetpass wnd = launch(WndGetpass.class);
		click(wnd, R.id.wndgetpass_btn_getpass);
		assertEquals("请填写‘用户名’", lastToast());
	}
}
