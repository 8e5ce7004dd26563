/*
 * Single callback that leaves the errno check to the receiver.
 */
package app.net;

/**
 * Told the reply whatever its errno (null on a transport failure).
 */
public interface ApiResultCallback extends ApiListener
{
	void onResult(ApiResponse response);
}
