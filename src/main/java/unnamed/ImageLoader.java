/*
 * Looks up game resources by number in /res/raw and loads them synchronously. Every method
 * finishes or throws before returning, so the no-op lifecycle hooks at the end have nothing to
 * wait for. A missing or unreadable resource raises IllegalArgumentException, never a null.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads game data by id from /res/raw on the class path, one file per id named "id.kind": png for
 * an image, bin for a sprite set, txt for a text table, wav for a sound. Every load finishes
 * before it returns, so an image can be measured at once.
 *
 * A sprite set (.bin, big-endian) holds a frame count (short), then ten shorts per frame in the
 * order Sprite.load reads them, then the length (int) and the bytes of the PNG that every frame
 * is cut from.
 */
public class ImageLoader {
	private static final String[] KINDS = { "png", "bin", "txt", "wav" };

	public static Image getImage(int id) {
		try {
			// Uses the file name alone; where Image looks for it is decided inside
			// Image.createImage.
			return Image.createImage(id + ".png");
		} catch (IOException e) {
			throw new IllegalArgumentException("No image " + id, e);
		}
	}

	public static Sprite[] loadSprites(int id) {
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(getBytes(id)));
		try {
			// The ten shorts are copied into one reused array, so Sprite.load has to take the
			// values before the next record overwrites them.
			Sprite[] sprites = new Sprite[stream.readShort()];
			short[] values = new short[10];
			for (int i = 0; i < sprites.length; i++) {
				for (int j = 0; j < values.length; j++) {
					values[j] = stream.readShort();
				}
				sprites[i] = new Sprite();
				sprites[i].load(values);
			}
			byte[] data = new byte[stream.readInt()];
			stream.readFully(data);
			// The stream is passed on at the point just after the PNG bytes, so loadImages can
			// read anything that follows.
			Sprite.loadImages(sprites, id, data, stream);
			return sprites;
		} catch (IOException e) {
			throw new IllegalArgumentException("Bad sprite set " + id, e);
		}
	}

	public static StringTable loadText(int id) {
		return new StringTable(getBytes(id));
	}

	/** The whole file of the given id, whatever its kind. */
	public static byte[] getBytes(int id) {
		// Kinds are tried in array order, and the first file found wins. If both id.png and id.bin
		// exist, the png bytes are returned.
		for (String kind : KINDS) {
			InputStream in = ImageLoader.class.getResourceAsStream("/res/raw/" + id + "." + kind);
			if (in != null) {
				try {
					return AndroidBridgeActivity.a(in);
				} finally {
					// The stream is closed whether the call above returns or throws. A failed
					// close is ignored, so it never replaces the result.
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		throw new IllegalArgumentException("No resource " + id);
	}

	public static Image decodeImage(int id, byte[] data) {
		// The id is not used; the whole array is decoded.
		return Image.createImage(data, 0, data.length);
	}

	/** Nothing to set up: every load reads its file directly. */
	public static void initResources() {
	}

	/** Nothing is left pending, since every load completes before it returns. */
	public static void finishLoading() {
	}

	/** Copies share the frame's image, so nothing needs preparing. */
	public static void prepareCopy() {
	}
}
