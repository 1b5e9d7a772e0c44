/*
 * Drives the passenger screens after logging in as the seeded account: adding, editing and
 * deleting one passenger while checking both the service's records and the local buyuser table,
 * then the field checks that stop a save.
 */
package com.unicom.sjgp.buyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BuyuserTest extends AppTestBase {

	private static final String WANG = "13010219850505567X";

	private WndBuyuser newPassenger() {
		login();
		shadowOf(app).clearNextStartedActivities();
		return launch(WndBuyuser.class, new Intent(app, WndBuyuser.class).putExtra("toBuyusers", false));
	}

	private boolean stored(String where) {
		return DbHelper.getInstance(app).count("buyuser", where) == 1;
	}

	@Test
	public void addEditAndDeleteAPassenger() {
		WndBuyuser add = newPassenger();
		type(add, R.id.wndbuyuser_name, "王五");
		// The ID is typed in lower case yet found upper case on the service and in the table, so
		// the trailing x is upper-cased on save.
		type(add, R.id.wndbuyuser_sfz, WANG.toLowerCase());
		type(add, R.id.wndbuyuser_phone, "13700137000");
		click(add, R.id.wndbuyuser_gender);
		// Item 1 of the gender dialog is the second choice, which the service then records as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(add, R.id.wndbuyuser_btn_done);
		waitFor("added", add::isFinishing);
		assertEquals("女", office.passengers("demo").get(WANG)[1]);
		assertTrue(stored("sfz='" + WANG + "' and name='王五'"));

		WndBuyusers list = launch(WndBuyusers.class);
		tap(list, "王五(女)");
		WndBuyuser edit = follow(WndBuyuser.class);
		assertEquals("13700137000", text(edit, R.id.wndbuyuser_phone));
		type(edit, R.id.wndbuyuser_phone, "13711112222");
		click(edit, R.id.wndbuyuser_btn_done);
		waitFor("edited", edit::isFinishing);
		assertEquals("13711112222", office.passengers("demo").get(WANG)[3]);
		// Three passengers after the edit means the edit replaced the record rather than adding
		// one; the delete brings it back to two.
		assertEquals(3, office.passengers("demo").size());

		WndBuyusers del = launch(WndBuyusers.class);
		View row = find(del.getWindow().getDecorView(), "王五(女)");
		// Walks up from the text to the first long-clickable ancestor, the list row that takes the
		// long press.
		while (!row.isLongClickable()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		settle();
		tap(del, "王五(女)");
		click(del, R.id.wndbuyusers_btn_del);
		waitFor("deleted", () -> !office.passengers("demo").containsKey(WANG));
		waitFor("row gone", () -> find(del.getWindow().getDecorView(), "王五(女)") == null);
		assertFalse(stored("sfz='" + WANG + "'"));
		assertEquals(2, office.passengers("demo").size());
	}

	@Test
	public void thePassengerFieldsAreChecked() {
		WndBuyuser wnd = newPassenger();
		click(wnd, R.id.wndbuyuser_btn_done);
		// The fields are checked in order name, ID, phone, and each save attempt toasts the first
		// failing one.
		assertEquals("请输入姓名", lastToast());
		type(wnd, R.id.wndbuyuser_name, "王五");
		type(wnd, R.id.wndbuyuser_sfz, "1301021985");
		click(wnd, R.id.wndbuyuser_btn_done);
		assertEquals("身份证格式不合法", lastToast());
		type(wnd, R.id.wndbuyuser_sfz, WANG);
		type(wnd, R.id.wndbuyuser_phone, "23700137000");
		click(wnd, R.id.wndbuyuser_btn_done);
		assertEquals("手机号格式不合法", lastToast());
		assertFalse(office.passengers("demo").containsKey(WANG));
	}
}
