/*
 * Playback controls; MediaCache hands back its MediaStream objects through this type.
 */
package unnamed;

public interface Player {

		  public void pause();

		  public void close();

		  public int getState();

		  public void setVolume(int volume);

		  public void prepare();

		  public void start();

		  public void stop();

		  public long getPosition(long onerror);
		}
