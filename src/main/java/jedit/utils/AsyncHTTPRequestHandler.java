/*
 * Callbacks of AsyncHTTPRequest, run on its worker thread, for success or failure.
 */
package jedit.utils;

public interface AsyncHTTPRequestHandler {

    public void requestFinished(HTTPRequest request);

    public void requestBroken(String url, Exception e);

}
