/*
 * Checked exception carrying an optional detail message and no other state.
 */
package unnamed;

public class AppException extends Exception {
	public AppException() {
	}

	public AppException(String detailMessage) {
		super(detailMessage);
	}
}
