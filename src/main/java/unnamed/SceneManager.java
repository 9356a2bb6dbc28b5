/*
 * Keeps the scene table and the index of the current scene, and routes every hook and each frame
 * to that scene. init must run first, then switchScene before any other call: until then current
 * is -1 and each hook would index scenes[-1]. render is the per-frame path. It drains the engine's
 * key queue into press and release hooks, runs auto-repeat from lastKeyCode and repeatAt, draws,
 * then sleeps so frames start one interval apart.
 */
package unnamed;

/**
 * The scene manager. Scenes are registered by id; the current one gets the hooks:
 * switchScene gives the scene left onActivate(false) and the scene entered onLoad(false),
 * triggerAction/releaseAction give onKey/onKeyReleased, suspend/resume give
 * onActivate(true)/onLoad(true), and render renders it. Each scene's Options apply while it is
 * current: interval is its frame period in ms, and autoRepeat sends a held key's press again every
 * interval.
 */
public class SceneManager {
	/** A held key repeats only after being held this long. */
	static final int REPEAT_DELAY = 400;

	BaseScreen[] scenes;
	int current = -1;
	/**
	 * End time of the previous render; it starts at 0, so the first frame never sleeps.
	 */
	long frameStart;
	/**
	 * Each press sets it REPEAT_DELAY ahead, and each repeat sets it one interval ahead.
	 */
	long repeatAt;

	/** count is the number of scene ids; data becomes BaseScreen.sharedData for the scenes. */
	public void init(int count, Object data) {
		scenes = new BaseScreen[count];
		BaseScreen.sharedData = data;
		BaseScreen.sceneManager = this;
	}

	/** A non-null options replaces the scene's own settings. */
	public void addScene(int id, BaseScreen scene, Options options) {
		if (options != null) {
			scene.settings.copyFrom(options);
		}
		scenes[id] = scene;
	}

	public void switchScene(int id, boolean playing) {
		if (current != -1) {
			scenes[current].lastKeyCode = -1;
			scenes[current].onActivate(false);
		}
		current = id;
		Game.menuType = (byte) id;
		scenes[id].onLoad(false);
	}

	public void triggerAction(int code) {
		scenes[current].onKey(code);
	}

	public void releaseAction(int code) {
		scenes[current].onKeyReleased(code);
	}

	public void suspend() {
		scenes[current].onActivate(true);
	}

	public void resume() {
		scenes[current].onLoad(true);
	}

	public int getCurrentScene() {
		return current;
	}

	/**
	 * Delivers the key events the engine latched this frame (the engine sends back, 15, itself),
	 * repeats a held key for a scene with autoRepeat, draws the scene and waits out the rest of its
	 * interval.
	 */
	public void render(Graphics g) {
		GameEngine engine = GameEngine.instance;
		long now = System.currentTimeMillis();
		// A positive event presses that code, a negative one releases its negation, and 0 ends the
		// queue.
		for (int event = engine.nextKeyEvent(); event != 0; event = engine.nextKeyEvent()) {
			if (event > 0) {
				scenes[current].lastKeyCode = event;
				repeatAt = now + REPEAT_DELAY;
				if (event != 15) {
					triggerAction(event);
				}
			} else {
				// Releasing a different key leaves the held one repeating.
				if (scenes[current].lastKeyCode == -event) {
					scenes[current].lastKeyCode = -1;
				}
				releaseAction(-event);
			}
		}
		BaseScreen scene = scenes[current];
		if (scene.settings.autoRepeat && scene.lastKeyCode > 0 && scene.lastKeyCode != 15 && now >= repeatAt) {
			if (engine.isKeyHeld(scene.lastKeyCode)) {
				repeatAt = now + scene.settings.interval;
				triggerAction(scene.lastKeyCode);
			} else {
				scene.lastKeyCode = -1;
			}
		}
		scenes[current].render(g);
		// E.g. interval 50 with 30 ms gone since the last render ended sleeps 20 ms.
		long wait = scenes[current].settings.interval - (System.currentTimeMillis() - frameStart);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
		}
		frameStart = System.currentTimeMillis();
	}
}
