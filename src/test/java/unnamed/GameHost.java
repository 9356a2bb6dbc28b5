/*
 * Wraps a Robolectric activity controller together with the leaderboard server the game connects
 * to. It sends keys and touches straight to GameEngine.instance. Every input is followed by
 * frames(2), which idles the main looper until the engine produces new frame Bitmaps, so state can
 * be asserted as soon as a call returns. Construction starts the server and the activity. stop
 * must be called, even after a failed test, to destroy the activity and stop the server.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import leaderboard.LeaderboardServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts the launcher activity that the manifest names, feeds it keys and
 * touches, and saves what the screen shows.
 */
public class GameHost {
	public final ActivityController<? extends Activity> controller;

	@SuppressWarnings("unchecked")
	public GameHost() throws Exception {
		// The port comes from the app's LEADERBOARDURL property, so the game reaches this server
		// at the URL it already uses.
		LeaderboardServer.start(URI.create(BaseMidlet.getAppProperty("LEADERBOARDURL")).getPort());
		MediaHost.registerAll();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the launcher class from the manifest's launch intent instead of naming it.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs create, start and resume; the window then gets focus, as it would on a
		// device.
		controller = Robolectric.buildActivity(launcher, launch).setup();
		controller.windowFocusChanged(true);
	}

	public GameEngine engine() {
		return GameEngine.instance;
	}

	/** Lets the main thread run what the frame loop posted, for at least ms milliseconds. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// Task by task: the frame loop keeps posting, so the queue may never be empty.
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			for (int i = 0; i < 100 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			// SystemClock only moves Robolectric's clock; the real wait keeps the two in step.
			SystemClock.sleep(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before any idling, so one that is already true returns at once.
		// A timeout returns false instead of throwing, and callers assert on it.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(20);
		}
		return true;
	}

	/** Presses and releases a key by name: up, down, left, right, fire, 0-9, star, pound, back, menu. */
	public void key(String name) {
		int code = keyCode(name);
		engine().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(2);
		engine().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
	}

	/**
	 * Waits until the engine has drawn n more frames, so that what was sent before has been
	 * handled (at most 5 s a frame: the loop may have ended).
	 */
	public void frames(int n) {
		idle(150);
		for (int i = 0; i < n; i++) {
			Bitmap last = engine().getFrame();
			// Compares by identity, so each drawn frame must be a new Bitmap; the waitFor result
			// is ignored.
			waitFor(() -> engine().getFrame() != last, 5000);
		}
	}

	static int keyCode(String name) {
		switch (name) {
		case "up": return KeyEvent.KEYCODE_DPAD_UP;
		case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "fire": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "star": return KeyEvent.KEYCODE_STAR;
		case "pound": return KeyEvent.KEYCODE_POUND;
		case "back": return KeyEvent.KEYCODE_BACK;
		case "menu": return KeyEvent.KEYCODE_MENU;
		default:
			if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
				// Android's digit key codes are consecutive, so "7" gives KEYCODE_0 + 7, which is
				// KEYCODE_7.
				return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
			}
			throw new IllegalArgumentException("unknown key " + name);
		}
	}

	public void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		engine().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(2);
		// Stamped 150 ms after the down event, with the same down time.
		engine().dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	public void screenshot(File file) throws IOException {
		Bitmap frame = engine().getFrame();
		// The file must have a parent path. PNG is lossless, so the quality of 100 has no effect.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void pause() {
		// Focus goes before pause, and resume comes before focus returns.
		controller.windowFocusChanged(false);
		controller.pause();
	}

	public void resume() {
		controller.resume();
		controller.windowFocusChanged(true);
	}

	/** Runs one script step: a key name, tap:X,Y, wait:MS, pause or resume (the activity). */
	public String step(String step) {
		if (step.equals("pause") || step.equals("resume")) {
			if (step.equals("pause")) {
				pause();
			} else {
				resume();
			}
			return step + "d the activity";
		}
		if (step.startsWith("tap:")) {
			// "tap:400, 120" also parses, since each number is trimmed; a missing part throws.
			String[] xy = step.substring(4).split(",");
			tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			return "tapped " + xy[0] + "," + xy[1];
		}
		if (step.startsWith("wait:")) {
			idle(Long.parseLong(step.substring(5)));
			return "waited " + step.substring(5) + " ms";
		}
		// Any other text is taken as a key name, so an unknown step throws from keyCode.
		key(step);
		return "pressed " + step;
	}

	public void stop() {
		// Skips the lifecycle calls when the activity is already destroyed, but always stops the
		// server.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		LeaderboardServer.stop();
	}
}
