/*
 * Checks the layer under the game: start-up from the launcher to a ready scene, the Graphics calls
 * that draw into an Image's Bitmap, and the path a key name takes through GameHost.keyCode,
 * KeyMap.mapKeyCode and GameEngine.sceneKey. The drawing test expects a new Image to read white,
 * 0xFFFFFFFF, wherever nothing was drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {
	@Test
	public void startsFromTheLauncherThroughLoading() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.waitFor(() -> GameScreen.instance != null && GameScreen.instance.sceneReady, 30000));
		assertEquals(12, Game.loadStep);
		assertEquals(800, Game.screenWidth);
		assertEquals(480, Game.screenHeight);
		assertEquals(Game.screenWidth, host.engine().getWidth());
		assertEquals(0, Game.menuType);
		assertNotNull(host.engine().getFrame());
		host.stop();
	}

	@Test
	public void graphicsColourAnchorsAndClip() {
		Image image = Image.create(20, 20, Bitmap.Config.ARGB_8888);
		Graphics g = image.getGraphics();
		Bitmap pixels = image.getBitmap();

		// The top byte is ignored: plain 0xRRGGBB is opaque.
		g.setColor(0x00FF0000);
		g.fillRect(0, 0, 2, 2);
		// Red with alpha 0 reads back as opaque red, while getColor keeps only the 24 colour bits.
		assertEquals(0xFFFF0000, pixels.getPixel(1, 1));
		assertEquals(0xFF0000, g.getColor());

		// drawRect covers (w + 1) x (h + 1) pixels.
		g.setColor(0, 0, 255);
		g.drawRect(10, 10, 4, 4);
		// (14,14) is the far corner of a 4x4 rectangle drawn from (10,10), and (12,12) inside it
		// stays white because only the outline is drawn.
		assertEquals(0xFF0000FF, pixels.getPixel(14, 14));
		assertEquals(0xFFFFFFFF, pixels.getPixel(12, 12));

		// Anchors: a 4x2 image centred on (10, 5) covers x 8..11, y 4..5; bottom-right of (20, 20)
		// puts it at x 16..19, y 18..19.
		Image dot = Image.create(4, 2, Bitmap.Config.ARGB_8888);
		Graphics dotGraphics = dot.getGraphics();
		dotGraphics.setColor(0x00FF00);
		dotGraphics.fillRect(0, 0, 4, 2);
		// Centred: left is 10 - 4/2 = 8 and top is 5 - 2/2 = 4.
		g.drawImage(dot, 10, 5, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0xFF00FF00, pixels.getPixel(8, 4));
		assertEquals(0xFF00FF00, pixels.getPixel(11, 5));
		assertEquals(0xFFFFFFFF, pixels.getPixel(12, 5));
		// Bottom-right: left is 20 - 4 = 16 and top is 20 - 2 = 18, so (15,17) stays white.
		g.drawImage(dot, 20, 20, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(0xFF00FF00, pixels.getPixel(16, 18));
		assertEquals(0xFFFFFFFF, pixels.getPixel(15, 17));

		// setClip replaces the clip instead of narrowing it.
		g.setClip(0, 0, 5, 5);
		g.setClip(5, 15, 5, 5);
		g.setColor(0);
		g.fillRect(0, 0, 20, 20);
		// Only x 5..9, y 15..19 turns black, and the outline pixel at (14,14) lies outside the
		// clip and stays blue.
		assertEquals(0xFF000000, pixels.getPixel(6, 16));
		assertEquals(0xFF0000FF, pixels.getPixel(14, 14));
		// getClipY is 15, so 15 - 10 gives 5.
		assertEquals(5, g.getClipY() - 10);
		assertEquals(5, g.getClipHeight());
	}

	@Test
	public void keysMapToTheScenesCodes() {
		String[] names = { "up", "down", "left", "right", "fire", "0", "9", "pound", "star", "menu", "back" };
		int[] codes = { 1, 6, 2, 5, 8, 16, 25, 3, 29, 27, 15 };
		for (int i = 0; i < names.length; i++) {
			int keyCode = GameHost.keyCode(names[i]);
			assertEquals(names[i], codes[i], GameEngine.sceneKey(KeyMap.mapKeyCode(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))));
		}
		// A key with no mapping, such as A, and the value -36 both give scene key 0.
		assertEquals(0, GameEngine.sceneKey(KeyMap.mapKeyCode(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))));
		assertFalse(GameEngine.sceneKey(-36) != 0);
	}
}
