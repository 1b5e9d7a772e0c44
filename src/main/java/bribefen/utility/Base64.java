package bribefen.utility;

public class Base64
{
	/**
	 * Decodes standard base64; line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String str)
	{
		// Incorrect padding makes the platform decoder throw IllegalArgumentException.
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
