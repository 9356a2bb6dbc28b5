/*
 * Lets AudioPlayer's MediaStream be started, stopped and closed, and its J2ME state read.
 */
package unnamed;

/**
 * The playback calls AudioPlayer offers its MediaStream. The J2ME states come back from getState:
 * 400 started, 300 prefetched, 200 realized, 0 closed.
 */
public interface PlayerControl {

	boolean start(boolean looping);

	void close();

	boolean stop();

	int getState();
}
