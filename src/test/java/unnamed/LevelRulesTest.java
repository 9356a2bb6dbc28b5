/*
 * Calls LevelScreen's rule methods directly on a level built by loadGraphics; the running game
 * only supplies resources and screen state. setUp leaves exactly one enemy alive, so each check
 * sees only that enemy, and it zeroes the score. Tests set Game.state, positions and health by
 * hand, then read back health, type and score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The collision and scoring rules of play, on a level built by LevelScreen itself (level 1, story
 * mode) while the game waits on its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelRulesTest {
	private GameHost host;
	private LevelScreen level;
	private Enemy enemy;

	@Before
	public void setUp() throws Exception {
		host = new GameHost();
		assertTrue(host.waitFor(() -> ((GameScreen) host.engine()).sceneReady, 20000));
		Game.gameMode = 0;
		level = new LevelScreen();
		level.loadGraphics();
		for (Enemy e : level.enemies) {
			e.alive = false;
		}
		enemy = level.enemies[0];
		enemy.alive = true;
		Game.score = 0;
	}

	@After
	public void tearDown() {
		// Game.state is static, so it is put back before the host stops.
		Game.state = 0;
		host.stop();
	}

	@Test
	public void theFireKeyLaunchesAShotThatKillsAndScoresByKind() {
		Game.state = 4;
		// Key 21 in state 4 sets player type 3; animatePlayer then activates shot 0.
		level.onKey(21);
		assertEquals(3, level.player.type);
		level.animatePlayer();
		Slot shot = level.player.shots[0];
		assertTrue(shot.active);
		// 180 and 50 are ShotFrame's 187 and 180 less the 7 and 130 draw offset.
		assertEquals(level.player.bounds.x + 180, shot.rect.x);
		assertEquals(level.player.bounds.y + 50, shot.rect.y);

		// kind 0 has 1 health and is worth 10
		enemy.kind = 0;
		enemy.health = 1;
		// Across, the shot spans x to x+24 and the enemy x+20 to x+90, a 4 px overlap. Down, the
		// shot's y to y+12 lies within y-10 to y+40.
		enemy.bounds.set(shot.rect.x + 20, shot.rect.y - 10, 70, 50);
		level.checkEnemyCollisions();
		assertFalse(shot.active);
		assertEquals(0, enemy.health);
		assertEquals(10, Game.score);

		// with multi-shot a shot deals 2; kind 2 is worth 20
		level.multiShot = true;
		shot.active = true;
		enemy.kind = 2;
		enemy.health = 2;
		level.checkEnemyCollisions();
		assertEquals(0, enemy.health);
		assertEquals(30, Game.score);

		// a shot that does not reach the enemy does nothing
		shot.active = true;
		enemy.health = 1;
		// The enemy now starts 200 px right of a 24 px shot, so they do not overlap.
		enemy.bounds.x = shot.rect.x + 200;
		level.checkEnemyCollisions();
		assertTrue(shot.active);
		assertEquals(1, enemy.health);
	}

	@Test
	public void bulletsAndStompsCostHealthAndStompingKind3Scores() {
		Actor player = level.player;
		Slot bullet = enemy.slots[0];
		bullet.active = true;
		// The 9 by 8 bullet sits 50 px inside the player's box. Health drops from 30 to 29 and the
		// type becomes 2.
		bullet.rect.set(player.bounds.x + 50, player.bounds.y + 50, 9, 8);
		level.checkBulletHits();
		assertEquals(29, player.health);
		assertEquals(2, player.type);
		assertFalse(bullet.active);

		// the shield (type 5) takes no bullet damage
		player.type = 5;
		bullet.active = true;
		// The bullet is reactivated in the same place, so only the shield stops this hit.
		level.checkBulletHits();
		assertEquals(29, player.health);

		// the last point of health starts the death animation
		player.type = 0;
		player.health = 1;
		level.checkBulletHits();
		assertEquals(0, player.health);
		assertEquals(1, player.type);

		// kind 3 is stomped on its left half by the player's bottom sixth: 2 stomps kill it
		player.type = 0;
		player.health = 30;
		enemy.kind = 3;
		enemy.health = 2;
		enemy.bounds.set(player.bounds.x + 100, player.bounds.y + 120, 110, 70);
		level.checkStompHits();
		assertEquals(1, enemy.health);
		assertEquals(29, player.health);
		level.checkStompHits();
		assertEquals(0, enemy.health);
		// Each stomp costs the enemy 1 and the player 1 health; the killing stomp sets player type
		// 3.
		assertEquals(28, player.health);
		assertEquals(3, player.type);
		level.computeBonuses();
		assertEquals(50, level.stompBonus);

		// the next level counts its stomps afresh
		level.loadGraphics();
		level.computeBonuses();
		assertEquals(0, level.stompBonus);
	}

	@Test
	public void aKind0EnemyOnScreenFiresAtTheEndOfItsAnimation() {
		enemy.type = 0;
		enemy.bounds.set(Game.screenWidth - 200, 200, 70, 50);
		// The last frame of animation 0 and a slot age of 21 let updateEnemies fire; the bullet
		// starts 2 px left of the enemy.
		enemy.frame = level.enemyAnimator.animations[0].frameCount - 1;
		enemy.slots[0].age = 21;
		level.updateEnemies();
		assertTrue(enemy.slots[0].active);
		assertEquals(enemy.bounds.x - 2, enemy.slots[0].rect.x);
	}

	@Test
	public void pickupsHealGiveMultiShotAndShield() {
		Actor player = level.player;
		ResourceSlot pickup = level.pickups[0];
		pickup.alive = true;
		// Placed against the player's box and reused for each kind by setting type again.
		pickup.bounds.set(player.bounds.x + 100, player.bounds.y + 40, 50, 50);

		player.health = 29;
		pickup.type = 0;
		level.checkPlayerPickups();
		assertEquals(30, player.health);
		// A used health pickup turns into type 3; at full health, a second one leaves health at
		// 30.
		assertEquals(3, pickup.type);
		pickup.type = 0;
		level.checkPlayerPickups();
		assertEquals(30, player.health);

		pickup.type = 2;
		level.checkPlayerPickups();
		assertTrue(level.multiShot);
		level.computeBonuses();
		assertEquals(50, level.comboBonus);

		pickup.type = 1;
		level.checkPlayerPickups();
		// Type 1 gives the shield, player type 5, which checkBulletHits does not damage.
		assertEquals(5, player.type);
	}
}
