/*
 * Keeps the one bridge activity in a static field so code without its own context can reach it. It
 * also keeps, by weak reference, every AudioPlayer registered for that activity. A player that
 * nothing else references drops out of the map on its own and is never closed here. release() must
 * run while the activity is shutting down; it closes each player still held and empties the map.
 */
package unnamed;

import android.content.Context;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the bridge activity and, weakly, the players created for it, so that they can be closed
 * when the activity goes away.
 */
public class ActivityHolder {
	private static AndroidBridgeActivity activity;
	/**
	 * The values are unused markers: the map serves as a weak set, so holding a player here does
	 * not keep it alive.
	 */
	private static final Map<AudioPlayer, Boolean> players = Collections.synchronizedMap(new WeakHashMap<AudioPlayer, Boolean>());

	public static void register(AndroidBridgeActivity bridgeActivity) {
		activity = bridgeActivity;
	}

	public static void register(Image image) {
	}

	public static void register(AudioPlayer player) {
		players.put(player, Boolean.TRUE);
	}

	public static AndroidBridgeActivity getActivity() {
		return activity;
	}

	public static Context getContext() {
		return activity;
	}

	/** Closes every player still alive. */
	public static void release() {
		// A synchronized map's key set must be walked while holding the map's own lock; without
		// it, a register() on another thread could change the set during the loop.
		synchronized (players) {
			for (AudioPlayer player : players.keySet()) {
				player.close();
			}
			// Clearing the map after closing means a second release() finds nothing and closes no
			// player twice.
			players.clear();
		}
	}
}
