package unnamed;

/**
 * Base for screens. Every hook is empty, so subclasses override only what they need.
 */
public class BaseScreen {
	static SceneManager sceneManager;
	public static Object sharedData;
	int screenTicks = 0;
	int lastKeyCode = -1;
	boolean visible = true;
	int frame = 0;
	protected Options settings = new Options();

	protected void render(Graphics graphics) {
	};

	protected void onActivate(boolean started) {
	};

	protected void onEnter() {
	};

	protected Object getSharedData() {
		return sharedData;
	};

	/**
	 * Passes the scene to the scene manager only if one exists, but always stores it, narrowed to
	 * a byte.
	 */
	public void switchScene(int scene, boolean playing) {
		if (sceneManager != null) {
			sceneManager.switchScene(scene, playing);
		}
		Game.menuType = (byte) scene;
	}

	protected void onLoad(boolean started) {
	};

	protected void onKey(int key) {
	};

	protected void onDraw(Graphics graphics) {
	};

	protected void onKeyReleased(int key) {
	};

	public void destroy() {
	};
}
