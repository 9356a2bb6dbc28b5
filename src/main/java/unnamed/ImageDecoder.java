/*
 * Gives Image creation a fallback decoder that accepts no data: canDecode always answers false and
 * decode() always throws IllegalArgumentException.
 */
package unnamed;

/**
 * Fallback decoder for image data that the platform decoder rejects. No format beyond the
 * platform's is known, so it accepts none.
 */
public class ImageDecoder {
	private final byte[] data;
	private final int offset;
	private final int length;

	public ImageDecoder(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	public static boolean canDecode(byte[] data, int offset, int length) {
		return false;
	}

	public Image decode() {
		throw new IllegalArgumentException("Unknown image format: " + length + " bytes at " + offset + " of " + data.length);
	}
}
