/*
 * Routes one MediaPlayer's callbacks into one AudioPlayer. Completion sets the PlaybackCompleted
 * state, and a finished seek calls rewind. An error prints the player's message for its code and
 * sets the Error state. The listener keeps no state of its own, so every change goes through the
 * target.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * Moves an AudioPlayer's state on the MediaPlayer's completion and error events, and passes a
 * finished seek on to rewind.
 */
public class PlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener {

	private final AudioPlayer target;

	public PlayerListener(AudioPlayer target) {
		this.target = target;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		target.setStateDirect(MediaPlayerState.PlaybackCompleted);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		target.rewind();
	}

	/** Handled here, so the MediaPlayer does not report a completion as well. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println(target.errorMessage(what));
		target.setStateDirect(MediaPlayerState.Error);
		return true;
	}
}
