/*
 * Starts the app at WndMain against the test web service and checks the launch: the notice image
 * fetched off the main thread and saved, the update dialog's download and cancel paths, and a
 * failed check that still opens WndHome with a toast.
 */
package com.unicom.sjgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.unicom.sjgp.home.WndHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartTest extends AppTestBase {

	private Intent nextActivity() {
		return shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void versionAndNoticeImageLeadToHome() {
		// Every request asks the proxy selector on the thread that makes it.
		List<Thread> fetchers = new CopyOnWriteArrayList<>();
		ProxySelector proxies = ProxySelector.getDefault();
		// The wrapping selector records each thread that asks for a proxy for notice.png and
		// passes every request on to the earlier selector.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("notice.png")) {
					fetchers.add(Thread.currentThread());
				}
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
		WndMain main;
		try {
			main = launch(WndMain.class);
			waitFor("WndHome", () -> nextActivity() != null);
		} finally {
			// Restored in finally so a failed launch does not leave the wrapper in place for later
			// tests.
			ProxySelector.setDefault(proxies);
		}
		assertFalse(fetchers.isEmpty());
		assertFalse("the notice image is fetched off the main thread", fetchers.contains(Looper.getMainLooper().getThread()));
		assertTrue(main.isFinishing());
		// The image's saved path is read back from the shared preferences named context and must
		// point at a non-empty file.
		String imgpath = app.getSharedPreferences("context", 0).getString("imgpath", null);
		assertTrue(imgpath, imgpath.endsWith("/sjgp/img/notice.png"));
		assertTrue(new File(imgpath).length() > 0);

		WndHome home = follow(WndHome.class);
		ImageView head = home.findViewById(R.id.wndhome_head);
		assertEquals(240, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aNewerVersionOffersTheDownload() {
		// A reported version of 9.9 makes WndMain show the update dialog; its positive button
		// opens the download link in a browser view intent.
		office.version = "9.9";
		launch(WndMain.class);
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://203.0.113.70/download/sjgp.apk", browser.getData().toString());
	}

	@Test
	public void backingOutOfTheUpdateStillReachesHome() {
		office.version = "9.9";
		launch(WndMain.class);
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		// Cancelling stands for backing out of the dialog, after which the launch goes on to
		// WndHome.
		ShadowDialog.getLatestDialog().cancel();
		waitFor("WndHome", () -> nextActivity() != null);
		assertEquals(WndHome.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedCheckStillReachesHome() {
		// Stopping the service makes the version check fail; the launch still reaches WndHome and
		// the toast names the failed step.
		service.stop();
		launch(WndMain.class);
		waitFor("WndHome", () -> nextActivity() != null);
		assertEquals(WndHome.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("获取版本号：网络连接失败", lastToast());
	}
}
