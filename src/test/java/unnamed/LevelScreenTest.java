/*
 * Plays the game inside a GameHost with keys and taps and checks the static state the game keeps
 * in Game and LevelScreen. Each test gets a fresh host and a new game from setUp, and tearDown
 * stops it, so no test runs on another test's game. Most checks go through await, because the game
 * moves on by itself and a state may appear only after some frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Scene 2 played from the start command: a level to its results, game over and the pause menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelScreenTest {
	private GameHost host;
	private LevelScreen level;

	@Before
	public void setUp() throws Exception {
		host = new GameHost();
		// a new story game from the main menu, played past the level title and the first tips
		level = HighScoreTest.startGame(host, 0);
		// no more tips from later pickups
		level.leftTargetE0 = level.midTargetE0 = level.rightTargetE0 = 2;
	}

	/** Closes the level title and any tip until play runs. */
	private void play() {
		// Play is taken to be state 4, and 6 and 5 are the screens in front of it. Each menu press
		// closes one of them until 4 is reached.
		await(() -> Game.state == 6 || Game.state == 5 || Game.state == 4);
		while (Game.state != 4) {
			host.key("menu");
		}
	}

	private void await(BooleanSupplier condition) {
		// waitFor gives false on timeout, so a condition that never holds fails the test after 30
		// s instead of blocking it.
		assertTrue(host.waitFor(condition, 30000));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aLevelPlayedToTheEndShowsItsResultsThenTheNextLevel() {
		int y = level.player.bounds.y;
		host.key("down");
		assertTrue(level.player.bounds.y > y);
		// the HUD's down button moves it too
		int y2 = level.player.bounds.y;
		host.tap(LevelScreen.buttonXs[1] + 10, LevelScreen.buttonYs[1] + 10);
		assertTrue(level.player.bounds.y > y2);
		// the fire key launches a shot, which flies right
		int shotX = level.player.bounds.x + 180;
		host.key("5");
		await(() -> level.player.shots[0].rect.x > shotX);

		// the rest of the road: the bonuses go into the score, which is carried to the next level
		level.frameCount = 1190;
		await(() -> Game.state == 13);
		assertEquals(2, Game.level);
		assertTrue(Game.score > 0);
		assertEquals(Game.score, Game.totalScore);
		int total = Game.totalScore;

		await(() -> !level.flashing);
		host.key("menu");
		await(() -> Game.state == 6);
		assertEquals(2, Game.level);
		assertEquals(total, Game.totalScore);
		// The next level starts at health 30, and the carried total stays unchanged.
		assertEquals(30, level.player.health);
	}

	@Test
	public void losingAllHealthShowsGameOverAndRetryRestartsTheLevel() {
		level.player.health = 0;
		await(() -> Game.state == 9);
		assertTrue(Game.gameOver);

		await(() -> !level.flashing);
		host.key("star");
		await(() -> Game.state == 6);
		assertFalse(Game.gameOver);
		assertEquals(1, Game.level);
		assertEquals(30, level.player.health);
	}

	@Test
	public void thePauseMenuResumesConfirmsRestartAndQuitAndOpensOnFocusLoss() {
		host.key("menu");
		// Each menu press toggles between the pause menu, state 2, and play, state 4.
		assertEquals(2, Game.state);
		host.key("menu");
		assertEquals(4, Game.state);

		host.pause();
		host.resume();
		await(() -> Game.state == 2);

		// sound on/off swaps its label
		int sound = Game.soundLabel;
		// Two downs reach the sound row, and the label must flip to the other of 10 and 11,
		// whichever it was.
		host.key("down");
		host.key("down");
		host.key("menu");
		assertEquals(sound == 10 ? 11 : 10, Game.soundLabel);

		// help, and back
		host.key("down");
		host.key("menu");
		assertEquals(2, LevelScreen.menuState);
		host.key("star");
		assertEquals(0, LevelScreen.menuState);

		// restart asks first; "no" goes back, "yes" reloads the level
		host.key("up");
		host.key("up");
		host.key("menu");
		assertEquals(1, LevelScreen.menuState);
		host.key("star");
		assertEquals(0, LevelScreen.menuState);
		host.key("menu");
		host.key("menu");
		await(() -> Game.state == 6);

		// quit asks first, then goes to the main menu
		play();
		host.key("menu");
		// A tap on row 4 picks quit directly, and menu confirms it, so the scene manager moves to
		// scene 1.
		host.tap(400, GameScreen.itemY[4]);
		assertEquals(3, LevelScreen.menuState);
		host.key("menu");
		await(() -> BaseScreen.sceneManager.getCurrentScene() == 1);
	}
}
