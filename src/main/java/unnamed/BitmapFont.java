/*
 * Draws and measures text, either with a table of Sprite glyphs or, when no table is set, with a
 * fallback Font. Glyph lookup tries an optional GlyphMap, then a binary search on each sprite's
 * frame, so the table must be sorted by character code. Table entries 0, 1, 2, 3 and 6 hold
 * metrics in their delay field: height, baseline, advance for missing glyphs, a flag read by
 * setGlyphTable, and space advance. String calls copy their text into one static char buffer
 * shared by every instance before measuring or drawing.
 */
package unnamed;

public class BitmapFont {

	private static char[] charBuffer;

	private GlyphMap glyphMap;
	private Sprite[] glyphs;
	private int fontColor;
	private boolean useColor;

	private Font fallbackFont = Font.create(0, 0, 0);
	private int lineSpacing = 1;
	private boolean needsMeasure;

	/**
	 * Returns the right edge of the last glyph's ink rather than the summed advance. Example: A
	 * (offsetX 1, width 5, index 7) then B (offsetX 0, width 6, index 7) gives 7+0+6 = 13, not 14.
	 * A negative firstXOffset adds its magnitude.
	 */
	private int measureChars(char[] chars, int startIndex, int length, int firstXOffset) {
		// Without glyphs this falls back to the fallback font's advance sum, and firstXOffset is
		// ignored.
		if (glyphs == null)
			return measureChars(chars, startIndex, length);

		int width = 0, result = 0;

		for (int i = startIndex, limit = startIndex + length; i < limit; i++) {
			Sprite sprite = getGlyph(chars[i]);
			if (sprite != null) {
				result = width + sprite.offsetX + sprite.width;
				width += sprite.index;
			} else {
				// A missing glyph moves the pen but leaves result unchanged, so trailing missing
				// glyphs add nothing to the measured width.
				width += glyphs[2].delay;
			}
		}

		return firstXOffset < 0 ? (result - firstXOffset) : result;
	}

	private void ensureBuffer(int requiredSize) {
		if (charBuffer == null || charBuffer.length < requiredSize) {
			// The shared buffer only grows; a shorter request reuses the larger array.
			charBuffer = new char[requiredSize];
		}
	}

	private int getGlyphOffset(char[] chars, int startIndex) {
		if (glyphs == null || startIndex >= chars.length)
			return 0;

		Sprite sprite = getGlyph(chars[startIndex]);
		return (sprite != null) ? sprite.offsetX : 0;
	}

	private int getAscentMax(char[] chars, int startIndex, int length, int baselineOffset) {
		if (glyphs == null)
			return (fallbackFont != null) ? fallbackFont.getHeight() : 0;

		int maxAscent = 0;

		for (int i = startIndex; i < startIndex + length; i++) {
			Sprite sprite = getGlyph(chars[i]);
			if (sprite != null) {
				int glyphAscent = sprite.offsetY + sprite.height;
				if (maxAscent < glyphAscent) {
					maxAscent = glyphAscent;
				}
			}
		}

		// Takes the highest top edge (offsetY + height) and subtracts baselineOffset. Example:
		// glyphs with offsetY 2, height 8 and offsetY -1, height 10 give max(10, 9) = 10, and 10 -
		// (-1) = 11 when baselineOffset is -1.
		return maxAscent - baselineOffset;
	}

	private int getSpaceAdvance() {
		return (glyphs != null) ? glyphs[6].delay : 0;
	}

	private int getMinOffset(char[] chars, int startIndex, int length) {
		if (glyphs == null)
			return 0;

		// The sentinel stays in place when no character has a glyph, and that case is reported as
		// 0.
		int minOffset = 0x7fffffff;

		for (int i = startIndex, end = startIndex + length; i < end; i++) {
			Sprite sprite = getGlyph(chars[i]);
			if (sprite != null && minOffset > sprite.offsetY) {
				minOffset = sprite.offsetY;
			}
		}

		return minOffset != 0x7fffffff ? minOffset : 0;
	}

	private void copyChars(String text, int startIndex, int length) {
		ensureBuffer(length);
		text.getChars(startIndex, startIndex + length, charBuffer, 0);
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		int stringLength = text.length();
		copyChars(text, 0, stringLength);
		drawChars(g, charBuffer, 0, stringLength, x, y, anchor);
	}

	public void drawStringRange(Graphics g, String text, int startIndex, int length, int x, int y, int anchor) {
		copyChars(text, startIndex, length);
		drawChars(g, charBuffer, 0, length, x, y, anchor);
	}

	public void drawChars(Graphics g, char[] chars, int startIndex, int length, int x, int y, int anchor) {
		// 0x40: baseline, 0x20: bottom
		if ((anchor & 0x40) != 0) {
			y -= getBaseline();
		} else if ((anchor & 0x20) != 0) {
			y -= getHeight();
		}

		// 8: right, 1: horizontal centre (shifts by half the width)
		if ((anchor & 9) != 0) {
			int firstXOffset = getGlyphOffset(chars, startIndex);

			// When the space advance is nonzero, the plain advance sum is used. Otherwise the
			// ink-edge measure with the first glyph's offset is used.
			int width = hasSpaceAdvance() ? measureChars(chars, startIndex, length) 
					: measureChars(chars, startIndex, length, firstXOffset);

			// The shift is anchor & 1, so a centre anchor moves x by half the width and a right
			// anchor by the full width. Example: width 13 gives x -= 6 for centre and x -= 13 for
			// right. If both bits are set, centre wins.
			x -= width >> (anchor & 1);
		}

		if (glyphs == null) {
			if (length == 0 || fallbackFont == null)
				return;

			if (g.getFont() != fallbackFont) {
				g.setFont(fallbackFont);
			}

			int originalFontColor = 0;

			if (useColor) {
				// Only the RGB bits are compared. The colour is swapped, and later restored, only
				// when it differs from fontColor.
				originalFontColor = g.getColor() & 0x00ffffff;
				if (originalFontColor != fontColor) {
					g.setColor(fontColor);
				}
			}

			// top-left anchor
			g.drawChars(chars, startIndex, length, x, y, 20);

			if (useColor && originalFontColor != fontColor) {
				g.setColor(originalFontColor);
			}

			return;
		}

		for (int i = startIndex, end = startIndex + length; i < end; i++) {
			Sprite sprite = getGlyph(chars[i]);
			if (sprite != null) {
				// Each glyph is drawn at the pen position, and its index field is used as the
				// advance.
				sprite.draw(g, x, y, 0);
				x += sprite.index;
			} else {
				x += glyphs[2].delay;
			}
		}
	}

	public int measureString(String text, int startIndex, int length) {
		copyChars(text, startIndex, length);
		return measureChars(charBuffer, 0, length);
	}

	public int measureChars(char[] chars, int startIndex, int length) {
		if (glyphs == null) {
			return (length == 0 || fallbackFont == null) ? 0
					: fallbackFont.measureChars(chars, startIndex, length);
		}

		int width = 0;

		for (int i = startIndex, end = startIndex + length; i < end; i++) {
			Sprite sprite = getGlyph(chars[i]);
			width += (sprite != null) ? sprite.index : glyphs[2].delay;
		}

		return width;
	}

	public Sprite getGlyph(char c) {
		Sprite glyph = null;

		if (glyphs == null)
			return null;

		if (glyphMap != null)
			glyph = glyphMap.get(c);

		if (glyph == null) {
			// Binary search over the frame field cast to char, which is correct only if the table
			// is in ascending frame order.
			for (int low = 0, high = glyphs.length - 1; low <= high;) {
				int mid = (low + high) >> 1;
				char glyphChar = (char) glyphs[mid].frame;

				if (glyphChar < c)
					low = mid + 1;
				else if (glyphChar > c)
					high = mid - 1;
				else {
					glyph = glyphs[mid];
					break;
				}
			}
		}

		return glyph;
	}

	public void setGlyphTable(Sprite[] glyphs) {
		this.glyphs = glyphs;

		// Runs when entry 3's delay is 255. The flag is cleared first, so the same table is
		// converted only once. A running short sum adds offsetX << 8 plus the low byte of offsetY
		// from each sprite and becomes that sprite's frame; the old frame moves into offsetX and
		// frameStep into offsetY. Example: offsetY 65 then offsetY 1, both with offsetX 0, give
		// frames 65 and 66.
		if (this.glyphs != null && glyphs[3].delay == 255) {
			glyphs[3].delay = 0;
			short code = 0;

			for (int i = 0; i < glyphs.length; ++i) {
				Sprite sprite = glyphs[i];
				code += sprite.offsetX << 8;
				code += sprite.offsetY & 0xff;
				sprite.offsetX = (short) sprite.frame;
				sprite.offsetY = sprite.frameStep;
				sprite.frame = code;
			}
		}
	}

	public boolean hasGlyphs() {
		return glyphs != null;
	}

	public Sprite[] getGlyphTable() {
		return glyphs;
	}

	public boolean hasSpaceAdvance() {
		return getSpaceAdvance() != 0;
	}

	public int getBaseline() {
		int baseline = 0;
		
		if (glyphs != null)
			baseline = glyphs[1].delay;
		else if (fallbackFont != null)
			baseline = fallbackFont.getAscent();

		return baseline;
	}

	public int substringHeight(String text, int startIndex, int length) {
		copyChars(text, startIndex, length);
		return charsHeight(charBuffer, 0, length);
	}

	public int charWidth(char c) {
		ensureBuffer(1);
		charBuffer[0] = c;
		return measureChars(charBuffer, 0, 1);
	}

	public int charsHeight(char[] chars, int startIndex, int length) {
		int minOffset = 0;

		if (needsMeasure) {
			needsMeasure = false;
			minOffset = getMinOffset(chars, startIndex, length);
		}
		return getAscentMax(chars, startIndex, length, minOffset);
	}

	public int charHeight(char c) {
		ensureBuffer(1);
		charBuffer[0] = c;
		return charsHeight(charBuffer, 0, 1);
	}

	public int getHeight() {
		return (glyphs != null) ? glyphs[0].delay : 
			(fallbackFont != null) ? fallbackFont.getHeight() : 0;
	}

	public int stringWidth(String text) {
		return measureString(text, 0, text.length());
	}

	public int textHeight(String text) {
		return substringHeight(text, 0, text.length());
	}
}
