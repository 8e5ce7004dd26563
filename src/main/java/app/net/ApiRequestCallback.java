/*
 * Two-way result callback; each delivery calls exactly one of its methods.
 */
package app.net;

/**
 * Told onSuccess when the reply came back with errno 0, onFailure otherwise (null on a transport failure).
 */
public interface ApiRequestCallback extends ApiListener
{
	void onSuccess(ApiResponse response);

	void onFailure(ApiResponse response);
}
