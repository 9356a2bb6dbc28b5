/*
 * Models a playback state machine: each constant carries a fixed player-state code, and a static
 * block fills in, for each state, the list of states it may be entered from. Idle, End and Error
 * accept every state, including themselves.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Each state lists the states it may be entered from, plus the J2ME player state that getState
 * reports for it.
 */
public enum MediaPlayerState {
    Idle(200),
    Initialized(200),
    Preparing(200),
    Prepared(300),
    Started(400),
    Stopped(300),
    Paused(300),
    PlaybackCompleted(300),
    End(0),
    Error(200);

    /**
     * Assigned in the static block rather than the constructor, because a constant's constructor
     * arguments cannot refer to constants declared after it; holds a fixed-size list from
     * Arrays.asList.
     */
    List validFrom;
    private final int playerState;

    static {
        MediaPlayerState.Idle.validFrom = Arrays.asList(allStates());
        MediaPlayerState.Initialized.validFrom = Arrays.asList(MediaPlayerState.Idle);
        MediaPlayerState.Preparing.validFrom = Arrays.asList(MediaPlayerState.Initialized, MediaPlayerState.Stopped);
        MediaPlayerState.Prepared.validFrom = Arrays.asList(MediaPlayerState.Initialized, MediaPlayerState.Preparing, MediaPlayerState.Stopped);
        MediaPlayerState.Started.validFrom = Arrays.asList(MediaPlayerState.Prepared, MediaPlayerState.Paused, MediaPlayerState.PlaybackCompleted);
        MediaPlayerState.Stopped.validFrom = Arrays.asList(MediaPlayerState.Prepared, MediaPlayerState.Started, MediaPlayerState.Paused, MediaPlayerState.PlaybackCompleted);
        MediaPlayerState.Paused.validFrom = Arrays.asList(MediaPlayerState.Started);
        MediaPlayerState.PlaybackCompleted.validFrom = Arrays.asList(MediaPlayerState.Started);
        MediaPlayerState.End.validFrom = Arrays.asList(allStates());
        MediaPlayerState.Error.validFrom = Arrays.asList(allStates());
    }

    MediaPlayerState(int playerState) {

        this.playerState = playerState;
    }

    /**
     * values() already yields a new array on each call, so callers may change the result without
     * affecting the enum.
     */
    public static MediaPlayerState[] allStates() {
        return MediaPlayerState.values().clone();
    }

    public int getPlayerState() {
        return this.playerState;
    }
}
