package unnamed;

/**
 * wrap stores the text, the font and per-line spans; paint draws those spans. reset must run
 * before the first wrap so lineSpans is never null.
 */
public class TextLayout {

    private String text;
    private BitmapFont font;

    /** Alternating pairs of (offset,length) values for each line in the text. */
    private short[] lineSpans;

    /** Maximum width in pixels available for each line of text. */
    private int maxWidth;

    /** Extra pixels added to the font height for each line. */
    private int leading;

    /** Pixel height of the font in use at the time of paginate. */
    private int fontHeight;

    /** Alpha transparency [0-255]. */
    private int alpha = 0xFF;

    private GameEngine display;

    /**
     * A hyphen followed by a digit is not used as a break point.
     */
    private static final char[] defaultBreakChars = {
        ' ', '@', '-'
    };
    private char[] breakChars;

    /** Creates a new, empty TextLayout. */
    public TextLayout(GameEngine display) {
        this.display = display;
        reset();
    }

    private static void setAlphaAll(Sprite[] glyphSprites, int alpha) {
        Sprite.copyAll(glyphSprites);
        for (int i = 0; i < glyphSprites.length; i++) {
            glyphSprites[i].setAlpha(alpha);
        }
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /*
     * Breaks the text into lines no wider than maxWidth, preferably after a
     * break character, and returns the number of lines.
     */
    public int wrap(BitmapFont font, String text, int maxWidth) {
        this.text = text;
        this.maxWidth = maxWidth;

        int lineStart, nextBreak;
        int textLength = text.length();

        this.font = font;

        fontHeight = this.font.getHeight();

        // On pass zero, determine the line count...
        // On pass one, store the line spans.
        short[] spans = null;
        // Pass zero only counts lines while spans is null. Pass one fills an array of exactly that
        // size. Both passes must make identical break decisions.
        for (int pass = 0; pass < 2; ++pass) {
            int lineCount = 0;


            // For each line...
            for (nextBreak = 0; nextBreak < textLength; ) {

                int currentWidth = 0;		// # of pixels from start of line to i.
                lineStart = nextBreak;
                int i = nextBreak;		// Begin scanning for line break at lineStart.
                boolean doFullBreak = false; // If a line break is necessary, start a new line.
                char c;
                int charSize = 1;		// Size of line-break character.

                // Scan for the next line break point...
                while (currentWidth <= maxWidth && i < textLength) {
                    c = text.charAt(i);
                    // Only one leading space is skipped per line.
                    if (lineStart == i && c == ' ') { // Skip a space at the start of a line.
                        ++lineStart;
                        ++i;
                        if (i >= textLength) {
                            break;
                        }
                        c = text.charAt(i);
                    }
                    if (c == '\n' || c == '\r') {
                        doFullBreak = true;	// will chop line BEFORE break
                        // "\r\n" counts as a single two-character break; a lone '\r' or '\n'
                        // counts as one.
                        charSize = (c == '\r' && (i + 1) < textLength
                                && text.charAt(i + 1) == '\n') ? 2 : 1;
                        break;
                    } else {
                        int w = font.charWidth(c);	// w is pixel width of the character.
                        // A line holds at least one character, even one wider than maxWidth.
                        if (currentWidth + w > maxWidth && i > lineStart) {
                            break;
                        }
                        currentWidth += w;
                        ++i;
                    }
                }

                // Locate the nearest previous word boundary.
                final boolean allowedToScan = (!doFullBreak && i < textLength);
                if (allowedToScan) {
                    int wordStart = -1;
                    for (int b = 0; b < breakChars.length; ++b) {
                        char breakChar = breakChars[b];
                        int breakIndex = StringUtil.lastIndexOfChar(text, breakChar, lineStart + 1, i);
                        // Among all break characters, the one found latest in the line wins.
                        if (wordStart < breakIndex) {
                            if (breakChar != '-'
                                    || (breakIndex + 1) >= textLength
                                    // Ignore hyphen if it is part of a negative number.
                                    || !Character.isDigit(text.charAt(breakIndex + 1))) {
                                wordStart = breakIndex;
                            }
                        }
                    }

                    if (wordStart != -1) {
                        // A boundary at lineStart itself is ignored, so this step never produces
                        // an empty line.
                        if (wordStart > lineStart && wordStart < i) {
                            if ((text.charAt(wordStart) == ' ')) {
                                // Break before the space and skip it.
                                doFullBreak = true;
                                i = wordStart;
                            } else {
                                // Keep the break character on this line.
                                i = wordStart + 1;
                            }
                        }
                    }
                }

                if (spans != null) {
                    // Offsets and lengths are stored as short, which holds text positions up to
                    // 32767.
                    spans[lineCount << 1] = (short) lineStart;
                    spans[(lineCount << 1) + 1] = (short) (i - lineStart);
                }
                lineCount += 1;

                // The next line starts after the break character on a full break.
                nextBreak = i;
                if (doFullBreak) {
                    nextBreak += charSize;
                }

            }

            if (spans == null) {
                //allocate table.
                spans = new short[(lineCount << 1)];
            }
        }
        lineSpans = spans;

        return getLineCount();
    }
    public void paint(Graphics g,
            int x, int y,		// Top left corner to paint into.
            int anchor) {
        // All done if there is no text to paint!
        if (text == null) {
            return;
        }

        // Adjust alpha of all glyphs
        if (font.hasGlyphs() && alpha != 0xFF) {
            setAlphaAll(font.getGlyphTable(), alpha);
        }

        // Bit 1 moves x to the middle of maxWidth and bit 8 to its right edge; the same anchor is
        // passed on to drawStringRange.
        if ((anchor & 1) == 1) {
            x += (maxWidth >> 1);   // horizontal centre of the text area
        } else if ((anchor & 8) == 8) {
            x += maxWidth;	// right edge of the text area
        }

        int clipTop = g.getClipY();
        int clipBottom = clipTop + g.getClipHeight();
        int lineHeight = getLineHeight();
        int bottom = clipBottom;

        int startIndex = 0;

        // Skip the lines above the clip area.
        if (y < clipTop) {
            // For example, y 10, clipTop 50 and lineHeight 12 skip 3 lines and start at y 46.
            startIndex = ((clipTop - y) / lineHeight);
            y += (startIndex * lineHeight);
        }

        // Two shorts per line, hence startIndex << 1. Drawing stops once a line would start below
        // the clip.
        for (int i = (startIndex << 1); i < lineSpans.length && y <= bottom; i += 2, y += lineHeight) {
            final short lineOffset = lineSpans[i + 0];
            final short lineLength = lineSpans[i + 1];

            // Empty lines, such as those between consecutive newlines, still advance y.
            if (lineLength > 0) {
                font.drawStringRange(g, text,
                        lineOffset, lineLength, x, y,
                        anchor);
            }

        }
    }

    public int getHeight() {
        return getLineHeight() * getLineCount();
    }

    /** Number of laid out lines. */
    public int getLineCount() {
        return lineSpans.length >> 1;
    }

    /** Height of a laid out text line in pixels. */
    public int getLineHeight() {
        return fontHeight + leading;
    }

    /** Sets text and other values to initial state after construction of object. */
    public void reset() {
        text = null;
        leading = 0;
        fontHeight = maxWidth = 0;
        font = null;
        // An empty span table makes getLineCount return 0 before any wrap.
        lineSpans = new short[0];

        breakChars = defaultBreakChars;
    }
}
