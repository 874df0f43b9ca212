/*
 * Declares one operation that fetches a web path with HTTP GET and returns text.
 */
package com.dj.code.buding;

public interface BuDing_
{
	String sugar_HttpGet(final String webPath) throws Exception;
}
