package app.net;

/**
 * Passed along with a file transfer; the app's code calls no member of it.
 */
public interface UploadProgressListener
{
}
