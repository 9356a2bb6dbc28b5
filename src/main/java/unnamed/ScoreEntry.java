/*
 * One table row: a name and its score, both empty after construction.
 */
package unnamed;

public class ScoreEntry {
	public String name;
	public int score;

	public ScoreEntry() {
		this.name = "";
		this.score = 0;
	}

	/**
	 * Unlike the constructor, which sets name to "", reset leaves name null.
	 */
	public void reset() {
		this.name = null;
		this.score = 0;
	}
}
