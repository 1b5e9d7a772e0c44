package com.unicom.sjgp.common;

import java.util.regex.Pattern;

public class PatternHelper {

	/**
	 * A resident ID number: 15 digits, or 17 digits and a digit or X.
	 */
	public static Pattern getSfz(){
		return Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	}

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static Pattern getPhone(){
		return Pattern.compile("^1\\d{10}$");
	}

	public static Pattern getEmail(){
		// Word characters, dots, plus or minus, then '@' and at least two dot-separated labels.
		return Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
