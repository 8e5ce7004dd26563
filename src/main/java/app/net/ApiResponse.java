/*
 * Carries a parsed reply. Errno, message and the raw body are set only inside app.net, while data
 * and the area map can be set by other code too.
 */
package app.net;

import java.util.Map;

/**
 * A reply of the server: the envelope's errno (0 is success) and message, and its data as the parser made it.
 */
public class ApiResponse<T>
{
	/**
	 * Starts at 0, so a response that nobody filled in counts as a success.
	 */
	private int errno;
	private String message;
	private T data;
	private String body;
	/**
	 * Stored from a Map but read back as Object; ListLoader passes it on as objData.
	 */
	private Object areaMap;

	public ApiResponse()
	{
	}

	public boolean isSuccess()
	{
		return errno == 0;
	}

	public int getErrno()
	{
		return errno;
	}

	void setErrno(int errno)
	{
		this.errno = errno;
	}

	public String getMessage()
	{
		return message;
	}

	void setMessage(String message)
	{
		this.message = message;
	}

	public T getData()
	{
		return data;
	}

	public void setData(T data)
	{
		this.data = data;
	}

	public Object getAreaMap()
	{
		return areaMap;
	}

	public void setAreaMap(Map<String, ?> areaMap)
	{
		this.areaMap = areaMap;
	}

	String getBody()
	{
		return body;
	}

	void setBody(String body)
	{
		this.body = body;
	}
}
