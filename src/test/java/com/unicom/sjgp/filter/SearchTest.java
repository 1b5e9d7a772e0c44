/*
 * Exercises the trip search. The filter screen collects a start station, a destination and a day,
 * and its find button opens the trip list. The start, destination and calendar pickers each have
 * their failure cases checked, and picked stations are counted in the startused and destused
 * tables, read back through DbHelper.
 */
package com.unicom.sjgp.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.login.WndLogin;
import com.unicom.sjgp.trip.WndTrip;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class SearchTest extends AppTestBase {

	@Test
	public void findTheTripsOfARouteAndDay() {
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		WndFilter filter = chooseRoute("1001.北京", "bj", tomorrow);
		assertEquals("石家庄客运总站", text(filter, R.id.wndfilter_start));
		assertEquals("北京", text(filter, R.id.wndfilter_dest));
		// The date field shows the day as LocalDate.toString gives it, in yyyy-MM-dd form.
		assertEquals(tomorrow.toString(), text(filter, R.id.wndfilter_date));

		click(filter, R.id.wndfilter_btn_find);
		WndTrip trip = follow(WndTrip.class);
		assertTrue(text(trip, R.id.wndtrip_tripinfo).endsWith("石家庄客运总站 至 北京"));
		tap(trip, "07:30");
		// Tapping a departure time expands that trip's line, distance and final stop.
		assertTrue(find(trip.getWindow().getDecorView(), "车次：K101，里程：290公里\n终点站：北京六里桥") != null);
		tap(trip, "购票");
		// Buying without a login opens the login screen and records WndTicket as the screen to
		// return to.
		assertEquals(WndLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("com.unicom.sjgp.ticket.WndTicket", trip.getParams_2().fromActivity);
	}

	@Test
	public void findNeedsAllThreeFieldsAndARouteWithTrips() {
		WndFilter filter = launch(WndFilter.class);
		// With nothing chosen, the checks run in the order start, destination, day, each stopping
		// at its own message.
		click(filter, R.id.wndfilter_btn_find);
		assertEquals("请选择出发地", lastToast());
		pickStart(filter, "0001.石家庄客运总站");
		click(filter, R.id.wndfilter_btn_find);
		assertEquals("请选择目的地", lastToast());
		pickDest(filter, "hd", "1003.邯郸");
		click(filter, R.id.wndfilter_btn_find);
		assertEquals("请选择时间", lastToast());
		pickDate(filter, LocalDate.now());
		click(filter, R.id.wndfilter_btn_find);
		// Once all fields are set, the reply about a route with no trips arrives later, which is
		// why the test uses waitFor.
		waitFor("no trips", () -> "没有该线路车次信息".equals(lastToast()));
	}

	@Test
	public void anUnknownDestinationIsSaid() {
		launch(WndFilter.class);
		WndFilterDest wnd = launch(WndFilterDest.class);
		type(wnd, R.id.wndfilterdest_text, "xx");
		waitFor("message", () -> "目的地不存在".equals(lastToast()));
	}

	@Test
	public void theCalendarAsksOnceWhenTheServiceIsDown() {
		service.stop();
		WndFilterDate wnd = launch(WndFilterDate.class);
		// With the service down, five forced layout passes of the calendar still raise only one
		// failure toast.
		for (int i = 0; i < 5; i++) {
			wnd.findViewById(R.id.wndfilterdate_date).requestLayout();
			settle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("网络连接失败", lastToast());
	}

	@Test
	public void usedListsCountPicks() {
		WndFilter filter = launch(WndFilter.class);
		pickStart(filter, "0003.石家庄西客站");
		pickStart(filter, "0001.石家庄客运总站");
		pickStart(filter, "0001.石家庄客运总站");
		pickDest(filter, "bd", "1002.保定");
		WndFilterStart start = launch(WndFilterStart.class);
		click(start, R.id.wndfilterstart_btn_used);
		tap(start, "0001.石家庄客运总站");
		assertEquals("0001.石家庄客运总站", shadowOf(start).getResultIntent().getStringExtra("start"));
		// Two picks of the same start give count=2 and one pick of the destination gives count=1.
		// The tap in the used list leaves the count at 2.
		assertEquals(1, DbHelper.getInstance(app).count("startused", "start='0001.石家庄客运总站' and count=2"));
		assertEquals(1, DbHelper.getInstance(app).count("destused", "dest='1002.保定' and count=1"));
	}
}
