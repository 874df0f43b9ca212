/*
 * Performs a blocking HTTP GET on a URL string and returns either the response body as text or a
 * fixed marker string. sugar_HttpGet checks the status class and, on success, passes a buffered
 * stream to readStream, which drains it into a byte array. Any exception is printed and swallowed,
 * so the caller then gets the empty string.
 */
package com.dj.code.buding;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuDing_impl implements BuDing_
{

	@Override
	public String sugar_HttpGet(final String webPath) throws Exception
	{

		HttpURLConnection conn = null;
		String json = "";
		try
		{

			URL url = new URL(webPath);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.setUseCaches(false);

			int responseCode = conn.getResponseCode();
			// Integer division groups statuses by class, so every code from 200 to 299 counts as
			// success; for example, 204 / 100 == 2.
			if (responseCode / 100 == 2)
			{
				BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
				byte[] bytes = readStream(in);
				// The bytes are decoded with the platform default charset.
				json = new String(bytes);
			}
			else if (responseCode == 401)
			{
				json = "401";
			}

			else
			{
				// Any other status, such as 404 or 500, returns this fixed marker instead of a
				// body.
				json = "{131452777}";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// conn stays null if the URL cannot be parsed or opened, so this check avoids a
			// NullPointerException.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return json;
	}

	private static byte[] readStream(final InputStream inputStream) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// read returns -1 only at end of stream, and each pass copies only the len bytes it
		// actually read.
		while ((len = inputStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputStream.close();
		return outStream.toByteArray();
	}
}
