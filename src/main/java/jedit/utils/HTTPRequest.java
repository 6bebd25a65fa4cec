package jedit.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * Performs a GET in the constructor, which throws when the server cannot be
 * reached; the body is read as lines only when the answer is OK.
 */
public class HTTPRequest {

    private int d_status;
    private String d_statusMsg;
    private List d_content = new Vector();

    public HTTPRequest(String url) throws IOException {
	HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
	try {
	    d_status = conn.getResponseCode();
	    d_statusMsg = conn.getResponseMessage();
	    if (isOK()) {
		// The body is read as UTF-8 whatever charset the answer names.
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null)
		    d_content.add(line);
		in.close();
	    }
	} finally {
	    // Runs also when reading throws, so the connection is released either way.
	    conn.disconnect();
	}
    }

    public boolean isOK() {
	return d_status == HttpURLConnection.HTTP_OK;
    }

    /**
     * The lines of the body, as Strings.
     */
    public List getContent() {
	return d_content;
    }

    public String getErrorMsg() {
	// Status code and reason phrase; the phrase is null when the server sent none.
	return d_status+" "+d_statusMsg;
    }

}
