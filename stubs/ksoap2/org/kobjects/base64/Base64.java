/*
 * Stand-in for kobjects' Base64, which came with ksoap2: decoding only.
 */
package org.kobjects.base64;

public class Base64 {

	/** Decodes base64; line breaks are skipped. */
	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
