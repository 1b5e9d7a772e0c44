/*
 * Checks that DbHelper.insertAndUpdate, called twice with the same key value, leaves a single row
 * holding the second call's values; it counts the table and then reads the row back through a
 * cursor.
 */
package com.unicom.sjgp.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	@Test
	public void insertAndUpdateKeepsOneRowPerKey() {
		DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
		ContentValues cv = new ContentValues();
		cv.put("sfz", "130102199001011234");
		cv.put("name", "张三");
		db.insertAndUpdate("buyuser", cv, "sfz", "130102199001011234", null);
		cv = new ContentValues();
		cv.put("sfz", "130102199001011234");
		cv.put("name", "李四");
		db.insertAndUpdate("buyuser", cv, "sfz", "130102199001011234", null);

		// There is one row, not two, because the second call matched the existing sfz value
		// instead of adding a row.
		assertEquals(1, db.count("buyuser", null));
		Cursor c = db.query("buyuser", "sfz='130102199001011234'");
		c.moveToFirst();
		assertEquals("李四", DbHelper.getValueAsString(c, "name"));
		DbHelper.close(c);
	}
}
