/*
 * Turns phone keypad digits into letters, multi-tap style. Pressing the same digit again before
 * the timeout runs out cycles through that key's letters, '#' gives a space, and '*' sets the case
 * mode. filterKey converts a key and stores the letter. tick, called with elapsed time, counts the
 * timeout down and moves the letter and repeat flag into the fields read by getPrevChar and
 * wasRepeated. Nothing happens while disabled.
 */
package unnamed;

public class T9Input {
	private static final String[] keyLetters = { 
		"0", "111", 
		"abc2", 
		"def3", 
		"ghi4", 
		"jkl5", 
		"mno6", 
		"pqrs7", 
		"tuv8", 
		"wxyz9" 
	};
	
	private char prevChar;

	private boolean pending;

	private char currentChar;

	private int lastKey;
	private int lastKeyCode;
	private int letterIndex;
	private int prevCaseMode;
	private int caseMode;

	private boolean prevRepeated;
	private boolean repeated;
	
	private volatile boolean enabled = false;
	public boolean commit = false;
	
	public int timeout;

	private int handleKey(int textKey) {
		if (textKey == '*') {
			toggleCase();
			letterIndex = timeout = 0;
			return 0;
		}

		if (textKey == '#') {
			textKey = ' ';
			letterIndex = timeout = 0;

		}

		else if (textKey >= '0' && textKey <= '9') {
			int index = textKey - '0';
			String letters = keyLetters[index];

			// Example with "abc2": presses of '2' inside the timeout give a, b, c, 2, then wrap to
			// a. repeated is set only if the key was also the last one seen at the previous tick.
			if (textKey == this.lastKeyCode && timeout > 0) {
				++letterIndex;

				if (letterIndex >= letters.length())
					letterIndex = 0;

				if (lastKey == textKey) {
					repeated = true;
				}
			}

			else {
				lastKeyCode = textKey;
				letterIndex = 0;
				commit = true;
			}

			textKey = letters.charAt(letterIndex);
			// The window is counted down by the delta passed to tick.
			timeout = 750;
		}

		else {
			letterIndex = 0;
			timeout = 0;
		}
		return textKey;
	}

	private void toggleCase() {
		caseMode++;
		if (caseMode >= 1)
			caseMode = 1;
		pending = false;
	}

	public int filterKey(int inputChar) {

		if (inputChar == 0 || !enabled)
			return inputChar;

		inputChar = handleKey(inputChar);

		// Other non-printable codes pass through unchanged. Backspace and newline are consumed
		// like letters, and 0 is returned for any consumed key.
		if (inputChar < 32 || inputChar > 127) {
			if (inputChar != 8 && inputChar != '\n') {
				return inputChar;
			}
		}

		currentChar = (char) inputChar;

		// Subtracting 32 turns an ASCII lowercase letter into its capital.
		if (currentChar >= 'a' && currentChar <= 'z' && caseMode == 1) {
			currentChar -= 32;
		}

		if (timeout <= 0)
			pending = false;

		return 0;
	}

	public void tick(int delta) {
		if (!enabled)
			return;

		if (timeout > 0)
			timeout -= delta;

		if (pending && timeout <= 0) {
			pending = false;
		}

		prevCaseMode = caseMode;
		prevChar = currentChar;
		currentChar = 0;

		prevRepeated = repeated;
		repeated = false;
		commit = false;
		lastKey = lastKeyCode;
	}

	public void reset() {
		pending = false;
		commit = false;
		lastKeyCode = 0;
		letterIndex = 0;
		lastKey = 0;
		caseMode = 1;
		currentChar = 0;
		repeated = false;
		prevCaseMode = 1;
		prevChar = 0;
		prevRepeated = false;
	}

	public char getPrevChar() {
		return prevChar;
	}

	public boolean wasRepeated() {
		return prevRepeated;
	}

	public void setEnabled(boolean textInputEnabled) {
		this.enabled = textInputEnabled;
		reset();
	}
}
