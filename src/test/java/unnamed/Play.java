/*
 * Runs the game by hand rather than checking it. A second thread saves each new frame during
 * loading, then each step from the steps property goes to GameHost.step and is followed by a
 * screenshot. App files are copied in from target/appdata before start and back after stop, so
 * saved state carries over between runs, and the loop ends early once the activity is finishing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the game from its launcher with the steps given in -Dsteps (separated
 * by spaces) and saves the screen after each one under target/screens/, after the frames of
 * the loading screen (loading-NN.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		// The device keeps the app's private files between runs: here in target/appdata.
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File kept = new File("target/appdata");
		copyFiles(kept, files);
		// The saver thread runs during the host's start-up, and join makes sure the step
		// screenshots come after every loading frame.
		Thread loadingShots = new Thread(Play::saveLoadingFrames);
		loadingShots.start();
		GameHost host = new GameHost();
		loadingShots.join();
		String steps = System.getProperty("steps", "").trim();
		int n = 0;
		// A blank property gives no steps, because splitting an empty string would give one empty
		// step.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			String done = host.step(step);
			// Presses of one digit in a row cycle its letters only within T9Input's 750 ms.
			if (!step.matches("\\d")) {
				host.idle(300);
			}
			File shot = new File(String.format("target/screens/%02d.png", ++n));
			host.screenshot(shot);
			System.out.println("step " + n + ": " + done + " -> " + shot + " (scene " + Game.menuType + ")");
			if (host.controller.get().isFinishing()) {
				System.out.println("the game quit");
				break;
			}
		}
		host.stop();
		copyFiles(files, kept);
	}

	private static void copyFiles(File from, File to) throws IOException {
		to.mkdirs();
		File[] list = from.listFiles();
		// A missing folder makes listFiles return null, which copies nothing, so the first run
		// starts without kept files.
		for (File file : list == null ? new File[0] : list) {
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Saves each new frame drawn until loading has ended. */
	private static void saveLoadingFrames() {
		Bitmap last = null;
		int n = 0;
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && (GameScreen.instance == null || !GameScreen.instance.sceneReady)) {
			SystemClock.sleep(2);
			Bitmap frame = GameEngine.instance == null ? null : GameEngine.instance.getFrame();
			// Frames are compared by identity, so a frame is saved only when the engine returns a
			// different Bitmap object.
			if (frame != null && frame != last) {
				last = frame;
				File file = new File(String.format("target/screens/loading-%02d.png", n++));
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
