/*
 * Declares a Resource that can open an InputStream.
 */
package unnamed;

import java.io.InputStream;

public interface StreamSource extends Resource {
	public InputStream openStream();
}
