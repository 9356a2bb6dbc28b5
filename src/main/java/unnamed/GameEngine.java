/*
 * Runs the game as an Android View with its own frame-loop thread. UI callbacks only queue work:
 * state changes go to pendingStates and key presses to keyQueue. The loop thread drains both,
 * calls updateFrame() and paint() into an offscreen Image, then publishes a copy for onDraw on the
 * UI thread. updateInput() has to run once per frame before nextKeyEvent(), isKeyHeld() or
 * isKeyPressed() give that frame's results. State 3 stops the loop and shuts the midlet down on
 * the UI thread.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

/**
 * The J2ME Canvas: an Android View whose frame loop runs on its own thread. Each frame handles
 * the pending state changes, then calls updateFrame() and paint() into an offscreen image that
 * the view shows. States: 0 size known, 1 focus lost or hidden, 2 shown again, 5 focus back,
 * 3 destroy (ends the loop and the application).
 */
public abstract class GameEngine extends View implements Runnable {
	public static GameEngine instance;
	/** The shortest frame, so that scenes which don't pace themselves don't spin. */
	private static final int MIN_FRAME_MS = 20;

	protected final BaseMidlet midlet;
	/**
	 * Written from the UI thread and read from the loop thread, so every access locks the deque
	 * itself.
	 */
	private final ArrayDeque<Integer> pendingStates = new ArrayDeque<Integer>();
	private final ArrayDeque<Integer> keyQueue = new ArrayDeque<Integer>();
	/**
	 * This frame's key events, copied from keyQueue by updateInput and then used up by
	 * nextKeyEvent.
	 */
	private final ArrayDeque<Integer> frameKeys = new ArrayDeque<Integer>();
	/**
	 * Indexed by scene key code. sceneKey never returns more than 29, so 32 entries are enough.
	 */
	private final boolean[] held = new boolean[32];
	private final boolean[] pressedThisFrame = new boolean[32];
	private volatile boolean running;
	private Thread loop;
	private Image screen;
	private Bitmap shown;
	private long lastFrameTime;
	private int frameMillis;
	private boolean hidden;
	/**
	 * Set while an invalidate is posted and not yet drawn, so a fast loop posts at most one at a
	 * time.
	 */
	private volatile boolean drawPending;

	public GameEngine(BaseMidlet midlet) {
		super(ActivityHolder.getContext());
		this.midlet = midlet;
		instance = this;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Starts the frame loop; state 0 comes before the first paint. */
	public void start() {
		requestFocus();
		changeState(0);
		running = true;
		loop = new Thread(this, "frame loop");
		loop.start();
	}

	public void changeState(int state) {
		synchronized (pendingStates) {
			pendingStates.add(state);
		}
	}

	public void pause() {
		if (!hidden) {
			hidden = true;
			EventQueue.releaseAll();
			changeState(1);
		}
	}

	/** Harmless when nothing was paused. */
	public void resume() {
		if (hidden) {
			hidden = false;
			changeState(2);
		}
	}

	public void onStateChange(int state) {
		if (state == 0) {
			EventQueue.init();
			EventQueue.resetRegion();
		} else if (state == 3) {
			running = false;
			// Shutting down finishes the activity, which must happen on the UI thread, so the call
			// is posted rather than made from the loop thread.
			post(() -> midlet.shutdown(false));
		}
	}

	public abstract void updateFrame();

	public abstract void paint(Graphics g);

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			// 0 on the first frame, because there is no earlier frame to measure from.
			frameMillis = lastFrameTime == 0 ? 0 : (int) (start - lastFrameTime);
			lastFrameTime = start;
			// All states queued since the last frame are handled in order before the update. If
			// state 3 is among them, the check below skips this frame's update and paint.
			while (true) {
				Integer state;
				synchronized (pendingStates) {
					state = pendingStates.poll();
				}
				if (state == null) {
					break;
				}
				onStateChange(state);
			}
			if (!running) {
				break;
			}
			if (screen == null) {
				// Made on the first frame, after state 0 has run, at Game's size at that moment.
				// It is never made again, so later size changes don't resize it.
				screen = Image.create(Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888);
			}
			updateFrame();
			paint(screen.getGraphics());
			synchronized (this) {
				// A copy is shown instead of the live image, so onDraw never sees the next frame
				// half painted. The lock pairs with getFrame.
				shown = screen.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
			}
			if (!drawPending) {
				drawPending = true;
				postInvalidate();
			}
			// For example, a frame that took 7 ms sleeps 13 ms. A frame that took 20 ms or more
			// doesn't sleep at all.
			long rest = MIN_FRAME_MS - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					// An interrupt ends the loop the same way state 3 does, but without shutting
					// the midlet down.
					running = false;
				}
			}
		}
	}

	/** The last frame drawn, or null before the first one. */
	public synchronized Bitmap getFrame() {
		return shown;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cleared before the frame is read, so a frame published during this draw still gets its
		// own invalidate.
		drawPending = false;
		Bitmap frame = getFrame();
		if (frame != null) {
			canvas.drawBitmap(frame, getOffsetX(), getOffsetY(), null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Focus loss gives state 1, the same as pause(); focus return gives 5, not 2. Repeated
		// focus changes each queue a state, because hidden is not consulted here.
		changeState(hasWindowFocus ? 5 : 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// 1 down, 2 move, 3 up or cancel. Other actions, such as a second finger going down, are
		// dropped.
		byte type = (byte) (action == MotionEvent.ACTION_DOWN ? 1
				: action == MotionEvent.ACTION_MOVE ? 2
				: action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 3 : 0);
		if (type != 0) {
			EventQueue.pointerEvent((byte) event.getPointerId(event.getActionIndex()), (int) event.getX(), (int) event.getY(), type, System.currentTimeMillis());
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return queueKey(keyCode, event, true);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return queueKey(keyCode, event, false);
	}

	/** Android key → KeyMap's J2ME code → the scene's key code. */
	private boolean queueKey(int keyCode, KeyEvent event, boolean down) {
		// Key codes outside KeyMap's table are left to Android.
		if (keyCode < 0 || keyCode >= KeyMap.keyCodeMap.length) {
			return false;
		}
		int code = sceneKey(KeyMap.mapKeyCode(keyCode, event));
		if (code == 0) {
			// Returning false for keys the game doesn't use lets Android handle them as usual.
			return false;
		}
		// Auto-repeated downs are dropped, so a held key queues one press. Releases are always
		// queued.
		if (!down || event.getRepeatCount() == 0) {
			synchronized (keyQueue) {
				keyQueue.add(down ? code : -code);
			}
		}
		return true;
	}

	/** 0 for keys the game has no use for. */
	static int sceneKey(int j2meCode) {
		switch (j2meCode) {
		case -1: return 1;
		case -2: return 6;
		case -3: return 2;
		case -4: return 5;
		case -5: case 10: return 8;
		case 35: return 3;
		case 42: return 29;
		case -8: return 27;
		case -9: return 15;
		// Digits map to 16 to 25. For example, '5' (53) gives 16 + 5 = 21.
		default: return j2meCode >= '0' && j2meCode <= '9' ? 16 + j2meCode - '0' : 0;
		}
	}

	/** Latches the key events queued since the last frame. */
	public void updateInput() {
		// A press and a release of key 8 within one frame queue [8, -8]. That marks 8 as pressed
		// this frame, but leaves it not held at the end.
		java.util.Arrays.fill(pressedThisFrame, false);
		frameKeys.clear();
		synchronized (keyQueue) {
			frameKeys.addAll(keyQueue);
			keyQueue.clear();
		}
		for (int event : frameKeys) {
			if (event > 0) {
				pressedThisFrame[event] = true;
			}
			// The sign carries press or release, and the absolute value is the code used as the
			// index.
			held[Math.abs(event)] = event > 0;
		}
	}

	/** The next key event of this frame: +code for a press, -code for a release, 0 for none. */
	public int nextKeyEvent() {
		// Each event is handed out once; after it the deque is empty until the next updateInput.
		Integer event = frameKeys.poll();
		return event == null ? 0 : event;
	}

	public boolean isKeyHeld(int code) {
		return held[code];
	}

	public boolean isKeyPressed(byte code) {
		return pressedThisFrame[code];
	}

	/** The milliseconds since the previous frame. */
	public int getFrameMillis() {
		return frameMillis;
	}

	private DisplayMetrics metrics() {
		return getResources().getDisplayMetrics();
	}

	public int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public int getDisplayHeight() {
		return metrics().heightPixels;
	}

	public int getOffsetX() {
		return 0;
	}

	public int getOffsetY() {
		return 0;
	}

	public int getScreenWidth() {
		return Game.screenWidth;
	}

	public int getScreenHeight() {
		return Game.screenHeight;
	}

	/** Mode 2 is landscape. */
	public void setScreenMode(int mode) {
		if (mode == 2) {
			// Posted because the orientation has to be set on the UI thread. Any mode other than 2
			// changes nothing.
			post(() -> ActivityHolder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		}
	}

	public void setRefreshMode(int mode) {
	}

	public void refreshScreen() {
		postInvalidate();
	}

	public void restoreDisplay() {
		post(this::requestFocus);
		postInvalidate();
	}
}
