/*
 * Builds an HTTPRequest for a URL on a thread started by the constructor and reports success or
 * failure to a handler on that thread.
 */
package jedit.utils;

public class AsyncHTTPRequest implements Runnable  {

    private AsyncHTTPRequestHandler d_handler;
    private String d_url;

    public AsyncHTTPRequest(String url,
			    AsyncHTTPRequestHandler handler) {
	d_url = url;
	d_handler = handler;
	new Thread(this).start();
    }

    public void run()  {
	try {
	    HTTPRequest request = new HTTPRequest(d_url);
	    d_handler.requestFinished(request);
	} catch (Exception e) {
	    // Also reached when requestFinished itself throws.
	    d_handler.requestBroken(d_url, e);
	}
	return;
    }

}
