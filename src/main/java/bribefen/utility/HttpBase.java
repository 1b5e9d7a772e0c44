package bribefen.utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP request run on the calling thread; a subclass reads the answer in GetRecvData.
 */
public abstract class HttpBase
{
	private String method = "GET";
	private URL url = null;
	/**
	 * Volatile because cancelHttp may run on another thread while startHttp waits.
	 */
	private volatile HttpURLConnection conn = null;
	private volatile boolean bCancel = false;

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setUrl(String url) throws Exception
	{
		this.url = new URL(url);
	}

	/**
	 * Sends the request and, on HTTP 200, hands the body to GetRecvData.
	 * @return whether the body was handed on
	 */
	public boolean startHttp()
	{
		// Reset first, so a cancel from an earlier request does not stop this one.
		bCancel = false;
		InputStream in = null;
		try
		{
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			if(!bCancel && conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				in = conn.getInputStream();
				GetRecvData(in);
				return true;
			}
		}
		catch(Throwable e)
		{
			Log.write(2, "utility.http", String.valueOf(e.getMessage()));
		}
		finally
		{
			try { if(in != null) in.close(); } catch(Throwable e) { }
			// Every path ends with the connection disconnected and dropped.
			cancelHttp();
		}
		return false;
	}

	public void cancelHttp()
	{
		bCancel = true;
		// Read once, so a second caller cannot null the field between the check and the
		// disconnect.
		HttpURLConnection c = conn;
		conn = null;
		if(c != null) c.disconnect();
	}

	protected abstract void GetRecvData(InputStream din);
}
