package com.unicom.sjgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.unicom.sjgp.home.WndHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class StartTest extends AppTestBase {

	private Intent nextActivity() {
		return shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void versionAndNoticeImageLeadToHome() {
		WndMain main = launch(WndMain.class);
		waitFor("WndHome", () -> nextActivity() != null);
		assertTrue(main.isFinishing());
		String imgpath = app.getSharedPreferences("context", 0).getString("imgpath", null);
		assertTrue(imgpath, imgpath.endsWith("/sjgp/img/notice.png"));
		assertTrue(new File(imgpath).length() > 0);

		WndHome home = follow(WndHome.class);
		ImageView head = home.findViewById(R.id.wndhome_head);
		assertEquals(240, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aNewerVersionOffersTheDownload() {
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
	public void aFailedCheckStillReachesHome() {
		service.stop();
		launch(WndMain.class);
		waitFor("WndHome", () -> nextActivity() != null);
		assertEquals(WndHome.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("获取版本号：网络连接失败", lastToast());
	}
}
