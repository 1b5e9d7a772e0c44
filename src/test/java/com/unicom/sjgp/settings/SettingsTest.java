/*
 * Checks the settings screen. The version check either says the app is current or offers a newer
 * download that opens in a browser. The about screen dials a tapped number. Feedback needs a login
 * and non-blank text before it reaches office.feedback.
 */
package com.unicom.sjgp.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.about.WndAbout;
import com.unicom.sjgp.feedback.WndFeedback;
import com.unicom.sjgp.home.WndHome;
import com.unicom.sjgp.login.WndLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestBase {

	@Test
	public void checkTheVersionBothWays() {
		WndSettings wnd = launch(WndSettings.class);
		click(wnd, R.id.wndsettings_bbjc);
		waitFor("up to date", () -> "已经是最新版本".equals(lastToast()));

		// A newer version and download address on the server turn the check into an offer dialog.
		office.version = "2.0";
		office.download = "http://203.0.113.70/download/sjgp-2.0.apk";
		click(wnd, R.id.wndsettings_bbjc);
		waitFor("offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent browser = shadowOf(app).getNextStartedActivity();
		// Accepting the offer starts an ACTION_VIEW intent on the download address.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://203.0.113.70/download/sjgp-2.0.apk", browser.getDataString());
	}

	@Test
	public void aboutDialsTheNumberTapped() {
		WndSettings wnd = launch(WndSettings.class);
		click(wnd, R.id.wndsetting_gy);
		WndAbout about = follow(WndAbout.class);
		click(about, R.id.wndabout_phone2);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0311-8000-0000", dial.getDataString());
	}

	@Test
	public void feedbackIsSentWhenLoggedInAndNotEmpty() {
		WndSettings wnd = launch(WndSettings.class);
		click(wnd, R.id.wndsettings_yjfk);
		// While logged out, the feedback button opens login instead.
		assertEquals(WndLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		login();
		shadowOf(app).clearNextStartedActivities();
		launch(WndHome.class);
		wnd = launch(WndSettings.class);
		click(wnd, R.id.wndsettings_yjfk);
		WndFeedback feedback = follow(WndFeedback.class);
		// Text made only of spaces counts as empty.
		type(feedback, R.id.wndfeedback_text, "   ");
		click(feedback, R.id.wndfeedback_btn_submit);
		assertEquals("请输入反馈意见", lastToast());
		type(feedback, R.id.wndfeedback_text, " 希望增加班次 ");
		click(feedback, R.id.wndfeedback_btn_submit);
		waitFor("sent", () -> "意见反馈发送成功，感谢您对我们的支持！".equals(lastToast()));
		// The server receives the login, the phone number and the trimmed text, joined by |.
		assertEquals("demo|13800138000|希望增加班次", office.feedback.get(0));
	}
}
