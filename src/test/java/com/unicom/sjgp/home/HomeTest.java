/*
 * Checks the home screen. Each menu button starts its own screen, and the personal, unpaid and
 * paid buttons send a logged-out user to login first. The exit button finishes the screen, and a
 * horizontal swipe turns the page flipper.
 */
package com.unicom.sjgp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.filter.WndFilter;
import com.unicom.sjgp.login.WndLogin;
import com.unicom.sjgp.news.WndNews;
import com.unicom.sjgp.notpay.WndNotpay;
import com.unicom.sjgp.payed.WndPayed;
import com.unicom.sjgp.settings.WndSettings;
import com.unicom.sjgp.user.WndUser;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	private void opens(WndHome home, int button, Class<? extends Activity> screen) {
		click(home, button);
		// getNextStartedActivity removes the intent it returns, so each call checks only the
		// screen that this click started.
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsOpenTheirScreensAndGatedOnesAskForALogin() {
		WndHome home = launch(WndHome.class);
		opens(home, R.id.wndhome_ydgp, WndFilter.class);
		opens(home, R.id.wndhome_zxgg, WndNews.class);
		opens(home, R.id.wndhome_zcdl, WndLogin.class);
		opens(home, R.id.wndhome_sz, WndSettings.class);
		opens(home, R.id.wndhome_grzx, WndLogin.class);
		opens(home, R.id.wndhome_dzf, WndLogin.class);
		opens(home, R.id.wndhome_ygm, WndLogin.class);

		login();
		// After login the home screen is followed anew, and the gated buttons then open their own
		// screens.
		home = follow(WndHome.class);
		opens(home, R.id.wndhome_grzx, WndUser.class);
		opens(home, R.id.wndhome_dzf, WndNotpay.class);
		opens(home, R.id.wndhome_ygm, WndPayed.class);
		click(home, R.id.wndhome_tcyy);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFlingFlipsThePage() {
		WndHome home = launch(WndHome.class);
		ViewFlipper flipper = home.findViewById(R.id.wndhome_flipper);
		View button = home.findViewById(R.id.wndhome_ydgp);
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x=300 to x=100 over 20 ms, begun on a button, leaves the flipper
		// showing child 1.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 50, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
		settle();
		assertEquals(1, flipper.getDisplayedChild());
	}
}
