package unnamed;

import java.io.ByteArrayInputStream;

import main.PpgMIDlet;

/**
 * The sound bank: key n holds the sound of resource resId (a WAV file) as a Player from
 * MediaCache, and activate(channel, n) plays it on a channel, one sound per channel at a time.
 * Nothing plays while the bank is disabled.
 */
public class CommandBar {

	private final Player[] sounds;
	private final Player[] channels;
	private boolean enabled = true;

	public CommandBar(int size) {
		sounds = new Player[size];
		channels = new Player[size];
		MediaCache.init("media", PpgMIDlet.instance.getProperty("MIDlet-Name"));
	}

	public boolean hasKey(int key) {
		return sounds[key] != null;
	}

	/** loops -1 plays the sound without end, 1 once; the last argument is not used. */
	public void addKey(int key, int resId, int loops, int priority) {
		Player sound = MediaCache.openStream(new ByteArrayInputStream(ImageLoader.getBytes(resId)), "audio/x-wav");
		((MediaStream) sound).setLoopCount(loops);
		sounds[key] = sound;
	}

	/** Stops every channel. -1, the only value passed, selects no sound. */
	public void setSelection(int key) {
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] != null) {
				channels[i].stop();
				channels[i] = null;
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** True while the channel's sound is playing; a finished sound leaves it free. */
	public boolean isKeyActive(int channel) {
		return channels[channel] != null && channels[channel].getState() == 400;
	}

	public void activate(int channel, byte key) {
		if (enabled && sounds[key] != null) {
			if (channels[channel] != null) {
				channels[channel].stop();
			}
			channels[channel] = sounds[key];
			sounds[key].start();
		}
	}
}
