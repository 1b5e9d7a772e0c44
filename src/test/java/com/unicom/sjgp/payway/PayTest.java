/*
 * Checks both pay ways for a fresh order. WndPayway stays open while a pay attempt is unpaid. Once
 * the UnionPay or Alipay library reports payment, the screen finishes, starts WndPayed and removes
 * the order's tnlist row. The libraries' paid state is a static switch that each test sets and
 * that is reset after each test.
 */
package com.unicom.sjgp.payway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.payed.WndPayed;
import com.unicom.sjgp.ticket.WndTicket;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.TicketOffice;

public class PayTest extends AppTestBase {

	/**
	 * The order placed by orderAndChoosePayway, read by tnRows and by the checks.
	 */
	private TicketOffice.Order order;

	/** Orders one ticket for a saved passenger and opens the pay ways from the order dialog. */
	private WndPayway orderAndChoosePayway() {
		WndTicket wnd = toTicket("1002.保定", "bd", LocalDate.now().plusDays(2), "08:00");
		click(wnd, R.id.wndticket_buy_name_slt);
		// Item 1 is the second saved passenger.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(wnd, R.id.wndticket_buy_pass);
		Dialog input = ShadowDialog.getLatestDialog();
		((android.widget.TextView) input.findViewById(R.id.wndfilter_dlginput_text)).setText("246810");
		input.findViewById(R.id.wndfilter_dlginput_btnok).performClick();
		click(wnd, R.id.wndticket_pay);
		// The order dialog replaces the password dialog once the server answers.
		waitFor("order", () -> ShadowDialog.getLatestDialog() != input);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlgpay_pay).performClick();
		settle();
		order = office.orders.get(office.orders.size() - 1);
		return follow(WndPayway.class);
	}

	private int tnRows() {
		// One row is held while the order waits for payment, and none once it is paid.
		return DbHelper.getInstance(app).count("tnlist", "ddh='" + order.ddh + "'");
	}

	@After
	public void unpaidAgain() {
		// The switches are static, so a paid state left over from one test would make the next
		// test pay at once.
		UPPayAssistEx.setPaidForTest(false);
		PayTask.setPaidForTest(false);
	}

	@Test
	public void unionPayIsUnpaidUntilThePluginSaysPaid() {
		WndPayway wnd = orderAndChoosePayway();
		click(wnd, R.id.yl_layout);
		waitFor("tn", () -> order.tn != null);
		settle();
		assertFalse(wnd.isFinishing());
		assertEquals(1, tnRows());
		// Getting a trade number alone starts no screen.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
		// The plug-in backs out with no answer.
		wnd.onActivityResult(10, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(wnd.isFinishing());

		UPPayAssistEx.setPaidForTest(true);
		click(wnd, R.id.yl_layout);
		waitFor("paid", () -> wnd.isFinishing());
		assertEquals(0, tnRows());
		assertEquals(WndPayed.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The server accepts the trade number as paid.
		assertTrue(office.notifyPaid(order.tn));
	}

	@Test
	public void alipayIsUnpaidUntilPayTaskSaysPaid() {
		WndPayway wnd = orderAndChoosePayway();
		android.view.View zfb = wnd.findViewById(R.id.zfb_layout);
		zfb.performClick();
		// The first tap shows a dialog; cancelling it must leave the pay way clickable again.
		ShadowDialog.getLatestDialog().cancel();
		settle();
		assertTrue("a cancelled request leaves the pay way tappable", zfb.isClickable());
		click(wnd, R.id.zfb_layout);
		waitFor("answer", () -> "支付失败".equals(lastToast()));
		assertEquals(1, tnRows());

		PayTask.setPaidForTest(true);
		click(wnd, R.id.zfb_layout);
		waitFor("paid", () -> wnd.isFinishing());
		assertEquals("支付成功", lastToast());
		assertEquals(0, tnRows());
		assertEquals(WndPayed.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
