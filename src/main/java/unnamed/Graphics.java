/*
 * Reproduces J2ME drawing on an Android Canvas. One Paint carries the colour and alpha for shapes
 * and text, and a second carries the alpha for images. The clip is held in a canvas save taken on
 * top of a base restore point, so setClip can drop the old clip before setting the new one.
 * attach() must be called again whenever the same object draws to another canvas, because it
 * resets colour, font and clip.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * J2ME-style Graphics over an Android Canvas: colours are 0xRRGGBB (the top byte is ignored),
 * anchors and region transforms have their J2ME meaning, and setClip replaces the clip.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private Canvas canvas;
	private final Paint paint = new Paint();
	/**
	 * Filtering is off, so scaled or rotated regions keep hard pixel edges.
	 */
	private final Paint imagePaint = new Paint();
	private int color;
	private int alpha;
	private Font font;
	private int clipX, clipY, clipWidth, clipHeight;
	private int baseSave;

	public Graphics(Canvas canvas) {
		attach(canvas);
	}

	/** Starts over on the canvas with J2ME's default state: black, opaque, full clip. */
	public void attach(Canvas canvas) {
		this.canvas = canvas;
		paint.setAntiAlias(false);
		imagePaint.setFilterBitmap(false);
		color = 0;
		alpha = 255;
		updatePaint();
		font = null;
		// Undoes any saves left by earlier use of this canvas, so the clip below starts from the
		// full canvas.
		canvas.restoreToCount(1);
		baseSave = canvas.save();
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	public Canvas getCanvas() {
		return canvas;
	}

	private void updatePaint() {
		// Alpha goes in the top byte of the shape colour. For example, alpha 128 and red 0xFF0000
		// give 0x80FF0000.
		paint.setColor((alpha << 24) | color);
		imagePaint.setAlpha(alpha);
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		updatePaint();
	}

	public void setColor(int red, int green, int blue) {
		// Each channel is masked to 8 bits, so 256 is treated as 0.
		setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
	}

	public int getColor() {
		return color;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha & 0xFF;
		updatePaint();
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		// Restoring the saved base first means the new clip replaces the old one rather than
		// intersecting it. For example, setClip(0,0,10,10) followed by setClip(5,5,20,20) leaves
		// 5..25 drawable.
		canvas.restoreToCount(baseSave);
		baseSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Covers (width + 1) x (height + 1) pixels, as in J2ME. */
	public void drawRect(int x, int y, int width, int height) {
		// Each edge is filled as a one-pixel strip. A width of 10 covers x through x + 10, which
		// is 11 columns.
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		// The half-pixel shift centres the one-pixel stroke on whole pixels.
		canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f), arcWidth / 2f, arcHeight / 2f, paint);
	}

	/** Moves (x, y) from the anchor point to the top-left corner of a width x height box. */
	private static int anchorX(int x, int width, int anchor) {
		// HCENTER wins over RIGHT. For example, x 100 with width 40 gives 80 when centred and 60
		// when right-aligned.
		return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int anchorY(int y, int height, int anchor) {
		return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		Bitmap bitmap = image.getBitmap();
		canvas.drawBitmap(bitmap, anchorX(x, bitmap.getWidth(), anchor), anchorY(y, bitmap.getHeight(), anchor), imagePaint);
	}

	/**
	 * J2ME transforms: 0 none, 1 mirror+rot180 (vertical flip), 2 mirror, 3 rot180, 4 mirror+rot270,
	 * 5 rot90, 6 rot270, 7 mirror+rot90, all clockwise.
	 */
	public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		// Transforms 4 to 7 turn the region a quarter turn, so the box drawn is height wide and
		// width tall. For example, a 30x10 region drawn with transform 5 fills a 10x30 box.
		boolean swapped = transform >= 4;
		int w = swapped ? height : width;
		int h = swapped ? width : height;
		int left = anchorX(x, w, anchor);
		int top = anchorY(y, h, anchor);
		Matrix m = new Matrix();
		// Moves the centre of the source region to the origin, so the mirror and the rotation
		// happen about that centre.
		m.setTranslate(-srcX - width / 2f, -srcY - height / 2f);
		if (transform == 2 || transform == 4 || transform == 7 || transform == 1) {
			m.postScale(-1, 1);
		}
		int[] degrees = { 0, 180, 0, 180, 270, 90, 270, 90 };
		m.postRotate(degrees[transform & 7]);
		// Then moves that centre to the centre of the destination box, which has already been
		// placed by the anchor.
		m.postTranslate(left + w / 2f, top + h / 2f);
		canvas.save();
		// The matrix draws the whole bitmap, so this clip keeps only the chosen region. The save
		// and restore confine the clip to this call.
		canvas.clipRect(left, top, left + w, top + h);
		canvas.drawBitmap(image.getBitmap(), m, imagePaint);
		canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
		drawString(new String(chars, offset, length), x, y, anchor);
	}

	/** Draws with the current Font, or the default one when none is set. */
	public void drawString(String text, int x, int y, int anchor) {
		// With no font set, a new default font is made on every call.
		Font f = font != null ? font : Font.create(0, 0, 0);
		Paint p = f.getPaint();
		// The font's own Paint is recoloured to match the current colour, including alpha.
		p.setColor(paint.getColor());
		int width = (int) p.measureText(text);
		// For BASELINE, y is the baseline, so the text is drawn at y. Otherwise the anchor places
		// a box as tall as the font, and the text is drawn one ascent below the box top.
		int top = (anchor & BASELINE) != 0 ? y - f.getAscent() : anchorY(y, f.getHeight(), anchor);
		canvas.drawText(text, anchorX(x, width, anchor), top + f.getAscent(), p);
	}
}
