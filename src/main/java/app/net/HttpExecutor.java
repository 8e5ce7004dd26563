/*
 * Reads a cached reply for NetworkDispatcher.enqueue before the live request; get and post take
 * the same path. Any read or parse error is printed and turned into null, so a caller gets the
 * same null for a damaged copy as for a missing one.
 */
package app.net;

import android.content.Context;

/**
 * Reads the reply that NetworkDispatcher kept under a cache name, and parses it like a live one: the offline copy
 * of a list. The cache is keyed by its name alone; null when nothing is kept.
 */
public class HttpExecutor
{
	public static ApiResponse get(Context context, String url, ResponseParser<?> parser, String dataKey, String cacheName)
	{
		return read(context, parser, dataKey, cacheName);
	}

	public static ApiResponse post(Context context, String url, ResponseParser<?> parser, String dataKey, String cacheName)
	{
		return read(context, parser, dataKey, cacheName);
	}

	private static ApiResponse read(Context context, ResponseParser<?> parser, String dataKey, String cacheName)
	{
		try
		{
			String body = NetworkDispatcher.readCache(context, cacheName);
			return body == null ? null : NetworkDispatcher.parse(body, parser, dataKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
