/*
 * Test helper for sound, called once per test before any MediaPlayer is made.
 */
package unnamed;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for sound: Robolectric's MediaPlayer plays only data sources it was told about,
 * so every source becomes a sound of DURATION_MS. Call it in each test (Robolectric resets it).
 */
public class MediaHost {
	public static final int DURATION_MS = 1000;

	public static void registerAll() {
		// MediaInfo's second argument, 0, is the preparation delay, so sources prepare at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
	}
}
