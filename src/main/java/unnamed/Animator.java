/*
 * Turns a packed binary resource into animations whose frames are Sprites cut from module images.
 * setModules must be called before load(), because load() reads moduleIds to fetch one image per
 * id and then links each frame to the image its index selects. load() rebuilds everything on each
 * call, and draw() looks the frame up by animation and frame number and hands it to Sprite.draw.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A set of animations whose frames are cut from module images.
 *
 * Data format (big-endian shorts): the number of animations; then for each animation its frame
 * count, box width and box height, followed by one record per frame of the 10 values Sprite.load
 * reads (offsetX, offsetY, srcX, srcY, width, height, frame, frameStep, index, delay). A frame's
 * index picks the module image it is cut from, in the order given to setModules.
 */
public class Animator {
	/** One animation: its frames and the box used for collisions and placement. */
	public static class Animation {
		public int frameCount;
		public int width;
		public int height;
		Sprite[] frames;
	}

	public Animation[] animations;
	int[] moduleIds;
	Image[] modules;

	public void setModules(int[] imageIds) {
		this.moduleIds = imageIds;
	}

	public void load(int animId) {
		// Fails with a NullPointerException if setModules was not called first.
		this.modules = new Image[this.moduleIds.length];
		for (int i = 0; i < this.moduleIds.length; i++) {
			this.modules[i] = ImageLoader.getImage(this.moduleIds[i]);
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(ImageLoader.getBytes(animId)));
			// One scratch buffer of ten values is reused for every frame, so Sprite.load has to
			// take what it needs from the array before the next frame's values overwrite it.
			this.animations = new Animation[in.readShort()];
			short[] values = new short[10];
			for (int a = 0; a < this.animations.length; a++) {
				Animation anim = new Animation();
				anim.frameCount = in.readShort();
				anim.width = in.readShort();
				anim.height = in.readShort();
				anim.frames = new Sprite[anim.frameCount];
				for (int f = 0; f < anim.frameCount; f++) {
					for (int v = 0; v < 10; v++) {
						values[v] = in.readShort();
					}
					Sprite frame = new Sprite();
					frame.load(values);
					// The index comes from the frame record. A value at or beyond the number of
					// module ids throws ArrayIndexOutOfBoundsException. For example, with two ids,
					// index 2 is out of range.
					frame.image = this.modules[frame.index];
					anim.frames[f] = frame;
				}
				this.animations[a] = anim;
			}
		} catch (IOException e) {
			// Data that is cut short raises an EOFException, which ends up here, so a damaged
			// resource fails at load time rather than at draw time.
			throw new IllegalStateException("bad animation data " + animId, e);
		}
	}

	public void dispose() {
		this.animations = null;
		this.modules = null;
	}

	/**
	 * Draws frame frame of animation anim with its reference point at (x, y), mirrored
	 * horizontally when mirror is set. The view and the last argument are not needed to draw.
	 */
	public void draw(Graphics g, Viewport view, boolean mirror, int anim, int frame, int x, int y, int layer) {
		// Passes 2, J2ME's mirror transform, or 0 for none.
		this.animations[anim].frames[frame].draw(g, x, y, mirror ? 2 : 0);
	}
}
