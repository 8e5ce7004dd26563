/*
 * Holds everything NetworkDispatcher needs for one request. Callers fill it through the public
 * setters, and only code in app.net reads it back through the package-private getters. The header
 * maps, like the params, are stored as given, not copied.
 */
package app.net;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One POST to the server: the url, the JSON params (kept by reference, so keys put after setParams are sent too),
 * the files that make it multipart, and the headers and data key that RequestHelper sets.
 */
public class ApiRequest
{
	private final String url;
	private JSONObject params;
	/**
	 * Never null; any entry switches the body from JSON to multipart, with the files sent in the
	 * order they were added.
	 */
	private final List<FilePart> files = new ArrayList<FilePart>();
	/**
	 * The common headers are sent first, then the session headers, so a session header with the
	 * same name replaces the common one.
	 */
	private Map<String, String> commonHeaders;
	private Map<String, String> sessionHeaders;
	/**
	 * Used when the dispatcher is given no data key of its own.
	 */
	private String dataKey = "data";
	private boolean useCache;
	private boolean saveCache;

	public ApiRequest(String url)
	{
		this.url = url;
	}

	public void setParams(JSONObject params)
	{
		this.params = params;
	}

	public void addFile(String field, File file, String fileName, String contentType)
	{
		// A null fileName falls back to the file's own name and a null contentType to
		// application/octet-stream; file must be non-null when fileName is null.
		files.add(new FilePart(field, file, fileName != null ? fileName : file.getName(),
				contentType != null ? contentType : "application/octet-stream"));
	}

	public void setCommonHeaders(Map<String, String> headers)
	{
		this.commonHeaders = headers;
	}

	public void setSessionHeaders(Map<String, String> headers)
	{
		this.sessionHeaders = headers;
	}

	public void setDataKey(String dataKey)
	{
		this.dataKey = dataKey;
	}

	public void setUseCache(boolean useCache)
	{
		this.useCache = useCache;
	}

	public void setSaveCache(boolean saveCache)
	{
		this.saveCache = saveCache;
	}

	String getUrl()
	{
		return url;
	}

	JSONObject getParams()
	{
		return params;
	}

	List<FilePart> getFiles()
	{
		return files;
	}

	Map<String, String> getCommonHeaders()
	{
		return commonHeaders;
	}

	Map<String, String> getSessionHeaders()
	{
		return sessionHeaders;
	}

	String getDataKey()
	{
		return dataKey;
	}

	boolean isUseCache()
	{
		return useCache;
	}

	boolean isSaveCache()
	{
		return saveCache;
	}

	/**
	 * One multipart file entry: the form field name, the source file, and the filename and
	 * Content-Type written into its part header.
	 */
	static class FilePart
	{
		final String field;
		final File file;
		final String fileName;
		final String contentType;

		FilePart(String field, File file, String fileName, String contentType)
		{
			this.field = field;
			this.file = file;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
