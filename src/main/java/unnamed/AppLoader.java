/*
 * Keeps a single display object that puts the game view on the bridge activity and starts its
 * frame loop. The midlet argument is only used for the first call; later calls return the same
 * instance whatever is passed.
 */
package unnamed;

/** The MIDlet's display: shows the engine on the activity and starts it. */
public class AppLoader {
	private static AppLoader instance;

	public static AppLoader getInstance(BaseMidlet midlet) {
		if (instance == null) {
			instance = new AppLoader();
		}
		return instance;
	}

	public void show(GameEngine engine) {
		ActivityHolder.getActivity().setContentView(engine);
		// Starting after the view is set means state 0 and the frame loop begin with the engine
		// already on screen.
		engine.start();
	}
}
