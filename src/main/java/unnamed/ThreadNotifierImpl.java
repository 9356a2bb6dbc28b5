/*
 * Concrete notifier that also keeps its audio player target in a field of its own.
 */
package unnamed;

class ThreadNotifierImpl extends ThreadNotifier {

    final AudioPlayer parentTarget;
    /** Constructor. */
    ThreadNotifierImpl(AudioPlayer target, String name) {
        super(target, name);
        this.parentTarget = target;
    }
}
