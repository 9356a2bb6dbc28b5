/*
 * Builds a text entry from a T9Input predictor. handleKey filters each key, ends entry at the name
 * length limit and runs the bad-word check on commit keys. updateInput, called once per frame,
 * turns the predictor's last character into an append, a replacement, a deletion or a commit.
 * lastKey links the two, because handleKey stores it and updateInput acts on it. begin must run
 * before either, because currentText starts null.
 */
package unnamed;

public class TextInput {
	public int lastKey;
	private boolean active;
	private String lastText;
	private String currentText;
	public T9Input predictor;
	public GameEngine host;
	public static final String[] CASE_MODES = new String[] { "abc", "Abc", "ABC" };
	/**
	 * suppressKey restarts input in handleKey and deletes one character in updateInput.
	 */
	public boolean suppressKey = false;
	public boolean commitKey = false;
	public boolean finished;

	public TextInput(GameEngine host) {
		this.host = host;
		this.predictor = new T9Input();
	}

	public int handleKey(int key) {
		if (this.active) {
			key = this.predictor.filterKey(key);
			// Name length limit reached
			if (this.currentText.length() >= HighScoreScreen.maxNameLength) {
				// Commit automatically if timed out
				if (this.predictor.timeout <= 0) {
					// At the length limit keys are not refused; entry ends once the predictor
					// times out or asks to commit.
					this.finish(false);
				} else { // commit if neccesary
					if (predictor.commit) {
						predictor.commit = false;
						this.finish(false);
					}

				}
			}
		}
		// Restart input on key state 4 or a suppressed key
		else if (host.isKeyPressed((byte) 4) || suppressKey) {
			begin(this.currentText);
		}

		this.lastKey = key;
		// Check the entered text against the bad word list
		if (key == 8 || key == 27 || commitKey) {
			// The whole text is compared case-insensitively with every entry. A match empties the
			// text, restarts entry and sets Game.state to 22; no match restarts entry with the
			// text kept, so updateInput can commit it.
			Game.badWordFound = false;
			for (int i = 0; i < Game.badWords.length; i++) {
				if (this.currentText.equalsIgnoreCase(Game.badWords[i])) {
					Game.badWordFound = true;
				}

			}
			System.out.println("bPopUpBadWord" + Game.badWordFound);
			if (Game.badWordFound) {

				this.currentText = "";
				this.begin(this.currentText);
				Game.state = 22;
				return key;
			}

			this.begin(this.currentText);
		}
		return key;
	}

	public String getLastText() {
		return this.lastText;
	}

	public String getText() {
		return this.currentText;
	}

	public boolean updateInput() {
		if (this.active) {
			this.predictor.tick(this.host.getFrameMillis());
			char prevChar = this.predictor.getPrevChar();
			if (lastKey == 8 || lastKey == 27 || commitKey) // commit the text
			{
				commitKey = false;
				this.lastText = this.currentText;
				this.active = false;
				this.predictor.setEnabled(false);
			}
			else if (prevChar == '\b' || prevChar == '\u007f' || lastKey == 3 || suppressKey) // delete the last character
			{

				// Reached for '\b' even though '\b' is below ' ', because this branch is tested
				// before the space branch; deleting from an empty text ends entry instead.
				suppressKey = false;
				if (this.currentText.length() > 0) {
					currentText = this.currentText.substring(0, this.currentText
							.length() - 1);
				} else {
					this.lastText = this.currentText;
					this.active = false;
					this.predictor.setEnabled(false);
				}
			} else if (prevChar == ' ' || prevChar <= ' ') {
			} else {
				// Replace the last character when the predictor repeats
				if (this.predictor.wasRepeated()&&(this.currentText.length()>0)) {
					// A repeat replaces the last character instead of adding one, e.g. "ab"
					// becomes "ac" when the repeated key now yields 'c'.
					currentText = currentText.substring(0,
							this.currentText.length() - 1);
				}

				currentText += prevChar; // append on the character
			}
			// Returns true while active, even when no character changed.
			return true;
		} else {
			return false;
		}
	}

	public void begin(String oldText) {
		this.active = true;
		this.lastText = oldText;
		this.currentText = oldText;
		this.predictor.setEnabled(true);
	}

	public boolean isActive() {
		return this.active;
	}

	public void finish(boolean bSave) {
		this.active = false;
		// bSave decides whether the predictor stays enabled; finished is set here and never
		// cleared in this class.
		this.predictor.setEnabled(bSave);
		this.finished = true;
	}
}
