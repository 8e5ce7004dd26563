/*
 * Fetches a url into a local file using HttpURLConnection's default method, with the given headers
 * set on the connection. The HTTP status is returned whatever it is; only a 200 writes the file,
 * so callers check the status before using the file.
 */
package app.net;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Moves one file between a url and a local path. Its one caller (saving a shown image to the album) has it fetch
 * the url with the common headers into the file; it returns the HTTP status.
 */
public class FileUploader
{
	public static int upload(String url, Map<String, String> headers, Map<String, String> params, String filePath) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// getResponseCode sends the request; no timeouts are set here, so it waits as long as
			// the connection's defaults allow.
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK)
			{
				InputStream in = connection.getInputStream();
				// An existing file at filePath is overwritten. The whole body is held in memory
				// first, and readAll closes the input.
				OutputStream out = new FileOutputStream(filePath);
				try
				{
					out.write(NetworkDispatcher.readAll(in));
				}
				finally
				{
					out.close();
				}
			}
			return status;
		}
		finally
		{
			// The connection is released even when reading or writing throws.
			connection.disconnect();
		}
	}

	/**
	 * Hands off to the four-argument form.
	 */
	public static int upload(String url, Map<String, String> headers, Map<String, String> params, String filePath, UploadProgressListener listener) throws IOException
	{
		return upload(url, headers, params, filePath);
	}
}
