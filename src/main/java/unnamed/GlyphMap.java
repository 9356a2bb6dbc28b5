package unnamed;

public class GlyphMap {
}
