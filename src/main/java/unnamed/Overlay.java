/*
 * Declares a Layer that subclasses must be able to show and hide.
 */
package unnamed;

public abstract class Overlay extends Layer {
	public abstract void show();
	public abstract void hide();
}
