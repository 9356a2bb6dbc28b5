package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Read bytes from the input stream and writes them to the output stream.
	 *
	 * @param out The OutputStream where the byte will be written.
	 * @param in  The InputStream where the bytes are read.
	 * @return The number of bytes read/written
	 * @throws IOException if read/write error occurs.
	 */
	public static int copyStream(final OutputStream out, final InputStream in) throws IOException {
		// Copies until read returns -1. Neither stream is closed here.
		final byte[] buff = new byte[8192];

		int total = 0;
		while (true) {
			final int read = in.read(buff);

			if (read == -1) {
				break;
			}

			out.write(buff, 0, read);
			total += read;
		}

		return total;
	}

	/**
	 * Remove reserved characters from the name. This is targeted
	 * for local files, but the argument intentionally does not
	 * take a File object so it can be used for remote files.
	 *
	 * @param name Filename (not the full path to the file).
	 * @param re   The replacement character
	 * @return The sanitized string.
	 */
	public static String sanitize(final String name, final char re) {
		// A name made only of safe characters is returned as is; it cannot contain '*'.
		if (isSafeString(name)) {
			return name;
		}
		final StringBuilder buf = new StringBuilder();
		final char[] nameChars = name.toCharArray();

		// With re '*', as sanitizeName uses, unsafe characters are replaced and then dropped, so
		// "a/b:c" becomes "abc". Any other re is kept in their place.
		for (char c : nameChars) {
			if (!isSafeChar(c)) {
				// Replace unsafe characters with the replacement character.
				c = re;
			}

			// Drop '*' characters
			if (c == '*') {
				continue;
			}

			buf.append(c);
		}

		String result = buf.toString();
		return result;
	}

	/**
	 * Save the specified input source to a file.
	 *
	 * @param source The source of the content.
	 * @param dest   The file to save the data.
	 * @throws IOException if read/write error occurs.
	 */
	public static void saveToFile(InputStream source, final File dest) throws IOException {
		// If the source is a ByteArrayInputStream, do not buffer. Closing
		// ByteArrayInputStream has no effect.
		final boolean isByteArrayStream = source instanceof ByteArrayInputStream;

		// The source stream is left open for the caller.
		final InputStream in1 = isByteArrayStream ? source : new BufferedInputStream(source);
		final OutputStream out1 = new FileOutputStream(dest);

		try {
			copyStream(out1, in1);
		} finally {
			out1.close();
		}
	}

	/**
	 * Check to see if the provided charater is a reserved character for the
	 * file system.
	 *
	 * @param c The charater.
	 * @return True if the character is safe, or false otherwise.
	 */
	private static boolean isSafeChar(final char c) {
		// isLetterOrDigit also accepts non-ASCII letters and digits.
		if (Character.isLetterOrDigit(c)) {
			return true;
		}
		switch (c) {
			case '+':
			case '-':
			case '_':
			case '.':
			case '\'':
			case ' ':
			case '~':
				return true;
		}
		return false;
	}

	/**
	 * Extracts the extension from a filename, not including the period.
	 *
	 * @param path The full path or file name
	 * @return The extension, or an empty string if there is none
	 */
	public static String getExtension(final String path) {
		String ext = "";

		if (path != null) {
			final int lastDot = path.lastIndexOf('.');
			// lastDot > 0 gives ".mid" no extension, and a trailing dot gives "". The dot is
			// searched in the whole path, so "dir.v2/file" yields "v2/file".
			if (lastDot > 0 && lastDot < path.length() - 1) {
				ext = path.substring(lastDot + 1);
			}
		}
		return ext;
	}

	/**
	 * Removes characters that are unsafe in file names.
	 *
	 * @param str The unsanitized string
	 * @return The sanitized string
	 */
	public static String sanitizeName(final String str) {
		return sanitize(str, '*');
	}

	// Check for any reserved characters.
	public static boolean isSafeString(final String s) {
		// A null s throws NullPointerException.
		final int len = s.length();
		for (int i = 0; i < len; i++) {
			final char c = s.charAt(i);

			if (!isSafeChar(c)) {
				return false;
			}
		}
		return true;
	}

}
