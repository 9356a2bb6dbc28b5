/*
 * Implements J2ME's Player over one AudioPlayer. Calls that touch the underlying player are made
 * only when PlayerTransition allows them in audio's current state; otherwise they do nothing, or
 * getPosition returns its fallback. The loop count set beforehand decides, at start, whether the
 * sound loops.
 */
package unnamed;

import java.io.File;

/**
 * A Player over one AudioPlayer: a file (a temporary copy of a stream when fromStream, deleted on
 * close), a URL, or a raw resource. start plays once, or without end after setLoopCount(-1).
 */
public class MediaStream implements Player {

	final AudioPlayer audio;
	private final String path;
	private final boolean fromStream;
	private int loopCount = 1;

	public MediaStream(String path, String type, int seq, boolean fromStream) {
		this.path = path;
		this.fromStream = fromStream;
		// The type is passed on, and seq is not stored.
		audio = new AudioPlayer(this, type, path);
	}

	public MediaStream(int rawResId, String type, int seq) {
		path = null;
		fromStream = false;
		audio = new AudioPlayer(this, type, rawResId);
	}

	/** As J2ME: -1 loops without end; any other count plays once. */
	public void setLoopCount(int count) {
		loopCount = count;
	}

	@Override
	public void pause() {
		if (PlayerTransition.pause.isAllowed(audio)) {
			audio.player.pause();
			// The state is recorded here, since the pause call was made directly on the underlying
			// player.
			audio.setStateDirect(MediaPlayerState.Paused);
		}
	}

	@Override
	public void close() {
		audio.close();
		if (fromStream) {
			// The temporary file is deleted only after the player has closed it.
			new File(path).delete();
		}
	}

	@Override
	public int getState() {
		return audio.getState();
	}

	/** volume 0..100, as J2ME's VolumeControl. */
	@Override
	public void setVolume(int volume) {
		if (PlayerTransition.setVolume.isAllowed(audio)) {
			// For example, 50 sets both channels to 0.5.
			audio.player.setVolume(volume / 100f, volume / 100f);
		}
	}

	/** start prepares the player itself. */
	@Override
	public void prepare() {
	}

	@Override
	public void start() {
		// Only a negative count loops. For example, -1 loops, while 0 or 5 both play once.
		audio.start(loopCount < 0);
	}

	@Override
	public void stop() {
		audio.stop();
	}

	@Override
	public long getPosition(long onerror) {
		if (PlayerTransition.getCurrentPosition.isAllowed(audio)) {
			return audio.player.getCurrentPosition();
		}
		return onerror;
	}
}
