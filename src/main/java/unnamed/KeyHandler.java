/*
 * Shows long text in a window that scrolls a line at a time. It wraps the text once, through a
 * TextLayout, to the screen width less SIDE on each side. offset then moves the drawing up inside
 * a clip that is scrollLimit pixels high. The shared GameScreen font is switched to the
 * loadingFrames glyphs both when wrapping and when drawing, so the widths measured at wrap time
 * match the glyphs drawn.
 */
package unnamed;

/**
 * The scrolling text box. loadMessage/setText wrap a text in the body font (loadingFrames) and open
 * the box (active); draw shows it clipped to a window of scrollLimit pixels, which starts as the
 * given row count and can be set with setScrollLimit; scroll moves the text a line at a time inside
 * that window. Callers reset the clip after draw.
 */
public class KeyHandler {
	/** Free space kept on each side of the text. */
	static final int SIDE = 80;

	GameScreen screen;
	TextLayout layout;
	public int lineCount;
	public boolean active;
	int scrollLimit;
	int offset;

	public KeyHandler(GameScreen screen) {
		this.screen = screen;
		this.layout = new TextLayout(screen);
	}

	public void loadMessage(int textId, int rows) {
		setText(GameScreen.textRenderer.getString(textId), rows);
	}

	public void setText(String text, int rows) {
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		// On an 800-pixel-wide screen the wrap width is 800 - 160 = 640.
		lineCount = layout.wrap(GameScreen.font, text, Game.screenWidth - (SIDE << 1));
		// A row count is turned into pixels. For example, 3 rows of 20-pixel lines give a 60-pixel
		// window.
		scrollLimit = rows * layout.getLineHeight();
		offset = 0;
		active = true;
	}

	public void setScrollLimit(int pixels) {
		scrollLimit = pixels;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void scroll(boolean up) {
		// For example, a 300-pixel text in a 120-pixel window with 20-pixel lines scrolls between
		// 0 and 180, in steps of 20.
		int max = layout.getHeight() - scrollLimit;
		offset += up ? -layout.getLineHeight() : layout.getLineHeight();
		if (offset > max) {
			offset = max;
		}
		// Checked after the upper limit, so text shorter than the window, where max is negative,
		// stays at 0.
		if (offset < 0) {
			offset = 0;
		}
	}

	/** Draws nothing while closed. centred draws each line centred, otherwise left-aligned. */
	public void draw(Graphics g, int y, boolean centred) {
		if (!active) {
			return;
		}
		// The clip set here replaces the caller's clip.
		g.setClip(0, y, Game.screenWidth, scrollLimit);
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		if (centred) {
			// 17 is HCENTER|TOP and 20 below is LEFT|TOP. The subtraction happens before the
			// shift, so the block is centred: 800 - 600 >> 1 = 100.
			layout.paint(g, Game.screenWidth - layout.getMaxWidth() >> 1, y - offset, 17);
		} else {
			layout.paint(g, SIDE, y - offset, 20);
		}
	}
}
