/*
 * Wraps an Android Paint with the default typeface, so J2ME-style code can measure and draw text.
 * Graphics.drawString borrows the Paint to set its colour and draw.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * J2ME-style Font over the machine's default typeface. Only the medium plain system font is
 * asked for.
 */
public class Font {
	private final Paint paint = new Paint();

	private Font(int size) {
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
	}

	public static Font create(int face, int style, int size) {
		// The face, style and size arguments are not read; every font is 16 pixels. Each call
		// builds a new Paint.
		return new Font(16);
	}

	Paint getPaint() {
		return paint;
	}

	public int getHeight() {
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		// Android reports ascent as a negative offset above the baseline. For example, ascent -12
		// and descent 4 give a height of 16.
		return m.descent - m.ascent;
	}

	public int getAscent() {
		return -paint.getFontMetricsInt().ascent;
	}

	public int measureChars(char[] chars, int offset, int length) {
		// The float width is cut toward zero, so 10.7 pixels reports 10.
		return (int) paint.measureText(chars, offset, length);
	}
}
