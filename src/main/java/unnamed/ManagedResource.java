/*
 * Requires subclasses to drop their buffers when asked to free memory.
 */
package unnamed;

/** A holder of buffers that can be dropped to free memory. */
public abstract class ManagedResource {
	abstract void clearBuffers();
}
