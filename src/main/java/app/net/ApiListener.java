package app.net;

/**
 * A listener handed to NetworkDispatcher.enqueue; the callback types below extend it.
 */
public interface ApiListener
{
}
