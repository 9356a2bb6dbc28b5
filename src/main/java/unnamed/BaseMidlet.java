/*
 * Gives midlets a J2ME-style lifecycle and property lookup on Android. Properties are read once,
 * lazily, from the bundled descriptor into a shared static table. The lifecycle methods pass to
 * the subclass hooks, and destroyApp runs its hook at most once, so shutdown() and a later destroy
 * from the activity don't destroy twice.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * MIDlet base. The application properties come from the app descriptor, res/raw/app.jad, one
 * "Key: value" per line. The bridge activity drives startApp, pauseApp and destroyApp.
 */
public abstract class BaseMidlet {
	private static Hashtable<String, String> descriptor;
	private boolean destroyed;

	/** Reads the descriptor once; null for an absent key. */
	public static synchronized String getAppProperty(String key) {
		if (descriptor == null) {
			descriptor = new Hashtable<String, String>();
			// If the resource is absent the stream is null, and the reader construction below
			// throws. That is caught and rethrown as IllegalStateException.
			try (InputStream in = BaseMidlet.class.getResourceAsStream("/res/raw/app.jad")) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				for (String line; (line = reader.readLine()) != null;) {
					// Splits at the first colon only, so "Key: a:b" gives the value "a:b". Lines
					// with no colon, or a colon in the first column, are skipped, and a repeated
					// key keeps its last value.
					int colon = line.indexOf(':');
					if (colon > 0) {
						descriptor.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("app descriptor unreadable", e);
			}
		}
		return descriptor.get(key);
	}

	public String getProperty(String key) {
		return getAppProperty(key);
	}

	public void startApp() {
		startAppImpl();
	}

	public void pauseApp() {
		pauseAppImpl();
	}

	public void destroyApp(boolean unconditional) {
		// The flag is set before the hook runs, so a nested or repeated call made during
		// destroyAppImpl returns at once.
		if (!destroyed) {
			destroyed = true;
			destroyAppImpl(unconditional);
		}
	}

	/** Ends the application: destroys it, then closes the activity. */
	public void shutdown(boolean unconditional) {
		destroyApp(unconditional);
		ActivityHolder.getActivity().finish();
	}

	public abstract void startAppImpl();

	public abstract void pauseAppImpl();

	public abstract void destroyAppImpl(boolean unconditional);
}
