/*
 * Checks that PayResult reads resultStatus and result out of key={value} parts with the braces
 * dropped, and gives a null status for an empty answer.
 */
package com.unicom.sjgp.payway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsTheStatusAndResultOfAlipaysAnswer() {
		PayResult r = new PayResult("resultStatus={8000};result={partner=\"1\"&success=\"true\"};memo={处理中}");
		assertEquals("8000", r.getResultStatus());
		assertEquals("partner=\"1\"&success=\"true\"", r.getResult());
		assertNull(new PayResult("").getResultStatus());
	}
}
