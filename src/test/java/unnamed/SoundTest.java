/*
 * Checks sound at two levels: the running game's SoundBank across focus changes, and MediaStream
 * with its MediaPlayer state on its own. Both tests call MediaHost.registerAll first, and time is
 * moved on with host.idle or the main looper's idleFor, so playback ends without real waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {

	/** Sound on at the prompt starts the looping music; losing focus stops it, focus back on the title restarts it. */
	@Test
	public void soundOnPlaysTheMusicUntilFocusIsLost() throws Exception {
		MediaHost.registerAll();
		GameHost host = new GameHost();
		assertTrue(host.waitFor(() -> MainScreen.state == 0, 30000));
		host.key("menu"); // the first language
		assertTrue(host.waitFor(() -> MainScreen.state == 5, 30000));
		host.key("menu"); // sound on
		// soundBank is private to GameScreen, so reflection reads it from the engine object.
		Field field = GameScreen.class.getDeclaredField("soundBank");
		field.setAccessible(true);
		SoundBank bank = (SoundBank) field.get(host.engine());
		assertTrue(host.waitFor(() -> bank.isPlaying(0), 10000));
		// Two lengths of the sound later it still plays, which shows the music loops.
		host.idle(MediaHost.DURATION_MS * 2);
		assertTrue(bank.isPlaying(0));

		host.pause();
		assertTrue(host.waitFor(() -> !bank.isPlaying(0), 10000));
		host.resume();
		assertTrue(host.waitFor(() -> bank.isPlaying(0), 10000));
		host.stop();
	}

	@Test
	public void playerStatesFollowPlaybackAndAnErrorResetsThePlayer() throws Exception {
		MediaHost.registerAll();
		String path = File.createTempFile("sound", ".wav").getPath();
		MediaStream once = new MediaStream(path, "audio/x-wav", 0, true);
		once.start();
		assertEquals(400, once.getState());
		MediaStream music = new MediaStream(path, "audio/x-wav", 1, false);
		music.setLoopCount(-1);
		music.start();

		// At 100 ms past the sound's length the first stream has completed, while the looping one
		// still reports 400.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MediaHost.DURATION_MS + 100));
		assertEquals(MediaPlayerState.PlaybackCompleted, once.audio.state);
		once.stop();
		// Stop after completion leaves the state unchanged.
		assertEquals(MediaPlayerState.PlaybackCompleted, once.audio.state);
		assertEquals(400, music.getState());

		shadowOf(music.audio.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals(MediaPlayerState.Error, music.audio.state);
		music.stop();
		// After an error, stop resets the player to Idle, so start works again.
		assertEquals(MediaPlayerState.Idle, music.audio.state);
		music.start();
		assertEquals(400, music.getState());
		once.close();
		assertEquals(0, once.getState());
		// Close also deletes the file at path.
		assertFalse(new File(path).exists());
	}
}
