/*
 * Callback for callers that read the body text themselves.
 */
package app.net;

/**
 * Told the raw body of the reply (null on a transport failure).
 */
public interface ApiStringCallback extends ApiListener
{
	void onResponse(String response);
}
