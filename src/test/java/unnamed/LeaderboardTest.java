/*
 * Calls Leaderboard's three network steps directly against a LeaderboardServer on the
 * LEADERBOARDURL port, reading results from static fields. Leaderboard keeps statusMessage and
 * playerKey static, so setUp clears them and restarts the server for each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;

import leaderboard.LeaderboardServer;
import main.PpgMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online leaderboard as LevelScreen drives it: key, submit, board; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	private Leaderboard board;

	@Before
	public void setUp() throws Exception {
		new PpgMIDlet();
		// Stopping first clears a server left running by an earlier test before the port is taken
		// again.
		LeaderboardServer.stop();
		LeaderboardServer.start(URI.create(BaseMidlet.getAppProperty("LEADERBOARDURL")).getPort());
		Leaderboard.statusMessage = "";
		Leaderboard.playerKey = null;
		board = new Leaderboard(null);
	}

	@After
	public void tearDown() {
		LeaderboardServer.stop();
	}

	@Test
	public void submittedScoresShowOnTheBoardHighestFirst() {
		board.fetchPlayerKey();
		assertTrue(Leaderboard.playerKey.length() > 0);
		for (int i = 1; i <= 10; i++) {
			// P1 to P10 score 10 to 100, filling all ten places.
			board.submitScore("P" + i, "" + i * 10);
		}
		// 55 places sixth, behind 100 down to 60, which is index 5 below.
		board.submitScore("ANN B", "55");
		assertEquals("You are among the top 10 Scoreres.", Leaderboard.statusMessage);
		// The tenth score is now 20, so 1 misses the board.
		board.submitScore("LOW", "1");
		assertEquals("You are not among the top 10 Scoreres.", Leaderboard.statusMessage);

		board.loadScoreboard();
		assertEquals("YES", Leaderboard.statusMessage);
		assertEquals(10, board.scoreCount);
		assertEquals("P10", board.scoreEntries[0].name);
		assertEquals(100, board.scoreEntries[0].score);
		assertEquals("ANN B", board.scoreEntries[5].name);
		assertEquals(55, board.scoreEntries[5].score);
	}

	@Test
	public void withTheServerDownEachStepReportsTheConnectionError() {
		// With no server, the key stays null and each step sets its own error text.
		LeaderboardServer.stop();
		board.fetchPlayerKey();
		assertEquals("Connection Error.", Leaderboard.statusMessage);
		assertNull(Leaderboard.playerKey);
		board.submitScore("ANN", "50");
		assertEquals("Connection failed. Please try again later.", Leaderboard.statusMessage);
		board.loadScoreboard();
		assertEquals("Connection Error.", Leaderboard.statusMessage);
	}
}
