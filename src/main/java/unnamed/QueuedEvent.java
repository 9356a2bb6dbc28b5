/*
 * Plain data: short coordinates, byte type and id, int time.
 */
package unnamed;

/** One pointer event waiting in EventQueue. */
public class QueuedEvent {
	public short x;
	public short y;
	public byte type;
	public byte id;
	public int time;
}
