/*
 * Splits a checi string of the form "bm.name" at its first dot and parses yyyyMMdd dates. For
 * example, "A1.K101" gives bm "A1" and name "K101", while "K101" gives "" and "K101". getDate
 * returns null when parsing fails.
 */
package com.unicom.sjgp.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheciHelper {

	public static String getBm(String checi) {
		int idx = checi.indexOf('.');
		return idx >= 0 ? checi.substring(0, idx) : "";
	}

	public static String getName(String checi) {
		int idx = checi.indexOf('.');
		return idx >= 0 ? checi.substring(idx+1) : checi;
	}

	public static Date getDate(String dateStr) {
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			date = format.parse(dateStr);
		} catch (Throwable e) {
			e.getMessage();
		}
		return date;
	}
}
