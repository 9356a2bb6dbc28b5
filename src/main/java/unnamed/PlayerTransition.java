/*
 * Table of player operations, each giving the state it leads to and the states it may run from; a
 * null target means the constant names no new state. isAllowed is the one check. For every
 * operation except reset it first resets a player found in Error, so the check sees the state left
 * by that reset instead of Error. Preparing and End appear in no explicit list, so a player in
 * either state passes only release and newInstance, and only if allStates includes that state.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerTransition {
				// target State,States allowed
				setVolume(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle, MediaPlayerState.Initialized, MediaPlayerState.Stopped,
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused,
								MediaPlayerState.PlaybackCompleted } )),
				/**
				 * Start is refused from Stopped. A stopped player must be prepared again first,
				 * e.g. stop leads to Stopped, prepare to Prepared, and then start is allowed.
				 */
				start(MediaPlayerState.Started, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused,
								MediaPlayerState.PlaybackCompleted } )),
				stop(MediaPlayerState.Stopped, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Stopped,
								MediaPlayerState.Paused, MediaPlayerState.PlaybackCompleted } )),
				setLooping(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle, MediaPlayerState.Initialized, MediaPlayerState.Stopped,
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused,
								MediaPlayerState.PlaybackCompleted } )),
				/**
				 * Only a player in Idle, that is new or reset, may take a data source.
				 */
				setDataSource(MediaPlayerState.Initialized, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle } )),
				setAudioStreamType(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle, MediaPlayerState.Initialized, MediaPlayerState.Stopped,
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused,
								MediaPlayerState.PlaybackCompleted } )),
				seekTo(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused,
								MediaPlayerState.PlaybackCompleted } )),
				/**
				 * The only list containing Error. isAllowed skips its own reset for this constant,
				 * so reset runs on an errored player directly.
				 */
				reset(MediaPlayerState.Idle, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle, MediaPlayerState.Initialized, MediaPlayerState.Prepared,
								MediaPlayerState.Started, MediaPlayerState.Paused, MediaPlayerState.Stopped,
								MediaPlayerState.PlaybackCompleted, MediaPlayerState.Error } )),
				prepare(MediaPlayerState.Prepared, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Initialized, MediaPlayerState.Stopped } )),
				prepareAsync(MediaPlayerState.Preparing, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Initialized, MediaPlayerState.Stopped } )),
				pause(MediaPlayerState.Paused, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Started, MediaPlayerState.Paused } )),
				getCurrentPosition(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle, MediaPlayerState.Initialized, MediaPlayerState.Prepared,
								MediaPlayerState.Started, MediaPlayerState.Paused, MediaPlayerState.Stopped,
								MediaPlayerState.PlaybackCompleted } )),
				getDuration(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused,
								MediaPlayerState.Stopped, MediaPlayerState.PlaybackCompleted } )),
				isPlaying(null, Arrays.asList( new MediaPlayerState[] {
								MediaPlayerState.Idle, MediaPlayerState.Initialized, MediaPlayerState.Prepared,
								MediaPlayerState.Started, MediaPlayerState.Paused, MediaPlayerState.Stopped,
								MediaPlayerState.PlaybackCompleted } )),
				/**
				 * release and newInstance accept every state that allStates returns.
				 */
				release(MediaPlayerState.End, Arrays.asList( MediaPlayerState.allStates() )),
				newInstance(MediaPlayerState.Idle, Arrays.asList( MediaPlayerState.allStates() ));

		final MediaPlayerState target;
		/**
		 * Raw list of MediaPlayerState values searched with contains, so order and duplicates make
		 * no difference.
		 */
		private final List					validStates;

		PlayerTransition(MediaPlayerState target, List validStates) {
				this.target = target;
				this.validStates = validStates;
		}

		private boolean allows(MediaPlayerState state) {
				return (validStates.contains( state ));
		}

		// Resets a player in the error state, then checks whether this transition is allowed from its state
		public boolean isAllowed(AudioPlayer player) {
				
				// resetPlayer changes player.state, so allows must read it after this line.
				if(this != reset && player.state == MediaPlayerState.Error) player.resetPlayer();
				return allows( player.state );
		}
}
