/*
 * Static helpers that shorten a count string, turn base64 text into a Bitmap, and append a
 * parameter map to a URL as a query string.
 */
package com.alroza.kernel.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 手机自适应工具类
 */
public class Adaptive_value
{
	/**
	 * Parses the text as an int; above 999 it divides by 1000 with truncation and adds k, so
	 * "1500" gives "1k" and "999" stays "999". Unparsable or null text is swallowed by the catch
	 * and sl is returned as first set.
	 */
	public static String shuzichuli(String number) throws Exception
	{
		String sl = "";
		try
		{
			int num = Integer.valueOf(number);
			if (num > 999)
			{
				num = num / 1000;
				sl = num + "k";
			} else
			{
				sl = num + "";
			}
		} catch (Exception e)
		{
		}

		return sl;
	}

	/**
	 * 将base64字符串解码为Bitmap
	 */
	public static Bitmap base64_Bitmap(String dt)
	{
		// Base64.decode throws IllegalArgumentException on bad base64, and BitmapFactory returns
		// null when the bytes are not an image.
		byte[] bt = Base64.decode(dt, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bt, 0, bt.length);
	}

	public static String getMap_get(String url, Map<String, String> params)
	{
		Set<Map.Entry<String, String>> entry = params.entrySet();
		Iterator<Map.Entry<String, String>> it = entry.iterator();
		StringBuffer temp = new StringBuffer();
		while (it.hasNext())
		{
			Map.Entry<String, String> me = it.next();
			String key = me.getKey();
			String value = me.getValue();
			temp.append(key + "=" + value);
			temp.append("&");
		}
		// Each entry adds key=value and &, and the last & is cut off: {a=1, b=2} gives url?a=1&b=2
		// in the map's iteration order, without URL encoding. An empty map makes substring end at
		// -1 and throw.
		String canshu = temp.toString().substring(0, temp.toString().length() - 1);
		return url + "?" + canshu;
	}
}
