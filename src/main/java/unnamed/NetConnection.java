/*
 * Wraps an HttpURLConnection in J2ME's HttpConnection calls. The request goes out when the
 * response is first asked for, and close() disconnects.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * J2ME's HttpConnection over the JDK's HttpURLConnection.
 */
public class NetConnection {

    private final HttpURLConnection http;

    NetConnection(HttpURLConnection http) {
        this.http = http;
    }

    public int getResponseCode() throws IOException {
        return http.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return http.getResponseMessage();
    }

    public InputStream openInputStream() throws IOException {
        return http.getInputStream();
    }

    public void close() throws IOException {
        http.disconnect();
    }
}
