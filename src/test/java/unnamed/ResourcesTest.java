/*
 * Loads resources by numeric id through ImageLoader and checks sprite sets, an image, string
 * tables and Game.loadStrings. It then builds a BitmapFont from a glyph set and checks the font's
 * measures against the pixels it draws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

	@Test
	public void loadsSpriteSetsImagesAndTextsById() {
		Sprite[] buttons = ImageLoader.loadSprites(1024);
		assertEquals(5, buttons.length);
		assertEquals(70, buttons[3].getWidth(3));
		assertTrue(buttons[3].image == buttons[0].image);
		assertEquals(368, ImageLoader.getImage(35842).getWidth());

		StringTable english = ImageLoader.loadText(1036);
		assertEquals("leaderboard", english.getString(55));
		assertTrue(english.getString(68).contains("\n"));
		// An id with no string, and -1, give null rather than throwing.
		assertNull(english.getString(12));
		assertNull(english.getString(-1));
		assertEquals("Fran\u00e7ais", ImageLoader.loadText(1037).getString(80));

		String[] names = new String[Config.badWordCount];
		new Game().loadStrings(1035, names);
		assertEquals("idiot", names[0]);
	}

	@Test
	public void bitmapFontMeasuresAndAnchorsFromTheGlyphTable() {
		Sprite[] glyphs = ImageLoader.loadSprites(34816);
		BitmapFont font = new BitmapFont();
		font.setGlyphTable(glyphs);
		font.setGlyphTable(glyphs);
		assertEquals(23, font.getHeight());
		assertEquals(17, font.getBaseline());
		int width = font.stringWidth("OK");
		// Each glyph's index serves as its advance here, so the width of "OK" is the sum of the
		// two.
		assertEquals(font.getGlyph('O').index + font.getGlyph('K').index, width);
		// A character with no glyph, here the euro sign, is measured as '?'.
		assertEquals(font.getGlyph('?').index, font.stringWidth("\u20ac"));
		// wrapping puts at least one glyph on each line, even where the width holds none
		assertEquals(2, new TextLayout(null).wrap(font, "OK", 1));

		Image image = Image.create(200, 60, Bitmap.Config.ARGB_8888);
		font.drawString(image.getGraphics(), "OK", 100, 40, Graphics.HCENTER | Graphics.BASELINE);
		Bitmap pixels = image.getBitmap();
		int left = 200, bottom = -1;
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 200; x++) {
				// Ink is any pixel whose low byte is under 0x80.
				if ((pixels.getPixel(x, y) & 0xff) < 0x80) {
					left = Math.min(left, x);
					bottom = Math.max(bottom, y);
				}
			}
		}
		Sprite k = font.getGlyph('K');
		// With HCENTER the text starts at 100 - width / 2, shifted by O's offsetX, and a delta of
		// 1 allows for rounding.
		assertEquals(100 - width / 2 + font.getGlyph('O').offsetX, left, 1);
		// Baseline 17 at y 40 puts the cell top at 23, and K's last ink row lies offsetY + height
		// - 1 below that.
		assertEquals(40 - 17 + k.offsetY + k.height - 1, bottom, 1);
	}
}
