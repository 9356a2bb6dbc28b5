package unnamed;

/** Base of the screen layers. */
public abstract class Layer {
}
