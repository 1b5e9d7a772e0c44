package com.unicom.sjgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.service.SrvCore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TicketOffice;
import standin.WebService;

/**
 * Runs the app under Robolectric against the stand-in web service: the service starts on a free
 * loopback port and the proxy setting points the app at it; SrvCore is bound and started as
 * Android would; the helpers wait for the app's worker threads and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected WebService service;
	protected TicketOffice office;
	protected Application app;
	private SrvCore srvCore;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startHost() throws Exception {
		office = TicketOffice.seeded();
		service = new WebService(0, office);
		service.useAsProxy();
		// Each test is a new run of the app: the database helper the last one left open goes.
		java.lang.reflect.Field inst = DbHelper.class.getDeclaredField("inst");
		inst.setAccessible(true);
		if (inst.get(null) != null) {
			((DbHelper) inst.get(null)).close();
		}
		inst.set(null, null);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		srvCore = Robolectric.buildService(SrvCore.class).create().get();
		ComponentName name = new ComponentName(app, SrvCore.class);
		// Every bindService for SrvCore now gets this one instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(name, srvCore.onBind(null));
		settle();
		// AppContext bound SrvCore while the application was created, before the service was
		// registered here: deliver the connection as Android would.
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(name, srvCore.onBind(null));
		}
	}

	@After
	public void stopHost() {
		for (ActivityController<?> c : controllers) {
			try {
				// Runs the rest of the lifecycle, so screens let go of what they hold before the
				// next test.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		service.stop();
		// WndMain's VM policy (death on a leaked SQLite object) ends with this run of the app.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/** Starts an activity as the launcher or another screen would, and waits for its work. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup takes the screen through create, start and resume.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		settle();
		return c.get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/** Takes the screen to the background, as leaving it would. */
	protected void pause(Activity a) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == a) {
				c.pause();
			}
		}
		settle();
	}

	/** The screen the app started last, started for real; fails when it is of another class. */
	protected <T extends Activity> T follow(Class<T> cls) {
		// getNextStartedActivity removes the intent, so each started screen is followed only once.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
		}
		return launch(cls, next);
	}

	/** Hands the result a finished screen set back to the screen that asked for it. */
	protected void returnResult(Activity caller, Activity finished) {
		// Takes the caller's latest request, so its request code matches the result.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener.
		if (!v.performClick()) {
			throw new AssertionError("nothing listens to " + a.getResources().getResourceEntryName(id));
		}
		settle();
	}

	/** Taps the shown text, as a finger would: on the view that listens, or as a list's item. */
	protected void tap(Activity a, String shown) {
		View v = find(a.getWindow().getDecorView(), shown);
		if (v == null) {
			throw new AssertionError("no \"" + shown + "\" on " + a.getClass().getSimpleName());
		}
		// Climbs from the text to the first parent that listens. A list row has no listener, so
		// its AdapterView clicks it at its position.
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.hasOnClickListeners()) {
				at.performClick();
				settle();
				return;
			}
			if (at.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				list.performItemClick(at, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		throw new AssertionError("nothing listens to \"" + shown + "\"");
	}

	/** Pulls the list down and lets go, as a finger asks it to refresh. */
	protected void pull(Activity a, int id) {
		View list = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		// A drag from y 20 to 600 in 58 moves of 10; event times follow y, so the events stay in
		// order.
		for (int y = 30; y <= 600; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, 50, 600, 0));
		settle();
	}

	/** The shown, enabled view with this text, or null. */
	protected static View find(View v, String shown) {
		// Hidden views and their children are skipped, and the first match in depth-first order
		// wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && v.isEnabled() && shown.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), shown);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** The filter screen with a start, destination and day picked through its pickers. */
	protected void pickStart(com.unicom.sjgp.filter.WndFilter filter, String station) {
		click(filter, R.id.wndfilter_start);
		com.unicom.sjgp.filter.WndFilterStart start = follow(com.unicom.sjgp.filter.WndFilterStart.class);
		pull(start, R.id.wndfilterstart_list_now);
		// The list fills only after the pull, so wait until the station is shown.
		waitFor("stations", () -> find(start.getWindow().getDecorView(), station) != null);
		tap(start, station);
		returnResult(filter, start);
	}

	protected void pickDest(com.unicom.sjgp.filter.WndFilter filter, String initials, String dest) {
		click(filter, R.id.wndfilter_dest);
		com.unicom.sjgp.filter.WndFilterDest wnd = follow(com.unicom.sjgp.filter.WndFilterDest.class);
		// Waits until the destination is shown for these initials.
		type(wnd, R.id.wndfilterdest_text, initials);
		waitFor("destinations", () -> find(wnd.getWindow().getDecorView(), dest) != null);
		tap(wnd, dest);
		returnResult(filter, wnd);
	}

	protected void pickDate(com.unicom.sjgp.filter.WndFilter filter, LocalDate day) {
		click(filter, R.id.wndfilter_date);
		com.unicom.sjgp.filter.WndFilterDate wnd = follow(com.unicom.sjgp.filter.WndFilterDate.class);
		// The calendar shows day numbers, so the 5th is tapped as "5".
		String shown = String.valueOf(day.getDayOfMonth());
		waitFor("calendar", () -> find(wnd.getWindow().getDecorView(), shown) != null);
		tap(wnd, shown);
		returnResult(filter, wnd);
	}

	protected com.unicom.sjgp.filter.WndFilter chooseRoute(String dest, String initials, LocalDate day) {
		com.unicom.sjgp.filter.WndFilter filter = launch(com.unicom.sjgp.filter.WndFilter.class);
		pickStart(filter, "0001.石家庄客运总站");
		pickDest(filter, initials, dest);
		pickDate(filter, day);
		return filter;
	}

	/** Logs in, searches a route and day and buys on the trip leaving at that time: the ticket screen. */
	protected com.unicom.sjgp.ticket.WndTicket toTicket(String dest, String initials, LocalDate day, String departs) {
		login();
		// Cleared so that follow sees the filter's screens, not the one login opened.
		shadowOf(app).clearNextStartedActivities();
		com.unicom.sjgp.filter.WndFilter filter = chooseRoute(dest, initials, day);
		click(filter, R.id.wndfilter_btn_find);
		com.unicom.sjgp.trip.WndTrip trip = follow(com.unicom.sjgp.trip.WndTrip.class);
		tap(trip, departs);
		tap(trip, "购票");
		return follow(com.unicom.sjgp.ticket.WndTicket.class);
	}

	/** Logs in as the seeded account through WndLogin; the next started screen is the one it opens. */
	protected void login() {
		shadowOf(app).clearNextStartedActivities();
		com.unicom.sjgp.login.WndLogin wnd = launch(com.unicom.sjgp.login.WndLogin.class);
		// Clicked only when not yet selected, so the box ends up selected.
		if (!wnd.findViewById(R.id.wndlogin_readme_checkbox).isSelected()) {
			click(wnd, R.id.wndlogin_readme_checkbox);
		}
		type(wnd, R.id.wndlogin_name, "demo");
		type(wnd, R.id.wndlogin_pass, "123456");
		click(wnd, R.id.wndlogin_btn_login);
		// Login is done once it starts its next screen.
		waitFor("login", () -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** Waits until the condition holds, running the app's threads and main looper meanwhile. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 10 seconds, checking every 20 ms and settling the app between checks.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			settle();
		}
	}

	/** Lets the worker threads finish, delivers the started services and idles the main looper. */
	protected void settle() {
		// At most 100 rounds. A round is quiet when no Worker thread was alive and the main looper
		// was idle.
		for (int round = 0; round < 100; round++) {
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Matches the name bribefen.utility.Worker gives its thread.
				if (t.getName().equals("Worker") && t.isAlive()) {
					try {
						// Each join waits up to 10 seconds per thread.
						t.join(10000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					busy = true;
				}
			}
			Intent started;
			ShadowApplication shadowApp = shadowOf(app);
			while ((started = shadowApp.getNextStartedService()) != null) {
				// Only SrvCore gets onStartCommand; other started services are drained and
				// dropped.
				if (SrvCore.class.getName().equals(started.getComponent().getClassName())) {
					srvCore.onStartCommand(started, 0, 0);
				}
			}
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				busy = true;
			}
			// Runs posts that come due within 50 ms, without marking the round busy.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!busy) {
				return;
			}
		}
	}
}
