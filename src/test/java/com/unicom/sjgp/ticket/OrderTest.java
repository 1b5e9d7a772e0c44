/*
 * Checks ordering on the ticket screen against office. Passengers are picked from the saved list
 * or typed through input dialogs, and the pay button places an order and shows DlgPay. The order
 * rules on seats, pending orders and repeat bookings come back as toasts. Every test uses DAY's
 * trips, and YMD is that day in the yyyyMMdd form that office.seatsLeft takes.
 */
package com.unicom.sjgp.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.payway.WndPayway;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.TicketOffice;

public class OrderTest extends AppTestBase {

	static final LocalDate DAY = LocalDate.now().plusDays(1);
	static final String YMD = DAY.format(DateTimeFormatter.ofPattern("yyyyMMdd"));

	/** Types into a field through the input dialog it opens. */
	private void typeIn(WndTicket wnd, int field, String value) {
		click(wnd, field);
		Dialog input = ShadowDialog.getLatestDialog();
		((android.widget.TextView) input.findViewById(R.id.wndfilter_dlginput_text)).setText(value);
		input.findViewById(R.id.wndfilter_dlginput_btnok).performClick();
		settle();
	}

	/** Picks the first saved passenger and types the pick-up password. */
	private void fillPassenger(WndTicket wnd, String password) {
		click(wnd, R.id.wndticket_buy_name_slt);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		typeIn(wnd, R.id.wndticket_buy_pass, password);
	}

	private Dialog pay(WndTicket wnd) {
		Dialog before = ShadowDialog.getLatestDialog();
		// Either outcome ends the wait: a new dialog means an order was placed, and a toast means
		// it was refused. Clearing toasts first keeps an old message from counting.
		ShadowToast.reset();
		click(wnd, R.id.wndticket_pay);
		waitFor("order", () -> ShadowDialog.getLatestDialog() != before || lastToast() != null);
		// On a refusal, this is the dialog that was already showing.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void orderTicketsForASavedPassenger() {
		WndTicket wnd = toTicket("1001.北京", "bj", DAY, "07:30");
		click(wnd, R.id.wndticket_buy_add);
		assertEquals("2", text(wnd, R.id.wndticket_buy_count));
		// Two tickets total 190.0, so each costs 95.0.
		assertEquals("总共190.0元", text(wnd, R.id.wndticket_paytip));
		fillPassenger(wnd, "123456");
		assertEquals("张三", text(wnd, R.id.wndticket_buy_name));
		assertEquals("1301021990****1234", text(wnd, R.id.wndticket_buy_sfz));

		Dialog dlg = pay(wnd);
		assertTrue(dlg instanceof DlgPay);
		assertEquals("张三(1301021990****1234),2张", ((android.widget.TextView) dlg.findViewById(R.id.dlgpay_userxx)).getText().toString());
		// The two tickets leave 38 seats on that day's K101.
		assertEquals(38, office.seatsLeft("K101", YMD));
		TicketOffice.Order order = office.orders.get(office.orders.size() - 1);
		assertEquals("未付款订单", order.status);
		// A placed order is unpaid and keeps one tnlist row for its order number.
		assertEquals(1, DbHelper.getInstance(app).count("tnlist", "ddh='" + order.ddh + "'"));

		dlg.findViewById(R.id.dlgpay_pay).performClick();
		settle();
		WndPayway payway = follow(WndPayway.class);
		assertEquals(order.ddh, payway.getIntent().getStringExtra("ddh"));
	}

	@Test
	public void orderForATypedPassenger() {
		WndTicket wnd = toTicket("1001.北京", "bj", DAY, "07:30");
		typeIn(wnd, R.id.wndticket_buy_name, "王五");
		typeIn(wnd, R.id.wndticket_buy_sfz, "130102198003035678");
		assertEquals("1301021980****5678", text(wnd, R.id.wndticket_buy_sfz));
		typeIn(wnd, R.id.wndticket_buy_tel, "13900139000");
		typeIn(wnd, R.id.wndticket_buy_pass, "135790");
		assertTrue(pay(wnd) instanceof DlgPay);
		TicketOffice.Order order = office.orders.get(office.orders.size() - 1);
		// The ID is masked on screen, but the order carries it in full.
		assertEquals("王五 130102198003035678 13900139000", order.name + " " + order.sfz + " " + order.tel);

		// The pay plug-in backs out with no answer: the order stays on this screen.
		wnd.onActivityResult(10, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(!wnd.isFinishing());
	}

	@Test
	public void theOrderRulesAndMissingFields() {
		WndTicket wnd = toTicket("1001.北京", "bj", DAY, "13:00");
		click(wnd, R.id.wndticket_pay);
		assertEquals("请填入取票人姓名", lastToast());
		click(wnd, R.id.wndticket_buy_add);
		click(wnd, R.id.wndticket_buy_add);
		click(wnd, R.id.wndticket_buy_add);
		// The count stops at 3: starting from 1, three adds give 2, 3 and 3.
		assertEquals("3", text(wnd, R.id.wndticket_buy_count));
		fillPassenger(wnd, "");
		click(wnd, R.id.wndticket_pay);
		assertEquals("请填入取票密码", lastToast());
		fillPassenger(wnd, "8888");

		pay(wnd);
		// Three seats are more than this trip has left.
		assertEquals("剩座不足", lastToast());

		click(wnd, R.id.wndticket_buy_sub);
		// With one ticket fewer, the order goes through.
		assertTrue(pay(wnd) instanceof DlgPay);
		TicketOffice.Order first = office.orders.get(office.orders.size() - 1);
		pay(wnd);
		// A second order placed while the first is unpaid is refused.
		assertEquals("有未付款订单", lastToast());
		office.notifyPaid(first.ddh);
		pay(wnd);
		// Once the first order is paid, a repeat booking of the same trip is refused.
		assertEquals("同车次不得重复预订", lastToast());
	}
}
