/*
 * Reads an input stream to its end into one byte array, copying in 4096-byte chunks until read
 * returns -1; the stream is not closed here.
 */
package bribefen.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteHelper
{
	/**
	 * Reads the stream to its end.
	 */
	public static byte[] getAllData(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while((len = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
