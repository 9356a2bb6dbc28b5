/*
 * Holds global fixed-point settings using precisionBits fractional bits (12 by default, applied by
 * the static initializer) and parses decimal strings into that format. setPrecision derives one,
 * half, the fraction mask, and the number of decimal digits needed to write one.
 */
package unnamed;

public abstract class FixedPoint {
	public static int precisionBits = 12;
	public static int one;
	public static int half;
	public static int scaleLarge;

	private static int scaleSmall;
	private static int decimalDigits;
	private static int decimalScale;

	private static int fracMask;
	private static int shiftDelta;

	public static int parseFixed(String s) {
		int a, b;
		long intPart, fracPart;
		long accum;
		String frac;

		a = s.charAt(0) == '-' ? 1 : 0;
		b = s.indexOf('.');

		if (b >= 0) {
			frac = s.substring(b + 1, s.length());
			while (frac.length() < decimalDigits) {
				frac += "0";
			}
			if (frac.length() > decimalDigits)
				frac = frac.substring(0, decimalDigits);
		} else {
			b = s.length();
			// With no '.', frac is "-1", so the +1 below makes the fraction 0. Example at 12 bits
			// (decimalDigits 4, decimalScale 10000): "1.5" gives frac "5000", fracPart 5001, and
			// 4096 + (5001 << 12) / 10000 = 4096 + 2048 = 6144.
			frac = "-1";
		}

		intPart = a != b ? Long.parseLong(s.substring(a, b)) : 0L;

		fracPart = Long.parseLong(frac) + 1L;

		accum = intPart;
		accum <<= precisionBits;
		accum += (fracPart << precisionBits) / decimalScale;

		// The sign is applied to the whole result, so "-0.5" still comes out negative even though
		// its integer part is 0.
		return (int) (a == 1 ? -accum : accum);
	}

	private static void setPrecision(int bits) {
		// An out-of-range value is ignored, and all previously derived values are kept.
		if (bits > 16 || bits < 0) {
			return;
		}

		precisionBits = bits;
		one = 1 << precisionBits;
		half = (one >> 1);

		shiftDelta = 16 - precisionBits;
		fracMask = one - 1;
		scaleLarge = 205887 >> shiftDelta;
		scaleSmall = 3754936 >> shiftDelta;

		decimalDigits = 0;
		decimalScale = 1;
		int i = one;

		while (i != 0) {
			decimalDigits++;
			i /= 10;
			decimalScale *= 10;
		}
	}
	static {
		setPrecision(precisionBits);
	}
}
