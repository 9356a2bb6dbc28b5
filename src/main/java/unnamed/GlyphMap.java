package unnamed;

import java.util.HashMap;

/** Glyphs looked up by character. */
public class GlyphMap extends HashMap<Character, Sprite> {
}
