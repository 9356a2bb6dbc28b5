package unnamed;

/**
 * Wakes threads waiting on the private lock. Nothing here clears signaled once it has been set.
 */
abstract class ThreadNotifier {

    final private Object lock;	// Lock object.
    private volatile boolean signaled;	// Flag set by notifier.
    private final String name;	// Notifier name.
    final AudioPlayer target;	// Thread to notify or interrupt.

    /** Creates a notifier for the given target. */
    protected ThreadNotifier(AudioPlayer target, String name) {
        this.target = target;
        this.lock = new Object();
        this.name = name;
    }

    /** Log hook; does nothing. */
    private void log(String message) {
    }

    /** Signal the thread to continue. */
    public void signal() {
        log("notifier is acquiring lock");
        try {
            synchronized (lock) {
                // The flag is set while holding the lock and before notifyAll, so it is visible
                // together with the wakeup.
                signaled = true;
                lock.notifyAll();
            }
        } finally {
            log("notifier released lock");
        }
    }
}
