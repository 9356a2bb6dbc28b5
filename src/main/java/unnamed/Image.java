/*
 * Wraps an Android Bitmap. A Canvas-backed Graphics is created only for mutable bitmaps, so
 * getGraphics is usable only on those. Factories build images from a blank size, streams, raw
 * resources, byte arrays or ARGB pixel arrays. Byte data is decoded by BitmapFactory first, and by
 * ImageDecoder only when that fails and ImageDecoder accepts the data. Each instance registers
 * with ActivityHolder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.javaground.android.AndroidBridgeActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	private BitmapDrawable drawable;
	private Bitmap bitmap;

	private Canvas canvas;
	private Graphics graphics;

	protected Image(Bitmap bitmap) {
		this.bitmap = bitmap;

		if (bitmap.isMutable()) {
			canvas = new Canvas(bitmap);
			graphics = new Graphics(canvas);
		}

		ActivityHolder.register(this);
	}

	public static Image create(int width, int height,
			Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		// A new blank image starts opaque white.
		bitmap.eraseColor(0xffffffff);

		return new Image(bitmap);
	}

	public static boolean hasTranslucency(int[] rgb) {
		boolean hasAlpha = false;
		// Scans from the end and stops at the first pixel whose alpha is not 0xff.
		for (int i = rgb.length - 1; i >= 0; --i)
			if ((rgb[i] & 0xff000000) != 0xff000000) {
				hasAlpha = true;
				break;
			}
		return hasAlpha;
	}

	public static Image createImage(InputStream is) {
		byte[] data = AndroidBridgeActivity.a(is);

		return createImage(data, 0, data.length);
	}

	public static Image createImage(String name) throws IOException {
		// Names are moved under /res/raw, so "a.png" and "/a.png" both become "/res/raw/a.png".
		if (!name.startsWith("/res/raw"))
			name = "/res/raw" + (name.startsWith("/") ? name : '/' + name);

		InputStream is = Image.class.getResourceAsStream(name);
		if (is == null)
			throw new IOException("Image.createImage failed, resource not found: " + name);

		try {
			return createImage(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				
			}
		}
	}

	public static Image createImage(byte[] data, int offset, int length) {
		int dl = data.length;
		// Only the end bound is checked here.
		if (offset + length > dl)
			throw new ArrayIndexOutOfBoundsException(
					"Failed to create image, invalid offset/length: "
							+ offset + " + " + length + " > " + dl);

		Image image;

		Bitmap bmp = BitmapFactory.decodeByteArray(data, offset, length);
		if (bmp != null)
			image = new Image(bmp);
		else if (!ImageDecoder.canDecode(data, offset, length))
			throw new IllegalArgumentException("Failed to decode image!");
		else
			image = new ImageDecoder(data, offset, length).decode();
		
		return image;
	}

	public static Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha) {
		// Alpha is kept only if some pixel is translucent; otherwise the bitmap uses the smaller
		// RGB_565 format.
		if (processAlpha)
			processAlpha = hasTranslucency(rgb);
		
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(rgb, width, height,
				processAlpha 
					? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
		} catch (Throwable e) {
			System.out.println("Exception in createRGBImage: " + ((rgb == null) ? rgb : (rgb.length + " " + width + " " + height)));
			e.printStackTrace();
		}
		return new Image(bitmap);
	}

	public Graphics getGraphics() {
		// The canvas is reattached on each call before the shared Graphics is handed out.
		graphics.attach(canvas);
		return graphics;
	}

	protected BitmapDrawable getDrawable() {
		if (drawable == null) {
			drawable = new BitmapDrawable(bitmap);
			
			// Dithering, anti-aliasing and filtering are all turned off, so scaled drawing keeps
			// hard pixel edges. The drawable is created once and reused.
			drawable.setDither(false);
			drawable.setAntiAlias(false);
			drawable.setFilterBitmap(false);
		}
		return drawable;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}
}
