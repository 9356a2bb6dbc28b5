/*
 * Wraps a single mutable int that can be shared and updated by reference.
 */
package unnamed;

class IntHolder {
	int value;
}
