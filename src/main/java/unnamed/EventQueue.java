package unnamed;

/**
 * Static queue of pointer events, limited to a valid touch region.
 * Event types: 1 is down, 2 is drag, 3 is up.
 */
public final class EventQueue {

    /** Last y-position of each pointer id. */
    private static int[] lastY;

    /** Time of the last event enqueued for each pointer id. */
    private static long[] lastTime;

    private static boolean[] pressed;

    /** True if events of pointer ids other than 0 are accepted. */
    private static boolean dragAllowed;

    /** Whether this event queue is currently paused. */
    private static boolean paused;

    /** Whether this event queue is temporarily locked against input. */
    private static boolean locked;

    /** Screen x-offset subtracted from incoming event coordinates. */
    private static int offsetX;

    /** Screen y-offset subtracted from incoming event coordinates. */
    private static int offsetY;

    /**
     * The number of events currently in the queue.
     * If the queue has overflowed, this will be the max queue size.
     */
    private static int queueCount;

    /** The x-coordinate of the most recent event. */
    private static int eventX;

    /** The y-coordinate of the most recent event. */
    private static int eventY;

    /** The event type of the most recent event. */
    private static byte eventType;

    /** The time of the most recent event. */
    private static long eventTime;

    /** The id of the most recent event. */
    private static byte eventId;

    /** The left edge of the valid touch region in pixels. */
    private static int viewX;

    /** The upper edge of the valid touch region in pixels. */
    private static int viewY;

    /** The width of the valid touch region in pixels. */
    private static int viewWidth;

    /** The height of the valid touch region in pixels. */
    private static int viewHeight;

    /** Explicitly set region width, or negative to follow the screen width. */
    private static int fixedWidth;

    /** Explicitly set region height, or negative to follow the screen height. */
    private static int fixedHeight;

    /** Position of the oldest event in the ring. */
    private static int head;

    /** Position of the newest event in the ring. */
    private static int tail;

    /** Ring buffer of 20 queued events. */
    private static QueuedEvent[] events;

    /** Down state of each pointer id. */
    private static boolean[] active;

    private static long[] activeTime;

    /** Last x-position of each pointer id. */
    private static int[] lastX;

    /** True if this queue is enabled for processing input. */
    private static boolean enabled;

    /** Lock protecting mutable state of the event queue. */
    private static final Object queueLock = new Object();

    /** Lock protecting mutable region of the event queue. */
    private static final Object regionLock = new Object();

    /** A reference time for all events. */
    private static final long baseTime = System.currentTimeMillis();

    private EventQueue() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Refreshes a region that follows the screen size and takes the current
     * screen offsets from the engine.
     */
    public static void resetRegion() {
        // Don't mess with an explicitly set region.
        if ((fixedWidth < 0) || (fixedHeight < 0)) {
            // Passing the negative sizes back makes setRegion re-read the current screen size.
            setRegion(viewX, viewY, fixedWidth, fixedHeight);
        }
        setOffset(GameEngine.instance.getOffsetX(), GameEngine.instance.getOffsetY());
    }

    /**
     * Retrieves the next event from the queue and returns true if found.
     * Information about that event is made available from local fields.
     */
    public static boolean poll() {
        boolean found = false;

        // queueCount and paused are read without the lock as a quick check. enabled and queueCount
        // are re-checked under the lock because setEnabled(false) sets events to null and
        // clearQueue empties the queue.
        if ((queueCount > 0) && !paused) {
            synchronized (queueLock) {
                if (enabled && queueCount > 0) {
                    QueuedEvent next = events[head];

                    eventX = next.x;
                    eventY = next.y;
                    eventType = next.type;
                    // Stored times are int offsets from baseTime; adding baseTime back gives
                    // absolute milliseconds.
                    eventTime = next.time + baseTime;
                    eventId = next.id;

                    queueCount--;
                    // The ring always has 20 entries, so indices wrap modulo 20.
                    head = (head + 1) % 20;

                    found = true;
                }
            }
        }

        return found;
    }

    /** Deletes all events from the queue. */
    public static void clearQueue() {
        synchronized (queueLock) {
            queueCount = 0;
            // The first advance then moves tail to 0, which equals head.
            tail = 20 - 1; // Sets up addition in advance.
            head = 0;
            eventX = 0;
            eventY = 0;
            eventType = 0;
            eventTime = -1;
        }
    }

    public static int getEventX() {
        return eventX;
    }

    public static int getEventY() {
        return eventY;
    }

    public static byte getEventType() {
        return eventType;
    }

    public static byte getEventId() {
        return eventId;
    }

    /** Initializes the event queue. */
    public static void init() {
        // -1 makes the region follow the screen size.
        fixedWidth = -1;
        fixedHeight = -1;
        viewWidth = GameEngine.instance.getScreenWidth();
        viewHeight = GameEngine.instance.getScreenHeight();

        // Each per-pointer array has a single slot, for pointer id 0.
        activeTime = new long[1];
        lastX = new int[1];
        lastY = new int[1];
        lastTime = new long[1];
        pressed = new boolean[1];
        active = new boolean[1];
    }

    /**
     * Enqueues up events for all active pointer ids.  This is meant to be
     * called when the event system is about to lose control and must ensure
     * that each id eventually produces a pointer up event.
     */
    public static void releaseAll() {
        // enqueue clears active for each id, so a second call adds no further up events.
        long now = System.currentTimeMillis();
        int t_id = active.length;
        for (int id = 0; id < t_id; ++id) {
            if (active[id]) {
                enqueue((byte) id, lastX[id], lastY[id],
                        (byte) 3, now);
            }
        }
    }

    /**
     * Moves the tail forward by one place.  When the ring is full, the oldest
     * events are dropped, but an up event at the head is kept and a down event
     * is not dropped without its following up event.
     */
    private static void advance() {
        // Worked example with 20 entries queued, head 5 holding an up event, 6 a down and 7 an up.
        // The events at 6 and 7 are dropped, the up from 5 ends in 7, head becomes 7, and the new
        // event is written to 5.
        tail = (tail + 1) % 20;
        if ((queueCount > 0) && (tail == head)) {
            int toFlush;		// Number of events to flush out.
            int latest = head;		// Entry to examine.
            byte type = events[latest].type;
            boolean headIsUp;
            // An up event at the head is kept; look at the entry behind it.
            if (type == 3) {
                latest = (latest + 1) % 20;
                type = events[latest].type;
                headIsUp = true;
            } else {
                headIsUp = false;
            }

            // Without a following up, the down is swapped one place back and the event behind it
            // is dropped instead.
            if (type == 1) {
                int nextAfter = (latest + 1) % 20;
                if (events[nextAfter].type == 3) {
                    // Drop the down event together with its up event.
                    toFlush = 2;
                } else {
                    // Keep the down event by moving it one place back.
                    swapEvents(latest, nextAfter);
                    toFlush = 1;
                }
            } else {
                toFlush = 1;
            }

            // Move the kept up event to the last entry being flushed out.
            if (headIsUp) {
                swapEvents(head, toFlush == 2 ? (latest + 1) % 20 : latest);
            }

            // enqueue adds one right after this, so a full ring ends with 19 or 18 entries plus
            // the new one.
            head = (head + toFlush) % 20;
            queueCount -= toFlush;
        }
    }

    /**
     * Filters a pointer event against the valid touch region and enqueues it.
     */
    public static void pointerEvent(byte id, int x, int y, byte type, long time) {

        if (!locked) {
            // Only pointer id 0 gets through unless dragAllowed is set.
            if (dragAllowed || (id == 0)) {
                // x and y are in device coordinates, so transform to game coords.
                x -= offsetX;
                y -= offsetY;

                // We test and modify the region bounds together so there's no
                // chance of an inconsistent region during the check.
                boolean validPos;
                synchronized (regionLock) {
                    validPos = ((x >= viewX) && (y >= viewY)
                            && (x < viewX + viewWidth) && (y < viewY + viewHeight));
                    if (!validPos) {
                        // If the pointer is down and out of the region,
                        // push a release event at the clamped position.
                        if (active[id]) {
                            validPos = true;
                            if (x < viewX) {
                                x = viewX;
                            } else if (x >= (viewX + viewWidth)) {
                                x = viewX + viewWidth - 1;
                            }
                            if (y < viewY) {
                                y = viewY;
                            } else if (y >= (viewY + viewHeight)) {
                                y = viewY + viewHeight - 1;
                            }
                            // Clamped to the last pixel inside the region. For example, with viewX
                            // 0 and width 240, an x of 300 becomes 239. The event is turned into
                            // an up event.
                            type = 3;
                        }
                    }
                }

                // Events outside the region are dropped unless the pointer was down.
                if (validPos) {

                    if (!active[id]) {
                        // An up event for a pointer that is not down is ignored.
                        if (type == 3) {
                            return;
                        }
                        // A drag of a pointer that is not down starts as a down event.
                        if (type == 2) {
                            type = 1;
                        }
                    }

                    // If a down arrives and we are already pressed, synthesize
                    // an up event.
                    if ((type == 1) && active[id]) {
                        // The earlier press is ended at its last known position and time, so every
                        // down is followed by an up.
                        enqueue(id, lastX[id], lastY[id],
                                (byte) 3, lastTime[id]);
                    }
                    enqueue(id, x, y, type, time);
                }
            }
        }
        return;
    }

    /**
     * Enqueue a touch event with the given coordinates.
     */
    private static void enqueue(byte id, int x, int y, byte type, long time) {
        synchronized (queueLock) {
            if (enabled) {
                // Position tail at the next free entry to write to.
                advance();
                // Incremented after advance, because advance's full check relies on the count
                // before this event.
                queueCount += 1;

                // Put the event at the tail...
                QueuedEvent event = events[tail];

                // Copy the data into the event structure.
                event.x = (short) x;
                // Coordinates are narrowed to short, so values outside -32768..32767 wrap.
                event.y = (short) y;
                event.type = type;
                event.id = id;
                // The int offset holds about 24.8 days of milliseconds after baseTime.
                event.time = (int) (time - baseTime);
            }
        }
        // Regardless of the event being accepted into the queue, remember
        // the latest state and coordinates of each pointer.
        active[id] = ((type == 1) || (type == 2));
        lastX[id] = x;
        lastY[id] = y;
        lastTime[id] = time;
    }

    /** Sets the valid touch region bounds; a negative size follows the screen size. */
    public static boolean setRegion(int valid_x,
            int valid_y,
            int valid_w,
            int valid_h) {
        // Always returns true.
        boolean success = true;

        synchronized (regionLock) {
            fixedWidth = valid_w;
            fixedHeight = valid_h;
            viewX = valid_x;
            viewY = valid_y;

            if (valid_w < 0) {
                viewWidth = GameEngine.instance.getScreenWidth();
            } else {
                viewWidth = valid_w;
            }

            if (valid_h < 0) {
                viewHeight = GameEngine.instance.getScreenHeight();
            } else {
                viewHeight = valid_h;
            }
        }

        return success;
    }

    /** Sets the screen coordinate offset of the event queue. */
    public static void setOffset(int offset_x, int offset_y) {
        offsetX = offset_x;
        offsetY = offset_y;
    }

    /**
     * Enables or disables pointer event queuing.
     */
    public static boolean setEnabled(boolean required) {
        synchronized (queueLock) {
            boolean success = true;

            // Nothing happens when the state is unchanged. Enabling allocates 20 fresh events and
            // empties the queue; disabling drops the buffer. poll and enqueue check enabled under
            // this same lock.
            if (required != enabled) {
                enabled = required;

                if (required) {
                    events = new QueuedEvent[20];
                    int i = events.length - 1;
                    while (i >= 0) {
                        events[i] = new QueuedEvent();
                        i--;
                    }
                    // clearQueue takes queueLock again, which Java's reentrant monitors allow.
                    clearQueue();
                } else {	// Dispose of the queue.
                    events = null;
                    queueCount = 0;
                }
            }

            return success;
        }
    }

    /**
     * Swaps references only; event contents are not copied.
     */
    private static void swapEvents(int a, int b) {
        QueuedEvent temp = events[a];
        events[a] = events[b];
        events[b] = temp;
    }

    public static boolean invert(boolean value) {
        return !value;
    }

    /** Sets the paused state of the event queue. */
    public static void setPaused(boolean value) {
        paused = value;
    }

    /** Sets locked state of event queue. */
    public static void setLocked(boolean value) {
        locked = value;
    }
}
