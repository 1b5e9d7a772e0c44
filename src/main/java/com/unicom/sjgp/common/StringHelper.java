package com.unicom.sjgp.common;

public class StringHelper {

	/**
	 * Trims the string; null stays null.
	 */
	public static String trim(String str){
		return str == null ? null : str.trim();
	}

	/**
	 * Turns each \\uXXXX escape in the string into its character; a null string gives def.
	 */
	public static String toUString(String str, String def){
		if(str == null){
			return def;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while(i < str.length()){
			char c = str.charAt(i);
			if(c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u'){
				try{
					sb.append((char)Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}catch(NumberFormatException e){
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
