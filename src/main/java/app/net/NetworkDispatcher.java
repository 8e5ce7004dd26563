/*
 * Turns an ApiRequest into an ApiResponse in three steps: post sends it and returns the body text,
 * parse reads the envelope, and writeCache keeps the body when asked. enqueue wraps those steps in
 * a task on a shared pool, may first deliver a cached copy read through HttpExecutor, and hands
 * every result to deliver, which picks the callback by listener type. The pool and the cache
 * folder are the only state shared between calls.
 */
package app.net;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends an ApiRequest: a POST of its JSON params (multipart when files were added) with its common and session
 * headers, then reads the envelope {"errno", "message", data key}. With no parser the data is the whole envelope;
 * with one, an array becomes a list of parsed elements and an object the parsed object. When asked, the raw
 * reply is kept under a cache name for HttpExecutor. enqueue does the same on a pool thread and answers on the
 * Handler.
 */
public class NetworkDispatcher
{
	/**
	 * Used for the request bytes, the reply text and the cache files alike.
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * In milliseconds: 15 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * At most four requests run at once, and the rest wait in the pool's queue. Daemon threads
	 * don't keep the process alive on their own.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "api-request");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The overloads pass null for what they leave out: a null dataKey falls back to the request's
	 * own, and a null cacheName or a false saveCache skips caching.
	 */
	public static ApiResponse execute(Context context, ApiRequest request, ResponseParser<?> parser) throws IOException, JSONException
	{
		return execute(context, request, parser, null, null, false);
	}

	public static ApiResponse execute(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey) throws IOException, JSONException
	{
		return execute(context, request, parser, dataKey, null, false);
	}

	public static ApiResponse execute(Context context, ApiRequest request, ResponseParser<?> parser, String cacheName, boolean saveCache) throws IOException, JSONException
	{
		return execute(context, request, parser, null, cacheName, saveCache);
	}

	public static ApiResponse execute(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey, String cacheName, boolean saveCache) throws IOException, JSONException
	{
		// The body is cached only after parse has succeeded, so text that isn't JSON is never
		// kept; a reply with a nonzero errno is kept like any other.
		String body = post(request);
		ApiResponse response = parse(body, parser, dataKey != null ? dataKey : request.getDataKey());
		if (saveCache && cacheName != null)
		{
			writeCache(context, cacheName, body);
		}
		return response;
	}

	public static void enqueue(Context context, ApiRequest request, ResponseParser<?> parser, Handler handler, ApiListener listener)
	{
		enqueue(context, request, parser, null, handler, listener, null, false, false);
	}

	public static void enqueue(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey, Handler handler, ApiListener listener)
	{
		enqueue(context, request, parser, dataKey, handler, listener, null, false, false);
	}

	public static void enqueue(Context context, ApiRequest request, ResponseParser<?> parser, Handler handler, ApiListener listener, String cacheName, boolean saveCache, boolean parserCache)
	{
		enqueue(context, request, parser, null, handler, listener, cacheName, saveCache, parserCache);
	}

	/**
	 * With parserCache, a copy kept under cacheName is delivered first, then the live reply.
	 */
	public static void enqueue(final Context context, final ApiRequest request, final ResponseParser<?> parser, final String dataKey,
			final Handler handler, final ApiListener listener, final String cacheName, final boolean saveCache, final boolean parserCache)
	{
		// Everything below runs on a pool thread; only deliver moves the callback to the handler.
		POOL.execute(new Runnable()
		{
			@Override
			public void run()
			{
				String key = dataKey != null ? dataKey : request.getDataKey();
				// The cached copy is delivered before the network request starts, so the listener
				// can be called twice. A missing or unreadable copy gives null and is skipped
				// rather than reported as a failure.
				if (parserCache && cacheName != null)
				{
					ApiResponse cached = HttpExecutor.post(context, request.getUrl(), parser, key, cacheName);
					if (cached != null)
					{
						deliver(handler, listener, cached);
					}
				}
				ApiResponse response = null;
				try
				{
					// Any exception, from the network or from parsing, is printed and leaves
					// response null.
					response = execute(context, request, parser, key, cacheName, saveCache);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// The live result is always delivered exactly once, null included.
				deliver(handler, listener, response);
			}
		});
	}

	private static void deliver(Handler handler, final ApiListener listener, final ApiResponse response)
	{
		if (listener == null)
		{
			return;
		}
		Runnable callback = new Runnable()
		{
			@Override
			public void run()
			{
				// Types are tried in this order, so a listener that implements both
				// ApiRequestCallback and ApiResultCallback gets only onSuccess or onFailure, and
				// one that implements none of them is told nothing.
				if (listener instanceof ApiRequestCallback)
				{
					// A null response from a transport or parse failure and a nonzero errno both
					// go to onFailure.
					if (response != null && response.isSuccess())
					{
						((ApiRequestCallback) listener).onSuccess(response);
					}
					else
					{
						((ApiRequestCallback) listener).onFailure(response);
					}
				}
				else if (listener instanceof ApiResultCallback)
				{
					((ApiResultCallback) listener).onResult(response);
				}
				else if (listener instanceof ApiStringCallback)
				{
					((ApiStringCallback) listener).onResponse(response != null ? response.getBody() : null);
				}
			}
		};
		// Without a handler the callback runs right away on the pool thread.
		if (handler != null)
		{
			handler.post(callback);
		}
		else
		{
			callback.run();
		}
	}

	// -----------------------------------------------------------------------------

	private static String post(ApiRequest request) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try
		{
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Session headers go second so that one sharing a name with a common header replaces
			// it; headers with null values are skipped.
			addHeaders(connection, request.getCommonHeaders());
			addHeaders(connection, request.getSessionHeaders());

			// Even without params a JSON body of {} is sent.
			JSONObject params = request.getParams() != null ? request.getParams() : new JSONObject();
			OutputStream out;
			if (request.getFiles().isEmpty())
			{
				byte[] json = params.toString().getBytes(CHARSET);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// The length is the UTF-8 byte count, not the character count: {"n":"é"} is 9
				// characters but 10 bytes.
				connection.setFixedLengthStreamingMode(json.length);
				out = connection.getOutputStream();
				out.write(json);
			}
			else
			{
				String boundary = "----ApiRequest" + System.nanoTime();
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Chunked mode is used because the multipart length is not computed in advance.
				connection.setChunkedStreamingMode(0);
				out = connection.getOutputStream();
				writeMultipart(out, boundary, params, request.getFiles());
			}
			// The body must be finished before getResponseCode, which reads the reply.
			out.close();

			int status = connection.getResponseCode();
			// A 4xx or 5xx reply is still read, from the error stream, so the server's envelope
			// with its errno reaches parse. Only a missing error stream makes this throw.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
			{
				throw new IOException("HTTP " + status + " from " + request.getUrl());
			}
			return new String(readAll(in), CHARSET);
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static void addHeaders(HttpURLConnection connection, Map<String, String> headers)
	{
		if (headers != null)
		{
			for (Map.Entry<String, String> header : headers.entrySet())
			{
				if (header.getValue() != null)
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
	}

	/**
	 * One text part per top-level key of the params, then one part per file.
	 */
	private static void writeMultipart(OutputStream out, String boundary, JSONObject params, List<ApiRequest.FilePart> files) throws IOException
	{
		// Each value is written with String.valueOf, so nested objects and arrays go as JSON text
		// such as {"a":1}, and a JSON null goes as null.
		Iterator<String> keys = params.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
					+ "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes(CHARSET));
			out.write(String.valueOf(params.opt(key)).getBytes(CHARSET));
			out.write("\r\n".getBytes(CHARSET));
		}
		for (ApiRequest.FilePart part : files)
		{
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.field + "\"; filename=\""
					+ part.fileName + "\"\r\nContent-Type: " + part.contentType + "\r\n\r\n").getBytes(CHARSET));
			// The whole file is read into memory before it is written out.
			InputStream in = new FileInputStream(part.file);
			try
			{
				out.write(readAll(in));
			}
			finally
			{
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		// The final boundary ends with two extra dashes; without it the multipart body is left
		// unterminated.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
	}

	/**
	 * Closes the stream it reads, so callers must not expect it to stay open.
	 */
	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1)
		{
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toByteArray();
	}

	/**
	 * Reads an envelope: errno and message, and the data under dataKey handed to the parser.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static ApiResponse parse(String body, ResponseParser<?> parser, String dataKey) throws JSONException
	{
		// A body that isn't a JSON object throws JSONException here. A missing errno reads as 0,
		// which counts as success, and a missing message reads as an empty string.
		JSONObject envelope = new JSONObject(body);
		ApiResponse response = new ApiResponse();
		response.setBody(body);
		response.setErrno(envelope.optInt("errno"));
		response.setMessage(envelope.optString("message"));
		// Without a parser the whole envelope becomes the data, whatever dataKey says.
		if (parser == null)
		{
			response.setData(envelope);
			return response;
		}
		Object data = envelope.opt(dataKey != null ? dataKey : "data");
		if (data instanceof JSONArray)
		{
			JSONArray array = (JSONArray) data;
			List list = new ArrayList(array.length());
			for (int i = 0; i < array.length(); i++)
			{
				// getJSONObject throws on an element that isn't an object, so a data array like
				// [1,2] fails the whole reply.
				list.add(parser.parse(array.getJSONObject(i)));
			}
			response.setData(list);
		}
		else if (data instanceof JSONObject)
		{
			response.setData(parser.parse((JSONObject) data));
		}
		else if (data != null && data != JSONObject.NULL)
		{
			response.setData(data);
		}
		return response;
	}

	// -----------------------------------------------------------------------------
	// the replies kept under a cache name

	private static File cacheFile(Context context, String cacheName)
	{
		// Slashes become underscores so the name stays one file directly under cache/api:
		// "list/p1" becomes "list_p1".
		return new File(new File(context.getCacheDir(), "api"), cacheName.replace('/', '_'));
	}

	private static void writeCache(Context context, String cacheName, String body) throws IOException
	{
		File file = cacheFile(context, cacheName);
		// Creates cache/api on first use.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try
		{
			out.write(body.getBytes(CHARSET));
		}
		finally
		{
			out.close();
		}
	}

	static String readCache(Context context, String cacheName) throws IOException
	{
		File file = cacheFile(context, cacheName);
		// A missing file is not an error: the caller gets null.
		if (!file.isFile())
		{
			return null;
		}
		return new String(readAll(new FileInputStream(file)), CHARSET);
	}
}
