/*
 * Adapts J2ME's Connector.open for http URLs to a JDK HttpURLConnection wrapped in NetConnection.
 * Nothing goes over the network here; the request is sent later, when the wrapper asks for the
 * response.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * J2ME's Connector for http URLs: open returns a connection that sends a plain GET when its
 * response is first asked for. The mode (3, read-write) changes nothing for a GET.
 */
public class ConnectionFactory {

    /**
     * The mode argument is not read. Only spaces are escaped; every other character is passed to
     * URL unchanged.
     */
    public static NetConnection open(String url, int mode) throws IOException {
        // An HTTP request line cannot carry a space.
        return new NetConnection((HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection());
    }
}
