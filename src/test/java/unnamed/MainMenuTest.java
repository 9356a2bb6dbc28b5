/*
 * Walks the main menu's pages in a running GameHost by hardware keys and by taps, checking
 * PlayScreen.mode and Game.menuType after each input. tapRow and tapSlot turn a row or button slot
 * number into screen coordinates taken from GameScreen's tables.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
	static void tapRow(GameHost host, int row) {
		host.tap(400, GameScreen.itemY[row]);
	}

	static void tapSlot(GameHost host, int slot) {
		// The +10 lands inside the slot rather than on its corner.
		host.tap(GameScreen.buttonX[slot] + 10, GameScreen.buttonY[slot] + 10);
	}

	/** Pages open by keys and taps, back returns, continue is dead before a save, help scrolls, a new game reaches the level. */
	@Test
	public void pagesOpenByKeysAndTaps() throws Exception {
		Game.savedLevel = 0; // no saved game left by an earlier test in this JVM
		GameHost host = new GameHost();
		assertTrue(host.waitFor(() -> GameScreen.instance.sceneReady && MainScreen.state == 0, 30000));
		host.key("5");
		assertTrue(host.waitFor(() -> MainScreen.state == 5, 30000));
		host.key("star");
		host.key("5");
		assertEquals(1, Game.menuType);
		assertEquals(0, PlayScreen.mode);

		host.key("fire");
		assertEquals(1, PlayScreen.mode);
		tapRow(host, 1);
		assertEquals(1, PlayScreen.mode);
		host.key("back");
		assertEquals(0, PlayScreen.mode);

		tapRow(host, 3);
		assertEquals(8, PlayScreen.mode);
		tapRow(host, 1);
		assertEquals(2, PlayScreen.mode);
		KeyHandler text = GameScreen.instance.keyHandler;
		text.setScrollLimit(Game.titleHeight); // a one-line window, so that the help text scrolls
		host.key("down");
		// One down scrolls one step, slot B adds a step and slot A takes one back, so the offset
		// goes line, 2 * line, line.
		int line = text.offset;
		assertTrue(line > 0);
		tapSlot(host, GameScreen.buttonSlotB);
		assertEquals(2 * line, text.offset);
		tapSlot(host, GameScreen.buttonSlotA);
		assertEquals(line, text.offset);
		host.key("star");
		assertEquals(8, PlayScreen.mode);
		host.key("back");
		assertEquals(0, PlayScreen.mode);

		tapRow(host, 2);
		assertEquals(7, PlayScreen.mode);
		tapRow(host, 1);
		// This page may appear only after some frames, hence waitFor instead of an assert.
		assertTrue(host.waitFor(() -> PlayScreen.mode == 6, 10000));
		host.key("back");
		host.key("back");
		assertEquals(0, PlayScreen.mode);

		tapRow(host, 0);
		// Fire and then star on this page start the game with menuType 2, level 1 and gameMode 0.
		host.key("fire");
		assertEquals(3, Game.menuType);
		host.key("star");
		assertEquals(2, Game.menuType);
		assertEquals(1, Game.level);
		assertEquals(0, Game.gameMode);
		host.stop();
	}
}
