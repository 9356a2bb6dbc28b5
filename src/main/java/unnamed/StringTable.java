/*
 * Parses the whole table once in the constructor into an array indexed by line number; lookups
 * only read that array.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A text table: text n is line n of the file. Lines end with '\n', '\r' or CRLF, '~' stands for a
 * newline inside a text, and a line starting with '$' ends the table. Each byte is one char
 * (ISO-8859-1). An empty line is an id with no text.
 */
public class StringTable {
	private final String[] texts;

	public StringTable(byte[] data) {
		ArrayList<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		int i = 0;
		// The '$' test runs only at a line's start, so a '$' inside a line is kept as text.
		while (i < data.length && data[i] != '$') {
			line.setLength(0);
			for (; i < data.length && data[i] != '\n' && data[i] != '\r'; i++) {
				char c = (char) (data[i] & 0xff);
				line.append(c == '~' ? '\n' : c);
			}
			// Swallows the LF of a CRLF so it does not start an extra empty id.
			if (i + 1 < data.length && data[i] == '\r' && data[i + 1] == '\n') {
				i++;
			}
			i++;
			lines.add(line.length() > 0 ? line.toString() : null);
		}
		// E.g. "A~B\r\nC\n\n$" gives the texts "A\nB", "C" and null.
		texts = lines.toArray(new String[lines.size()]);
	}

	/** The text of the id, or null when the table has none for it. */
	public String getString(int id) {
		return id >= 0 && id < texts.length ? texts[id] : null;
	}
}
