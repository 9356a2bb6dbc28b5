/*
 * Keeps two parallel arrays. sounds is filled by addSound, and channels only borrow a sound's
 * Player while it plays. play stops whatever the channel held before it starts the new sound.
 * stopAll stops and clears every channel. Construction needs PpgMIDlet.instance, whose MIDlet-Name
 * it passes to MediaCache.init.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import main.PpgMIDlet;

/**
 * The sound bank: sound n holds resource resId (a WAV file) as a Player from MediaCache, and
 * play(channel, n) plays it on a channel, one sound per channel at a time. Nothing plays while the
 * bank is disabled.
 */
public class SoundBank {

	private final Player[] sounds;
	private final Player[] channels;
	private boolean enabled = true;

	public SoundBank(int size) {
		sounds = new Player[size];
		// Channel numbers share the range 0 to size - 1 with sound ids.
		channels = new Player[size];
		MediaCache.init("media", PpgMIDlet.instance.getProperty("MIDlet-Name"));
	}

	public boolean hasSound(int sound) {
		return sounds[sound] != null;
	}

	/** loops -1 plays the sound without end, 1 once; the last argument is not used. */
	public void addSound(int sound, int resId, int loops, int priority) {
		Player player = MediaCache.openStream(new ByteArrayInputStream(ImageLoader.getBytes(resId)), "audio/x-wav");
		((MediaStream) player).setLoopCount(loops);
		sounds[sound] = player;
	}

	/** Stops every channel. -1, the only value passed, selects no sound. */
	public void stopAll(int sound) {
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] != null) {
				channels[i].stop();
				channels[i] = null;
			}
		}
	}

	public void setEnabled(boolean enabled) {
		// This only gates later play calls; sounds already playing keep going, and stopAll is what
		// stops them.
		this.enabled = enabled;
	}

	/** True while the channel's sound is playing; a finished sound leaves it free. */
	public boolean isPlaying(int channel) {
		// 400 is the started state, so a sound that ended or was stopped reads as free even though
		// the slot is still set.
		return channels[channel] != null && channels[channel].getState() == 400;
	}

	public void play(int channel, byte sound) {
		if (enabled && sounds[sound] != null) {
			if (channels[channel] != null) {
				channels[channel].stop();
			}
			// The channel holds the very Player stored in the bank, not a copy.
			channels[channel] = sounds[sound];
			sounds[sound].start();
		}
	}
}
