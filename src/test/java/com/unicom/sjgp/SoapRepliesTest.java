/*
 * Runs the app's request classes synchronously by calling run on the test thread against the test
 * web service, checking parsed out parameters, a version, rows written to the startnow table and
 * the network failure text.
 */
package com.unicom.sjgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.settings.HttpVersionCheck;

import org.junit.Test;

/** One request per kind of reply, each through the app's own Http class. */
public class SoapRepliesTest extends AppTestBase {

	@Test
	public void plainResultWithOutParameters() {
		HttpImageCheck image = new HttpImageCheck(null);
		image.run();
		assertTrue(image.getError(), image.isSucceed());
		assertEquals("notice", image.getImgname());
		assertEquals("203.0.113.70/img/notice.png", image.getImgurl());

		// The version is changed on the service first, so the asserted 2.0 can only come from the
		// reply.
		office.version = "2.0";
		HttpVersionCheck version = new HttpVersionCheck((WndMain) null);
		version.run();
		assertTrue(version.isSucceed());
		assertEquals("2.0", version.getVersion());
	}

	@Test
	public void dataSetRowsReachTheDatabase() {
		com.unicom.sjgp.filter.HttpStartProbe.run(app);
		Cursor c = DbHelper.getInstance(app).query("startnow", " 1=1 order by start");
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("0001.石家庄客运总站", DbHelper.getValueAsString(c, "start"));
		DbHelper.close(c);
	}

	@Test
	public void unreachableServiceIsANetworkFailure() {
		// With the service stopped the connection fails and the request records the failure text.
		service.stop();
		HttpImageCheck image = new HttpImageCheck(null);
		image.run();
		assertEquals("网络连接失败", image.getError());
	}
}
