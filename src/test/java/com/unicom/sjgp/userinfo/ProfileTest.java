/*
 * Drives a logged-in user's profile window through its editor windows and checks each change where
 * it lands. One test saves a new name, which a freshly launched home window then reports. It
 * changes the password from 123456 to 654321, which the office then holds for demo, and logs out,
 * which leaves the home window not logged in and the buyuser table empty. The other test enters a
 * bad identity number, email, phone and password and checks each toast.
 */
package com.unicom.sjgp.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.home.WndHome;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

	private WndUserInfo profile() {
		login();
		// This drops the activities started during login, so the started-activity queue that
		// follow reads holds only what the test's own clicks start.
		shadowOf(app).clearNextStartedActivities();
		return launch(WndUserInfo.class);
	}

	private WndUserInfoEditor edit(WndUserInfo wnd, int row) {
		click(wnd, row);
		return follow(WndUserInfoEditor.class);
	}

	@Test
	public void changeTheNameAndThePasswordThenLogOut() {
		WndUserInfo wnd = profile();
		assertEquals("张三", text(wnd, R.id.wnduserinfo_name_val));
		WndUserInfoEditor name = edit(wnd, R.id.wnduserinfo_name);
		assertEquals("姓名", text(name, R.id.wnd_title));
		type(name, R.id.wnduserinfo_name_1, "张小三");
		click(name, R.id.wnduserinfoeditor_btn_done);
		// The name is read back only after the editor is finishing; reading it sooner could miss
		// the save.
		waitFor("saved", name::isFinishing);
		assertEquals("张小三", launch(WndHome.class).getParams_2().userName);

		WndUserInfoEditor pass = edit(wnd, R.id.wnduserinfo_pass);
		type(pass, R.id.wnduserinfo_pass_1, "123456");
		type(pass, R.id.wnduserinfo_pass_2, "654321");
		type(pass, R.id.wnduserinfo_pass_3, "654321");
		click(pass, R.id.wnduserinfoeditor_btn_done);
		waitFor("saved", pass::isFinishing);
		assertEquals("654321", office.password("demo"));

		click(wnd, R.id.wnduserinfo_logout);
		follow(WndHome.class);
		assertFalse(LoginHelper.isLogined(launch(WndHome.class).getParams_2()));
		assertEquals(0, DbHelper.getInstance(app).count("buyuser", null));
	}

	@Test
	public void theProfileFieldsAreChecked() {
		WndUserInfo wnd = profile();
		WndUserInfoEditor sfz = edit(wnd, R.id.wnduserinfo_sfz);
		type(sfz, R.id.wnduserinfo_sfz_1, "12345");
		click(sfz, R.id.wnduserinfoeditor_btn_done);
		assertEquals("格式不合法", lastToast());

		WndUserInfoEditor email = edit(wnd, R.id.wnduserinfo_email);
		type(email, R.id.wnduserinfo_email_1, "demo.example.com");
		click(email, R.id.wnduserinfoeditor_btn_done);
		assertEquals("格式不合法", lastToast());

		WndUserInfoEditor phone = edit(wnd, R.id.wnduserinfo_phone);
		type(phone, R.id.wnduserinfo_phone_1, "");
		click(phone, R.id.wnduserinfoeditor_btn_done);
		assertEquals("请输入手机号码", lastToast());

		WndUserInfoEditor pass = edit(wnd, R.id.wnduserinfo_pass);
		type(pass, R.id.wnduserinfo_pass_1, "123456");
		type(pass, R.id.wnduserinfo_pass_2, "111111");
		type(pass, R.id.wnduserinfo_pass_3, "222222");
		click(pass, R.id.wnduserinfoeditor_btn_done);
		assertEquals("两次输入的新密码不一致", lastToast());
		// The second new-password field keeps 111111 from the try above, so both new passwords now
		// match and only the wrong old password 000000 is left to fail.
		type(pass, R.id.wnduserinfo_pass_1, "000000");
		type(pass, R.id.wnduserinfo_pass_3, "111111");
		click(pass, R.id.wnduserinfoeditor_btn_done);
		assertEquals("原密码不正确", lastToast());
		assertEquals("123456", office.password("demo"));
	}
}
