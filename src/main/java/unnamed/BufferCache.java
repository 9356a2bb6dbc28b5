/*
 * Each new instance replaces the static instance, and clearBuffers drops both cached arrays so
 * they can be collected.
 */
package unnamed;

public class BufferCache extends ManagedResource {
	public static BufferCache instance;
	private char[] charBuffer;
	private byte[] byteBuffer;

	public BufferCache() {
		instance = this;
	}

	@Override
	void clearBuffers() {
		this.charBuffer = null;
		this.byteBuffer = null;
	}
}
