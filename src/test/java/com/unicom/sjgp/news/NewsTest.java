/*
 * Checks the news list. A pull to refresh loads items from the service, and each row fetches its
 * picture and caches it under the sjgp folder of external storage. A tapped item opens its page in
 * a WebView, and a failed refresh keeps the rows already shown.
 */
package com.unicom.sjgp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.unicom.sjgp.AppTestBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.WndMain;
import com.unicom.sjgp.home.WndHome;

import org.junit.Test;

import java.io.File;

public class NewsTest extends AppTestBase {

	/**
	 * Starts at WndMain and waits until it starts WndHome, then opens the news from the home
	 * button and refreshes it.
	 */
	private WndNews refreshedNews() {
		launch(WndMain.class);
		waitFor("WndHome", () -> shadowOf(app).peekNextStartedActivity() != null);
		WndHome home = follow(WndHome.class);
		click(home, R.id.wndhome_zxgg);
		WndNews news = follow(WndNews.class);
		pull(news, R.id.wndnews_list);
		waitFor("news", () -> find(news.getWindow().getDecorView(), "五一假期加开班次") != null);
		return news;
	}

	private String loaded(WndNewsText text) {
		// Reads the URL last loaded by the news text screen's WebView through its Robolectric
		// shadow.
		return shadowOf((WebView) text.findViewById(R.id.wndnews_text)).getLastLoadedUrl();
	}

	@Test
	public void refreshTheNewsAndOpenOne() {
		WndNews news = refreshedNews();
		// The title text sits two levels below the row view, so its grandparent holds the row's
		// picture.
		View row = (View) find(news.getWindow().getDecorView(), "五一假期加开班次").getParent().getParent();
		ImageView pic = row.findViewById(R.id.wndnews_pic);
		waitFor("picture", () -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 96);
		// The cache file name is the String.hashCode of the picture address without its scheme,
		// followed by .jpg.
		String cached = "/sjgp/" + "203.0.113.70/news/1.png".hashCode() + ".jpg";
		assertTrue(new File(Environment.getExternalStorageDirectory() + cached).exists());
		// Calendar months start at 0, so 4 is the fifth month. Format E gives that day's short
		// weekday name in the default locale.
		assertTrue(find(row, "2024-05-01 08:30:00 " + new java.text.SimpleDateFormat("E").format(
				new java.util.GregorianCalendar(2024, 4, 1).getTime())) != null);

		tap(news, "五一假期加开班次");
		assertEquals("http://203.0.113.70/news/1.html", loaded(follow(WndNewsText.class)));
	}

	@Test
	public void aNewsItemWithoutAnAddressShowsThePlainPage() {
		WndNews news = refreshedNews();
		tap(news, "网上购票须知");
		// An item with no address loads the bundled wap.html asset.
		assertEquals("file:///android_asset/wap.html", loaded(follow(WndNewsText.class)));
	}

	@Test
	public void aFailedRefreshKeepsTheNewsItHad() {
		WndNews news = refreshedNews();
		service.stop();
		pull(news, R.id.wndnews_list);
		waitFor("failure", () -> "网络连接失败".equals(lastToast()));
		assertTrue(find(news.getWindow().getDecorView(), "五一假期加开班次") != null);
	}

	@Test
	public void aPictureShowsWhenItCannotBeCached() {
		// The cache folder does not exist and WndNews is launched directly, yet the picture still
		// shows.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sjgp").exists());
		WndNews news = launch(WndNews.class);
		pull(news, R.id.wndnews_list);
		waitFor("news", () -> find(news.getWindow().getDecorView(), "五一假期加开班次") != null);
		View row = (View) find(news.getWindow().getDecorView(), "五一假期加开班次").getParent().getParent();
		ImageView pic = row.findViewById(R.id.wndnews_pic);
		waitFor("picture", () -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 96);
	}
}
