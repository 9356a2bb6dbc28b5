/*
 * Runs without Robolectric. A SceneManager gets two scenes that write each hook call into one
 * shared log, so the whole order of calls is checked as one string, along with the current scene,
 * the shared data and the per-scene options.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SceneManagerTest {
	static class Scene extends BaseScreen {
		final String name;
		final StringBuilder log;

		Scene(String name, StringBuilder log) {
			this.name = name;
			this.log = log;
		}

		@Override
		protected void onLoad(boolean resumed) {
			log.append(name + " load " + resumed + ";");
		}

		@Override
		protected void onActivate(boolean suspended) {
			log.append(name + " activate " + suspended + ";");
		}

		@Override
		protected void onKey(int key) {
			log.append(name + " key " + key + ";");
		}

		@Override
		protected void onKeyReleased(int key) {
			// Releases are logged as tick to tell them apart from presses.
			log.append(name + " tick " + key + ";");
		}
	}

	/** The scene left gets onActivate(false) before the one entered gets onLoad(false); keys and suspend/resume reach the current one. */
	@Test
	public void hooksReachTheCurrentSceneInOrder() {
		StringBuilder log = new StringBuilder();
		SceneManager manager = new SceneManager();
		Object data = new Object();
		manager.init(2, data);
		Options options = new Options();
		options.interval = 70L;
		Scene first = new Scene("a", log);
		Scene second = new Scene("b", log);
		manager.addScene(0, first, options);
		// Without options, the second scene ends up with interval 10.
		manager.addScene(1, second, null);

		manager.switchScene(0, true);
		manager.triggerAction(8);
		manager.switchScene(1, true);
		manager.releaseAction(8);
		manager.suspend();
		manager.resume();

		// After the switch, suspend logs b activate true and resume logs b load true, both on the
		// current scene.
		assertEquals("a load false;a key 8;a activate false;b load false;b tick 8;b activate true;b load true;", log.toString());
		assertEquals(1, manager.getCurrentScene());
		// Game.menuType follows the current scene number.
		assertEquals(1, Game.menuType);
		assertSame(data, BaseScreen.sharedData);
		assertEquals(70L, first.settings.interval);
		assertEquals(10L, second.settings.interval);
	}
}
