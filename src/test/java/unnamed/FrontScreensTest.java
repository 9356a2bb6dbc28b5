/*
 * Drives the front screens through GameHost on the real launcher activity, checking static screen
 * state after each input. The end checks that the frame loop stops drawing once back finishes the
 * activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontScreensTest {
	/** Language list (French by a tap), both splashes, the sound prompt (no), the title; back there quits. */
	@Test
	public void languageSplashesPromptTitleThenBackQuits() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.waitFor(() -> GameScreen.instance.sceneReady && MainScreen.state == 0, 30000));
		host.tap(400, GameScreen.itemY[1]);
		// Text id 2 reads "Oui" only once the French table is loaded.
		assertEquals("Oui", GameScreen.textRenderer.getString(2));
		assertEquals(3, MainScreen.state);
		assertTrue(host.waitFor(() -> MainScreen.state == 5, 30000));
		host.key("star");
		assertEquals(4, MainScreen.state);
		assertFalse(GameScreen.soundOn);

		host.key("back");
		assertTrue(host.waitFor(() -> host.controller.get().isFinishing(), 10000));
		// The same Bitmap after 500 ms of idling means no new frame was drawn.
		Bitmap last = host.engine().getFrame();
		host.idle(500);
		assertSame(last, host.engine().getFrame());
		host.stop();
	}
}
