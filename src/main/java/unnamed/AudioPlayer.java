/*
 * Wraps an Android MediaPlayer behind PlayerControl and tracks its lifecycle in a MediaPlayerState
 * field. Each operation first asks a PlayerTransition whether it is allowed from the current
 * state, then calls the MediaPlayer, then records the transition's target through transition. A
 * player built from a resource id starts out Prepared. A player built from a file path starts idle
 * and gets its data source, looping flag and preparation on each start. Any start after the first
 * releases and rebuilds the MediaPlayer. Completion, seek and error callbacks go to a
 * PlayerListener built around this instance.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;

import lombok.SneakyThrows;

public class AudioPlayer implements PlayerControl {

	private final PlayerListener listener;

	private final String source;
	private final boolean isMidi;

	final MediaStream owner;

	MediaPlayer player;

	MediaPlayerState state = MediaPlayerState.Idle;

	private final int resId;

	private final String path;

	ThreadNotifier seekTask = new ThreadNotifierImpl(this, "seekTo");

	private boolean started;

	public AudioPlayer(MediaStream mediaStream, String source, int resId) {
		this(mediaStream, source, null, resId);
	}

	public AudioPlayer(MediaStream mediaStream, String source, String path) {
		this(mediaStream, source, path, 0);
	}

	private AudioPlayer(MediaStream owner, String source, String path, int resId) {
		ActivityHolder.register(this);

		this.owner = owner;
		this.source = source;
		this.path = path;
		this.resId = resId;

		// The check is a substring match on the lowercased source, so any source containing "mid"
		// anywhere counts, not only a .mid extension.
		this.isMidi = source.toLowerCase().contains("mid");
		this.listener = new PlayerListener(this);

		// initPlayer must come before attachListeners, because attachListeners calls methods on
		// the player it creates.
		initPlayer();
		attachListeners();
	}

	private synchronized void transition(MediaPlayerState next,
			PlayerTransition sourceTransition) {
		// Requests for the current state are ignored. From Error, only reset can move the state,
		// so setStateDirect (which passes null) cannot leave Error. From PlaybackCompleted, a stop
		// request is dropped. Any other move still needs the current state to be listed in the
		// target's validFrom.
		if (state != next
				&& (state != MediaPlayerState.Error || sourceTransition == PlayerTransition.reset)
				&& (state != MediaPlayerState.PlaybackCompleted || sourceTransition != PlayerTransition.stop)) {
			if (next.validFrom.contains(state)) {
				setState(next);
			}
		}
	}

	final String errorMessage(int what) {
		String msg;

		switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				msg = "Media server died.";
				break;
			default:
				msg = "Unspecified media player error.";
				break;
		}

		return msg;
	}

	private void runAction(PlayerTransition transition) {
		transition(transition.target, transition);
	}

	void setStateDirect(MediaPlayerState state2) {
		transition(state2, null);
	}

	final void rewind() {
		seekTask.signal();
	}

	@SneakyThrows
	private boolean prepare() {
		if (PlayerTransition.prepare.isAllowed(this)) {
			// The transition is recorded before player.prepare() runs, so if prepare throws (the
			// checked exception is rethrown unchecked), state already shows the new value.
			runAction(PlayerTransition.prepare);
			markBusy();
			player.prepare();
			trace("prepare");
			return state == MediaPlayerState.Prepared;
		}
		return false;
	}

	private void initPlayer() {
		// On first construction player is null and nothing happens. On a restart, the previous
		// MediaPlayer is released before a new one replaces it.
		close();

		if (path == null) {
			player = MediaPlayer.create(ActivityHolder.getContext(), resId);
			// MediaPlayer.create returns a player that is already prepared, so the state is set
			// directly instead of through transition.
			state = MediaPlayerState.Prepared;
		} else {
			player = new MediaPlayer();
			runAction(PlayerTransition.newInstance);
		}
	}

	private static void markBusy() {

	}

	final boolean resetPlayer() {
		if (PlayerTransition.reset.isAllowed(this)) {
			// The stream type and listeners are set again after reset. The return value reports
			// whether the state is Idle, even when reset was not allowed.
			player.reset();
			attachListeners();
			runAction(PlayerTransition.reset);
		}
		return state == MediaPlayerState.Idle;
	}

	private void attachListeners() {
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(listener);
		player.setOnSeekCompleteListener(listener);
		player.setOnErrorListener(listener);
	}

	private synchronized void setState(MediaPlayerState newState2) {
		MediaPlayerState old = state;
		state = newState2;
	}

	private void log(String message) {

	}

	private static void trace(String method) {

	}

	private boolean isPlaying() {
		return PlayerTransition.isPlaying.isAllowed(this) && player.isPlaying();
	}

	@SneakyThrows
	private boolean setSource(String path2) {
		if (PlayerTransition.setDataSource.isAllowed(this)) {
			markBusy();
			
			FileInputStream fis = new FileInputStream(path2);
			// The player receives the file descriptor, and the stream is closed in finally once
			// setDataSource returns or throws.
			try 
			{
				player.setDataSource(fis.getFD());
			} finally
			{
				fis.close();
			}
			trace("setDataSource");
			runAction(PlayerTransition.setDataSource);
		}
		return state == MediaPlayerState.Initialized;
	}

	private void setLooping(boolean looping) {
		if (PlayerTransition.setLooping.isAllowed(this)) {
			player.setLooping(looping);
		}
	}

	@Override
	public boolean start(boolean looping) {
		if (started) initPlayer();

		boolean r;

		// The results of setSource and prepare are not checked. Whether playback begins depends
		// only on whether the start transition is allowed afterwards.
		setSource(path);
		setLooping(looping);
		prepare();

		if (PlayerTransition.start.isAllowed(this)) {
			markBusy();
			player.start();
			trace("start");
			runAction(PlayerTransition.start);
			r = state == MediaPlayerState.Started;
		} else {
			r = false;
		}
		// This is set even when starting failed, so the next start rebuilds the player in either
		// case.
		started = true;

		return r;
	}

	@Override
	public void close() {
		if (player != null && PlayerTransition.release.isAllowed(this)) {
			markBusy();
			player.release();
			trace("release");
			player = null;
			runAction(PlayerTransition.release);
		}

	}

	@Override
	public boolean stop() {
		boolean r = false;

		if (PlayerTransition.stop.isAllowed(this)) {
			markBusy();
			player.stop();
			trace("stop");
			markBusy();
			// Spins, yielding the thread, until isPlaying reports false. isPlaying also reads
			// false whenever the isPlaying transition is not allowed. The stop transition is
			// recorded only after this wait.
			while (isPlaying()) {
				log("isPlaying()=true, waiting until mediaPlayer stops...");
				Thread.yield();
			}
			trace("until isPlaying becomes false");
			runAction(PlayerTransition.stop);
			r = true;
		}

		return r;
	}

	@Override
	public int getState() {
		return state.getPlayerState();
	}

	@Override
	public String toString() {
		return "state: " + state + ", toString:" + player;
	}
}
