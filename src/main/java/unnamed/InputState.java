package unnamed;

public class InputState {
	public String text;
	public int cursor;

	public InputState() {
		this.text = "";
		this.cursor = 0;
	}

	/**
	 * Unlike the constructor, which sets text to "", reset leaves text null.
	 */
	public void reset() {
		this.text = null;
		this.cursor = 0;
	}
}
