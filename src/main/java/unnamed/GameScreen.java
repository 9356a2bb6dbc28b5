/*
 * Drives the game's screen. While loading, paint runs one loadAssets step per frame and draws a
 * progress bar. After that it renders the current scene with a frame cap, and updateFrame passes
 * key and touch events to the scene manager. Touch presses and releases are tested against
 * rectangles from buttonX and buttonY, filled by initButtonLayout, or from LevelScreen's button
 * arrays. Game.menuType, Game.state, MainScreen.state and PlayScreen.mode decide which rectangles
 * are tested, and a hit becomes a numbered triggerAction or releaseAction call. Lifecycle states
 * suspend, resume and mute the scene and sounds, and static buffers with cursors read and write
 * big-endian records stored as one file per id.
 */
package unnamed;

import main.PpgMIDlet;

/**
 * Most state is static so other screens can read it directly.
 */
public class GameScreen extends GameEngine {   
    /**
     * Set by the constructor, so it points at the most recently built screen.
     */
    public static GameScreen instance;
    /**
     * Set to 1 by the constructor; loadAssets fetches the background image only while it is 1.
     */
    public static byte phase;
    public static BitmapFont font;
    /**
     * Its length bounds the row loops in both pointer handlers, so it must be non-null before any
     * menu-row test runs.
     */
    public static int[] itemY;
    /**
     * Indexed by the button constants 0 to 18 below; initButtonLayout fills it at load step 6, so
     * it is null before then.
     */
    public static int[] buttonX;
    public static int[] buttonY;
    /**
     * Set when a press selects a level icon and cleared on every release.
     */
    public static boolean selectionMade;
    /**
     * While set, paint shows only the pause message and a press only unpauses.
     */
    public static boolean paused;
    /**
     * Set when focus is lost during loading; the constructor clears it.
     */
    public static boolean quitRequested;
    public static Sprite[] titleFrames;
    public static Sprite[] menuFrames;
    public static Sprite[] loadingFrames;
    public static StringTable textRenderer;
    public static TextLayout textLayout;
    public static boolean soundOn;
    /**
     * Makes the next updateFrame refresh the screen once, and stops onStateChange state 5 from
     * restarting music.
     */
    public static boolean reloadPending;
    /**
     * Blocks presses, but updateFrame clears it at the start of every frame, so a lock lasts only
     * until then.
     */
    public static boolean inputLocked;
    public static Image spareImage;
    public static Image backgroundImage;
    /**
     * Last grid button a press hit in Game.state 15; slotSelected goes false on the next release.
     */
    public static byte selectedSlot;
    public static boolean slotSelected;
    public static int touchX;
    public static int touchY;
    /**
     * Reset to 0 after each press or release that updateFrame handles.
     */
    public static int pendingTouch;
    /**
     * Menu row stored just before triggerAction(27) or releaseAction(27) so the scene can read
     * which row was tapped.
     */
    public static int selectedIndex;
    /**
     * Delay the last capped frame slept in paint.
     */
    public static int sleepMillis = 0;
    public static int panelWidth = 70;
    public static int rightMargin = 50;
    public static int menuOffsetX = 0;
    public static int itemWidth = 328;
    public static int itemHeight = 63;
    public static int bottomBarHeight = 60;
    /**
     * Equals the number of button constants, 0 to 18, so each constant is a valid index into
     * buttonX and buttonY.
     */
    public static int buttonCount = 19;
    public static byte buttonLeft = 0;
    public static byte buttonRight = 1;
    public static byte buttonSlotA = 2;
    public static byte buttonSlotB = 3;
    public static byte buttonSlotC = 4;
    public static byte buttonSlotD = 5;
    public static byte gridButton1 = 6;
    public static byte gridButton2 = 7;
    public static byte gridButton3 = 8;
    public static byte gridButton4 = 9;
    public static byte gridButton5 = 10;
    public static byte gridButton6 = 11;
    public static byte gridButton7 = 12;
    public static byte gridButton8 = 13;
    public static byte confirmButton = 14;
    public static byte backButton = 15;
    public static byte cancelButton = 16;
    public static byte buttonTop = 17;
    public static byte buttonBottom = 18;
    /**
     * Every buttonX and buttonY entry is a 50 x 50 box before isButtonHit adds padding.
     */
    public static int buttonWidth = 50;
    public static int buttonHeight = 50;
    public static int iconSize = 100;
    public static int spareSize = 100;
    /**
     * Padding for level icon presses; releases of the same icons use 10.
     */
    public static int hitPadding = 50;
    public static byte spareByte = 12;
    /**
     * Negative offsets chosen by screen width; subtracting them moves the grid right and down.
     */
    public static int layoutOffsetX = 0;
    public static int layoutOffsetY = 0;
    public Game gameData;
    private SoundBank soundBank;
    public SceneManager sceneManager;
    /**
     * Set at load step 11; until then updateFrame ignores input and paint draws no scene.
     */
    public boolean sceneReady;
    /**
     * Cleared at load step 11; paint renders the scene only while it stays false.
     */
    private boolean introDone;
    private boolean resumeOnFocus;
    /**
     * Loading percentage derived from Game.loadStep in paint.
     */
    int loadProgress;
    public KeyHandler keyHandler;
    Options mainScreenOptions;
    Image cursorImage;
    /**
     * Set to minus the first bar width, so the cursor starts at x 0 and then moves by however much
     * the bar has grown.
     */
    public int scrollOffset;
    int frameTime;
    int lastSound;
    byte touchAction;
    /**
     * Width of the loading bar's fill from the latest loading frame.
     */
    public int barPixels;
    public boolean scrollReset = true;
    /**
     * paint ends loading once Game.loadStep reaches this value, so the last loadAssets pass sees
     * step 11.
     */
    public int loadEndStep = 12;
    /**
     * True from construction until loading finishes; gates presses, paint and the lifecycle calls
     * into sceneManager.
     */
    boolean loading;

    /**
     * Resets the load counter and phase so the paint-driven loading starts at step 0; sceneManager
     * stays null until step 4.
     */
    public GameScreen(BaseMidlet baseMidlet) {
        super(baseMidlet);
        loading = true;
        quitRequested = false;
        Game.loadStep = 0;
        phase = 1;
        instance = this;
    }

    /**
     * Edges are inclusive: point (px, py) hits when x <= px <= x + width and y <= py <= y + height.
     */
    public static boolean isInsideRect(int px, int py, int x, int y, int width, int height) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * Restarts sound 0, the music, when focus returns during MainScreen state 4 or PlayScreen
     * mode 0. Does nothing while sound is off, while paused, or before sceneManager exists.
     */
    private void resumeMusic() {
        if (soundOn && !GameScreen.paused && sceneManager != null) {
            if (sceneManager.getCurrentScene() == 0 && MainScreen.state == 4) {
                playSound((byte)0);
            }
            if (sceneManager.getCurrentScene() == 1 && PlayScreen.mode == 0) {
                playSound((byte)0);
            }
        }
    }

    /**
     * Must run after Game.screenWidth and screenHeight are set, as onStateChange state 0 does.
     * Soft keys sit on the 60-pixel bottom bar, and the four slot buttons and buttonTop sit at the
     * origin.
     */
    public static void initButtonLayout() {
        buttonX = new int[GameScreen.buttonCount];
        buttonY = new int[GameScreen.buttonCount];
        buttonX[buttonSlotB] = 0;
        buttonY[buttonSlotB] = 0;
        buttonX[buttonSlotC] = 0;
        buttonY[buttonSlotC] = 0;
        buttonX[buttonLeft] = 0;
        buttonY[buttonLeft] = Game.screenHeight - bottomBarHeight;
        buttonX[buttonRight] = Game.screenWidth - rightMargin;
        buttonY[buttonRight] = Game.screenHeight - bottomBarHeight;
        buttonX[buttonSlotA] = 0;
        buttonY[buttonSlotA] = 0;
        buttonX[buttonSlotD] = 0;
        buttonY[buttonSlotD] = 0;
        buttonX[buttonTop] = 0;
        buttonY[buttonTop] = 0;
        buttonX[buttonBottom] = Game.screenWidth - 80;
        buttonY[buttonBottom] = 0;
        // Grid offsets depend on the screen width
        if (Game.screenWidth == 1024) {
            layoutOffsetX = -197;
        }
        else if (Game.screenWidth == 1280) {
            layoutOffsetX = -323;
        }
        else if (Game.screenWidth == 960) {
            layoutOffsetX = -165;
        }
        else {
            // Widths other than 1024, 1280 and 960 fall back to -150 and -178.
            layoutOffsetX = -150;
        }
        if (Game.screenWidth == 1024) {
            layoutOffsetY = -179;
        }
        else if (Game.screenWidth == 1280) {
            layoutOffsetY = -178;
        }
        else if (Game.screenWidth == 960) {
            layoutOffsetY = -177;
        }
        else {
            layoutOffsetY = -178;
        }
        // Grid rows sit at 150 and 205 and the confirm, back and cancel row at 261. With width
        // 1280, gridButton1 lands at x 212 + 323 = 535, y 150 + 178 = 328. Neighbouring columns
        // are at least 54 apart, so unpadded 50-wide boxes never overlap.
        buttonX[gridButton1] = 212 - layoutOffsetX;
        buttonY[gridButton1] = 150 - layoutOffsetY;
        buttonX[gridButton2] = 267 - layoutOffsetX;
        buttonY[gridButton2] = 150 - layoutOffsetY;
        buttonX[gridButton3] = 321 - layoutOffsetX;
        buttonY[gridButton3] = 150 - layoutOffsetY;
        buttonX[gridButton4] = 378 - layoutOffsetX;
        buttonY[gridButton4] = 150 - layoutOffsetY;
        buttonX[gridButton5] = 212 - layoutOffsetX;
        buttonY[gridButton5] = 205 - layoutOffsetY;
        buttonX[gridButton6] = 267 - layoutOffsetX;
        buttonY[gridButton6] = 205 - layoutOffsetY;
        buttonX[gridButton7] = 321 - layoutOffsetX;
        buttonY[gridButton7] = 205 - layoutOffsetY;
        buttonX[gridButton8] = 378 - layoutOffsetX;
        buttonY[gridButton8] = 205 - layoutOffsetY;
        buttonX[confirmButton] = 240 - layoutOffsetX;
        buttonY[confirmButton] = 261 - layoutOffsetY;
        buttonX[backButton] = 295 - layoutOffsetX;
        buttonY[backButton] = 261 - layoutOffsetY;
        buttonX[cancelButton] = 350 - layoutOffsetX;
        buttonY[cancelButton] = 261 - layoutOffsetY;
    }

    /**
     * Rows start 100 pixels right of menuOffsetX; in the callers' loops the first row in itemY
     * order wins.
     */
    private boolean isMenuItemHit(int x, int y, int item) {
        // The item box starts 18 pixels above itemY[item] and spans itemWidth by itemHeight (328 x
        // 63). itemY must be non-null before any touch reaches this.
        return isInsideRect(x, y, menuOffsetX + 100, GameScreen.itemY[item] - 18, itemWidth, itemHeight);
    }

    /**
     * The box runs the full screen width from the LevelScreen button's corner and is half the
     * screen height plus 60 tall, so 420 pixels at height 720.
     */
    private boolean isWideButtonHit(int x, int y, int button) {
        return isInsideRect(x, y, LevelScreen.buttonXs[button], LevelScreen.buttonYs[button], Game.screenWidth, (Game.screenHeight >> 1) + bottomBarHeight);
    }

    private boolean isSizedIconHit(int x, int y, int button, int padding) {
        // The padding widens the box to the left by padding and raises it by padding / 2. With
        // padding 50 the box starts 50 pixels left and 25 pixels above the button and is 120 x 150.
        return isInsideRect(x, y, LevelScreen.buttonXs[button] - padding, LevelScreen.buttonYs[button] - padding / 2, iconSize + padding - 30, iconSize + padding);
    }

    /**
     * Shuts the application down through the PpgMIDlet instance, passing false.
     */
    public static void destroy() {
        PpgMIDlet.getInstance().shutdown(false);
    }

    /** Draw helpers in the colour set just before the call. */
    public static void fillRect(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public static void drawRect(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public static void drawRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /** Record store: one file per record id in the app's private files, so it survives a restart. */
    public static byte[] readBuffer;
    /**
     * Index of the next byte readByte returns; every read moves it forward.
     */
    public static int readPosition;
    /**
     * The write methods never grow it, so it must be sized for everything written.
     */
    public static byte[] writeBuffer;
    public static int writePosition;

    /**
     * Id 3 maps to a file named record3 in the context's files directory.
     */
    private static java.io.File recordFile(int id) {
        return new java.io.File(ActivityHolder.getContext().getFilesDir(), "record" + id);
    }

    /** Null when nothing is stored. */
    public byte[] loadRecord(int id) {
        try {
            // A missing file throws IOException, which becomes the null return.
            return java.nio.file.Files.readAllBytes(recordFile(id).toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Creates or replaces the record. */
    public void saveRecord(int id, byte[] data) {
        try {
            // With no open options the file is created or truncated before the bytes are written.
            java.nio.file.Files.write(recordFile(id).toPath(), data);
        } catch (java.io.IOException e) {
            // Failure is only printed, so the caller gets no signal that nothing was saved.
            System.out.println("Unable to save " + e);
        }
    }

    public static byte readByte() {
        // Reading past the end of readBuffer throws ArrayIndexOutOfBoundsException.
        return readBuffer[readPosition++];
    }

    public static int readInt() {
        // Big-endian. The masks stop sign extension, and Java's left-to-right evaluation reads the
        // four bytes in order, so bytes 00 00 01 02 give 258.
        return (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | readByte() & 0xff;
    }

    /** A length, then the UTF-8 bytes; "" for an empty string. */
    public static String readString() {
        // The length counts UTF-8 bytes rather than characters, and a zero length yields an empty
        // string.
        int length = readInt();
        String s = new String(readBuffer, readPosition, length, java.nio.charset.StandardCharsets.UTF_8);
        readPosition += length;
        return s;
    }

    public static void writeByte(int value) {
        // The cast keeps only the low 8 bits, which writeInt relies on when it passes shifted
        // values.
        writeBuffer[writePosition++] = (byte) value;
    }

    public static void writeInt(int value) {
        // High byte first, matching readInt.
        writeByte(value >> 24);
        writeByte(value >> 16);
        writeByte(value >> 8);
        writeByte(value);
    }

    public static void writeString(String s) {
        byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The prefix is the encoded byte count, so a two-byte character such as é adds 2.
        writeInt(bytes.length);
        System.arraycopy(bytes, 0, writeBuffer, writePosition, bytes.length);
        writePosition += bytes.length;
    }
    
    /**
     * Reads buttonX and buttonY, so it needs initButtonLayout to have run.
     */
    private boolean isButtonHit(int x, int y, int button, int padding) {
        // The padding applies on every side. With padding 10 a 50 x 50 button becomes a 70 x 70
        // box starting 10 pixels up and left.
        return isInsideRect(x, y, GameScreen.buttonX[button] - padding, GameScreen.buttonY[button] - padding, GameScreen.buttonWidth + padding * 2, GameScreen.buttonHeight + padding * 2);
    }

    /**
     * Handles lifecycle states 0, 1, 2 and 5 locally before passing every state to the engine.
     */
    @Override
    public void onStateChange(int state) {
        if (state == 0) {
            setScreenMode(2);
            Game.screenWidth = (short)getDisplayWidth();
            Game.screenHeight = (short)getDisplayHeight();
            // Width takes the larger side so the layout is always landscape: a 720 x 1280 display
            // gives width 1280 and height 720.
            if (Game.screenWidth < Game.screenHeight) {
                Game.screenWidth = (short)getDisplayHeight();
                Game.screenHeight = (short)getDisplayWidth();
            }
        }
        else if (state == 1) {
            if (soundBank != null) {
                // Focus loss stops and disables every sound.
                soundBank.stopAll(-1);
                soundBank.setEnabled(false);
            }
            // sceneManager exists once loading ends, because it is built at load step 4.
            if (!loading && Game.state != 16) {
                sceneManager.suspend();
            }
            if (resumeOnFocus && !loading && Game.state != 16 && sceneManager.getCurrentScene() == 2) {
                paused = false;
            }
            if (loading) {
                // Focus loss during loading only records a quit request.
                quitRequested = true;
            }
        }
        else if (state == 2) {
            restoreDisplay();
            // Resume is skipped while paused; the next press unpauses and resumes instead.
            if (!paused && !loading && Game.state != 16) {
                sceneManager.resume();
            }
        }
        else if (state == 5) {
            if (soundBank != null) {
                soundBank.setEnabled(true);
            }
            // Music restarts only when no screen reload is pending.
            if (!reloadPending) {
                resumeMusic();
            }
        }
        // Runs after the local handling, for every state.
        super.onStateChange(state);
    }

    @Override
    public void updateFrame() {
        int width = getWidth();
        if (GameScreen.reloadPending) {
            setRefreshMode(2);
            refreshScreen();
        }
        // Both flags clear every frame, so a lock set elsewhere holds only until the next frame.
        GameScreen.reloadPending = false;
        GameScreen.inputLocked = false;
        // Input is handled only when the stored landscape width matches the current width, so
        // frames before the surface matches skip events.
        if (sceneReady && Game.screenWidth == width) {
            // In Game.state 16 input is skipped and the screen is only refreshed.
            if (Game.state != 16) {
                updateInput();
                if (isKeyPressed((byte)15)) {
                    sceneManager.triggerAction(15);
                }
                // EventQueue.poll is called once per frame; type 1 goes to the press handler, type
                // 3 to the release handler, and any other type is dropped.
                if (EventQueue.poll()) {
                    this.touchAction = EventQueue.getEventId();
                    switch (EventQueue.getEventType()) {
                        case 1: {
                            GameScreen.touchX = EventQueue.getEventX();
                            GameScreen.touchY = EventQueue.getEventY();
                            handlePointerPressed(GameScreen.touchX, GameScreen.touchY);
                            GameScreen.pendingTouch = 0;
                            break;
                        }
                        case 3: {
                            GameScreen.touchX = EventQueue.getEventX();
                            GameScreen.touchY = EventQueue.getEventY();
                            handlePointerReleased(GameScreen.touchX, GameScreen.touchY);
                            GameScreen.pendingTouch = 0;
                            break;
                        }
                    }
                }
            }
            else {
                refreshScreen();
            }
        }
    }

    /**
     * Called from paint with Game.loadStep 0 to 11, one step per frame. Each step relies on
     * earlier ones: step 7 calls gameData.init on the Game built at step 4, and step 9 adds scenes
     * to the manager built at step 4. Steps 0 to 3 and 10 only touch the background image.
     */
    public void loadAssets() {
        // finishLoading runs on every pass while phase is 1, but the image is fetched only once.
        if (GameScreen.phase == 1) {
            if (backgroundImage == null) {
                backgroundImage = ImageLoader.getImage(1027);
            }
            ImageLoader.finishLoading();
        }
        if (Game.loadStep == 4) {
            resumeOnFocus = false;
            paused = false;
            gameData = new Game();
            sceneManager = new SceneManager();
            sceneManager.init(5, gameData);
        }
        if (Game.loadStep == 5) {
            // Step 6 needs these three sprite sets for the font.
            loadingFrames = ImageLoader.loadSprites(34816);
            titleFrames = ImageLoader.loadSprites(34818);
            menuFrames = ImageLoader.loadSprites(34817);
        }
        if (Game.loadStep == 6) {
            // The font is measured with each glyph table in turn and is left on titleFrames; paint
            // switches it back to loadingFrames for the pause text.
            font = new BitmapFont();
            font.setGlyphTable(loadingFrames);
            Game.titleHeight = (byte)font.getHeight();
            font.setGlyphTable(titleFrames);
            Game.lineHeight = (byte)font.getHeight();
            EventQueue.setEnabled(true);
            EventQueue.invert(false);
            // The screen size is known by now from onStateChange state 0.
            initButtonLayout();
        }
        if (Game.loadStep == 7) {
            textLayout = new TextLayout(this);
            gameData.init();
            keyHandler = new KeyHandler(this);
        }
        if (Game.loadStep == 8) {
            loadSounds();
            // These options go to scene 0 when it is registered at step 9, with a 70 ms interval.
            mainScreenOptions = new Options();
            mainScreenOptions.reverse = true;
            mainScreenOptions.autoRepeat = true;
            mainScreenOptions.interval = 70L;
        }
        if (Game.loadStep == 9) {
            // Scenes are registered by id, and step 11 then switches to scene 0.
            sceneManager.addScene(0, new MainScreen(), mainScreenOptions);
            sceneManager.addScene(1, new PlayScreen(), null);
            sceneManager.addScene(3, new SplashScreen(), null);
            sceneManager.addScene(4, new InfoScreen(), null);
            sceneManager.addScene(2, new LevelScreen(), null);
        }
        if (Game.loadStep == 11) {
            sceneManager.switchScene(0, true);
            Game.menuType = 0;
            introDone = false;
            // sceneReady is set last, which lets updateFrame start handling input.
            sceneReady = true;
        }
    }

    /**
     * Loaded once; paint calls this on every loading frame.
     */
    public void loadCursorImage() {
        if (cursorImage == null) {
            cursorImage = ImageLoader.getImage(3073);
        }
    }

    /**
     * Called once textRenderer holds the text table of the given id. Fonts and images serve every
     * language, so nothing else changes with it.
     */
    public void applyLanguage(int id) {
    }

    /**
     * Each sound is added only when missing, so repeat calls add nothing. Sound 0, which
     * resumeMusic plays, is the only one registered with -1 as its third argument.
     */
    public void loadSounds() {
        if (soundBank == null) {
            soundBank = new SoundBank(7);
        }
        if (!soundBank.hasSound(0)) {
            soundBank.addSound(0, 7169, -1, 1);
        }
        if (!soundBank.hasSound(3)) {
            soundBank.addSound(3, 7168, 1, 1);
        }
        if (!soundBank.hasSound(4)) {
            soundBank.addSound(4, 7170, 1, 1);
        }
        if (!soundBank.hasSound(5)) {
            soundBank.addSound(5, 7172, 1, 1);
        }
        if (!soundBank.hasSound(6)) {
            soundBank.addSound(6, 7171, 1, 1);
        }
        ImageLoader.finishLoading();
    }

    /**
     * Mutes the same way a focus loss does.
     */
    public void stopSound() {
        if (soundBank != null) {
            soundBank.stopAll(-1);
            soundBank.setEnabled(false);
        }
    }

    /**
     * Ignored while sound is off. No sound starts while channel 0 is still playing, so lastSound
     * keeps the first value.
     */
    public void playSound(byte sound) {
        if (soundOn) {
            if (soundBank == null) {
                // loadSounds guarantees that soundBank exists before the isPlaying check.
                loadSounds();
            }
            if (!soundBank.isPlaying(0)) {
                soundBank.setEnabled(true);
                soundBank.play(0, sound);
                this.lastSound = sound;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        if (!loading) {
            if (paused) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                font.setGlyphTable(loadingFrames);
                // The shift binds after the subtraction, so the text sits at (screenHeight -
                // lineHeight) / 2.
                font.drawString(g, textRenderer.getString(8), Game.screenWidth >> 1, Game.screenHeight - Game.lineHeight >> 1, 17);
            }
            else if (sceneReady && !introDone) {
                sceneManager.render(g);
                frameTime = Game.timer.getElapsed();
                // Cap the frame rate at one frame per 100 ms
                if (frameTime > 0 && frameTime < 100) {
                    // A 40 ms frame sleeps 60 ms; frames timed at 0 ms, or at 100 ms and more,
                    // sleep nothing.
                    sleepMillis = 100 - frameTime;
                    try {
                        Thread.sleep(sleepMillis);
                    }
                    catch (Exception sleepException) {}
                }
            }
        }
        else {
            // loadAssets runs before the counter moves, so it sees steps 0 to 11.
            loadAssets();
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            if (Game.loadStep < Game.screenWidth >> 1) {
                ++Game.loadStep;
                System.out.println("loadingCounter " + Game.loadStep);
            }
            // With width 1280, step 1 gives 1 * 640 / 40 = 16, and the fill below is 1280 / 100 *
            // 16 = 192 pixels wide.
            loadProgress = Game.loadStep * (Game.screenWidth >> 1) / 40;
            System.out.println("percentage 1 " + loadProgress);
            g.setColor(16777215);
            short letterWidth = Game.screenWidth;
            // The bar is 15 pixels tall, and its top sits 40 pixels above the bottom edge.
            int y = Game.screenHeight - 15 * 2 - 10;
            loadCursorImage();
            g.setColor(4276545);
            // Three nested rounded rectangles are drawn: the outline, a background inset one
            // pixel, then the fill inset two pixels.
            fillRoundRect(g, 0, y, letterWidth, 15, 15, 15);
            g.setColor(1907997);
            fillRoundRect(g, 0 + 1, y + 1, letterWidth - 2, 15 - 2, 15 - 2, 15 - 2);
            g.setColor(6724044);
            System.out.println("width =    \t" + loadProgress * (letterWidth / 100));
            fillRoundRect(g, 0 + 2, y + 2, letterWidth / 100 * loadProgress, 15 - 4, 15 - 4, 15 - 4);
            barPixels = loadProgress * (letterWidth / 100);
            // Only the first loading frame sets scrollOffset.
            if (scrollReset) {
                scrollOffset = 0 - barPixels;
                scrollReset = false;
            }
            // The cursor is placed so its bottom touches the bar's top.
            g.drawImage(cursorImage, scrollOffset + barPixels, y - cursorImage.getHeight(), 16 | 4);
            // After the pass at step 11 the counter reaches 12 and loading ends.
            if (Game.loadStep >= loadEndStep) {
                loading = false;
            }
        }
    }

    /**
     * Checks run in a fixed order, and most return on the first hit, so earlier boxes win where
     * they overlap. While paused, only the final block runs, so the tap just unpauses and resumes
     * the scene.
     */
    public void handlePointerPressed(int x, int y) {
        if (!loading && !paused && !inputLocked) {
            // In MainScreen state 4 any tap triggers 21 and moves to state 10 before anything else
            // is tested.
            if (MainScreen.state == 4) {
                sceneManager.triggerAction(21);
                MainScreen.state = 10;
                return;
            }
            // Soft keys count only while the matching Game soft key is not -1, with 10 pixels of
            // padding.
            if (Game.leftSoftKey != -1 && isButtonHit(x, y, buttonLeft, 10)) {
                sceneManager.triggerAction(27);
                return;
            }
            if (Game.rightSoftKey != -1 && isButtonHit(x, y, buttonRight, 10)) {
                sceneManager.triggerAction(29);
                return;
            }

            // The language list (MainScreen state 0, before the menu is ever shown, so mode 0) takes
            // row taps too.
            if (Game.menuType == 1 || MainScreen.state == 0) {
                if (PlayScreen.mode == 0 || PlayScreen.mode == 1 || PlayScreen.mode == 7 || PlayScreen.mode == 10 || PlayScreen.mode == 8) {
                    for (int i = 0; i < GameScreen.itemY.length; ++i) {
                        if (isMenuItemHit(x, y, i)) {

                            // In mode 1, row 1 is ignored until high scores exist.
                            if (PlayScreen.mode == 1 && i == 1 && !gameData.highScores.hasScores()) {
                                return;
                            } else {
                                selectedIndex = i;
                                sceneManager.triggerAction(27);
                                return;
                            }
                        }
                    }
                }

                if (PlayScreen.mode == 2 || PlayScreen.mode == 3) {
                    // With padding 20 each 50 x 50 slot box grows to 90 x 90.
                    if (isButtonHit(x, y, buttonSlotA, 20)) {
                        sceneManager.triggerAction(1);
                        return;
                    }
                    if (isButtonHit(x, y, buttonSlotB, 20)) {
                        sceneManager.triggerAction(6);
                        return;
                    }
                }

                if (PlayScreen.mode == 5) {
                    if (isButtonHit(x, y, buttonSlotC, 10)) {
                        sceneManager.triggerAction(2);
                        return;
                    }
                    if (isButtonHit(x, y, buttonSlotD, 10)) {
                        sceneManager.triggerAction(5);
                        return;
                    }
                }
            }

            if (Game.menuType == 2) {
                if (Game.state == 4) {
                    // Icons 0 to 3 map to actions 1, 6, 2 and 5, mark the LevelScreen selection,
                    // and keep selectionMade set until the release.
                    if (isSizedIconHit(x, y, 0, hitPadding)) {
                        sceneManager.triggerAction(1);
                        LevelScreen.selectButton(0);
                        selectionMade = true;
                        return;
                    }
                    if (isSizedIconHit(x, y, 1, hitPadding)) {
                        sceneManager.triggerAction(6);
                        LevelScreen.selectButton(1);
                        selectionMade = true;
                        return;
                    }
                    if (isSizedIconHit(x, y, 2, hitPadding)) {
                        sceneManager.triggerAction(2);
                        LevelScreen.selectButton(2);
                        selectionMade = true;
                        return;
                    }
                    if (isSizedIconHit(x, y, 3, hitPadding)) {
                        sceneManager.triggerAction(5);
                        LevelScreen.selectButton(3);
                        selectionMade = true;
                        return;
                    }
                    // The wide button is tested after the icons, so an icon wins where the two
                    // overlap.
                    if (isWideButtonHit(x, y, 5)) {
                        sceneManager.triggerAction(16);
                        return;
                    }
                    if (isSizedIconHit(x, y, 6, 10)) {
                        sceneManager.triggerAction(27);
                        return;
                    }
                }
                if (Game.state == 2) {
                    for (int i = 0; i < GameScreen.itemY.length; ++i) {
                        if (isMenuItemHit(x, y, i)) {
                            selectedIndex = i;
                            sceneManager.triggerAction(27);
                            return;
                        }
                    }
                    // Unpadded slot buttons, only in LevelScreen menuState 2.
                    if (LevelScreen.menuState == 2) {
                        if (isButtonHit(x, y, buttonSlotA, 0)) {
                            sceneManager.triggerAction(1);
                            return;
                        }
                        if (isButtonHit(x, y, buttonSlotB, 0)) {
                            sceneManager.triggerAction(6);
                            return;
                        }
                    }
                }
            }

            // No check here returns, so every box containing the point fires. Actions are 17 to 24
            // for the grid, 16 for back, 25 for confirm and 3 for cancel.
            if (Game.state == 15) {
                if (isButtonHit(x, y, backButton, 0)) {
                    sceneManager.triggerAction(16);
                    selectedSlot = backButton;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton1, 0)) {
                    sceneManager.triggerAction(17);
                    selectedSlot = gridButton1;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton2, 0)) {
                    sceneManager.triggerAction(18);
                    selectedSlot = gridButton2;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton3, 0)) {
                    sceneManager.triggerAction(19);
                    selectedSlot = gridButton3;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton4, 0)) {
                    sceneManager.triggerAction(20);
                    selectedSlot = gridButton4;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton5, 0)) {
                    sceneManager.triggerAction(21);
                    selectedSlot = gridButton5;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton6, 0)) {
                    sceneManager.triggerAction(22);
                    selectedSlot = gridButton6;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton7, 0)) {
                    sceneManager.triggerAction(23);
                    selectedSlot = gridButton7;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, gridButton8, 0)) {
                    sceneManager.triggerAction(24);
                    selectedSlot = gridButton8;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, confirmButton, 0)) {
                    sceneManager.triggerAction(25);
                    selectedSlot = confirmButton;
                    slotSelected = true;
                }
                if (isButtonHit(x, y, cancelButton, 0)) {
                    sceneManager.triggerAction(3);
                    selectedSlot = cancelButton;
                    slotSelected = true;
                }
            }
        }
        // Reached even when pausing skipped every check above.
        if (paused) {
            paused = false;
            sceneManager.resume();
        }
    }

    /**
     * Has no loading, pause or lock checks; updateFrame reaches it only after sceneReady is set.
     */
    public void handlePointerReleased(int x, int y) {
        // Held flags clear on any release, even one outside every button.
        selectionMade = false;
        slotSelected = false;
        LevelScreen.moveDown = false;
        LevelScreen.moveUp = false;
        if (isButtonHit(x, y, buttonLeft, 0)) {
            // With Game.swapKeys set, the left button releases 29 and the right button releases 27.
            // Without it, left releases 27 and right releases 29. A press always triggers 27 on
            // the left and 29 on the right.
            int action = Game.swapKeys ? 29 : 27;
            sceneManager.releaseAction(action);
        }
        if (isButtonHit(x, y, buttonRight, 0)) {
            int action = Game.swapKeys ? 27 : 29;
            sceneManager.releaseAction(action);
        }
        if (Game.menuType == 2) {
            if (Game.state == 4) {
                // Release boxes use padding 10, narrower than the 50 used on press. The test order
                // differs from the press, but each icon releases the same action it triggered.
                if (isSizedIconHit(x, y, 2, 10)) {
                    sceneManager.releaseAction(2);
                    return;
                }
                if (isSizedIconHit(x, y, 3, 10)) {
                    sceneManager.releaseAction(5);
                    return;
                }
                if (isSizedIconHit(x, y, 0, 10)) {
                    sceneManager.releaseAction(1);
                    return;
                }
                if (isSizedIconHit(x, y, 1, 10)) {
                    sceneManager.releaseAction(6);
                    return;
                }
                if (isSizedIconHit(x, y, 4, 5)) {
                    sceneManager.releaseAction(21);
                    return;
                }
                if (isWideButtonHit(x, y, 5)) {
                    sceneManager.releaseAction(16);
                    return;
                }
                if (isSizedIconHit(x, y, 6, 0)) {
                    sceneManager.releaseAction(27);
                    return;
                }
            }
            if (Game.state == 2) {
                for (int i = 0; i < GameScreen.itemY.length; ++i) {
                    if (isMenuItemHit(x, y, i)) {
                        selectedIndex = i;
                        sceneManager.releaseAction(27);
                        return;
                    }
                }
                if (LevelScreen.menuState == 2) {
                    if (isButtonHit(x, y, buttonSlotA, 0)) {
                        sceneManager.releaseAction(1);
                        return;
                    }
                    if (isButtonHit(x, y, buttonSlotB, 0)) {
                        sceneManager.releaseAction(6);
                        return;
                    }
                }
            }
        }
        // Mirrors the press grid with the same action numbers, again without early returns.
        if (Game.state == 15) {
            if (isButtonHit(x, y, backButton, 0)) {
                sceneManager.releaseAction(16);
            }
            if (isButtonHit(x, y, gridButton1, 0)) {
                sceneManager.releaseAction(17);
            }
            if (isButtonHit(x, y, gridButton2, 0)) {
                sceneManager.releaseAction(18);
            }
            if (isButtonHit(x, y, gridButton3, 0)) {
                sceneManager.releaseAction(19);
            }
            if (isButtonHit(x, y, gridButton4, 0)) {
                sceneManager.releaseAction(20);
            }
            if (isButtonHit(x, y, gridButton5, 0)) {
                sceneManager.releaseAction(21);
            }
            if (isButtonHit(x, y, gridButton6, 0)) {
                sceneManager.releaseAction(22);
            }
            if (isButtonHit(x, y, gridButton7, 0)) {
                sceneManager.releaseAction(23);
            }
            if (isButtonHit(x, y, gridButton8, 0)) {
                sceneManager.releaseAction(24);
            }
            if (isButtonHit(x, y, confirmButton, 0)) {
                sceneManager.releaseAction(25);
            }
            if (isButtonHit(x, y, cancelButton, 0)) {
                sceneManager.releaseAction(3);
            }
        }
    }
}
