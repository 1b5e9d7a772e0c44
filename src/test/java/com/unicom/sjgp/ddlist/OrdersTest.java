/*
 * Drives the order screens against office, the TicketOffice server. Orders are placed directly
 * through its TxpKpydQzTest call. The unpaid list, paid search, order page and user centre are
 * then checked both by the text they show and by office's own orders and seat counts. logIn must
 * run first, because the key it returns is what place sends as Pjmm.
 */
package com.unicom.sjgp.ddlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.os.strictmode.Violation;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.home.WndHome;
import com.unicom.sjgp.notpay.WndNotpay;
import com.unicom.sjgp.payed.WndPayed;
import com.unicom.sjgp.user.WndUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.TicketOffice;

public class OrdersTest extends AppTestBase {

	/** Logs in; the screens opened later read the login from SrvCore. */
	private String logIn() {
		login();
		// Drops the activities started during login, so later follow and next-started checks see
		// only what the test itself opens.
		shadowOf(app).clearNextStartedActivities();
		return launch(WndHome.class).getParams_2().captchaJmm;
	}

	/** Places an order on the stand-in, as the ticket screen would. */
	private TicketOffice.Order place(String jmm, String cc, String dest, LocalDate day) {
		Map<String, String> p = new HashMap<>();
		p.put("Pjmm", jmm);
		p.put("PbuytID", "130102199001011234");
		p.put("PcustomName", "张三");
		p.put("PteleNumb", "13800138000");
		p.put("Ppwd", "123456");
		p.put("Pskz", "0001");
		p.put("Pzdbm", dest);
		p.put("Pcc", cc);
		// Prq is the day in yyyyMMdd form, so the 5th of March becomes yyyy0305. Pzs is the ticket
		// count, here one.
		p.put("Prq", day.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		p.put("Pzs", "1");
		office.call("TxpKpydQzTest", p);
		return office.orders.get(office.orders.size() - 1);
	}

	private void pickDay(WndPayed wnd, int field, LocalDate day) {
		click(wnd, field);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months run 0 to 11 while LocalDate's run 1 to 12, so March (3) is
		// passed as 2.
		dlg.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private boolean shows(android.app.Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	@Test
	public void anUnpaidOrderShowsAndCancelsFromItsPage() {
		String jmm = logIn();
		TicketOffice.Order order = place(jmm, "K101", "1001", LocalDate.now().plusDays(1));
		WndNotpay notpay = launch(WndNotpay.class);
		assertEquals("张三(demo)", text(notpay, R.id.wnduser_username));
		tap(notpay, "K101");
		WndDdList page = follow(WndDdList.class);
		assertEquals(order.ddh, text(page, R.id.wndnotpay_ddh));
		// The 18-character ID is shown with its 11th to 14th characters masked; the first ten and
		// the last four stay.
		assertEquals("1301021990****1234", text(page, R.id.wndnotpay_sfz));
		assertEquals("未支付", text(page, R.id.wndnotpay_ddzt));
		// Turned, the page keeps its title and its pay and cancel buttons.
		ActivityController<WndDdList> turned = Robolectric.buildActivity(WndDdList.class, page.getIntent()).setup();
		// recreate destroys and rebuilds the copy as a configuration change does, and the checks
		// read the rebuilt instance through turned.get().
		turned.recreate();
		assertEquals("未支付订单详细", text(turned.get(), R.id.wnd_title));
		assertEquals(android.view.View.VISIBLE, turned.get().findViewById(R.id.layout_btn).getVisibility());
		turned.pause().stop().destroy();
		click(page, R.id.dlgpay_cancel);
		// The page finishes only once the server answers the cancel, so the test waits rather than
		// asserting at once.
		waitFor("cancel", page::isFinishing);
		assertEquals("订单取消", order.status);
		// Forty seats remain on that day's K101 after the cancel. In OrderTest, a two-ticket order
		// on the same trip leaves 38.
		assertEquals(40, office.seatsLeft("K101", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"))));
		waitFor("list reloaded", () -> !shows(notpay, "K101"));
	}

	@Test
	public void aCancelTheServerRefusesIsSaid() {
		String jmm = logIn();
		TicketOffice.Order order = place(jmm, "K201", "1002", LocalDate.now());
		WndNotpay notpay = launch(WndNotpay.class);
		tap(notpay, "K201");
		WndDdList page = follow(WndDdList.class);
		// Marking the order paid before the cancel makes the server refuse it. The refusal arrives
		// as a toast, and the order keeps its paid status.
		office.notifyPaid(order.ddh);
		click(page, R.id.dlgpay_cancel);
		waitFor("refusal", () -> "无此订单号".equals(lastToast()));
		assertEquals("已付款订单", order.status);
	}

	@Test
	public void eachPaidSearchFindsTheOrdersOfItsRange() {
		place(logIn(), "K201", "1002", LocalDate.now().plusDays(3));
		WndPayed wnd = launch(WndPayed.class);
		assertNull(find(wnd.getWindow().getDecorView(), "K201"));

		pickDay(wnd, R.id.wndpayed_time, LocalDate.now().minusDays(2));
		click(wnd, R.id.wndpayed_search);
		assertTrue(shows(wnd, "K201"));
		// K301 and K101 are not placed in this test, so they are orders office already holds. Each
		// search replaces the rows shown by the one before.
		assertTrue(!shows(wnd, "K301"));

		pickDay(wnd, R.id.wndpayed_time2, LocalDate.now().plusDays(3));
		click(wnd, R.id.wndpayed_search2);
		assertTrue(shows(wnd, "K301"));
		assertTrue(!shows(wnd, "K201"));

		click(wnd, R.id.wndpayed_search_three);
		assertTrue(shows(wnd, "K201"));
		assertTrue(!shows(wnd, "K301"));

		click(wnd, R.id.wndpayed_search_seven);
		assertTrue(shows(wnd, "K201") && shows(wnd, "K301") && shows(wnd, "K101"));
		tap(wnd, "K301");
		WndDdList page = follow(WndDdList.class);
		assertEquals("已付款订单", text(page, R.id.wndnotpay_ddzt));
		// A paid order's page hides the pay and cancel buttons that an unpaid order's page shows.
		assertEquals(android.view.View.GONE, page.findViewById(R.id.layout_btn).getVisibility());
	}

	@Test
	public void theUserCentreTabsListPassengersPaidAndUnpaidOrders() {
		String jmm = logIn();
		office.notifyPaid(place(jmm, "K101", "1001", LocalDate.now().plusDays(1)).ddh);
		place(jmm, "K201", "1002", LocalDate.now().plusDays(1));
		// WndMain's policy kills the app for a cursor left open; here a leak is only counted.
		System.gc();
		System.runFinalization();
		List<Violation> leaks = new ArrayList<>();
		// With Runnable::run as the executor, the listener runs on the detecting thread and
		// appends to leaks instead of the process being killed.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, leaks::add).build());

		WndUser wnd = launch(WndUser.class);
		assertEquals("张三(demo)", text(wnd, R.id.wnduser_username));
		assertTrue(shows(wnd, "李四(女)"));
		assertTrue(wnd.findViewById(R.id.wnduser_qpxx).isSelected());
		click(wnd, R.id.wnduser_yzf);
		waitFor("paid", () -> shows(wnd, "K101"));
		assertTrue(!shows(wnd, "李四(女)"));

		Intent unpaid = new Intent(app, WndUser.class).putExtra("dzfmenu", true);
		WndUser dzf = launch(WndUser.class, unpaid);
		assertEquals("未支付", text(dzf, R.id.wnduser_title));
		pull(dzf, R.id.wnduser_item_list);
		waitFor("unpaid", () -> shows(dzf, "K201"));
		assertNotNull(dzf);
		// Up to five collection rounds give the finalizers of unclosed cursors a chance to report.
		// The loop stops at the first leak found.
		for (int i = 0; i < 5 && leaks.isEmpty(); i++) {
			System.gc();
			System.runFinalization();
		}
		assertTrue(String.valueOf(leaks), leaks.isEmpty());
	}

	@Test
	public void thePaidTabAsksForADay() {
		logIn();
		// The payed extra opens the user centre on its paid tab, whose pull to refresh first asks
		// for a day.
		WndUser wnd = launch(WndUser.class, new Intent(app, WndUser.class).putExtra("payed", true));
		PullToRefreshListView list = wnd.findViewById(R.id.wnduser_item_list);
		pull(wnd, R.id.wnduser_item_list);
		// Backing out of the day dialog must also end the refresh, or the list would stay in its
		// refreshing state.
		ShadowDialog.getLatestDialog().cancel();
		settle();
		assertFalse("backing out of the day stops the refresh", list.isRefreshing());

		pull(wnd, R.id.wnduser_item_list);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().withDayOfMonth(5);
		dlg.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		// Toasts are cleared just before the confirm, so a null last toast means the chosen day
		// raised no error.
		ShadowToast.reset();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull("the service takes the day", lastToast());
		assertFalse(list.isRefreshing());
	}
}
