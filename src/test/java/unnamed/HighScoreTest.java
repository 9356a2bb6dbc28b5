/*
 * Plays the game through GameHost to reach name entry and level clears, and also drives
 * HighScoreScreen with no running game. Every check reads record 1 back through saved(). The
 * static helpers chain: startGame ends in level state 4, and clearLevel then forces the level's
 * end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Name entry, the two local tables and the saved game (record 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreTest {
	GameHost host;

	@After
	public void tearDown() {
		// host stays null for the test that builds no GameHost; a failed test still stops its host
		// here.
		if (host != null) {
			host.stop();
		}
	}

	/** Record 1 as "level score: NAMEscore ...", mode 0's rows only. */
	static String saved() {
		// Rewinds GameScreen's static reader before loading, since the reads start from
		// readPosition.
		GameScreen.readPosition = 0;
		GameScreen.readBuffer = GameScreen.instance.loadRecord(1);
		StringBuilder s = new StringBuilder(GameScreen.readByte() + " " + GameScreen.readInt() + ":");
		for (int i = 0; i < HighScoreScreen.maxEntries; i++) {
			String name = GameScreen.readString();
			int score = GameScreen.readInt();
			// Rows with an empty name are skipped. E.g. byte 1, int 0 and one row ANN, 150 give "1
			// 0: ANN150".
			if (!name.isEmpty()) {
				s.append(' ').append(name).append(score);
			}
		}
		return s.toString();
	}

	static void keys(GameHost host, String... keys) {
		for (String key : keys) {
			// Goes through step, so "wait:MS" items can sit between keys.
			host.step(key);
		}
	}

	/** From a fresh start to the level, playing: a new game (row 0) or continue (row 1). */
	static LevelScreen startGame(GameHost host, int row) {
		assertTrue(host.waitFor(() -> GameScreen.instance.sceneReady && MainScreen.state == 0, 30000));
		// Key 5 is used on the language list instead of a tap; after the prompt, star declines
		// sound and 5 is pressed on the title.
		host.key("5");
		assertTrue(host.waitFor(() -> MainScreen.state == 5, 30000));
		keys(host, "star", "5");
		MainMenuTest.tapRow(host, 0);
		MainMenuTest.tapRow(host, row);
		host.key("star");
		// Scene 2 is the level; menu moves it on from state 6, and until then waits for state 4.
		assertTrue(host.waitFor(() -> Game.menuType == 2 && Game.state == 6, 30000));
		host.key("menu");
		until(host, 4);
		return (LevelScreen) GameScreen.instance.sceneManager.scenes[2];
	}

	/** Waits for a level state; the tips that the first pickups open are dismissed on the way. */
	static void until(GameHost host, int state) {
		assertTrue("state " + Game.state, host.waitFor(() -> {
			// The condition presses menu itself whenever state 5 shows, since waitFor evaluates it
			// on every pass.
			if (Game.state == 5) {
				host.key("menu");
			}
			return Game.state == state;
		}, 30000));
	}

	/** Runs the level to its end: the distance is reached. */
	static void clearLevel(GameHost host, LevelScreen level, int score) {
		Game.score = score;
		// Puts the level at 200 distance units, so it runs to its end, state 13.
		level.frameCount = 200 * level.distancePerUnit;
		until(host, 13);
	}

	@Test
	public void aGameOverScoreIsEnteredByNameIntoTheSavedTable() throws Exception {
		Game.savedLevel = 0;
		host = new GameHost();
		startGame(host, 0);
		Game.score = 150;
		Game.levelResult = 9; // the player's death animation has ended
		// Menu in state 9 opens name entry, state 15; the score offered may exceed 150.
		until(host, 9);
		host.key("menu");
		HighScoreScreen entry = GameScreen.instance.gameData.highScores;
		assertEquals(15, Game.state);
		assertTrue(entry.score >= 150);

		// a listed word: the popup, then entry again, emptied
		keys(host, "5", "wait:1000", "3", "3", "wait:1000", "7", "7", "7", "wait:1000", "5", "5");
		// Multi-tap: 5 once is J, 33 is E, 777 is R and 55 is K. Each wait ends a letter, so the
		// next press starts a new one.
		assertEquals("JERK", entry.getText());
		host.key("menu");
		assertEquals(22, Game.state);
		host.key("menu");
		assertEquals(15, Game.state);
		assertEquals("", entry.getText());

		// the keypad's 2, then keys; '#' deletes the D
		host.tap(GameScreen.buttonX[GameScreen.gridButton2] + 10, GameScreen.buttonY[GameScreen.gridButton2] + 10);
		keys(host, "wait:1000", "6", "6", "wait:1000", "6", "6", "wait:1000", "3", "pound");
		assertEquals("ANN", entry.getText());
		host.key("menu");
		assertTrue(host.waitFor(() -> Game.menuType == 1 && PlayScreen.mode == 5, 10000));
		assertEquals("1 0: ANN" + entry.score, saved());
	}

	static void add(HighScoreScreen table, String name, int score) {
		table.begin(score);
		table.addScore(name, score, 0);
	}

	@Test
	public void tablesKeepTheHighestFirstAndSurviveAReload() {
		// Registers an activity without starting the game, so no frame loop runs.
		ActivityHolder.register(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
		BaseScreen.sceneManager = null; // no scenes here to go to after an entry
		Game game = new Game();
		game.screen = new GameScreen(null);
		HighScoreScreen table = new HighScoreScreen(game.screen, game);
		String[] names = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};
		int[] scores = {300, 500, 100, 200, 900, 800, 700, 600, 400};
		for (int i = 0; i < names.length; i++) {
			add(table, names[i], scores[i]);
		}
		// Nine rows added in mixed order come out highest first, with C100 last.
		assertTrue(saved().endsWith(": E900 F800 G700 H600 B500 I400 A300 D200 C100"));

		// a full table takes only a score that beats the last one: a tie does not
		assertFalse(table.qualifies(100, 0));
		assertTrue(table.qualifies(101, 0));
		// Mode 1's table is empty here, so any score qualifies there.
		assertTrue(table.qualifies(1, 1));
		add(table, "TIE", 100);
		// TIE is refused. NEW 350 goes between I400 and A300 and pushes C100 off the end.
		add(table, "NEW", 350);
		String full = ": E900 F800 G700 H600 B500 I400 NEW350 A300 D200";
		assertTrue(saved().endsWith(full));

		// what a new start reads is what was saved
		new HighScoreScreen(game.screen, game).saveScores();
		// saveScores on a fresh HighScoreScreen wrote the rows it started with, so equal rows show
		// that a reload keeps the table.
		assertTrue(saved().endsWith(full));
	}

	@Test
	public void continueAfterARestartResumesTheSavedLevelWithTheTotalReached() throws Exception {
		Game.savedLevel = 0;
		host = new GameHost();
		clearLevel(host, startGame(host, 0), 100);
		int total = Game.totalScore;
		// After level 1 is cleared, record 1 holds level 2 and the total, with no rows.
		assertEquals("2 " + total + ":", saved());
		host.stop();

		Game.savedLevel = 0; // what a new process starts with
		Game.savedScore = 0;
		Game.totalScore = 0;
		host = new GameHost();
		LevelScreen level = startGame(host, 1);
		// Continue, row 1, resumes at the saved level 2 with the saved total.
		assertEquals(2, Game.level);
		assertEquals(total, Game.totalScore);
		clearLevel(host, level, 60);
		assertTrue(Game.totalScore >= total + 60);
		assertEquals("3 " + Game.totalScore + ":", saved());
	}
}
