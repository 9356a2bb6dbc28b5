/*
 * Runs one level of a side-scrolling game and the screens around it: loading bar, level title and
 * pickup messages, pause menu, results, game over, completion, high-score entry and online
 * submission. Game.state is the shared state machine: render draws the loading bar in state 16,
 * calling loadGraphics when the step counter reaches 10, and otherwise hands off to drawState,
 * whose play states run updateGame and drawGameplay. loadGraphics frees the old level and calls
 * setLevelVariables, which builds the actors, pools and images that the per-frame methods index.
 * onKey and onKeyReleased set the static move flags and change Game.state, while Game's statics
 * carry level, mode and score between screens.
 */
package unnamed;

import java.util.Random;

public class LevelScreen
extends BaseScreen {
	/**
	 * Direction flags shared by all instances. onKey sets one in play state and onKeyReleased
	 * clears all four. updateGame calls movePlayer while any is set, and movePlayer acts on only
	 * one per frame, checking up, left, right, down in that order.
	 */
	public static boolean moveLeft;
	public static boolean moveRight;
	public static boolean moveUp;
	public static boolean moveDown;
	public static Image overlayImage;
	/**
	 * Loaded lazily by drawCenterImage and dropped by releaseCenterImage, so the next draw after a
	 * level clear loads it again.
	 */
	public static Image centerImage;
	/**
	 * Loaded by loadStateImages when Game.state is 10 (stageClearImage) or 9 (gameOverImage), and
	 * kept while non-null.
	 */
	public static Image stageClearImage;
	public static Image gameOverImage;
	/**
	 * Enemy slot count chosen by createActors from level, mode and screen height (2, 3, 4 or 6).
	 * The enemy loops use it as their bound instead of enemies.length, so the two must agree.
	 */
	public static int enemyCount;
	/**
	 * Pause-menu model created on the first onLoad; menuState indexes its rows.
	 */
	public static MenuList menuPanel;
	/**
	 * Current pause-menu page as set by setMenuState. Confirming page 1 in handleMenuKey reloads
	 * the level, and confirming page 3 returns to scene 1. drawState and drawProgressBar also
	 * branch on it.
	 */
	public static int menuState;
	public static int textY;
	/**
	 * Enemy speed that spawnEnemy uses as both bounds of randomRange outside Game.state 1, so the
	 * timer equals it exactly. setLevelVariables sets it to (level - 1) / 3 + 16.
	 */
	public static int spawnBase;
	public static int spawnMargin;
	/**
	 * Index into sprites for the selection mark drawn over the selected button, set by
	 * selectButton.
	 */
	public static int markSprite;
	/**
	 * Button sprites loaded once by loadGraphics and kept across levels; scaledSprites holds
	 * copies of them made with alpha 160.
	 */
	public static Sprite[] sprites;
	public static Sprite[] scaledSprites;
	static int frameOffsetX;
	static int frameOffsetY;
	public static int buttonOffsetY;
	public static int buttonWidth;
	public static int buttonWidth2;
	public static int buttonOffsetY2;
	/**
	 * Slot in buttonXs/buttonYs where drawButtons draws the mark; the value 4 means no mark is
	 * drawn.
	 */
	public static int selectedButton;
	/**
	 * Ceiling for fadeLevel: initLevelState starts it there and drawHud raises it back by 1 per
	 * frame.
	 */
	public static int fadeMax = 100;
	public static int defaultSpeed = 1;
	public static int panelX = 0;
	public static int panelWidth = 0;
	public static int panelYLarge = 0;
	public static int panelY = 0;
	public static Random random = new Random();
	public static Random rng = new Random();
	/**
	 * Button positions filled by layoutButtons. Slots 0 to 3 are the four bottom buttons and slot
	 * 6 is the top-right one.
	 */
	public static int[] buttonXs = new int[7];
	public static int[] buttonYs = new int[7];
	public static int barHeight = 30;
	public static int bottomMargin = 40;
	/**
	 * Loading bar progress, recomputed from Game.loadingStep on every drawWipe call.
	 */
	int progressWidth;
	Image wipeImage;
	/**
	 * Base x of the image riding on the loading bar. It is set once while wipeNeedsInit is true;
	 * after that only fillWidth moves the image.
	 */
	public int wipeX;
	int messageId;
	int previousMenuState;
	/**
	 * Level tiles; clearLevelObjects nulls the entries below tileCount.
	 */
	public LevelTile[] tiles;
	int tileCount;
	Actor player;
	Actor companion;
	/**
	 * Reused enemy pool of enemyCount slots: spawnEnemies refills any slot whose alive flag is
	 * false.
	 */
	Enemy[] enemies;
	/**
	 * One-slot pickup flag array; the pickup checks clear its done flag on each frame a pickup is
	 * alive.
	 */
	ResourceSlot[] pickupFlags;
	/**
	 * Frames spent in player type 5, counted by drawGameplay. animatePlayer ends type 5 at the end
	 * of an animation loop once this exceeds 250.
	 */
	int flightTimer;
	Image shieldImage;
	Image bulletImage;
	Image hudBackground;
	int phaseCounter;
	int frameCount;
	int progressBarX;
	int progressBarWidth;
	int progressBarHeight;
	ScrollTile[] skyTiles;
	/**
	 * Four ground tiles. Tiles 0 and 1 form a far strip that scrollBackground moves 14 px per
	 * frame; tiles 2 and 3 form a near strip that scrollGroundTiles moves 40 px per frame.
	 */
	ScrollTile[] groundTiles;
	/**
	 * HUD fade value between 0 and fadeMax, driven by drawHud from gaugeFull.
	 */
	public int fadeLevel;
	/**
	 * Frames since flashing started; updateFlash clears flashing when this passes 20.
	 */
	public byte flashTimer;
	int dotsFrame;
	Image completeImage;
	Image failImage;
	public boolean flashing;
	/**
	 * Bonus parts that checkLevelGoal adds to the score when the level ends; computeBonuses sets
	 * them during play.
	 */
	public int distanceBonus;
	public int stompBonus;
	int whiteColor;
	int grayColor;
	int blackColor;
	int progressStartX;
	/**
	 * Distance in progress units, computed as frameCount / distancePerUnit, so 200 units fill the
	 * bar.
	 */
	int distanceCovered;
	int progressY;
	/**
	 * Filled width of the progress bar in pixels; the level goal is reached when it reaches
	 * progressBarWidth.
	 */
	int progressFill;
	int progressInnerHeight;
	/**
	 * Frames per distance unit, set per level band by initProgressBar. It must be non-zero because
	 * updateDistance divides by it.
	 */
	int distancePerUnit;
	Image[] backgroundImages;
	Image[] groundImages;
	/**
	 * Five horizontal bands laid out by setLevelVariables. A band's occupied flag is cleared when
	 * an enemy or pickup using it finishes.
	 */
	Lane[] lanes;
	int cooldown;
	boolean pauseFlag;
	/**
	 * Pickup pool. createPickups allocates three slots, but every loop over it here stops after
	 * slot 0, and moveCompanionY reads slot 0 directly.
	 */
	ResourceSlot[] pickups;
	/**
	 * Set when the player or companion touches a pickup; updatePickups clears it when the
	 * collection animation (type 3) ends.
	 */
	boolean pickupCollected;
	/**
	 * When true, updateGame skips enemies, collisions, distance and the level goal, while the
	 * actors are still animated and moved. setLevelVariables clears it.
	 */
	boolean suspended;
	/**
	 * Set to 6 by setLevelVariables; onKey adds 3 to it only while it is below 6.
	 */
	int speedLevel;
	IntHolder[] menuItems;
	int menuIndex;
	int distanceLimit;
	int stageTimer;
	/**
	 * Triple-shot flag, set when a type 2 pickup is collected. drawGameplay turns it into
	 * Config.shotCount (3 or 1), and checkEnemyCollisions doubles shot damage while it is set.
	 */
	boolean multiShot;
	public int comboBonus;
	public int healthBonus;
	/**
	 * Frame counters for the low-health bar flash (warningTick) and the near-goal progress bar
	 * blink (blinkTick). Both cycle with period 6 and wrap after 100.
	 */
	public int warningTick;
	public int blinkTick;
	public boolean warnFlash;
	public boolean blinkFlash;
	/**
	 * Set when the level-complete state 21 is drawn or confirmed.
	 */
	boolean restartRequested;
	boolean needsRefresh;
	public int fillWidth;
	public final byte frameLimit;
	public int promptOffsetY;
	public int contentHeight;
	public int groundY;
	/**
	 * True until the first drawWipe call positions wipeX.
	 */
	public boolean wipeNeedsInit;
	String dotsText;
	int connectTimer;
	boolean pendingSave;
	/**
	 * 200-point bonus paid when distanceCovered reaches a quarter of the screen width, unless
	 * milestoneBlocked was set by a hit before then.
	 */
	public int milestoneBonus;
	public boolean milestoneBlocked;
	public boolean stompScored;
	public boolean comboScored;
	public int pendingHits;
	/**
	 * Accumulated per level: comboPoints gains 50 for each type 2 pickup the player takes, and
	 * stompPoints gains 50 for each kind 3 enemy killed by a stomp. computeBonuses copies them
	 * into comboBonus and stompBonus once the matching scored flag is set.
	 */
	public int comboPoints;
	/**
	 * Records which actor touched the pickup last; drawGameplay draws the collection animation at
	 * that actor.
	 */
	boolean companionHit;
	boolean playerHit;
	public int stompPoints;
	/**
	 * Frame counter for the slow health drain in drawHud.
	 */
	int energyTick;
	public int rightMargin;
	public short screenHeight;
	Game gameData;
	/**
	 * One-time message flags, one set for gameMode 0 (E0) and one for gameMode 1 (E1). The values
	 * are 0 for not shown yet, 1 for showing in Game.state 5, and 2 for dismissed by a key.
	 * spawnPickup raises the left, mid and right flags for pickup kinds 0, 2 and 1, and onKey
	 * raises the intro flags in state 6.
	 */
	int leftTargetE0;
	int midTargetE0;
	int rightTargetE0;
	int introE0;
	int leftTargetE1;
	int midTargetE1;
	int rightTargetE1;
	int introE1;
	/**
	 * GameScreen.instance at construction; used for sound and for the key handler that holds
	 * scrolled text.
	 */
	GameScreen sceneController;
	Rect scratchRect;
	/**
	 * While false, drawHud lowers fadeLevel by 5 per frame until it reaches 0 and then sets this
	 * flag back to true. While true, drawHud raises fadeLevel by 1 up to fadeMax.
	 */
	public boolean gaugeFull;
	private int reserveCount;
	/**
	 * Enemy animator shared by every enemy. It is created once in createActors and kept until
	 * releaseResources disposes it; pickupAnimator, by contrast, is recreated by each
	 * createPickups call.
	 */
	Animator enemyAnimator;
	Animator pickupAnimator;

	/**
	 * Sets per-instance defaults and takes the shared Game object and the scene controller. It
	 * also forces Game.level back to 1 and sets Config.shotCount from multiShot, which is still
	 * false here, so the count starts at 1. Actors, enemies and images are not built until
	 * loadGraphics runs from the loading screen.
	 */
	public LevelScreen() {
		frameLimit = 15;
		promptOffsetY = 140;
		contentHeight = 220;
		// The ground line sits 20 px above the screen bottom; movePlayer, spawnEnemy, spawnPickup
		// and the progress bar all measure from it.
		groundY = Game.screenHeight - 20;
		wipeNeedsInit = true;
		dotsText = ".";
		connectTimer = 0;
		pendingSave = false;
		milestoneBonus = 0;
		milestoneBlocked = false;
		stompScored = false;
		comboScored = false;
		pendingHits = 0;
		comboPoints = 0;
		companionHit = false;
		playerHit = false;
		stompPoints = 0;
		energyTick = 0;
		rightMargin = 40;
		screenHeight = Game.screenHeight;
		// gameData is the shared Game object; score, high scores and the leaderboard are reached
		// through it.
		gameData = (Game)this.getSharedData();
		Game.badWordFound = true;
		spawnBase = 16;
		spawnMargin = 20;
		leftTargetE0 = 0;
		midTargetE0 = 0;
		rightTargetE0 = 0;
		introE0 = 0;
		leftTargetE1 = 0;
		midTargetE1 = 0;
		rightTargetE1 = 0;
		introE1 = 0;
		sceneController = GameScreen.instance;
		// Every new LevelScreen starts from level 1.
		Game.level = 1;
		scratchRect = new Rect();
		if (multiShot) {
			Config.shotCount = 3;
		} else {
			Config.shotCount = 1;
		}
		gaugeFull = true;
		reserveCount = 9;
		enemyAnimator = null;
		pickupAnimator = null;
	}

	/**
	 * Records the chosen button and picks the mark sprite for it: buttons 0, 1 and 2 map to
	 * sprites 3, 2 and 0, and buttons 3 and 4 map to sprite 1. Any other index changes
	 * selectedButton but keeps the previous markSprite.
	 */
	public static void selectButton(int index) {
		LevelScreen.selectedButton = index;
		switch (index) {
		default:
			break;
		case 0:
			markSprite = 3;
			break;
		case 1:
			markSprite = 2;
			break;
		case 2:
			markSprite = 0;
			break;
		case 3:
			markSprite = 1;
			break;
		case 4:
			markSprite = 1;
		}
	}

	/**
	 * Draws the shared centre image at the middle of the screen, loading it on first use or after
	 * releaseCenterImage has cleared it.
	 */
	public static void drawCenterImage(Graphics g) {
		if (centerImage == null) {
			centerImage = ImageLoader.getImage(4097);
		}
		g.drawImage(centerImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
	}

	/**
	 * Computes the button positions from the size of sprite 3, which is used for every button. The
	 * four bottom buttons are centred on 1/5, 2/5, 3/5 and 4/5 of the screen width. For a 480 px
	 * screen and a 60 px button, x is 66, 162, 258 and 354 for slots 3, 1, 0 and 2. Slots 0 and 1
	 * sit 14 px further down than slots 2 and 3.
	 */
	public static void layoutButtons() {
		buttonOffsetY = sprites[3].getHeight(3);
		buttonWidth = sprites[3].getWidth(3);
		buttonOffsetY2 = sprites[3].getHeight(3);
		buttonWidth2 = sprites[3].getWidth(3);
		frameOffsetX = (sprites[3].width - sprites[3].width) / 2;
		frameOffsetY = (sprites[3].height - sprites[3].height) / 2;
		// buttonXs[0] is read here before it is assigned below, so slot 4 uses the slot 0 position
		// from the previous call, or 0 on the first call.
		buttonXs[4] = 200 + buttonXs[0] + buttonWidth;
		buttonYs[4] = Game.screenHeight - buttonOffsetY - bottomMargin - 15;
		buttonXs[5] = 0;
		buttonYs[5] = 50;
		buttonXs[3] = Game.screenWidth / 5 - (buttonWidth >> 1);
		buttonYs[3] = Game.screenHeight - buttonOffsetY - bottomMargin - 4;
		buttonXs[1] = Game.screenWidth * 2 / 5 - (buttonWidth >> 1);
		buttonYs[1] = Game.screenHeight - buttonOffsetY - bottomMargin + 10;
		buttonXs[6] = Game.screenWidth - 50;
		buttonYs[6] = 12;
		buttonXs[0] = Game.screenWidth * 3 / 5 - (buttonWidth >> 1);
		buttonYs[0] = Game.screenHeight - buttonOffsetY - bottomMargin + 10;
		buttonXs[2] = Game.screenWidth * 4 / 5 - (buttonWidth >> 1);
		buttonYs[2] = Game.screenHeight - buttonOffsetY - bottomMargin - 4;
	}

	/**
	 * Returns a value in min..max inclusive. nextInt() % span can be negative, so Math.abs folds
	 * it back into 0..span-1. For (7, 10) the span is 4, the remainder is -3..3 and the result is
	 * 7..10. The folding makes min about half as likely as each other value. max must be at least
	 * min, since a span of 0 divides by zero.
	 */
	public static int randomRange(int min, int max) {
		int result = Math.abs(rng.nextInt() % (max + 1 - min)) + min;
		return result;
	}

	/**
	 * Lays out and draws the buttons every frame: sprites 3, 2, 1 and 0 at slots 0, 1, 3 and 2,
	 * and sprite 4 at slot 6. The selection mark is drawn in between when GameScreen.selectionMade
	 * is set and the selection is not 4, so the sprites at slots 3, 2 and 6 are drawn over it.
	 */
	public static void drawButtons(Graphics g) {
		LevelScreen.layoutButtons();
		sprites[3].draw(g, buttonXs[0], buttonYs[0], 0);
		sprites[2].draw(g, buttonXs[1], buttonYs[1], 0);
		if (GameScreen.selectionMade && selectedButton != 4) {
			sprites[markSprite].draw(g, buttonXs[selectedButton], buttonYs[selectedButton], 0);
		}
		sprites[1].draw(g, buttonXs[3], buttonYs[3], 0);
		sprites[0].draw(g, buttonXs[2], buttonYs[2], 0);
		sprites[4].draw(g, buttonXs[6], buttonYs[6], 0);
	}

	/**
	 * Game.state 16 is the loading screen: drawWipe draws the bar and advances Game.loadingStep,
	 * and loadGraphics runs in the frame the step becomes 10. Every other state advances
	 * Game.timer and goes through drawState, which also runs the game update in play states.
	 */
	@Override
	public void render(Graphics g) {
		if (Game.state != 16) {
			Game.timer.update();
			this.drawState(g);
		} else {
			this.drawWipe(g);
			if (Game.loadingStep == 10) {
				this.loadGraphics();
			}
		}
	}

	// Draws pickups lying behind (afterPlayer == false) or in front of the player.
	void drawPickups(Graphics g, boolean afterPlayer) {
		for (int i = 0; i < 1; ++i) {
			// A pickup is skipped when its top lies on the other side of the player's first hit
			// rectangle from the side this pass draws, when it is dead, or when it is in type 3.
			// Type 3 is the collection animation, which drawPlayerPickup and drawCompanionPickup
			// draw instead.
			if ((!afterPlayer || this.pickups[i].bounds.y <= this.player.hitRects[0].y) && (afterPlayer || this.pickups[i].bounds.y > this.player.hitRects[0].y) || !this.pickups[i].alive || this.pickups[i].type == 3) continue;
			// The animation index is the pickup kind, not its type.
			this.pickupAnimator.draw(g, Game.viewport, false, this.pickups[i].kind, this.pickups[i].frame, this.pickups[i].bounds.x, this.pickups[i].bounds.y, 1);
		}
	}

	@Override
	public void onActivate(boolean activating) {
	}

	/**
	 * Axis-aligned overlap test. Horizontal edges that only touch do not count, but a bottom edge
	 * equal to the other's top does. For a = (0, 0, 10, 10), a box b at x 10 is no hit, while a
	 * box b at y 10 with the same x is a hit.
	 */
	boolean intersects(Rect a, Rect b) {
		if (a.x + a.width > b.x && a.x < b.x + b.width && a.y + a.height >= b.y && a.y < b.y + b.height) {
			return true;
		}
		return false;
	}

	/**
	 * Acts on a key in the pause menu (Game.state 2) for the current page, then follows the page
	 * link. The row's selection is first synced from GameScreen.selectedIndex, which the page 0
	 * lookup reads. nextState 0 lets the link at the end run; the resume item sets 1 so the page
	 * stays while play resumes.
	 */
	public void handleMenuKey(int key) {
		LevelScreen.menuPanel.rows[LevelScreen.menuState].selectionStart = GameScreen.selectedIndex;
		int nextState;
		menu: switch (LevelScreen.menuState) {
		case 0: {
			// Item ids -1 and -2 carry no action. Ids 10 and 11 toggle sound and swap
			// Game.soundLabel to the other label, which page 0 shows the next time setMenuState
			// builds it. Id 25 resumes play.
			if (LevelScreen.menuPanel.items[LevelScreen.menuPanel.rows[LevelScreen.menuState].selectionStart].itemId != -1 && LevelScreen.menuPanel.items[LevelScreen.menuPanel.rows[LevelScreen.menuState].selectionStart].itemId != -2) {
				switch (LevelScreen.menuPanel.items[LevelScreen.menuPanel.rows[LevelScreen.menuState].selectionStart].itemId) {
				case 10: {
					Game.soundLabel = 11;
					GameScreen.soundOn = false;
					this.sceneController.stopSound();
					nextState = 0;
					break menu;
				}
				// Turns sound on and plays sound 4 after stopping whatever was playing.
				case 11: {
					Game.soundLabel = 10;
					GameScreen.soundOn = true;
					this.sceneController.stopSound();
					this.sceneController.playSound((byte)4);
					break;
				}
				// Resuming resets Game.timer and sets the pointer position to -1, as each switch
				// to play state in this class does.
				case 25: {
					Game.timer.reset();
					Game.state = 4;
					Game.pointerX = -1;
					Game.pointerY = -1;
					nextState = 1;
					break menu;
				}
				default:
					break;
				}
				nextState = 0;
				break;
			}
			nextState = 0;
			break;
		}
		case 1: {
			// On the confirmation pages, keys 8 and 21 return with nothing changed and any other
			// key confirms. Page 1 reloads the level through the loading state 16.
			if (key != 8 && key != 21) {
				Game.state = 16;
				LevelScreen.menuState = 0;
				nextState = 0;
				break;
			}
			return;
		}
		case 3: {
			// Page 3 frees the level and switches to scene 1 with PlayScreen.mode and
			// Game.menuIndex reset to 0.
			if (key != 8 && key != 21) {
				this.clearLevelData();
				PlayScreen.mode = 0;
				Game.menuIndex = 0;
				this.switchScene(1, true);
				nextState = 0;
				break;
			}
			return;
		}
		default:
			nextState = 0;
			break;
		}
		// If the page has a link value, the menu moves to that page. A link back to the same page
		// passes isForward false, so setMenuState keeps the row's selection.
		if (nextState == 0 && LevelScreen.menuPanel.hasPrimaryValue(LevelScreen.menuState)) {
			int nextMenu = LevelScreen.menuPanel.getPrimaryValue(LevelScreen.menuState);
			boolean forward = nextMenu != LevelScreen.menuState;
			this.setMenuState(nextMenu, forward);
		}
	}

	void processMenuItem(int type) {
	}

	/**
	 * Disposes the enemy animator, releases and drops every enemy, and disposes the player's
	 * animator before releasing the player. Checks on enemies and player see null afterwards.
	 */
	void releaseResources() {
		if (this.enemyAnimator != null) {
			this.enemyAnimator.dispose();
			this.enemyAnimator = null;
		}
		// Nulling enemies here means the per-slot clearing in clearLevelObjects, which runs after
		// this call, finds nothing to clear.
		if (this.enemies != null) {
			for (int i = 0; i < this.enemies.length; ++i) {
				this.enemies[i].release();
			}
			this.enemies = null;
		}
		if (this.player != null) {
			Actor pcharacter = this.player;
			pcharacter.animator.dispose();
			pcharacter.animator = null;
			pcharacter.release();
			this.player = null;
		}
		if (this.shieldImage != null) {
			this.shieldImage = null;
		}
	}

	/**
	 * Frees everything a level loaded: images, tiles, animators, enemies, player and the shared
	 * centre image. loadGraphics calls it before rebuilding, and the exit paths call it around the
	 * scene switch.
	 */
	void clearLevelData() {
		this.releaseLevelImages();
		this.clearLevelObjects();
		this.clearEmptyHook();
		this.releaseCenterImage();
	}

	/**
	 * Drops the tiles, the pickup animator, enemies and player, the enemy bullet image and the
	 * pickup flag. Pickups, lanes and the companion stay allocated.
	 */
	public void clearLevelObjects() {
		for (int i = 0; i < this.tileCount; ++i) {
			if (this.tiles[i] == null) continue;
			this.tiles[i] = null;
		}
		this.releasePickupAnimator();
		this.releaseResources();
		if (this.bulletImage != null) {
			this.bulletImage = null;
		}
		if (this.enemies != null) {
			for (int i = 0; i < enemyCount; ++i) {
				this.enemies[i] = null;
			}
		}
		if (this.pickupFlags != null) {
			for (int i = 0; i < 1; ++i) {
				this.pickupFlags[i] = null;
			}
		}
	}

	/**
	 * Ends a flash after 21 calls: flashTimer counts up from 0, and when it reaches 21 both
	 * flashing and the timer are cleared. drawState calls this in states 9, 10, 13 and 21. onKey
	 * ignores keys while flashing is set, so this timer also holds input back for those frames.
	 */
	public void updateFlash() {
		if (this.flashing) {
			++this.flashTimer;
			if (this.flashTimer > 20) {
				this.flashing = false;
				this.flashTimer = 0;
			}
		}
	}

	/**
	 * Chooses the state once the loading bar completes. gameMode 0 goes to the level title (state
	 * 6) with message messageId loaded for 10 rows; gameMode 1 starts play directly; other modes
	 * show the title. If menuState is 1 at this point, play starts directly instead.
	 */
	public void onLoadingDone() {
		if (Game.gameMode == 0) {
			Game.state = 6;
			this.sceneController.keyHandler.loadMessage(this.messageId, 10);
		} else if (Game.gameMode == 1) {
			Game.state = 4;
			Game.pointerX = -1;
			Game.pointerY = -1;
		} else {
			Game.state = 6;
		}
		if (menuState == 1) {
			Game.state = 4;
			Game.pointerX = -1;
			Game.pointerY = -1;
		}
	}

	/**
	 * Rebuilds the level. It frees the previous level, resets Game.timer, and loads the button
	 * sprite sheet and its alpha copies the first time only. It then calls setLevelVariables,
	 * which creates actors, images and tiles. It is called from render during loading and from
	 * onKey for states 11 and 12.
	 */
	public void loadGraphics() {
		this.clearLevelData();
		Game.timer.reset();
		// The sprite sheet is static and survives level clears, so it is loaded once per run.
		if (sprites == null) {
			sprites = ImageLoader.loadSprites(1024);
			scaledSprites = new Sprite[sprites.length];
			for (int i = 0; i < sprites.length; ++i) {
				scaledSprites[i] = sprites[i].cloneWithAlpha(160);
			}
		}
		this.setLevelVariables();
	}

	/**
	 * Builds actors, enemies and pickups, then the level images. setLevelVariables relies on both
	 * steps being done before it lays out tiles and resets objects. fadeLevel starts at fadeMax.
	 */
	public void initLevelState() {
		gaugeFull = true;
		this.releaseLevelImages();
		this.createActors();
		this.loadLevelImages();
		this.initPlaceholders();
		if (overlayImage == null) {
			overlayImage = ImageLoader.getImage(1029);
		}
		fadeLevel = fadeMax;
	}

	/**
	 * Creates the player and companion with fresh animators and loads the shield and bullet images
	 * if they are missing. It picks animation data from Game.playerSkin and Game.companionSkin,
	 * sizes the enemy pool, and finally creates the pickups. It must run before anything that
	 * indexes enemies, pickups or lanes.
	 */
	void createActors() {
		player = new Actor();
		player.animator = new Animator();
		companion = new Actor();
		companion.animator = new Animator();
		if (shieldImage == null) {
			shieldImage = ImageLoader.getImage(32774);
		}
		if (bulletImage == null) {
			bulletImage = ImageLoader.getImage(32777);
		}
		if (Game.playerSkin == 0) {
			player.animator.setModules(new int[]{32773});
			player.animator.load(32769);
		} else if (Game.playerSkin == 0) {
			player.animator.setModules(new int[]{32775});
			player.animator.load(35840);
		}
		if (Game.companionSkin == 0) {
			companion.animator.setModules(new int[]{32772});
			companion.animator.load(32768);
		}
		player.bounds.x = 0;
		// Enemy count: story-mode levels 8 and up get 6 on screens taller than 600 px and 3
		// otherwise. All other cases get 4 or 2 by the same height test. For example, level 9 on a
		// 640 px screen gives 6.
		if (Game.level >= 8 && Game.gameMode != 1) {
			if (Game.screenHeight > 600) {
				enemyCount = 6;
			} else {
				enemyCount = 3;
			}
		} else if (Game.screenHeight > 600) {
			enemyCount = 4;
		} else {
			enemyCount = 2;
		}
		enemies = new Enemy[enemyCount];
		for (int i = 0; i < enemyCount; ++i) {
			enemies[i] = new Enemy();
		}
		pickupFlags = new ResourceSlot[1];
		for (int i = 0; i < 1; ++i) {
			pickupFlags[i] = new ResourceSlot();
		}
		// The enemy animator survives across calls while it is non-null. releaseResources nulls
		// it, so after a full clear it is loaded again here.
		if (enemyAnimator == null) {
			enemyAnimator = new Animator();
			enemyAnimator.setModules(new int[]{32776});
			enemyAnimator.load(32770);
		}
		this.createPickups();
	}

	/**
	 * Allocates three pickup slots, five lanes and a new pickup animator; setLevelVariables lays
	 * out the lanes afterwards.
	 */
	void createPickups() {
		pickups = new ResourceSlot[3];
		for (int i = 0; i < 3; ++i) {
			pickups[i] = new ResourceSlot();
		}
		lanes = new Lane[5];
		for (int i = 0; i < 5; ++i) {
			lanes[i] = new Lane();
		}
		pickupAnimator = new Animator();
		pickupAnimator.setModules(new int[]{32778});
		pickupAnimator.load(32771);
	}

	/**
	 * Advances one frame of play and does nothing unless Game.state is 4. The calls from the
	 * title, message and end states in drawState therefore leave the scene still. Spawning runs
	 * first, so freed enemy and pickup slots are refilled before they are animated. Player
	 * movement runs after the collision checks, so they see the player where the previous frame
	 * left it.
	 */
	void updateGame() {
		if (Game.state == 4) {
			++this.frameCount;
			// spawnPickup may switch Game.state to 5 to show a message; the rest of this frame
			// still runs.
			this.spawnEnemies();
			this.spawnPickups();
			this.animateCompanion();
			this.animatePlayer();
			this.updatePlayerShots();
			if (!this.suspended) {
				this.updateEnemies();
				this.moveBullets();
				this.checkStompHits();
				this.checkEnemyCollisions();
				this.checkBulletHits();
				this.updateDistance();
				this.adjustPlayerY();
				this.computeBonuses();
				this.checkLevelGoal();
				this.updatePickups();
				this.checkPlayerPickups();
				this.checkCompanionPickups();
				this.checkCompanionDive();
			}
			if (LevelScreen.moveUp || LevelScreen.moveDown || LevelScreen.moveLeft || LevelScreen.moveRight) {
				this.movePlayer();
			}
			this.scrollBackground();
			this.scrollGroundTiles();
			this.moveCompanionX();
			this.moveCompanionY();
			// Health at or below 0 forces the death animation (type 1); animatePlayer sets
			// Game.levelResult to 9 when it finishes.
			if (this.player.health <= 0) {
				this.player.type = 1;
				this.flashing = true;
			}
		}
	}

	/**
	 * Scrolls the far ground strip, tiles 0 and 1, 14 px left per frame. A tile that has moved
	 * wholly off the left edge is placed right after the other tile, and its y is reset to 0.
	 */
	void scrollBackground() {
		for (int i = 0; i < 2; ++i) {
			ScrollTile tile = this.groundTiles[i];
			tile.x -= 14;
			if (this.groundTiles[i].x + this.groundTiles[i].image.getWidth() >= 0) continue;
			if (i == 0) {
				this.groundTiles[i].image = this.groundImages[i];
				// Tile 0 is re-placed before tile 1 moves this frame, so 14 is subtracted to keep
				// the tiles touching once tile 1 moves; tile 1 is re-placed after tile 0 has moved
				// and needs no correction. With a 480 px image and tile 1 at x 10, tile 0 goes to
				// 476 and tile 1 moves to -4. Tile 0 then sits at exactly -4 + 480.
				this.groundTiles[i].x = this.groundTiles[(i + 1) % 2].x + this.groundTiles[i].image.getWidth() - (i + 1) % 2 * 14;
				this.groundTiles[i].y = 0;
				continue;
			}
			this.groundTiles[i].image = this.groundImages[i];
			this.groundTiles[i].x = this.groundTiles[(i + 1) % 2].x + this.groundTiles[i].image.getWidth() - (i + 1) % 2 * 14;
			this.groundTiles[i].y = 0;
		}
	}

	/**
	 * Loads the loading-bar image once per instance; nothing in this class releases it.
	 */
	public void loadWipeImage() {
		if (this.wipeImage == null) {
			this.wipeImage = ImageLoader.getImage(3073);
		}
	}

	public void drawPlaceholder(Graphics g, int x, int y, int anchor) {
	}

	/**
	 * Draws a message panel: a box filled with colour 0 and two nested outlines inset 2 and 3 px,
	 * both in the same colour. The outlines are 4 px and 6 px smaller than the panel in each
	 * dimension.
	 */
	void drawPanel(Graphics g, int panelX, int panelY, int width, int height) {
		int borderW = 2;
		g.setColor(0);
		g.fillRect(panelX, panelY, width, height);
		g.setColor(6724044);
		g.drawRect(panelX + 2, panelY + 2, width - borderW * 2, height - borderW * 2);
		g.setColor(6724044);
		g.drawRect(panelX + 2 + 1, panelY + 2 + 1, width - borderW * 2 - 2, height - borderW * 2 - 2);
	}

	/**
	 * On first load, creates the pause menu with six rows and opens page 0. On a reload during
	 * play, it opens the pause menu, so returning to this screen mid-level does not resume play at
	 * once. Game.state is 18 while setMenuState runs and 2 afterwards.
	 */
	@Override
	public void onLoad(boolean reload) {
		if (!reload) {
			LevelScreen.menuPanel = new MenuList(gameData, 6);
			LevelScreen.menuPanel.allocate(6, 4);
			this.setMenuState(0, true);
			GameScreen.selectedIndex = 0;
		} else if (Game.state == 4) {
			Game.state = 18;
			this.setMenuState(0, true);
			Game.state = 2;
		}
	}

	void resetExtras() {
	}

	/**
	 * Sets the progress bar to the full screen width, 5 px tall, just below the ground line. It
	 * picks distancePerUnit from the level band as 5000, 6000 or 7000 divided by the bar width. On
	 * a 480 px screen levels 1-4 give 10, so the bar fills after 2000 frames; levels 5-8 give 12
	 * (2400 frames) and levels 9-12 give 14 (2800 frames). Other levels keep the previous value.
	 */
	void initProgressBar() {
		this.whiteColor = 0xFFFFFF;
		this.blackColor = 0;
		this.grayColor = 3355443;
		this.progressBarHeight = 5;
		this.progressBarWidth = Game.screenWidth;
		this.progressBarX = 0;
		this.progressFill = 0;
		this.progressInnerHeight = this.progressBarHeight - 2;
		this.progressStartX = this.progressBarX;
		this.distanceCovered = this.progressStartX;
		// progressY centres the 3 px inner bar in the 5 px bar, which puts it at groundY + 1.
		this.progressY = this.groundY + (this.progressBarHeight - this.progressInnerHeight >> 1);
		switch (Game.level) {
		case 1: 
		case 2: 
		case 3: 
		case 4: {
			this.distancePerUnit = 5000 / this.progressBarWidth;
			break;
		}
		case 5: 
		case 6: 
		case 7: 
		case 8: {
			this.distancePerUnit = 6000 / this.progressBarWidth;
			break;
		}
		case 9: 
		case 10: 
		case 11: 
		case 12: {
			this.distancePerUnit = 7000 / this.progressBarWidth;
		}
		}
	}

	/**
	 * Lays out the four ground tiles at their start positions. The far pair sits side by side at y
	 * 0. The near pair sits side by side with its bottom aligned to the bottom of far image 0.
	 * This needs groundImages filled by loadLevelImages, and the second tile of each pair starts
	 * where tile 0's image ends.
	 */
	void initGroundTiles() {
		this.groundTiles = new ScrollTile[4];
		for (int i = 0; i < 4; ++i) {
			this.groundTiles[i] = new ScrollTile();
		}
		this.groundTiles[0].image = this.groundImages[0];
		this.groundTiles[0].x = 0;
		this.groundTiles[0].y = 0;
		this.groundTiles[1].image = this.groundImages[1];
		this.groundTiles[1].x = this.groundTiles[0].x + this.groundTiles[0].image.getWidth();
		this.groundTiles[1].y = 0;
		this.groundTiles[2].image = this.groundImages[2];
		this.groundTiles[2].x = 0;
		this.groundTiles[2].y = this.groundImages[0].getHeight() - this.groundImages[2].getHeight();
		this.groundTiles[3].image = this.groundImages[3];
		this.groundTiles[3].x = this.groundTiles[0].x + this.groundTiles[0].image.getWidth();
		this.groundTiles[3].y = this.groundImages[0].getHeight() - this.groundImages[2].getHeight();
	}

	/**
	 * Places two copies of the background image side by side, with their bottoms on the screen
	 * bottom.
	 */
	void initSkyTiles() {
		this.skyTiles = new ScrollTile[2];
		for (int i = 0; i < 2; ++i) {
			this.skyTiles[i] = new ScrollTile();
		}
		this.skyTiles[0].image = this.backgroundImages[0];
		this.skyTiles[0].x = 0;
		this.skyTiles[0].y = Game.screenHeight - this.skyTiles[0].image.getHeight();
		this.skyTiles[1].image = this.backgroundImages[0];
		this.skyTiles[1].x = this.skyTiles[0].x + this.skyTiles[0].image.getWidth();
		this.skyTiles[1].y = Game.screenHeight - this.skyTiles[0].image.getHeight();
	}

	/**
	 * Full health is 30: drawHud scales the health bar by health / 30, and checkPlayerPickups caps
	 * healing at 30.
	 */
	void resetHealth() {
		this.player.health = 30;
	}

	void initPlaceholders() {
	}

	void releaseCenterImage() {
		if (centerImage != null) {
			centerImage = null;
		}
	}

	/**
	 * Loads the end-screen image that matches Game.state, 9 for game over and 10 for the
	 * completion screen, if it is not already loaded. Other states load nothing.
	 */
	void loadStateImages() {
		switch (Game.state) {
		case 9: {
			if (gameOverImage != null) break;
			gameOverImage = ImageLoader.getImage(5121);
			break;
		}
		case 10: {
			if (stageClearImage != null) break;
			stageClearImage = ImageLoader.getImage(26624);
		}
		}
	}

	void clearEmptyHook() {
	}

	/**
	 * Loads the HUD, background and ground images for the current level or arena. It starts by
	 * releasing the previous set, so every null test below passes and each call loads the images
	 * anew. Ground slots 1 and 3 share the images of slots 0 and 2, which gives the two scrolling
	 * pairs identical tiles.
	 */
	void loadLevelImages() {
		this.releaseLevelImages();
		if (hudBackground == null) {
			hudBackground = ImageLoader.getImage(35841);
		}
		if (backgroundImages == null) {
			backgroundImages = new Image[1];
		}
		if (groundImages == null) {
			groundImages = new Image[4];
		}
		// Story mode picks the image set by level band: 1-3, 4-6, 7-9, and 10 and up.
		if (Game.gameMode == 0) {
			if (Game.level >= 1 && Game.level < 4) {
				if (backgroundImages[0] == null) {
					backgroundImages[0] = ImageLoader.getImage(2048);
				}
				if (groundImages[0] == null) {
					groundImages[0] = ImageLoader.getImage(1026);
				}
				if (groundImages[1] == null) {
					groundImages[1] = groundImages[0];
				}
				if (groundImages[2] == null) {
					groundImages[2] = ImageLoader.getImage(11264);
				}
				if (groundImages[3] == null) {
					groundImages[3] = groundImages[2];
				}
			} else if (Game.level >= 4 && Game.level < 7) {
				if (backgroundImages[0] == null) {
					backgroundImages[0] = ImageLoader.getImage(5122);
				}
				if (groundImages[0] == null) {
					groundImages[0] = ImageLoader.getImage(33793);
				}
				if (groundImages[1] == null) {
					groundImages[1] = groundImages[0];
				}
				if (groundImages[2] == null) {
					groundImages[2] = ImageLoader.getImage(33796);
				}
				if (groundImages[3] == null) {
					groundImages[3] = groundImages[2];
				}
			} else if (Game.level >= 7 && Game.level < 10) {
				if (backgroundImages[0] == null) {
					backgroundImages[0] = ImageLoader.getImage(5120);
				}
				if (groundImages[0] == null) {
					groundImages[0] = ImageLoader.getImage(33794);
				}
				if (groundImages[1] == null) {
					groundImages[1] = groundImages[0];
				}
				if (groundImages[2] == null) {
					groundImages[2] = ImageLoader.getImage(33797);
				}
				if (groundImages[3] == null) {
					groundImages[3] = groundImages[2];
				}
			} else if (Game.level >= 10) {
				if (backgroundImages[0] == null) {
					backgroundImages[0] = ImageLoader.getImage(33792);
				}
				if (groundImages[0] == null) {
					groundImages[0] = ImageLoader.getImage(33795);
				}
				if (groundImages[1] == null) {
					groundImages[1] = groundImages[0];
				}
				if (groundImages[2] == null) {
					groundImages[2] = ImageLoader.getImage(33798);
				}
				if (groundImages[3] == null) {
					groundImages[3] = groundImages[2];
				}
			}
		} else if (Game.gameMode == 1) {
			switch (Game.arenaIndex) {
			case 0: {
				if (backgroundImages[0] == null) {
					backgroundImages[0] = ImageLoader.getImage(5122);
				}
				if (groundImages[0] == null) {
					groundImages[0] = ImageLoader.getImage(33793);
				}
				if (groundImages[1] == null) {
					groundImages[1] = groundImages[0];
				}
				if (groundImages[2] == null) {
					groundImages[2] = ImageLoader.getImage(33796);
				}
				if (groundImages[3] == null) {
					groundImages[3] = groundImages[2];
				}
				break;
			}
			case 1: {
				if (backgroundImages[0] == null) {
					backgroundImages[0] = ImageLoader.getImage(5120);
				}
				if (groundImages[0] == null) {
					groundImages[0] = ImageLoader.getImage(33794);
				}
				if (groundImages[1] == null) {
					groundImages[1] = groundImages[0];
				}
				if (groundImages[2] == null) {
					groundImages[2] = ImageLoader.getImage(33797);
				}
				if (groundImages[3] == null) {
					groundImages[3] = groundImages[2];
				}
			}
			}
		}
	}

	/**
	 * Nulls the HUD image and the entries of the image and tile arrays but keeps the arrays
	 * themselves, which loadLevelImages and the tile setup then refill.
	 */
	void releaseLevelImages() {
		if (hudBackground != null) {
			hudBackground = null;
		}
		if (backgroundImages != null) {
			for (int i = 0; i < 1; ++i) {
				backgroundImages[i] = null;
			}
		}
		if (skyTiles != null) {
			for (int i = 0; i < 2; ++i) {
				skyTiles[i] = null;
			}
		}
		if (groundImages != null) {
			for (int i = 0; i < 4; ++i) {
				groundImages[i] = null;
			}
		}
		if (groundTiles != null) {
			for (int i = 0; i < 4; ++i) {
				groundTiles[i] = null;
			}
		}
	}

	/**
	 * Disposes the pickup animator and drops it; createPickups makes a new one.
	 */
	void releasePickupAnimator() {
		if (pickupAnimator != null) {
			pickupAnimator.dispose();
			pickupAnimator = null;
		}
	}

	void updateEmpty() {
	}

	void readState() {
	}

	/**
	 * Moves the near strip, tiles 2 and 3, 40 px left per frame. A tile fully off the left edge
	 * restarts at screenWidth - 40, just inside the right edge, with its y re-aligned to the
	 * bottom of far image 0. It is placed by the screen edge rather than joined to its neighbour.
	 */
	void scrollGroundTiles() {
		for (int i = 2; i < 4; ++i) {
			ScrollTile tile = this.groundTiles[i];
			tile.x -= 40;
			if (this.groundTiles[i].x + this.groundTiles[i].image.getWidth() >= 0) continue;
			if (i == 2) {
				this.groundTiles[i].image = this.groundImages[i];
				this.groundTiles[i].x = Game.screenWidth - 40;
				this.groundTiles[i].y = this.groundImages[0].getHeight() - this.groundImages[2].getHeight();
				continue;
			}
			this.groundTiles[i].image = this.groundImages[i];
			this.groundTiles[i].x = Game.screenWidth - 40;
			this.groundTiles[i].y = this.groundImages[0].getHeight() - this.groundImages[2].getHeight();
		}
	}

	/**
	 * Keeps the companion in step with the player horizontally. dist is the gap from the player's
	 * right edge to the companion's left edge; with both 190 px wide at x 0, it is -190.
	 */
	void moveCompanionX() {
		int dist = this.companion.bounds.x - (this.player.bounds.x + this.player.bounds.width);
		// While the player moves right and is past x 5, the companion moves right by 6, 8, 10 or
		// 12 px per frame for level bands 1-3, 4-6, 7-9 and 10-11. It only does so while it is in
		// the left third of the screen.
		if (LevelScreen.moveRight && this.player.bounds.x > 5 && this.companion.bounds.x < Game.screenWidth / 3) {
			if (Game.level >= 1 && Game.level < 4) {
				this.companion.bounds.x += 6;
			}
			if (Game.level >= 4 && Game.level < 7) {
				this.companion.bounds.x += 8;
			}
			if (Game.level >= 7 && Game.level < 10) {
				this.companion.bounds.x += 10;
			}
			if (Game.level >= 10 && Game.level <= 11) {
				this.companion.bounds.x += 12;
			}
		}
		// While the player moves left, the companion falls back 6 px per frame if it is more than
		// 10 px clear of the player's right edge and in the left half of the screen.
		if (LevelScreen.moveLeft && dist > 10 && this.companion.bounds.x < Game.screenWidth >> 1) {
			this.companion.bounds.x -= 6;
		}
	}

	/**
	 * While pickup 0 is alive and no more than 30 px beyond the right edge, the companion steps
	 * toward the pickup's y by 2, 4, 5 or 6 px per frame, depending on the level band. Levels
	 * above 11 do not move it.
	 */
	void moveCompanionY() {
		if (this.pickups[0].alive && this.pickups[0].bounds.x < Game.screenWidth + 30) {
			if (this.companion.bounds.y < this.pickups[0].bounds.y) {
				if (Game.level >= 1 && Game.level < 4) {
					this.companion.bounds.y += 2;
				}
				if (Game.level >= 4 && Game.level < 7) {
					this.companion.bounds.y += 4;
				}
				if (Game.level >= 7 && Game.level < 10) {
					this.companion.bounds.y += 5;
				}
				if (Game.level >= 10 && Game.level <= 11) {
					this.companion.bounds.y += 6;
				}
			}
			if (this.companion.bounds.y > this.pickups[0].bounds.y) {
				if (Game.level >= 1 && Game.level < 4) {
					this.companion.bounds.y -= 2;
				}
				if (Game.level >= 4 && Game.level < 7) {
					this.companion.bounds.y -= 4;
				}
				if (Game.level >= 7 && Game.level < 10) {
					this.companion.bounds.y -= 5;
				}
				if (Game.level >= 10 && Game.level <= 11) {
					this.companion.bounds.y -= 6;
				}
			}
			if (this.companion.bounds.y == this.pickups[0].bounds.y) {
				this.companion.bounds.y = this.pickups[0].bounds.y;
			}
		}
	}

	/**
	 * Moves the player 6 px in one direction per frame, with the priority up, left, right, down.
	 * The position is clamped to the playfield: the top at Config.playfieldTop, the left at 0, and
	 * the right so the sprite stays on screen.
	 */
	void movePlayer() {
		int prevX = this.player.bounds.x;
		int prevY = this.player.bounds.y;
		if (LevelScreen.moveUp) {
			if (this.player.bounds.y > Config.playfieldTop) {
				this.player.bounds.y = this.player.bounds.y - 6;
			} else {
				this.player.bounds.y = Config.playfieldTop;
			}
		} else if (LevelScreen.moveLeft) {
			if (this.player.bounds.x > 0) {
				this.player.bounds.x = this.player.bounds.x - 6;
			} else {
				this.player.bounds.x = 0;
			}
		} else if (LevelScreen.moveRight) {
			if (this.player.bounds.x < Game.screenWidth - this.player.bounds.width) {
				this.player.bounds.x = this.player.bounds.x + 6;
			} else {
				this.player.bounds.x = Game.screenWidth - this.player.bounds.width;
			}
		} else if (LevelScreen.moveDown) {
			// The bottom limit is 11 px above the ground line on screens taller than 120 px, and
			// 11 px above the screen bottom otherwise. On a 360 px screen groundY is 340 and the
			// limit is 329, so a 130 px tall player's top stops at 199.
			int maxY = Game.screenHeight - 11;
			if (Game.screenHeight > 120) {
				maxY = this.groundY - 11;
			}
			if (this.player.bounds.y < maxY - this.player.bounds.height) {
				this.player.bounds.y = this.player.bounds.y + 6;
			} else {
				this.player.bounds.y = maxY - this.player.bounds.height;
			}
		}
		// The three hit rectangles shift by the same delta as bounds, so they stay attached to the
		// sprite.
		this.player.hitRects[0].x += this.player.bounds.x - prevX;
		this.player.hitRects[0].y += this.player.bounds.y - prevY;
		this.player.hitRects[1].x += this.player.bounds.x - prevX;
		this.player.hitRects[1].y += this.player.bounds.y - prevY;
		Rect rect3 = this.player.hitRects[2];
		int oldX = rect3.x;
		rect3.x = this.player.bounds.x - prevX + oldX;
		Rect rect4 = this.player.hitRects[2];
		int oldY = rect4.y;
		rect4.y = this.player.bounds.y - prevY + oldY;
	}

	/**
	 * Animates pickup 0. Types 0 to 2 scroll 40 px left per frame and loop their animation; type 3
	 * plays the collection animation once.
	 */
	void updatePickups() {
		for (int i = 0; i < 1; ++i) {
			if (!this.pickups[i].alive) continue;
			switch (this.pickups[i].type) {
			case 0: {
				this.pickups[i].frame++;
				this.pickups[i].bounds.x -= 40;
				// The off-screen test runs only when an animation loop completes, so a pickup can
				// stay alive for up to one loop after leaving. When it has gone, its lane (indexed
				// by counter) is freed and its health is zeroed.
				if (this.pickups[i].frame != this.pickupAnimator.animations[0].frameCount) break;
				if (this.pickups[i].bounds.x + this.pickupAnimator.animations[0].width < 0) {
					this.pickups[i].alive = false;
					this.lanes[this.pickups[i].counter].occupied = false;
					this.pickups[i].health = 0;
				}
				this.pickups[i].frame = 0;
				this.pickups[i].type = 0;
				break;
			}
			case 1: {
				this.pickups[i].frame++;
				this.pickups[i].bounds.x -= 40;
				if (this.pickups[i].frame != this.pickupAnimator.animations[1].frameCount) break;
				if (this.pickups[i].bounds.x + this.pickupAnimator.animations[1].width < 0) {
					this.pickups[i].alive = false;
					this.lanes[this.pickups[i].counter].occupied = false;
					this.pickups[i].health = 0;
				}
				this.pickups[i].frame = 0;
				this.pickups[i].type = 1;
				break;
			}
			case 2: {
				this.pickups[i].frame++;
				this.pickups[i].bounds.x -= 40;
				if (this.pickups[i].frame != this.pickupAnimator.animations[2].frameCount) break;
				if (this.pickups[i].bounds.x + this.pickupAnimator.animations[2].width < 0) {
					this.pickups[i].alive = false;
					this.lanes[this.pickups[i].counter].occupied = false;
					this.pickups[i].health = 0;
				}
				this.pickups[i].frame = 0;
				this.pickups[i].type = 2;
				break;
			}
			case 3: {
				this.pickups[i].frame++;
				// Type 3 is the collection animation. It plays once, then the pickup dies and
				// pickupCollected is cleared.
				if (this.pickups[i].frame >= this.pickupAnimator.animations[3].frameCount) {
					this.pickups[i].frame = 0;
					this.pickups[i].type = 0;
					this.pickupCollected = false;
					this.pickups[i].alive = false;
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Story mode only. Moves to the results screen (state 13), frees enemies, player and tiles,
	 * and stops sound. Game.gameOver is cleared, so while gameCompleted is also false, confirming
	 * the results loads the next level.
	 */
	void finishLevel() {
		if (Game.gameMode == 0) {
			Game.gameOver = false;
			Game.state = 13;
			this.clearLevelObjects();
			this.loadStateImages();
			this.sceneController.stopSound();
		}
	}

	/**
	 * Ends a story level when progressFill reaches the bar width. It stops sound, plays sound 5,
	 * starts the flash and enters the level-complete state 21. It adds the five bonuses to the
	 * level score, adds that score to Game.totalScore, mirrors the total into Game.savedScore and
	 * saves high scores. Levels 1 to 10 also advance Game.level and store it as savedLevel. Levels
	 * 3 and 11 reset Game.playerSkin to 0.
	 */
	void checkLevelGoal() {
		if (Game.gameMode == 0) {
			switch (Game.level) {
			case 1: {
				if (this.progressFill >= this.progressBarWidth) {
					this.flashing = true;
					this.sceneController.stopSound();
					this.sceneController.playSound((byte)5);
					Game.state = 21;
					Game.level++;
					this.gameData.savedLevel = Game.level;
					// With distanceBonus 100, milestoneBonus 200, stompBonus 50, comboBonus 0 and
					// 20 health (healthBonus 1000), the level score grows by 1350 before it is
					// added to the total.
					this.gameData.score += this.distanceBonus + this.milestoneBonus + this.stompBonus + this.comboBonus + this.healthBonus;
					this.milestoneBlocked = false;
					Game.totalScore += this.gameData.score;
					Game.savedScore = Game.totalScore;
					this.gameData.highScores.saveScores();
				}
				return;
			}
			case 2: {
				if (this.progressFill >= this.progressBarWidth) {
					this.sceneController.stopSound();
					this.sceneController.playSound((byte)5);
					this.flashing = true;
					Game.state = 21;
					this.gameData.score += this.distanceBonus + this.milestoneBonus + this.stompBonus + this.comboBonus + this.healthBonus;
					Game.totalScore += this.gameData.score;
					Game.savedScore = Game.totalScore;
					Game.level++;
					this.gameData.savedLevel = Game.level;
					this.gameData.highScores.saveScores();
				}
				return;
			}
			case 3: {
				if (this.progressFill >= this.progressBarWidth) {
					this.sceneController.stopSound();
					this.sceneController.playSound((byte)5);
					this.flashing = true;
					Game.state = 21;
					Game.playerSkin = 0;
					Game.level++;
					this.gameData.savedLevel = Game.level;
					this.gameData.score += this.distanceBonus + this.milestoneBonus + this.stompBonus + this.comboBonus + this.healthBonus;
					Game.totalScore += this.gameData.score;
					Game.savedScore = Game.totalScore;
					this.gameData.highScores.saveScores();
				}
				return;
			}
			case 4: 
			case 5: 
			case 6: 
			case 7: 
			case 8: 
			case 9: 
			case 10: {
				if (this.progressFill >= this.progressBarWidth) {
					this.sceneController.stopSound();
					this.sceneController.playSound((byte)5);
					this.flashing = true;
					Game.state = 21;
					Game.level++;
					this.gameData.savedLevel = Game.level;
					this.gameData.score += this.distanceBonus + this.milestoneBonus + this.stompBonus + this.comboBonus + this.healthBonus;
					Game.totalScore += this.gameData.score;
					Game.savedScore = Game.totalScore;
					this.gameData.highScores.saveScores();
				}
				return;
			}
			// Level 11 is the last level. The level number stays the same, the level is reset
			// through setLevelVariables, and Game.levelResult 10 makes checkGameEnd show the
			// completion screen in the same frame.
			case 11: {
				if (this.progressFill >= this.progressBarWidth) {
					this.sceneController.stopSound();
					this.sceneController.playSound((byte)5);
					this.flashing = true;
					Game.state = 21;
					this.gameData.savedLevel = Game.level;
					Game.playerSkin = 0;
					this.gameData.score += this.distanceBonus + this.milestoneBonus + this.stompBonus + this.comboBonus + this.healthBonus;
					Game.totalScore += this.gameData.score;
					Game.savedScore = Game.totalScore;
					// setLevelVariables sets Game.levelResult to 4 and zeroes the level score. It
					// must therefore run after the score is added to the total and before
					// levelResult is set to 10. It also restores Game.totalScore from savedScore,
					// which was just set equal to it.
					this.setLevelVariables();
					this.gameData.highScores.saveScores();
					Game.levelResult = 10;
				}
			}
			}
		}
	}

	/**
	 * The level test covers levels 1 to 12 as one span. distanceCovered is frames divided by
	 * distancePerUnit, and progressFill maps 200 units to the full bar. With distancePerUnit 10
	 * and a 480 px bar, frame 1000 gives 100 units and 240 px.
	 */
	void updateDistance() {
		if (Game.level >= 1 && Game.level < 4 || Game.level >= 4 && Game.level < 7 || Game.level >= 7 && Game.level < 10 || Game.level >= 10 && Game.level <= 12) {
			this.distanceCovered = this.frameCount / this.distancePerUnit;
			this.progressFill = this.progressBarWidth * this.distanceCovered / 200;
		}
	}

	/**
	 * Pushes the player and companion apart vertically by 10 px when the lower halves used for
	 * draw order overlap. drawGameplay recomputes these rectangles after updateGame in play, so
	 * this method sees the previous frame's values.
	 */
	void adjustPlayerY() {
		if (this.intersects(this.player.sortRect, this.companion.altSortRect)) {
			// Player above or level with the companion: unless the player is pressing down, the
			// player moves up, and if that lands exactly on the top edge the companion moves down.
			// When the player is pressing down, the companion gives way downward while its y is at
			// most groundY - 147 (130 + 17); otherwise the player moves up.
			if (this.player.bounds.y <= this.companion.bounds.y && this.player.bounds.y >= Config.playfieldTop + 10) {
				if (!LevelScreen.moveDown && this.player.bounds.y >= Config.playfieldTop + 10) {
					this.player.bounds.y -= 10;
					if (this.player.bounds.y == Config.playfieldTop) {
						this.companion.bounds.y += 10;
					}
				} else if (this.player.bounds.y >= Config.playfieldTop + 10 && this.companion.bounds.y <= this.groundY - 130 - 17) {
					this.companion.bounds.y += 10;
				} else {
					this.player.bounds.y -= 10;
				}
			} else if (this.player.bounds.y >= this.companion.bounds.y && this.player.bounds.y <= Game.screenHeight - 260) {
				if (!LevelScreen.moveUp && this.player.bounds.y <= this.groundY - 130 - 17) {
					this.player.bounds.y += 10;
					if (this.player.bounds.y == Game.screenHeight - 260) {
						this.companion.bounds.y -= 10;
					}
				} else if (this.player.bounds.y <= Game.screenHeight - 260 && this.companion.bounds.y >= Config.playfieldTop) {
					this.companion.bounds.y -= 10;
					if (this.player.bounds.y <= Config.playfieldTop + 20) {
						this.player.bounds.y = Config.playfieldTop + 35;
					}
				} else {
					this.player.bounds.y += 10;
				}
			}
		}
	}

	/**
	 * Updates the bonus parts each frame. The exact-equality tests work because distanceCovered
	 * grows by at most one unit per frame while distancePerUnit is at least 1, so it passes
	 * through every value.
	 */
	void computeBonuses() {
		// The distance bonus becomes 100 when distanceCovered reaches a tenth of the screen width,
		// which is 48 units on a 480 px screen.
		if (this.distanceCovered == Game.screenWidth / 10) {
			this.distanceBonus = 100;
		}
		// Being hit (player type 2) at or before a quarter of the width blocks the 200-point
		// milestone paid at exactly that quarter, which is 120 units on a 480 px screen.
		if (this.distanceCovered <= Game.screenWidth / 4 && this.player.type == 2) {
			this.milestoneBlocked = true;
			this.milestoneBonus = 0;
		}
		if (this.distanceCovered == Game.screenWidth / 4 && !this.milestoneBlocked) {
			this.milestoneBonus = 200;
		}
		if (this.stompScored) {
			this.stompBonus = this.stompPoints;
		}
		if (this.comboScored) {
			this.comboBonus = this.comboPoints;
		}
		// Each remaining health point is worth 50, so full health of 30 gives 1500.
		this.healthBonus = this.player.health * 50;
	}

	/**
	 * Lets the companion collect pickup 0 using its full bounds. It runs after checkPlayerPickups,
	 * so if both actors touch the pickup in one frame the flags end up pointing at the companion.
	 * Unlike the player, the companion removes types 0, 1 and 2 at once, with no collection
	 * animation and no health or points; type 2 still enables multiShot.
	 */
	void checkCompanionPickups() {
		Rect source = new Rect();
		for (int i = 0; i < 1; ++i) {
			if (!this.pickups[i].alive) continue;
			source.x = this.companion.bounds.x;
			source.y = this.companion.bounds.y;
			source.width = this.companion.bounds.width;
			source.height = this.companion.bounds.height;
			this.pickupFlags[i].done = false;
			if (!this.intersects(source, this.pickups[i].bounds)) continue;
			this.pickupCollected = true;
			this.companionHit = true;
			this.playerHit = false;
			if (this.pickups[i].type == 0) {
				this.pickups[i].alive = false;
				this.pickups[i].frame = 0;
				continue;
			}
			if (this.pickups[i].type == 2) {
				this.pickups[i].alive = false;
				this.multiShot = true;
				this.pickups[i].frame = 0;
				continue;
			}
			if (this.pickups[i].type != 1) continue;
			this.cooldown = 0;
			this.pickups[i].alive = false;
			this.pickups[i].frame = 0;
			this.player.frame = 0;
		}
	}

	/**
	 * Lets the player collect pickup 0 and switches the pickup to the collection animation (type
	 * 3), which updatePickups plays once before removing it.
	 */
	void checkPlayerPickups() {
		Rect source = new Rect();
		for (int i = 0; i < 1; ++i) {
			if (!this.pickups[i].alive) continue;
			// The touch box is the player's bounds trimmed 60 px on the left and extended 7 px on
			// the right. For a 190 px wide player at x 0 it spans x 60 to 197.
			source.x = this.player.bounds.x + 60;
			source.y = this.player.bounds.y;
			source.width = this.player.bounds.width - 53;
			source.height = this.player.bounds.height;
			this.pickupFlags[i].done = false;
			if (!this.intersects(source, this.pickups[i].bounds)) continue;
			this.pickupCollected = true;
			this.playerHit = true;
			this.companionHit = false;
			System.out.println("coming continuously");
			if (this.pickups[i].type == 0) {
				// Type 0 heals one point, capped at 30.
				if (this.player.health <= 30) {
					this.player.health = this.player.health + 1;
					if (this.player.health >= 30) {
						this.player.health = 30;
					}
				}
				this.pickups[i].type = 3;
				this.pickups[i].frame = 0;
				continue;
			}
			if (this.pickups[i].type == 2) {
				this.pickups[i].type = 3;
				this.comboScored = true;
				this.comboPoints += 50;
				this.multiShot = true;
				this.pickups[i].frame = 0;
				continue;
			}
			if (this.pickups[i].type != 1) continue;
			// Type 1 puts the player into type 5, in which bullets and stomps do no damage, until
			// animatePlayer ends it once flightTimer passes 250.
			this.player.type = 5;
			this.cooldown = 0;
			this.pickups[i].type = 3;
			this.pickups[i].frame = 0;
			this.player.frame = 0;
		}
	}

	/**
	 * Tests every active enemy bullet against the player's full bounds. Each hit costs one health
	 * point and removes the bullet. The player then plays the hit animation (type 2), or the death
	 * animation (type 1) with a flash when health reaches 0. Type 5 takes no hits, and the bullet
	 * stays in flight.
	 */
	void checkBulletHits() {
		Rect source = new Rect();
		for (int i = 0; i < enemyCount; ++i) {
			for (int j = 0; j < 3; ++j) {
				if (!this.enemies[i].slots[j].active) continue;
				source.x = this.player.bounds.x;
				source.y = this.player.bounds.y;
				source.width = this.player.bounds.width;
				source.height = this.player.bounds.height;
				if (!this.intersects(source, this.enemies[i].slots[j].rect) || this.player.type == 5) continue;
				if (this.player.type != 5) {
					this.player.health = this.player.health - 1;
				}
				if (this.player.health <= 0) {
					if (this.player.type != 1) {
						this.player.frame = 0;
					}
					this.player.frame = 0;
					this.player.type = 1;
					this.enemies[i].slots[j].active = false;
					this.flashing = true;
					continue;
				}
				this.player.frame = 0;
				this.player.type = 2;
				this.enemies[i].slots[j].active = false;
			}
		}
	}

	/**
	 * Applies player attacks to live enemies, and checks nothing while the player is stunned.
	 * Types 0 and 3 hit with shots, type 6 hits with a beam area, and other types deal no damage.
	 */
	void checkEnemyCollisions() {
		Rect source = new Rect();
		Rect enemyBounds = new Rect();
		for (int i = 0; i < enemyCount; ++i) {
			if (!this.enemies[i].alive || this.player.stunned) continue;
			enemyBounds.x = this.enemies[i].bounds.x;
			enemyBounds.y = this.enemies[i].bounds.y;
			enemyBounds.width = this.enemies[i].bounds.width;
			enemyBounds.height = this.enemies[i].bounds.height;
			boolean hit;
			switch (this.player.type) {
			case 0: 
			case 3: {
				hit = false;
				// The loop bound Config.shotCount is 3 or 1 according to multiShot; drawGameplay
				// sets it every frame.
				for (int j = 0; j < Config.shotCount; ++j) {
					if (!this.player.shots[j].active) continue;
					source.x = this.player.shots[j].rect.x;
					source.y = this.player.shots[j].rect.y;
					// Each shot's box is widened and heightened by 10 px for the test, and a shot
					// that hits is spent.
					source.width = this.player.shots[j].rect.width + 10;
					source.height = this.player.shots[j].rect.height + 10;
					if (!this.intersects(source, enemyBounds)) continue;
					this.player.shots[j].active = false;
					if (this.multiShot) {
						this.enemies[i].health = this.enemies[i].health - 2;
						hit = true;
					} else {
						this.enemies[i].health = this.enemies[i].health - 1;
						hit = true;
					}
				}
				break;
			}
			case 6: {
				// The beam starts at the right edge of hit rectangle 1 and is as wide as the
				// current animation minus that rectangle's width and 7 px. Vertically it starts
				// 130 px above the player's top and is twice as tall as the distance from there to
				// hit rectangle 1's top.
				source.x = this.player.hitRects[1].x + this.player.hitRects[1].width;
				source.width = this.player.animator.animations[this.player.type].width - this.player.hitRects[1].width - 7;
				source.y = this.player.bounds.y - 130;
				source.height = this.player.hitRects[1].y - this.player.bounds.y + 130 << 1;
				if (this.intersects(source, enemyBounds)) {
					this.enemies[i].health = this.enemies[i].health - 2;
					hit = true;
					break;
				}
			}
			// falls through when the beam misses
			default:
				hit = false;
				break;
			}
			// On a kill, the enemy's kind picks its death animation and score: kinds 0 and
			// 1 give 10, kinds 2, 3, 4 and 6 give 20. The box moves 8 px up and left as the death
			// animation starts.
			if (hit) {
				if (this.enemies[i].health <= 0) {
					if (this.enemies[i].kind == 0) {
						this.enemies[i].type = 1;
						this.enemies[i].bounds.x -= 8;
						this.enemies[i].bounds.y -= 8;
						this.gameData.score += 10;
					} else if (this.enemies[i].kind == 1) {
						this.enemies[i].bounds.x -= 8;
						this.enemies[i].bounds.y -= 8;
						this.gameData.score += 10;
					} else if (this.enemies[i].kind == 2) {
						this.enemies[i].type = 0;
						this.enemies[i].bounds.x -= 8;
						this.enemies[i].bounds.y -= 8;
						this.gameData.score += 20;
					} else if (this.enemies[i].kind == 3) {
						this.enemies[i].type = 4;
						this.enemies[i].bounds.x -= 8;
						this.enemies[i].bounds.y -= 8;
						this.gameData.score += 20;
					} else if (this.enemies[i].kind == 4) {
						this.enemies[i].type = 5;
						this.enemies[i].bounds.x -= 8;
						this.enemies[i].bounds.y -= 8;
						this.gameData.score += 20;
					} else if (this.enemies[i].kind == 6) {
						this.enemies[i].type = 14;
						this.enemies[i].bounds.x -= 8;
						this.enemies[i].bounds.y -= 8;
						this.gameData.score += 20;
					}
				} else if ((this.enemies[i].health == 0 || this.enemies[i].kind != 2) && (this.enemies[i].health == 0 || this.enemies[i].kind != 3)
						&& (this.enemies[i].health == 0 || this.enemies[i].kind != 4) && this.enemies[i].health != 0 && this.enemies[i].kind == 6) {
					// The condition above comes down to this: the enemy survived (health > 0) and
					// is kind 6. Hitting a kind 6 enemy without killing it stuns the player.
					this.player.stunned = true;
				}
				// Any hit restarts the enemy's animation from frame 0.
				this.enemies[i].frame = 0;
			}
		}
	}

	/**
	 * Puts the companion into animation type 1 when the bottom quarter of its box touches a live
	 * kind 3 enemy; animateCompanion returns it to type 0 when that animation ends. For a 130 px
	 * tall companion the strip starts 96 px down and is 32 px tall.
	 */
	void checkCompanionDive() {
		Rect source = new Rect();
		Rect enemyRect = new Rect();
		source.x = this.companion.bounds.x;
		source.y = this.companion.bounds.y + this.companion.bounds.height / 4 * 3;
		source.width = this.companion.bounds.width;
		source.height = this.companion.bounds.height / 4;
		for (int i = 0; i < enemyCount; ++i) {
			if (!this.enemies[i].alive || this.enemies[i].kind != 3) continue;
			enemyRect.x = this.enemies[i].bounds.x;
			enemyRect.y = this.enemies[i].bounds.y;
			enemyRect.width = this.enemies[i].bounds.width;
			enemyRect.height = this.enemies[i].bounds.height;
			if (!this.intersects(source, enemyRect)) continue;
			this.companion.type = 1;
		}
	}

	/**
	 * Checks the bottom sixth of the player against each live enemy. It runs on every frame of
	 * contact, so damage repeats while the two overlap. For a 130 px tall player the strip starts
	 * 105 px down and is 21 px tall.
	 */
	void checkStompHits() {
		Rect source = new Rect();
		Rect enemyBounds = new Rect();
		for (int i = 0; i < enemyCount; ++i) {
			if (!this.enemies[i].alive || this.enemies[i].health <= 0) continue;
			// Kind 3 enemies are tested with the left half of their box; other kinds are tested
			// with the bottom half.
			if (this.enemies[i].kind == 3) {
				enemyBounds.x = this.enemies[i].bounds.x;
				enemyBounds.y = this.enemies[i].bounds.y;
				enemyBounds.width = this.enemies[i].bounds.width / 2;
				enemyBounds.height = this.enemies[i].bounds.height;
			} else {
				enemyBounds.x = this.enemies[i].bounds.x;
				enemyBounds.width = this.enemies[i].bounds.width;
				enemyBounds.y = this.enemies[i].bounds.y + this.enemies[i].bounds.height / 2;
				enemyBounds.height = this.enemies[i].bounds.height / 2;
			}
			source.x = this.player.bounds.x;
			source.y = this.player.bounds.y + this.player.bounds.height / 6 * 5;
			source.width = this.player.bounds.width;
			source.height = this.player.bounds.height / 6;
			if (this.intersects(source, enemyBounds)) {
				// Kind 6 enemies take no stomp damage. The player loses one health point per
				// contact frame unless in type 5.
				if (this.enemies[i].kind != 6) {
					this.enemies[i].health = this.enemies[i].health - 1;
				}
				if (this.player.type != 5) {
					this.player.health = this.player.health - 1;
				}
				if (this.enemies[i].health <= 0) {
					this.player.frame = 0;
					if (this.player.type != 5) {
						this.player.type = 2;
					}
					// A stomp kill puts the player into the hit animation unless in type 5. A kind
					// 3 kill instead starts the enemy's type 4 animation and the player's firing
					// animation (type 3), and adds 50 stomp points.
					if (this.enemies[i].kind == 3) {
						this.enemies[i].type = 4;
						this.player.type = 3;
						this.stompScored = true;
						this.stompPoints += 50;
					}
				}
			}
		}
	}

	/**
	 * Moves enemy bullets 60 px left per frame and drops those whose x + 10 falls below 0.
	 */
	void moveBullets() {
		for (int i = 0; i < enemyCount; ++i) {
			for (int j = 0; j < 3; ++j) {
				// Every slot ages each frame, whether active or not. updateEnemies refires a slot
				// only once its age passes 20 (10 for type 2), which spaces out the shots.
				this.enemies[i].slots[j].age++;
				if (!this.enemies[i].slots[j].active) continue;
				this.enemies[i].slots[j].rect.x -= 60;
				if (this.enemies[i].slots[j].rect.x + 5 + 5 >= 0) continue;
				this.enemies[i].slots[j].active = false;
			}
		}
	}

	/**
	 * Steps each live enemy's animation by its type, which also serves as the animation index into
	 * enemyAnimator. Moving types scroll left, type 1 at 60 px per frame and the others at 40, and
	 * test for leaving the screen only when an animation loop ends. Types 6 to 15 stand still and
	 * play one-shot or looping animations.
	 */
	void updateEnemies() {
		for (int i = 0; i < enemyCount; ++i) {
			if (!this.enemies[i].alive) continue;
			switch (this.enemies[i].type) {
			case 0: {
				this.enemies[i].frame++;
				this.enemies[i].bounds.x -= 40;
				// At each loop end, the enemy is retired if it is wholly off the left edge. It
				// then fires from the first free, rested slot among the first two while its x is
				// less than screenWidth plus its width. The bullet starts 2 px left of the enemy,
				// 5 px above its animation's mid-height.
				if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
					if (this.enemies[i].bounds.x + this.enemyAnimator.animations[Game.playerSkin * 3 + 0].width < 0) {
						this.enemies[i].alive = false;
						this.enemies[i].health = 0;
					}
					this.enemies[i].frame = 0;
					for (int j = 0; j < 2; ++j) {
						if (this.enemies[i].bounds.x >= Game.screenWidth + this.enemies[i].bounds.width || this.enemies[i].slots[j].active || this.enemies[i].slots[j].age <= 20) continue;
						this.enemies[i].type = 0;
						this.enemies[i].slots[j].active = true;
						this.enemies[i].slots[j].age = 0;
						this.enemies[i].slots[j].rect.x = this.enemies[i].bounds.x - 2;
						this.enemies[i].slots[j].rect.y = this.enemies[i].bounds.y + this.enemyAnimator.animations[Game.playerSkin * 3 + 0].height / 2 - 5;
						break;
					}
				}
				break;
			}
			case 1: {
				this.enemies[i].frame++;
				// Type 1 never fires; kind 0 enemies spawn as type 1.
				this.enemies[i].bounds.x -= 60;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				if (this.enemies[i].bounds.x + this.enemyAnimator.animations[1].width < 0) {
					this.enemies[i].alive = false;
					this.lanes[this.enemies[i].laneIndex].occupied = false;
					this.enemies[i].health = 0;
				}
				this.enemies[i].frame = 0;
				this.enemies[i].type = 1;
				break;
			}
			case 2: {
				this.enemies[i].frame++;
				this.enemies[i].bounds.x -= 40;
				if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
					if (this.enemies[i].bounds.x + this.enemyAnimator.animations[2].width < 0) {
						this.enemies[i].alive = false;
						this.lanes[this.enemies[i].laneIndex].occupied = false;
						this.enemies[i].health = 0;
					}
					this.enemies[i].frame = 0;
					for (int j = 0; j < 1; ++j) {
						// Type 2 uses only slot 0. It fires once the slot has rested more than 10
						// frames and only when its right edge is inside the screen; the bullet's x
						// comes from Config.shotOffsetX.
						if (this.enemies[i].bounds.x + this.enemies[i].bounds.width >= Game.screenWidth || this.enemies[i].slots[j].active || this.enemies[i].slots[j].age <= 10) continue;
						this.enemies[i].type = 2;
						this.enemies[i].slots[j].active = true;
						this.enemies[i].slots[j].age = 0;
						this.enemies[i].slots[j].rect.x = this.enemies[i].bounds.x + this.enemies[i].bounds.width - Config.shotOffsetX;
						this.enemies[i].slots[j].rect.y = this.enemies[i].bounds.y + this.enemyAnimator.animations[2].height / 2 - 42;
						break;
					}
				}
				break;
			}
			case 3: {
				this.enemies[i].frame++;
				this.enemies[i].bounds.x -= 40;
				if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
					if (this.enemies[i].bounds.x + this.enemyAnimator.animations[2].width < 0) {
						this.enemies[i].alive = false;
						this.lanes[this.enemies[i].laneIndex].occupied = false;
					}
					this.enemies[i].frame = 0;
					this.enemies[i].type = 3;
				}
				break;
			}
			case 4: {
				this.enemies[i].frame++;
				this.enemies[i].bounds.x -= 40;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				if (this.enemies[i].bounds.x + this.enemyAnimator.animations[Game.playerSkin * 3 + 4].width < 0) {
					this.enemies[i].alive = false;
					this.enemies[i].health = 0;
				}
				this.enemies[i].frame = 0;
				for (int j = 0; j < 2; ++j) {
					if (this.enemies[i].bounds.x >= Game.screenWidth + this.enemies[i].bounds.width || this.enemies[i].slots[j].active || this.enemies[i].slots[j].age <= 20) continue;
					this.enemies[i].type = 4;
					this.enemies[i].slots[j].active = true;
					this.enemies[i].slots[j].age = 0;
					this.enemies[i].slots[j].rect.x = this.enemies[i].bounds.x - 2;
					this.enemies[i].slots[j].rect.y = this.enemies[i].bounds.y + this.enemyAnimator.animations[Game.playerSkin * 3 + 0].height / 2 - 5;
					break;
				}
				break;
			}
			case 5: {
				this.enemies[i].frame++;
				this.enemies[i].bounds.x -= 40;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				if (this.enemies[i].bounds.x + this.enemyAnimator.animations[Game.playerSkin * 3 + 5].width < 0) {
					this.enemies[i].alive = false;
					this.enemies[i].health = 0;
				}
				this.enemies[i].frame = 0;
				for (int j = 0; j < 2; ++j) {
					if (this.enemies[i].bounds.x >= Game.screenWidth + this.enemies[i].bounds.width || this.enemies[i].slots[j].active || this.enemies[i].slots[j].age <= 20) continue;
					this.enemies[i].type = 5;
					this.enemies[i].slots[j].active = true;
					this.enemies[i].slots[j].age = 0;
					this.enemies[i].slots[j].rect.x = this.enemies[i].bounds.x - 2;
					this.enemies[i].slots[j].rect.y = this.enemies[i].bounds.y + this.enemyAnimator.animations[Game.playerSkin * 3 + 0].height / 2 - 5;
					break;
				}
				break;
			}
			// Types 6 and 9 play once, free their lane and return the enemy to animation
			// playerSkin * 3, still alive.
			case 6: 
			case 9: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				this.enemies[i].frame = 0;
				this.enemies[i].alive = true;
				this.lanes[this.enemies[i].laneIndex].occupied = false;
				this.enemies[i].type = (byte)(Game.playerSkin * 3 + 0);
				break;
			}
			// Types 7, 10, 8 and 11 play once, then retire the enemy and free its lane, leaving a
			// type set for the next spawn.
			case 7: 
			case 10: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				this.enemies[i].alive = false;
				this.lanes[this.enemies[i].laneIndex].occupied = false;
				this.enemies[i].type = (byte)(Game.playerSkin * 3 + 0);
				this.enemies[i].frame = 0;
				break;
			}
			case 8: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				this.enemies[i].alive = false;
				this.lanes[this.enemies[i].laneIndex].occupied = false;
				this.enemies[i].type = 2;
				this.enemies[i].frame = 0;
				break;
			}
			case 11: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame != this.enemyAnimator.animations[this.enemies[i].type].frameCount) break;
				this.enemies[i].alive = false;
				this.lanes[this.enemies[i].laneIndex].occupied = false;
				this.enemies[i].type = 1;
				this.enemies[i].frame = 0;
				break;
			}
			// Type 12 only animates while the player has health. At each loop end it fires from
			// the first free slot, 27 px right of and 8 px below its corner, and becomes type 15
			// whether or not a slot was free.
			case 12: {
				if (this.player.health > 0) {
					this.enemies[i].frame++;
					if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
						this.enemies[i].frame = 0;
						this.enemies[i].alive = true;
						for (int j = 0; j < 3; ++j) {
							if (!this.enemies[i].slots[j].active) {
								this.enemies[i].type = 15;
								this.enemies[i].slots[j].age = 0;
								this.enemies[i].slots[j].active = true;
								this.enemies[i].slots[j].rect.x = this.enemies[i].bounds.x + 27;
								this.enemies[i].slots[j].rect.y = this.enemies[i].bounds.y + 8;
								break;
							}
							this.enemies[i].type = 15;
						}
					}
					this.updateEmpty();
				}
				break;
			}
			case 13: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
					this.enemies[i].frame = 0;
					this.enemies[i].type = 15;
				}
				this.updateEmpty();
				break;
			}
			// Type 14 is the death animation that checkEnemyCollisions gives kind 6; the enemy is
			// retired when it ends.
			case 14: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
					this.enemies[i].alive = false;
					this.enemies[i].type = 14;
				}
				this.updateEmpty();
				break;
			}
			// Type 15 loops for as long as the enemy lives.
			case 15: {
				this.enemies[i].frame++;
				if (this.enemies[i].frame == this.enemyAnimator.animations[this.enemies[i].type].frameCount) {
					this.enemies[i].frame = 0;
					this.enemies[i].alive = true;
					this.enemies[i].type = 15;
				}
				this.updateEmpty();
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Moves the player's shots 20 px right per frame. With multiShot, the second and third shots
	 * also drift 10 px down and up, fanning out. A shot ends once it passes the middle of the
	 * screen, so its range is half the width.
	 */
	void updatePlayerShots() {
		if (this.player.shots[0].active) {
			this.player.shots[0].rect.x += 20;
			if (this.player.shots[0].rect.x > Game.screenWidth >> 1) {
				this.player.shots[0].active = false;
			}
		}
		if (this.multiShot) {
			if (this.player.shots[1].active) {
				this.player.shots[1].rect.x += 20;
				this.player.shots[1].rect.y += 10;
				if (this.player.shots[1].rect.x > Game.screenWidth >> 1) {
					this.player.shots[1].active = false;
				}
			}
			if (this.player.shots[2].active) {
				this.player.shots[2].rect.x += 20;
				this.player.shots[2].rect.y -= 10;
				if (this.player.shots[2].rect.x > Game.screenWidth >> 1) {
					this.player.shots[2].active = false;
				}
			}
		}
	}

	/**
	 * Refills every dead enemy slot at once. Story mode draws a kind from the table for the
	 * current level, gameMode 1 draws any kind from 0 to 4, and spawnEnemy places the enemy. Story
	 * levels outside 1 to 11 keep the slot's previous kind.
	 */
	void spawnEnemies() {
		if (Game.gameMode == 0) {
			for (int i = 0; i < enemyCount; ++i) {
				if (this.enemies[i].alive) continue;
				switch (Game.level) {
				case 1: {
					byte[] arr = new byte[]{0, 1, 3};
					// randomRange(0, 2) indexes the three-entry table, so each spawn on levels 1
					// and 2 is kind 0, 1 or 3.
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 2)];
					break;
				}
				case 2: {
					byte[] arr = new byte[]{0, 1, 3};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 2)];
					break;
				}
				case 3: {
					byte[] arr = new byte[]{1, 4, 3, 2};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 3)];
					break;
				}
				case 4: {
					byte[] arr = new byte[]{1, 4, 3, 2};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 3)];
					break;
				}
				case 5: {
					byte[] arr = new byte[]{0, 1, 3};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 2)];
					break;
				}
				case 6: {
					byte[] arr = new byte[]{0, 1, 3};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 2)];
					break;
				}
				case 7: {
					byte[] arr = new byte[]{3, 4, 1, 2};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 3)];
					break;
				}
				case 8: {
					byte[] arr = new byte[]{1, 4, 3, 2};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 3)];
					break;
				}
				case 9: {
					byte[] arr = new byte[]{0, 1, 3};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 2)];
					break;
				}
				case 10: {
					byte[] arr = new byte[]{0, 1, 3};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 2)];
					break;
				}
				case 11: {
					byte[] arr = new byte[]{1, 4, 3, 2};
					this.enemies[i].kind = arr[LevelScreen.randomRange(0, 3)];
					break;
				}
				}
				this.spawnEnemy(this.enemies[i].kind, i);
			}
		} else if (Game.gameMode == 1) {
			for (int i = 0; i < enemyCount; ++i) {
				if (this.enemies[i].alive) continue;
				byte[] arr = new byte[]{0, 1, 2, 3, 4};
				this.enemies[i].kind = arr[LevelScreen.randomRange(0, 4)];
				this.spawnEnemy(this.enemies[i].kind, i);
			}
		}
	}

	/**
	 * Respawns pickup 0 as soon as it is dead, with a kind drawn from the table for the current
	 * level, then lets spawnPickup place it. Levels outside 1 to 11 keep the previous kind.
	 */
	void spawnPickups() {
		for (int i = 0; i < 1; ++i) {
			if (this.pickups[i].alive) continue;
			switch (Game.level) {
			case 1: {
				LevelScreen.randomRange(0, 0);
				byte[] comp = new byte[]{0, 1, 2};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 2)];
				break;
			}
			case 2: {
				LevelScreen.randomRange(0, 0);
				byte[] comp = new byte[]{0, 1, 2};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 2)];
				break;
			}
			case 3: {
				byte[] comp = new byte[]{0, 2, 1};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 2)];
				break;
			}
			case 4: {
				LevelScreen.randomRange(0, 2);
				// Levels 4 to 11 list kind 0 twice in their four-entry tables, so it comes up more
				// often than the others.
				byte[] comp = new byte[]{0, 2, 0, 1};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 3)];
				break;
			}
			case 5: {
				LevelScreen.randomRange(0, 2);
				byte[] comp = new byte[]{0, 2, 0, 1};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 3)];
				break;
			}
			case 6: {
				LevelScreen.randomRange(0, 2);
				byte[] comp = new byte[]{0, 2, 0, 1};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 3)];
				break;
			}
			case 7: {
				LevelScreen.randomRange(0, 3);
				byte[] comp = new byte[]{0, 0, 2, 1};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 3)];
				break;
			}
			case 8: 
			case 9: 
			case 10: 
			case 11: {
				byte[] comp = new byte[]{0, 1, 0, 2};
				ResourceSlot pickup = this.pickups[i];
				pickup.kind = comp[LevelScreen.randomRange(0, 3)];
			}
			}
			this.spawnPickup(this.pickups[i].kind, i);
		}
	}

	/**
	 * Acts on Game.levelResult once drawState sees it differ from 4. Result 9, set when the death
	 * animation ends, frees the level, shows game over (state 9), adds the level score to the
	 * total and plays sound 6. Result 10, set when level 11 is won, shows the completion screen
	 * (state 10), marks the game completed, saves high scores, plays sound 5 and flashes.
	 */
	public void checkGameEnd() {
		switch (Game.levelResult) {
		case 9: {
			this.clearLevelObjects();
			Game.gameOver = true;
			Game.state = 9;
			this.loadStateImages();
			Game.totalScore += this.gameData.score;
			this.sceneController.stopSound();
			this.sceneController.playSound((byte)6);
			break;
		}
		case 10: {
			this.clearLevelObjects();
			Game.state = 10;
			this.loadStateImages();
			Game.gameCompleted = true;
			this.gameData.highScores.saveScores();
			this.sceneController.stopSound();
			this.sceneController.playSound((byte)5);
			this.flashing = true;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Advances the companion animation. Types 0 and 1 both return to type 0 at the end of a loop,
	 * so type 1 plays once.
	 */
	public void animateCompanion() {
		switch (this.companion.type) {
		default: {
			break;
		}
		case 0: {
			Actor pchar = this.companion;
			pchar.frame = pchar.frame + 1;
			if (this.companion.frame != this.companion.animator.animations[this.companion.type].frameCount) break;
			this.companion.frame = 0;
			this.companion.type = 0;
			break;
		}
		case 1: {
			Actor pchar = this.companion;
			pchar.frame = pchar.frame + 1;
			if (this.companion.frame != this.companion.animator.animations[this.companion.type].frameCount) break;
			this.companion.frame = 0;
			this.companion.type = 0;
		}
		}
	}

	/**
	 * Advances the player's animation and handles the end of each type. Type 0 loops; 1 (death)
	 * holds its last frame and reports game over; 2 (hit) and 6 return to 0; 3 fires and returns
	 * to 0; 4 ends the stun; and 5 repeats until flightTimer passes 250.
	 */
	public void animatePlayer() {
		switch (this.player.type) {
		default: {
			break;
		}
		case 0: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			if (this.player.frame != this.player.animator.animations[this.player.type].frameCount) break;
			this.player.frame = 0;
			this.player.type = 0;
			break;
		}
		case 1: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			// checkGameEnd picks up Game.levelResult 9 in the same drawState frame.
			if (this.player.frame == this.player.animator.animations[this.player.type].frameCount) {
				this.player.frame = this.player.animator.animations[this.player.type].frameCount - 1;
				Game.levelResult = 9;
			}
			break;
		}
		case 2: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			if (this.player.frame != this.player.animator.animations[this.player.type].frameCount) break;
			this.player.frame = 0;
			this.player.type = 0;
			break;
		}
		case 3: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			if (this.player.frame == this.player.animator.animations[this.player.type].frameCount) {
				this.player.frame = 0;
				this.player.type = 0;
			}
			// Shots launch on frame 1 of the firing animation, from the player's position plus
			// shotOffsetX/Y. Without multiShot, setting i to shotCount ends the loop after the
			// first shot.
			if (this.player.frame != 1) break;
			for (int i = 0; i < Config.shotCount; ++i) {
				this.player.shots[i].active = true;
				this.player.shots[i].rect.x = this.player.bounds.x + this.player.shotOffsetX;
				this.player.shots[i].rect.y = this.player.bounds.y + this.player.shotOffsetY;
				if (this.multiShot) continue;
				i = Config.shotCount;
			}
			break;
		}
		case 4: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			if (this.player.frame != this.player.animator.animations[4].frameCount) break;
			this.player.frame = 0;
			this.flightTimer = 0;
			this.player.type = 0;
			this.player.stunned = false;
			break;
		}
		case 5: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			if (this.player.frame != this.player.animator.animations[5].frameCount) break;
			this.player.frame = 0;
			// Type 5 is only left at the end of a loop, so it can last up to one more loop beyond
			// 250 frames.
			if (this.flightTimer > 250) {
				this.player.type = 0;
				this.flightTimer = 0;
				break;
			}
			this.player.type = 5;
			break;
		}
		case 6: {
			Actor pchar = this.player;
			pchar.frame = pchar.frame + 1;
			if (this.player.frame == this.player.animator.animations[this.player.type].frameCount) {
				this.player.frame = 0;
				this.player.type = 0;
			}
		}
		}
	}

	void noopUpdate() {
	}

	/**
	 * Resets everything for a fresh attempt at the current level: result flags, skins, actors,
	 * images, tiles, progress bar, positions, shots, scores and lanes. initLevelState must come
	 * first, because the lines after it index the actors, enemies, pickups and images it creates.
	 */
	void setLevelVariables() {
		this.suspended = false;
		Game.gameOver = false;
		Game.gameCompleted = false;
		Game.levelResult = 4;
		// The story bands and arenas 0 and 1 set Game.playerSkin to 0, and levels 1-3 also set the
		// companion skin; arena 2 sets only Game.companionSkin. The skins are set before
		// initLevelState because createActors reads them.
		if (Game.gameMode == 0) {
			if (Game.level >= 1 && Game.level < 4) {
				Game.playerSkin = 0;
				Game.companionSkin = 0;
			} else if (Game.level >= 4 && Game.level < 7) {
				Game.playerSkin = 0;
			} else if (Game.level >= 7 && Game.level < 10) {
				Game.playerSkin = 0;
			} else if (Game.level >= 10 && Game.level <= 11) {
				Game.playerSkin = 0;
			}
		} else {
			switch (Game.arenaIndex) {
			case 0: {
				Game.playerSkin = 0;
				break;
			}
			case 1: {
				Game.playerSkin = 0;
				break;
			}
			case 2: {
				Game.companionSkin = 0;
			}
			}
		}
		this.initLevelState();
		this.resetHealth();
		this.initSkyTiles();
		this.initGroundTiles();
		this.initProgressBar();
		this.resetExtras();
		for (int i = 0; i < enemyCount; ++i) {
			this.enemies[i].alive = false;
			this.enemies[i].frame = 0;
		}
		for (int i = 0; i < 1; ++i) {
			this.pickups[i].alive = false;
			this.pickups[i].frame = 0;
		}
		this.frameCount = 0;
		this.distanceLimit = Game.screenWidth;
		this.player.type = 0;
		this.player.frame = 0;
		this.phaseCounter = 0;
		this.companion.type = 0;
		this.companion.frame = 0;
		this.stageTimer = 0;
		this.cooldown = 0;
		LevelScreen.moveDown = false;
		LevelScreen.moveUp = false;
		LevelScreen.moveRight = false;
		LevelScreen.moveLeft = false;
		this.pauseFlag = false;
		ShotFrame firstFrame = new ShotFrame();
		this.player.bounds.x = 0;
		this.player.bounds.y = Config.playfieldTop;
		// Player and companion are 190 x 130, and the companion starts directly below the player
		// at the left edge. drawPlayer and drawCompanion draw the sprite 7 px left of and 130 px
		// above these boxes.
		this.player.bounds.width = 190;
		this.player.bounds.height = 130;
		this.companion.bounds.x = 0;
		this.companion.bounds.y = Config.playfieldTop + 130;
		this.companion.bounds.width = 190;
		this.companion.bounds.height = 130;
		// Shot offsets and sizes come from a fresh ShotFrame. Each shot starts inactive at the
		// player's position plus those offsets.
		this.player.shotOffsetX = firstFrame.x - 7;
		this.player.shotOffsetY = firstFrame.y - 130;
		for (int i = 0; i < Config.shotCount; ++i) {
			this.player.shots[i].active = false;
			this.player.shots[i].age = 0;
			this.player.shots[i].rect.x = this.player.bounds.x + this.player.shotOffsetX;
			this.player.shots[i].rect.y = this.player.bounds.y + this.player.shotOffsetY;
			this.player.shots[i].rect.width = firstFrame.width;
			this.player.shots[i].rect.height = firstFrame.height;
		}
		this.multiShot = false;
		for (int i = 0; i < enemyCount; ++i) {
			this.enemies[i].alive = false;
		}
		// The level score is zeroed. In story mode Game.totalScore is restored from savedScore,
		// which checkLevelGoal sets at each level end, so a retry does not keep points from the
		// failed attempt. gameMode 1 starts the total at 0.
		this.gameData.score = 0;
		// Stomp and combo points, and the early hit that blocks the milestone bonus, count per level.
		this.stompPoints = 0;
		this.comboPoints = 0;
		this.milestoneBlocked = false;
		Game.totalScore = 0;
		if (Game.gameMode == 0) {
			Game.totalScore = Game.savedScore;
			System.out.println("setLevelVariables---------");
		}
		System.out.println("setLevelVariables pCommonData.iTotal_Score " + Game.totalScore);
		this.speedLevel = 6;
		// Lanes are five full-width bands of screenHeight / 5, starting at playfieldTop. Lane i's
		// y uses lane i-1's height, which the previous pass has already set. On a 360 px screen
		// each band is 72 px, and lane 2 starts 144 px below the top.
		for (int i = 0; i < 5; ++i) {
			this.lanes[i].area.x = 0;
			if (i == 0) {
				this.lanes[i].area.y = Config.playfieldTop;
			} else {
				this.lanes[i].area.y = Config.playfieldTop + this.lanes[i - 1].area.height * i;
			}
			this.lanes[i].area.width = Game.screenWidth;
			this.lanes[i].area.height = Game.screenHeight / 5;
			this.lanes[i].occupied = false;
		}
		for (int i = 0; i < 1; ++i) {
			this.pickups[i].type = 0;
			this.pickups[i].frame = 0;
		}
		this.needsRefresh = false;
		// Enemy speed grows by one every three levels: 16 for levels 1-3, 17 for 4-6, 18 for 7-9
		// and 19 for 10-12.
		spawnBase = (Game.level - 1) / 3 + 16;
	}

	/**
	 * Switches the pause menu to page newState and fills that page's row. A forward move resets
	 * the row's selection; a return keeps it. A newState of -1 is treated as a forward move to
	 * page 0.
	 */
	public void setMenuState(int newState, boolean isForward) {
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		if (newState == -1) {
			this.previousMenuState = 0;
			LevelScreen.menuState = 0;
			newState = 0;
			isForward = true;
		}
		this.previousMenuState = LevelScreen.menuState;
		LevelScreen.menuState = newState;
		LevelScreen.menuPanel.layoutCursor(6);
		LevelScreen.menuPanel.setMode(0);
		if (isForward) {
			LevelScreen.menuPanel.rows[newState].reset();
		}
		LevelScreen.menuPanel.setMaxVisible(6);
		switch (newState) {
		case 0: {
			// Page 0 lists five text ids. The middle one is Game.soundLabel, so the sound item
			// shows the label that handleMenuKey swapped. arrB holds one value per item, passed
			// along with them: -1, 1, 0, 2 and 3.
			int[] arrI = new int[]{25, 26, Game.soundLabel, 16, 27};
			int[] arrB = new int[5];
			arrB[0] = -1;
			arrB[1] = 1;
			arrB[3] = 2;
			arrB[4] = 3;
			int id = arrI.length;
			LevelScreen.menuPanel.setRowData(newState, arrI, arrB, -1, -1, id, -1, -1, -1, -1);
			PlayScreen.layoutOnScreen(LevelScreen.menuPanel, newState, arrI, id);
			break;
		}
		case 1: {
			GameScreen.textLayout.wrap(GameScreen.font, GameScreen.textRenderer.getString(49), Game.screenWidth - (MenuList.margin << 1));
			MenuList.footerOffset = GameScreen.textLayout.getHeight();
			// Pages 1 and 3 wrap their message to the screen width less two margins. The message
			// height sets MenuList.footerOffset, and the space left above the soft keys, halved,
			// gives MenuList.listBottom.
			MenuList.listBottom = Game.screenHeight - Game.softKeyHeight - MenuList.footerOffset >> 1;
			LevelScreen.menuPanel.setRowData(newState, null, null, -1, -1, 0, -1, 0, 2, 3);
			break;
		}
		case 2: {
			// Page 2 holds a scrolling text (string 68). With contentHeight 220, 20 px soft keys
			// and 18 px lines, n is 180 / 18 - 1 + 100 = 109, and the key handler gets 108.
			int n = (this.contentHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1 + 100;
			String id = GameScreen.textRenderer.getString(68);
			this.sceneController.keyHandler.setText(id, n - 1);
			LevelScreen.menuPanel.setRowData(newState, null, null, 16, -1, 0, -1, 0, -1, 1);
			break;
		}
		case 3: {
			GameScreen.textLayout.wrap(GameScreen.font, GameScreen.textRenderer.getString(50), Game.screenWidth - (MenuList.margin << 1));
			MenuList.footerOffset = GameScreen.textLayout.getHeight();
			MenuList.listBottom = Game.screenHeight - Game.softKeyHeight - MenuList.footerOffset >> 1;
			LevelScreen.menuPanel.setRowData(newState, null, null, -1, -1, 0, -1, 0, 2, 3);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handles a key press for the current Game.state, and does nothing while flashing is set.
	 * States 22 and 15 handle their keys first. Every other state goes through the main switch,
	 * where keys 1/18, 2/20, 5/22 and 6/24 steer or scroll, 8/27 select, 29 goes back and 21
	 * fires.
	 */
	@Override
	public void onKey(int key) {
		if (!this.flashing) {
			// State 22 moves to name entry (state 15) on key 27, and the same key then reaches the
			// state 15 branch below in this same call.
			if (Game.state == 22) {
				switch (key) {
				case 27: {
					Game.badWordFound = false;
					Game.state = 15;
					break;
				}
				default: {
					break;
				}
				}
			}
			// Name entry: key 29 leaves to scene 1, and every other key is remapped below and
			// passed to the high-score handler.
			if (Game.state == 15) {
				switch (key) {
				case 29: {
					PlayScreen.mode = 0;
					Game.menuIndex = 0;
					this.switchScene(1, true);
					this.clearLevelData();
					break;
				}
				default: {
					// map numeric soft-key codes onto character codes '0'..'9' and '#'
					if (key == 16) {
						key = 48;
					}
					if (key == 17) {
						key = 49;
					}
					if (key == 18) {
						key = 50;
					}
					if (key == 19) {
						key = 51;
					}
					if (key == 20) {
						key = 52;
					}
					if (key == 21) {
						key = 53;
					}
					if (key == 22) {
						key = 54;
					}
					if (key == 23) {
						key = 55;
					}
					if (key == 24) {
						key = 56;
					}
					if (key == 25) {
						key = 57;
					}
					// Key 3 also sets suppressKey on the high-score handler before the key is
					// passed on.
					if (key == 3) {
						key = 35;
						this.gameData.highScores.suppressKey = true;
					}
					this.gameData.highScores.handleKey(key);
					break;
				}
				}
			} else {
				// Key 15 means select (27) outside the pause menu and back (29) inside it.
				if (key == 15 && Game.state != 2) {
					key = 27;
				}
				if (key == 15 && Game.state == 2) {
					key = 29;
				}
				switch (key) {
				case 1: 
				case 18: {
					switch (Game.state) {
					case 2: {
						if (LevelScreen.menuState == 2) {
							this.sceneController.keyHandler.scroll(true);
							break;
						}
						LevelScreen.menuPanel.selectPrevious(LevelScreen.menuState);
						break;
					}
					case 3: 
					case 5: 
					case 7: 
					case 8: 
					case 9: {
						this.sceneController.keyHandler.scroll(true);
						break;
					}
					case 4: {
						LevelScreen.moveUp = true;
						if (this.speedLevel < 6) {
							this.speedLevel += 3;
						}
						break;
					}
					default:
						break;
					}
					break;
				}
				case 2: 
				case 20: {
					switch (Game.state) {
					case 4: {
						LevelScreen.moveLeft = true;
						if (this.speedLevel < 6) {
							this.speedLevel += 3;
						}
						break;
					}
					default:
						break;
					}
					break;
				}
				case 4: {
					break;
				}
				case 5: 
				case 22: {
					switch (Game.state) {
					case 4: {
						LevelScreen.moveRight = true;
						if (this.speedLevel < 6) {
							this.speedLevel += 3;
						}
						break;
					}
					default:
						break;
					}
					break;
				}
				case 6: 
				case 24: {
					switch (Game.state) {
					case 2: {
						if (LevelScreen.menuState == 2) {
							this.sceneController.keyHandler.scroll(false);
							break;
						}
						LevelScreen.menuPanel.selectNext(LevelScreen.menuState);
						break;
					}
					case 3: 
					case 5: 
					case 7: 
					case 8: 
					case 9: {
						this.sceneController.keyHandler.scroll(false);
						break;
					}
					case 4: {
						LevelScreen.moveDown = true;
						if (this.speedLevel < 6) {
							this.speedLevel += 3;
						}
						break;
					}
					default:
						break;
					}
					break;
				}
				case 8: 
				case 27: {
					// Select in each state: 1 starts play, 2 goes to handleMenuKey, 4 opens the
					// pause menu, 5 dismisses the current message, and 6 shows the intro message
					// once per mode before play. 8 moves on, 9 and 10 go to name entry or the
					// menu, 11 and 12 reload, 13 continues from the results, 17 handles online
					// submission, 19 connects and 21 flags a restart.
					switch (Game.state) {
					case 1: {
						Game.state = 4;
						Game.pointerX = -1;
						Game.pointerY = -1;
						this.noopUpdate();
						break;
					}
					case 2: {
						this.handleMenuKey(key);
						break;
					}
					case 4: {
						Game.state = 18;
						this.setMenuState(0, true);
						Game.state = 2;
						break;
					}
					// Play resumes, and the first message flag still at 1 is marked shown (2). The
					// flags are checked in the order intro, left, mid, right, which matches the
					// panel drawLevelIntro showed.
					case 5: {
						Game.state = 4;
						Game.pointerX = -1;
						Game.pointerY = -1;
						if (this.introE0 == 1) {
							this.introE0 = 2;
							break;
						}
						if (this.introE1 == 1) {
							this.introE1 = 2;
							break;
						}
						if (this.leftTargetE0 == 1) {
							this.leftTargetE0 = 2;
							break;
						}
						if (this.leftTargetE1 == 1) {
							this.leftTargetE1 = 2;
							break;
						}
						if (this.midTargetE0 == 1) {
							this.midTargetE0 = 2;
							break;
						}
						if (this.midTargetE1 == 1) {
							this.midTargetE1 = 2;
							break;
						}
						if (this.rightTargetE0 == 1) {
							this.rightTargetE0 = 2;
							break;
						}
						if (this.rightTargetE1 == 1) {
							this.rightTargetE1 = 2;
						}
						break;
					}
					// In story mode, intro message 69 is loaded with as many rows as fit
					// Config.introPanelHeight less two soft-key heights, minus one, and state 5
					// shows it. In gameMode 1 the flag is raised and the message loaded, but the
					// state stays 6.
					case 6: {
						if (this.introE0 == 0 && Game.gameMode == 0) {
							Game.state = 5;
							this.messageId = 69;
							int rows = (Config.introPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
							this.sceneController.keyHandler.loadMessage(this.messageId, rows);
							this.introE0 = 1;
							break;
						}
						if (this.introE1 == 0 && Game.gameMode == 1) {
							this.introE1 = 1;
							this.messageId = 69;
							int rows = (Config.introPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
							this.sceneController.keyHandler.loadMessage(this.messageId, rows);
							break;
						}
						Game.state = 4;
						Game.pointerX = -1;
						Game.pointerY = -1;
						break;
					}
					// State 8: story mode respawns enemies and shows the title (state 6); gameMode
					// 1 goes to message state 5.
					case 8: {
						if (Game.gameMode == 0) {
							this.spawnEnemies();
							Game.state = 6;
							break;
						}
						Game.state = 5;
						break;
					}
					// Game over frees the level and starts high-score entry with the total. It
					// asks for a name only if the total is above 0; otherwise it returns to scene
					// 1.
					case 9: {
						this.clearLevelData();
						this.gameData.highScores.begin(Game.totalScore);
						System.out.println("itotalscore......." + Game.totalScore);
						if (Game.totalScore > 0) {
							Game.state = 15;
							break;
						}
						PlayScreen.mode = 0;
						Game.menuIndex = 0;
						this.switchScene(1, true);
						this.clearLevelData();
						break;
					}
					// Completion resets progress to level 1 with no saved score and saves that
					// before making the same name-or-menu choice.
					case 10: {
						this.clearLevelData();
						this.gameData.highScores.begin(Game.totalScore);
						Game.savedLevel = 1;
						Game.level = 1;
						Game.savedScore = 0;
						this.gameData.highScores.saveScores();
						System.out.println("itotalscore......." + Game.totalScore);
						if (Game.totalScore > 0) {
							Game.state = 15;
							break;
						}
						PlayScreen.mode = 0;
						Game.menuIndex = 0;
						this.switchScene(1, true);
						this.clearLevelData();
						break;
					}
					case 11: {
						this.noopUpdate();
						Game.state = 6;
						this.loadGraphics();
						break;
					}
					case 12: {
						Game.state = 6;
						this.loadGraphics();
						break;
					}
					// Results: after a plain level end, with neither game over nor completion, the
					// next level loads via state 16. Otherwise both flags are cleared; if the
					// total qualifies for the table, a name is entered when the total is above 0,
					// else the results stay.
					case 13: {
						this.noopUpdate();
						if (!Game.gameOver && !Game.gameCompleted) {
							Game.state = 16;
							break;
						}
						Game.gameOver = false;
						Game.gameCompleted = false;
						if (this.gameData.highScores.qualifies(Game.totalScore, Game.gameMode)) {
							if (Game.totalScore > 0) {
								System.out.println("itotalscore......." + Game.totalScore);
								this.clearLevelData();
								this.gameData.highScores.begin(Game.totalScore);
								Game.state = 15;
							} else {
								Game.state = 13;
							}
						}
						break;
					}
					case 17: {
						// Online submission is skipped when Leaderboard.statusMessage is "YES", and the
						// score is sent only when a user id is set.
						if (!Leaderboard.statusMessage.equals("YES")) {
							this.gameData.leaderboard.fetchPlayerKey();
							if (Leaderboard.playerKey != null && Leaderboard.playerKey.length() > 0) {
								this.gameData.leaderboard.submitScore(this.gameData.highScores.name, "" + this.gameData.highScores.score);
							}
							this.gameData.leaderboard.loadScoreboard();
						}
						break;
					}
					// State 19 confirms online submission by moving to the connecting screen
					// (state 20).
					case 19: {
						Game.state = 20;
						break;
					}
					case 21: {
						this.restartRequested = true;
						break;
					}
					default:
						break;
					}
					break;
				}
				case 15: 
				case 29: {
					// Back in each state: 2 steps to the menu's back page, 9 retries through the
					// loading state, 13 leaves to scene 1 after a game over, and 17, 19 and 20
					// leave to scene 1.
					switch (Game.state) {
					case 2: {
						this.confirmMenu();
						break;
					}
					// Retry reloads the same level. In story mode the total goes back to
					// savedScore, dropping the points added by the failed attempt.
					case 9: {
						this.clearEmptyHook();
						Game.state = 16;
						if (Game.gameMode != 1) {
							Game.totalScore = Game.savedScore;
						}
						System.out.println("SCore in story mode Retry" + Game.totalScore);
						break;
					}
					case 13: {
						if (Game.gameOver) {
							Game.gameOver = false;
							Game.gameCompleted = false;
							this.clearLevelData();
							PlayScreen.mode = 0;
							Game.menuIndex = 0;
							this.switchScene(1, true);
						}
						break;
					}
					case 17: {
						PlayScreen.mode = 0;
						Game.menuIndex = 0;
						this.switchScene(1, true);
						this.clearLevelData();
						break;
					}
					case 19: {
						PlayScreen.mode = 0;
						Game.menuIndex = 0;
						this.switchScene(1, true);
						this.clearLevelData();
						break;
					}
					case 20: {
						PlayScreen.mode = 0;
						Game.menuIndex = 0;
						this.switchScene(1, true);
						this.clearLevelData();
						break;
					}
					default:
						break;
					}
					break;
				}
				case 21: {
					switch (Game.state) {
					case 1: {
						Game.state = 4;
						Game.pointerX = -1;
						Game.pointerY = -1;
						this.noopUpdate();
						break;
					}
					case 2: {
						this.handleMenuKey(key);
						break;
					}
					case 4: {
						// The fire key starts the firing animation (type 3, whose frame 1 launches
						// the shots) only when no shot is in flight and the player is not in type
						// 1, 3, 4, 5 or 6.
						if (this.player.type != 6 && this.player.type != 3 && this.player.type != 1 && this.player.type != 5 && this.player.type != 6 && this.player.type != 4) {
							boolean isVisible = false;
							for (int i = 0; i < Config.shotCount; ++i) {
								if (this.player.shots[i].active) {
									isVisible = true;
								}
							}
							if (!isVisible) {
								this.player.frame = 0;
								if (this.player.type != 5) {
									this.player.type = 3;
									this.player.stunned = false;
								}
							}
						}
						break;
					}
					case 5: {
						Game.state = 4;
						Game.pointerX = -1;
						Game.pointerY = -1;
						if (this.introE0 == 1) {
							this.introE0 = 2;
							break;
						}
						if (this.introE1 == 1) {
							this.introE1 = 2;
							break;
						}
						if (this.leftTargetE0 == 1) {
							this.leftTargetE0 = 2;
							break;
						}
						if (this.leftTargetE1 == 1) {
							this.leftTargetE1 = 2;
							break;
						}
						if (this.midTargetE0 == 1) {
							this.midTargetE0 = 2;
							break;
						}
						if (this.midTargetE1 == 1) {
							this.midTargetE1 = 2;
							break;
						}
						if (this.rightTargetE0 == 1) {
							this.rightTargetE0 = 2;
							break;
						}
						if (this.rightTargetE1 == 1) {
							this.rightTargetE1 = 2;
						}
						break;
					}
					// Same as select in state 6, except that both modes enter state 5 and the key
					// handler's scroll limit is set to the height of the rows.
					case 6: {
						if (this.introE0 == 0 && Game.gameMode == 0) {
							Game.state = 5;
							this.messageId = 69;
							int rows = (Config.introPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
							this.sceneController.keyHandler.loadMessage(this.messageId, rows);
							this.sceneController.keyHandler.setScrollLimit(rows * Game.lineHeight);
							this.introE0 = 1;
							break;
						}
						if (this.introE1 == 0 && Game.gameMode == 1) {
							Game.state = 5;
							this.introE1 = 1;
							int rows = (Config.introPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
							this.sceneController.keyHandler.loadMessage(this.messageId, rows);
							this.sceneController.keyHandler.setScrollLimit(rows * Game.lineHeight);
							break;
						}
						Game.state = 4;
						Game.pointerX = -1;
						Game.pointerY = -1;
						break;
					}
					case 8: {
						if (Game.gameMode == 0) {
							this.spawnEnemies();
							Game.state = 6;
							break;
						}
						Game.state = 5;
						break;
					}
					// Unlike select, the fire key goes to name entry from the game-over and
					// completion screens whatever the total, and does not reset progress on
					// completion.
					case 9: {
						this.clearLevelData();
						this.gameData.highScores.begin(Game.totalScore);
						Game.state = 15;
						break;
					}
					case 10: {
						this.clearLevelData();
						this.gameData.highScores.begin(Game.totalScore);
						Game.state = 15;
						break;
					}
					case 11: {
						this.noopUpdate();
						this.loadGraphics();
						Game.state = 6;
						break;
					}
					case 12: {
						this.loadGraphics();
						Game.state = 6;
						break;
					}
					case 13: {
						this.noopUpdate();
						if (!Game.gameOver && !Game.gameCompleted) {
							Game.state = 16;
							break;
						}
						Game.gameOver = false;
						Game.gameCompleted = false;
						if (this.gameData.highScores.qualifies(Game.totalScore, Game.gameMode)) {
							if (Game.totalScore > 0) {
								this.clearLevelData();
								this.gameData.highScores.begin(Game.totalScore);
								Game.state = 15;
							} else {
								Game.state = 13;
							}
						}
						break;
					}
					case 21: {
						this.restartRequested = true;
						break;
					}
					default:
						break;
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Frees the level when the screen is destroyed.
	 */
	@Override
	public void destroy() {
		this.clearLevelData();
	}

	/**
	 * Draws one frame of the loading screen: a background fill, a rounded bar near the bottom with
	 * two frame layers and a fill, and an image riding on the fill's end. It then advances
	 * Game.loadingStep.
	 */
	public void drawWipe(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		// progressWidth is the step scaled so that 40 steps equal half the screen width; on a 480
		// px screen step 20 gives 120.
		this.progressWidth = Game.loadingStep * (Game.screenWidth >> 1) / 40;
		g.setColor(0xFFFFFF);
		short iFBoxWidth = Game.screenWidth;
		int iFBoxX = Game.screenWidth - iFBoxWidth >> 1;
		int iFBoxY = Game.screenHeight - 15 * 2 - 10;
		g.setColor(4276545);
		GameScreen.fillRoundRect(g, iFBoxX, iFBoxY, iFBoxWidth, 15, 15, 15);
		g.setColor(1907997);
		GameScreen.fillRoundRect(g, iFBoxX + 1, iFBoxY + 1, iFBoxWidth - 2, 15 - 2, 15 - 2, 15 - 2);
		g.setColor(6724044);
		int step = this.progressWidth;
		// The fill width is screenWidth / 100 (integer division) times progressWidth, so it moves
		// in whole multiples of that quotient: 4 px per unit on a 480 px screen.
		GameScreen.fillRoundRect(g, iFBoxX + 2, iFBoxY + 2, iFBoxWidth / 100 * step, 15 - 4, 15 - 4, 15 - 4);
		this.loadWipeImage();
		this.fillWidth = this.progressWidth * (iFBoxWidth / 100);
		if (this.wipeNeedsInit) {
			this.wipeX = iFBoxX - this.fillWidth;
			this.wipeNeedsInit = false;
		}
		g.drawImage(this.wipeImage, this.wipeX + this.fillWidth, iFBoxY - this.wipeImage.getHeight(), 0x10 | 4);
		// Loading ends once the bar reaches Config.loadingLimit, but never before step 10, when
		// render has already run loadGraphics. onLoadingDone then picks the state to enter.
		if (this.progressWidth >= Config.loadingLimit && Game.loadingStep >= 10) {
			this.onLoadingDone();
			this.progressWidth = 0;
			Game.loadingStep = 0;
		} else {
			++Game.loadingStep;
		}
	}

	/**
	 * Back key in the pause menu: goes to the page's back link if it has one, keeping that page's
	 * selection; otherwise nothing happens.
	 */
	void confirmMenu() {
		if (LevelScreen.menuPanel.hasBackPage(LevelScreen.menuState)) {
			this.setMenuState(LevelScreen.menuPanel.getBackPage(LevelScreen.menuState), false);
		}
	}

	/**
	 * Per-frame dispatch on Game.state. Each case draws its screen and, where needed, runs
	 * updates, end checks or timers; states without a case draw nothing.
	 */
	void drawState(Graphics g) {
		switch (Game.state) {
		default: {
			break;
		}
		case 1: {
			this.drawGameplay(g);
			break;
		}
		// Pause menu: pages 1 and 3 draw the still level behind the row, and the other pages draw
		// the centre image.
		case 2: {
			if (LevelScreen.menuState != 1 && LevelScreen.menuState != 3) {
				LevelScreen.drawCenterImage(g);
			} else {
				this.drawGameplay(g);
			}
			LevelScreen.menuPanel.paintRow(g, LevelScreen.menuState);
			break;
		}
		case 3: {
			this.readState();
			this.processMenuItem(this.menuItems[this.menuIndex].value);
			break;
		}
		// Play: update, then draw, so drawing shows this frame's positions. A changed levelResult
		// ends the level in the same frame. If the update switched to message state 5, the buttons
		// and progress bar are skipped; gameMode 1 never draws the progress bar.
		case 4: {
			this.updateGame();
			this.drawGameplay(g);
			if (Game.levelResult != 4) {
				this.checkGameEnd();
			}
			if (Game.state != 5) {
				LevelScreen.drawButtons(g);
				this.drawPlaceholder(g, buttonXs[6], buttonYs[6], 0);
				if (Game.gameMode != 1) {
					this.drawProgressBar(g);
				}
			}
			break;
		}
		// Message and title states draw the level and call updateGame, which does nothing outside
		// state 4, so the scene stays still behind the panel.
		case 5: {
			this.drawGameplay(g);
			this.updateGame();
			this.drawLevelIntro(g);
			break;
		}
		case 6: {
			this.drawGameplay(g);
			this.updateGame();
			this.drawLevelTitle(g);
			break;
		}
		case 8: {
			this.updateGame();
			this.drawHighScore(g);
			this.gameData.highScores.releaseImages();
			break;
		}
		case 9: {
			this.drawEndScreen(g);
			this.updateFlash();
			break;
		}
		case 10: {
			this.drawEndScreen(g);
			this.updateFlash();
			break;
		}
		case 11: 
		case 12: {
			this.drawGameplay(g);
			break;
		}
		case 13: {
			this.drawResults(g);
			this.updateFlash();
			break;
		}
		case 15: {
			LevelScreen.drawCenterImage(g);
			this.gameData.highScores.update();
			this.gameData.highScores.render(g);
			break;
		}
		case 17: {
			LevelScreen.drawCenterImage(g);
			this.gameData.highScores.paintLevelPanel(g, Game.state);
			break;
		}
		case 19: {
			this.drawSubmitPrompt(g);
			break;
		}
		// Connecting screen: one to five dots cycle. On the 22nd frame the score is submitted if a
		// player key exists, the scoreboard is loaded and state 17 is entered.
		case 20: {
			if (this.dotsFrame > 4) {
				this.dotsFrame = 0;
				this.dotsText = ".";
			}
			LevelScreen.drawCenterImage(g);
			GameScreen.font.drawString(g, "Connecting", Game.screenWidth >> 1, (Game.screenHeight >> 1) - 10 * 4, 17);
			GameScreen.font.drawString(g, "" + this.dotsText, (GameScreen.font.stringWidth("Connecting") >> 1) + (Game.screenWidth >> 1), (Game.screenHeight >> 1) - 10 * 4, 20);
			++this.dotsFrame;
			this.dotsText = this.dotsText.concat(".");
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(-1, 1, g, false);
			if (this.connectTimer > 20) {
				this.connectTimer = 0;
				this.gameData.leaderboard.fetchPlayerKey();
				if (Leaderboard.playerKey != null && Leaderboard.playerKey.length() > 0) {
					this.gameData.leaderboard.submitScore(this.gameData.highScores.name, "" + this.gameData.highScores.score);
				}
				this.gameData.leaderboard.loadScoreboard();
				Game.state = 17;
			}
			++this.connectTimer;
			break;
		}
		// Level complete: drawGameplay and updateGame draw and change nothing in this state. In
		// story mode finishLevel moves on to results state 13 in this frame, and flashing is
		// cleared before updateFlash runs.
		case 21: {
			this.drawGameplay(g);
			this.updateGame();
			this.finishLevel();
			this.flashing = false;
			this.restartRequested = true;
			this.updateFlash();
			break;
		}
		// Draws message 71, centred, with one character height of margin above and below.
		case 22: {
			LevelScreen.drawCenterImage(g);
			GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
			GameScreen.textLayout.wrap(GameScreen.font, GameScreen.textRenderer.getString(71), Game.screenWidth - 50);
			int iCurrentHeight = (GameScreen.font.charHeight('R') << 1) + GameScreen.textLayout.getHeight();
			int iCurrentY = (Game.screenHeight >> 1) - (iCurrentHeight >> 1);
			GameScreen.textLayout.paint(g, Game.screenWidth - GameScreen.textLayout.getMaxWidth() >> 1, iCurrentY + GameScreen.font.charHeight('R'), 17);
			this.gameData.drawSoftKeys(0, -1, g, false);
		}
		}
	}

	/**
	 * Draws whichever message is showing. The first flag at 1, in the order intro, left, mid,
	 * right, picks the panel height from Config, and the key handler's text is centred on the
	 * screen by its row count. Nothing is drawn if no flag is 1.
	 */
	void drawLevelIntro(Graphics g) {
		panelWidth = Game.screenWidth;
		textY = (Game.screenHeight >> 1) - 10;
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		if (this.introE0 == 1 || this.introE1 == 1) {
			int rows = (Config.introPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			panelYLarge = (Game.screenHeight >> 1) - (Config.introPanelHeight >> 1);
			this.drawPanel(g, panelX, panelYLarge, panelWidth, Config.introPanelHeight);
			this.sceneController.keyHandler.draw(g, (Game.screenHeight >> 1) - (Game.lineHeight * rows >> 1), true);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(44, -1, g, false);
		} else if (this.leftTargetE0 == 1 || this.leftTargetE1 == 1) {
			panelY = (Game.screenHeight >> 1) - (Config.healthPanelHeight >> 1);
			this.drawPanel(g, panelX, panelY, panelWidth, Config.healthPanelHeight);
			int rows = (Config.healthPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			this.sceneController.keyHandler.draw(g, (Game.screenHeight >> 1) - (rows * Game.lineHeight >> 1), true);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(44, -1, g, false);
		} else if (this.midTargetE0 == 1 || this.midTargetE1 == 1) {
			int rows = (Config.powerPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			panelY = (Game.screenHeight >> 1) - (Config.powerPanelHeight >> 1);
			this.drawPanel(g, panelX, panelY, panelWidth, Config.powerPanelHeight);
			this.sceneController.keyHandler.draw(g, (Game.screenHeight >> 1) - (Game.lineHeight * rows >> 1), true);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(44, -1, g, false);
		} else if (this.rightTargetE0 == 1 || this.rightTargetE1 == 1) {
			int rows = (Config.shieldPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			panelY = (Game.screenHeight >> 1) - (Config.shieldPanelHeight >> 1);
			this.drawPanel(g, panelX, panelY, panelWidth, Config.shieldPanelHeight);
			this.sceneController.keyHandler.draw(g, (Game.screenHeight >> 1) - (Game.lineHeight * rows >> 1), true);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(44, -1, g, false);
		}
	}

	/**
	 * Draws the scrolling background and ground, then the completion image when Game.gameCompleted
	 * is set or the failure image otherwise, each loaded on first use. It then draws the soft keys
	 * for that outcome.
	 */
	public void drawEndScreen(Graphics g) {
		this.drawScrollingBackground(g);
		this.drawGroundTiles(g);
		if (Game.gameCompleted) {
			if (this.completeImage == null) {
				this.completeImage = ImageLoader.getImage(26624);
				ImageLoader.getImage(5121);
			}
			g.drawImage(this.completeImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(44, -1, g, false);
		} else {
			if (this.failImage == null) {
				this.failImage = ImageLoader.getImage(5121);
			}
			g.drawImage(this.failImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			this.gameData.drawSoftKeys(44, 54, g, false);
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Asks about online submission over the centre image. With contentHeight 220 and a 16 px font,
	 * the text top is at (220 - 16) / 2 + 140 = 242.
	 */
	void drawSubmitPrompt(Graphics g) {
		LevelScreen.drawCenterImage(g);
		String iMsgData = "Submit Online?";
		GameScreen.font.drawString(g, iMsgData, Game.screenWidth >> 1, (this.contentHeight - GameScreen.font.getHeight() >> 1) + this.promptOffsetY, 17);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		this.gameData.drawSoftKeys(2, 3, g, false);
	}

	/**
	 * Reloads message messageId into the key handler on every frame, then draws it.
	 */
	void drawHighScore(Graphics g) {
		LevelScreen.drawCenterImage(g);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		this.sceneController.keyHandler.loadMessage(this.messageId, 10);
		// The whole difference is shifted right by 2, so the text starts at a quarter of the
		// screen height left after removing the Config.tuning07 - tuning08 span and the text's own
		// height.
		this.sceneController.keyHandler.draw(g, Game.screenHeight - (Config.tuning07 - Config.tuning08) - this.sceneController.keyHandler.lineCount * GameScreen.font.getHeight() >> 2, true);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		this.gameData.drawSoftKeys(44, -1, g, false);
	}

	/**
	 * Draws the level for play, pause and message states: background, ground, pickups, enemy
	 * bullets, then enemies, player and companion in depth order, then the HUD. Other states draw
	 * nothing here.
	 */
	void drawGameplay(Graphics g) {
		switch (Game.state) {
		default: {
			break;
		}
		case 1: 
		case 2: 
		case 4: 
		case 5: 
		case 6: 
		case 8: 
		case 11: {
			// Config.shotCount follows multiShot here on each frame, and the update code that
			// loops over shots relies on it.
			if (this.multiShot) {
				Config.shotCount = 3;
			} else {
				Config.shotCount = 1;
			}
			this.drawScrollingBackground(g);
			this.drawGroundTiles(g);
			// Pickups whose top is at or above the player's first hit rectangle are drawn before
			// the collection animation, and those below it are drawn after.
			this.drawPickups(g, false);
			if (this.playerHit) {
				this.drawPlayerPickup(g);
			}
			if (this.companionHit) {
				this.drawCompanionPickup(g);
			}
			this.drawPickups(g, true);
			this.drawBullets(g);
			for (int i = 0; i < enemyCount; ++i) {
				// Enemies in types 4 and 3 are drawn first, under everything else.
				if (!this.enemies[i].alive || this.enemies[i].type != 4) continue;
				this.enemyAnimator.draw(g, Game.viewport, false, this.enemies[i].type, this.enemies[i].frame, this.enemies[i].bounds.x, this.enemies[i].bounds.y, 1);
			}
			for (int i = 0; i < enemyCount; ++i) {
				if (!this.enemies[i].alive || this.enemies[i].type != 3) continue;
				this.enemyAnimator.draw(g, Game.viewport, false, this.enemies[i].type, this.enemies[i].frame, this.enemies[i].bounds.x, this.enemies[i].bounds.y, 1);
			}
			// Sort rectangles are the lower half of each actor's box, shifted 7 px right. Their y
			// decides the band each actor is drawn in, and adjustPlayerY tests them for overlap in
			// the next update.
			this.player.sortRect.x = this.player.bounds.x + 7;
			this.player.sortRect.y = this.player.bounds.y + this.companion.bounds.height / 2;
			this.player.sortRect.width = this.player.bounds.width;
			this.player.sortRect.height = this.player.bounds.height / 2;
			this.companion.altSortRect.x = this.companion.bounds.x + 7;
			this.companion.altSortRect.y = this.companion.bounds.y + this.companion.bounds.height / 2;
			this.companion.altSortRect.width = this.companion.bounds.width;
			this.companion.altSortRect.height = this.companion.bounds.height / 2;
			Rect enemyBounds = new Rect();
			// Bands are a twelfth of the player's height (10 px for 130) and run from playfieldTop
			// to 40 px above the screen bottom. An enemy falls into a band by the top of its lower
			// half. Anything whose sort y lies outside that range is not drawn.
			int sliceHeight = this.player.bounds.height / 12;
			// draw enemies, player and companion band by band so lower sprites overlap upper ones
			for (int sliceY = Config.playfieldTop; sliceY <= Game.screenHeight - 40; sliceY += sliceHeight) {
				for (int j = 0; j < enemyCount; ++j) {
					enemyBounds.x = this.enemies[j].bounds.x;
					enemyBounds.y = this.enemies[j].bounds.y + this.enemies[j].bounds.height / 2;
					enemyBounds.width = this.enemies[j].bounds.width;
					enemyBounds.height = this.enemies[j].bounds.height / 2;
					if (enemyBounds.y >= sliceY && enemyBounds.y < sliceY + sliceHeight && this.enemies[j].alive && this.enemies[j].type != 3 && this.enemies[j].type != 4) {
						this.enemyAnimator.draw(g, Game.viewport, false, this.enemies[j].type, this.enemies[j].frame, this.enemies[j].bounds.x, this.enemies[j].bounds.y, 1);
					}
				}
				if (this.player.sortRect.y >= sliceY && this.player.sortRect.y < sliceY + sliceHeight) {
					this.drawPlayer(g);
				}
				if (this.companion.altSortRect.y >= sliceY && this.companion.altSortRect.y < sliceY + sliceHeight) {
					this.drawCompanion(g);
				}
			}
			this.drawHud(g);
			// flightTimer counts drawn frames while the player is in type 5.
			if (this.player.type == 5) {
				++this.flightTimer;
			}
			break;
		}
		}
	}

	/**
	 * Draws the health bar and HUD background, runs the slow health drain and the fade of
	 * fadeLevel, and drives the low-health flash.
	 */
	void drawHud(Graphics g) {
		Rect barOuter = new Rect(Config.healthBarX - 1, Config.healthBarY - 1, Config.healthBarWidth + 2, Config.healthBarHeight + 1);
		new Rect(Config.energyBarX - 1, Config.energyBarY - 1, Config.energyBarWidth + 2, Config.healthBarHeight + 1);
		Rect bar = new Rect();
		new Rect();
		if (!this.gaugeFull) {
			if (this.fadeLevel > 0) {
				this.fadeLevel -= 5;
			} else if (this.fadeLevel <= 0) {
				this.gaugeFull = true;
			}
		} else if (this.gaugeFull && this.fadeLevel < fadeMax) {
			++this.fadeLevel;
		}
		// health runs 0..30 and the bar width scales linearly, so 15 health fills half of
		// healthBarWidth.
		bar.set(Config.healthBarX, Config.healthBarY, this.player.health * Config.healthBarWidth / 30, Config.healthBarHeight);
		// Health drains by one point whenever energyTick passes the band's limit: about every 251
		// frames for levels 7-11, 151 for levels 4-6 and 201 for levels 1-3. The drain runs here,
		// so it follows drawn frames, including pause-menu frames that draw the level.
		if (Game.level >= 7 && Game.level <= 11) {
			if (this.energyTick > 250) {
				this.energyTick = 0;
				this.player.health = this.player.health - 1;
			}
			++this.energyTick;
		}
		if (Game.level >= 4 && Game.level < 7) {
			if (this.energyTick > 150) {
				this.energyTick = 0;
				this.player.health = this.player.health - 1;
			}
			++this.energyTick;
		}
		if (Game.level >= 1 && Game.level < 4) {
			if (this.energyTick > 200) {
				this.energyTick = 0;
				this.player.health = this.player.health - 1;
			}
			++this.energyTick;
		}
		if (this.warnFlash) {
			bar.fill(g, bar, 16711680);
		} else {
			bar.fill(g, bar, 55535);
		}
		g.drawImage(this.hudBackground, 0, 0, 20);
		int health = this.player.health;
		// Health counts as low when the outer bar width times health / 30 falls below 30 px. With
		// a 100 px bar (102 px outer) that is 8 health or less.
		if (barOuter.width * health / 30 < 30) {
			++this.warningTick;
			// The flash turns on at warningTick % 6 == 2 and off at 5, so it is on for three
			// frames and off for three. It stays off in the pause menu.
			if (this.warningTick % 6 == 2) {
				if (Game.state != 2) {
					this.warnFlash = true;
				} else {
					this.warnFlash = false;
				}
			} else if (this.warningTick % 6 == 5) {
				this.warnFlash = false;
			}
			if (this.warningTick > 100) {
				this.warningTick = 0;
			}
		} else {
			this.warnFlash = false;
			this.warningTick = 0;
		}
	}

	/**
	 * Draws the level progress bar for levels 1 to 12: an outline across the width just below the
	 * ground line, a fill from the marker to the right end, and two '>' glyphs as the marker.
	 */
	void drawProgressBar(Graphics g) {
		switch (Game.level) {
		default: {
			break;
		}
		case 1: 
		case 2: 
		case 3: 
		case 4: 
		case 5: 
		case 6: 
		case 7: 
		case 8: 
		case 9: 
		case 10: 
		case 11: 
		case 12: {
			Rect bounds = new Rect(0, this.groundY + 1, this.progressBarWidth, this.progressBarHeight);
			bounds.drawOutline(g, bounds, 6724044);
			// The fill starts at progressBarX, which is updated only after drawing, so it lags
			// progressFill by one frame. The fill is hidden while the pause menu is on page 3.
			Rect bar = new Rect(this.progressBarX, this.groundY + 1, this.progressBarWidth, this.progressBarHeight);
			if (!this.blinkFlash) {
				if (LevelScreen.menuState != 3) {
					bar.fill(g, bar, 6724044);
				}
			} else if (LevelScreen.menuState != 3) {
				bar.fill(g, bar, 16711680);
			}
			this.progressBarX = this.progressFill + 3;
			GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
			GameScreen.font.drawString(g, ">", this.progressStartX + this.progressFill + 3, this.progressY - 1 - (GameScreen.font.getHeight() - this.progressBarHeight >> 1) + 0, 17);
			GameScreen.font.drawString(g, ">", this.progressStartX + this.progressFill + 6, this.progressY - 1 - (GameScreen.font.getHeight() - this.progressBarHeight >> 1) + 0, 17);
			// Within rightMargin (40 px) of the right edge, the fill blinks on the same 6-frame
			// cycle as the health warning.
			if (this.progressFill > Game.screenWidth - this.rightMargin) {
				++this.blinkTick;
				if (this.blinkTick % 6 == 2) {
					this.blinkFlash = true;
				} else if (this.blinkTick % 6 == 5) {
					this.blinkFlash = false;
				}
				if (this.blinkTick > 100) {
					this.blinkTick = 0;
				}
			} else {
				this.blinkFlash = false;
				this.blinkTick = 0;
			}
		}
		}
	}

	/**
	 * Draws every active enemy bullet with the shared bullet image.
	 */
	void drawBullets(Graphics g) {
		for (int i = 0; i < enemyCount; ++i) {
			for (int j = 0; j < 3; ++j) {
				if (!this.enemies[i].slots[j].active) continue;
				g.drawImage(this.bulletImage, this.enemies[i].slots[j].rect.x, this.enemies[i].slots[j].rect.y, 20);
			}
		}
	}

	/**
	 * Releasing any key clears all four move flags at once, so the per-key cases below change
	 * nothing further.
	 */
	@Override
	public void onKeyReleased(int key) {
		LevelScreen.moveLeft = false;
		LevelScreen.moveRight = false;
		LevelScreen.moveUp = false;
		LevelScreen.moveDown = false;
		switch (key) {
		case 1: 
		case 18: {
			switch (Game.state) {
			case 4: 
			case 5: {
				LevelScreen.moveUp = false;
				break;
			}
			default:
				break;
			}
			break;
		}
		case 2: 
		case 20: {
			switch (Game.state) {
			case 4: 
			case 5: {
				LevelScreen.moveLeft = false;
				break;
			}
			default:
				break;
			}
			break;
		}
		case 5: 
		case 22: {
			switch (Game.state) {
			case 4: 
			case 5: {
				LevelScreen.moveRight = false;
				break;
			}
			default:
				break;
			}
			break;
		}
		case 6: 
		case 24: {
			switch (Game.state) {
			case 3: 
			case 4: 
			case 5: 
			case 8: {
				LevelScreen.moveDown = false;
				break;
			}
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * While the pickup plays its collection animation (type 3), pins it above the player: 10 px
	 * left, and 35 px up for skin 0 or 4 px up otherwise. It is drawn only while still alive.
	 */
	void drawPlayerPickup(Graphics g) {
		for (int i = 0; i < 1; ++i) {
			if (this.pickups[i].type == 3) {
				this.pickups[i].bounds.x = this.player.bounds.x - 10;
				if (Game.playerSkin == 0) {
					this.pickups[i].bounds.y = this.player.bounds.y - 35;
				} else {
					this.pickups[i].bounds.y = this.player.bounds.y - 4;
				}
			}
			if (this.pickups[i].type != 3 || !this.pickups[i].alive) continue;
			this.pickupAnimator.draw(g, Game.viewport, false, this.pickups[i].type, this.pickups[i].frame, this.pickups[i].bounds.x, this.pickups[i].bounds.y, 1);
		}
	}

	/**
	 * Companion variant of drawPlayerPickup: the animation's x is 20 px left of the companion.
	 */
	void drawCompanionPickup(Graphics g) {
		for (int i = 0; i < 1; ++i) {
			if (this.pickups[i].type == 3) {
				this.pickups[i].bounds.x = this.companion.bounds.x - 20;
				if (Game.playerSkin == 0) {
					this.pickups[i].bounds.y = this.player.bounds.y - 35;
				} else {
					this.pickups[i].bounds.y = this.player.bounds.y - 4;
				}
			}
			if (this.pickups[i].type != 3 || !this.pickups[i].alive) continue;
			this.pickupAnimator.draw(g, Game.viewport, false, this.pickups[i].type, this.pickups[i].frame, this.pickups[i].bounds.x, this.pickups[i].bounds.y, 1);
		}
	}

	/**
	 * Sets up enemy slot i as the given kind. It assigns health, a speed timer and an animation
	 * type, a y away from enemy 0's half of the play area, an x beyond the right edge, and a size
	 * taken from the animation.
	 */
	void spawnEnemy(int kind, int i) {
		int minY = this.groundImages[0].getHeight();
		int maxY = this.groundY - this.player.bounds.height;
		int maxSpeed;
		int minSpeed;
		// Game.state 1 uses timers from 16 to 20 and lets enemies reach the screen bottom;
		// otherwise the timer is exactly spawnBase.
		if (Game.state == 1) {
			maxSpeed = 20;
			short height = Game.screenHeight;
			minSpeed = 16;
			maxY = height;
		} else {
			minSpeed = spawnBase;
			maxSpeed = spawnBase;
		}
		// Kinds 0 and 1 have 1 health, and kinds 2 to 4 have 2. Kind 0 becomes type 1. Kind 1
		// becomes type 3 on levels 1, 2, 5, 6, 9 and 10 and type 2 elsewhere. Kinds 2, 3 and 4
		// become types playerSkin * 3 + 0, 4 and 5. Other kinds keep the slot's old type and
		// health.
		switch (kind) {
		default: {
			break;
		}
		case 0: {
			this.enemies[i].health = 1;
			this.enemies[i].timer = LevelScreen.randomRange(minSpeed, maxSpeed);
			this.enemies[i].counter = 0;
			this.enemies[i].type = 1;
			break;
		}
		case 1: {
			this.enemies[i].health = 1;
			this.enemies[i].timer = LevelScreen.randomRange(minSpeed, maxSpeed);
			this.enemies[i].counter = 0;
			if (Game.level != 1 && Game.level != 2 && Game.level != 5 && Game.level != 6 && Game.level != 9 && Game.level != 10) {
				this.enemies[i].type = 2;
				break;
			}
			this.enemies[i].type = 3;
			break;
		}
		case 2: {
			this.enemies[i].health = 2;
			this.enemies[i].timer = LevelScreen.randomRange(minSpeed, maxSpeed);
			this.enemies[i].counter = 0;
			this.enemies[i].type = (byte)(Game.playerSkin * 3 + 0);
			break;
		}
		case 3: {
			this.enemies[i].health = 2;
			this.enemies[i].timer = LevelScreen.randomRange(minSpeed, maxSpeed);
			this.enemies[i].counter = 0;
			this.enemies[i].type = (byte)(Game.playerSkin * 3 + 4);
			break;
		}
		case 4: {
			this.enemies[i].health = 2;
			this.enemies[i].timer = LevelScreen.randomRange(minSpeed, maxSpeed);
			this.enemies[i].counter = 0;
			this.enemies[i].type = (byte)(Game.playerSkin * 3 + 5);
		}
		}
		// The y range runs from the bottom of far ground image 0 to maxY minus the animation
		// height, and must not be empty. If enemy 0 is alive in the upper half, the new enemy goes
		// to the lower half, and the reverse. With minY 60 and bottomY 200 the split is at 130.
		// Slot 0 is dead whenever spawnEnemies spawns it, so it uses the full range.
		int bottomY = maxY - this.enemyAnimator.animations[this.enemies[i].type].height;
		if (0 < enemyCount) {
			if (this.enemies[0].alive) {
				if (this.enemies[0].bounds.y <= (bottomY - minY >> 1) + minY) {
					this.enemies[i].bounds.y = LevelScreen.randomRange(minY + (bottomY - minY >> 1), bottomY);
				} else {
					this.enemies[i].bounds.y = LevelScreen.randomRange(minY, (bottomY - minY >> 1) + minY);
				}
			} else {
				this.enemies[i].bounds.y = LevelScreen.randomRange(minY, bottomY);
				System.out.println(this.player.hitRects[2].height + "\t" + "enemy[i].pCharRect.y\t" + this.enemies[i].bounds.y);
			}
		}
		// x is screenWidth plus the enemy's width plus a random lead from screenWidth / 16 to
		// screenWidth / 8 + screenWidth / 16 * (level + 1). On a 480 px screen at level 3 the lead
		// is 30 to 180 px.
		this.enemies[i].bounds.x = Game.screenWidth + this.enemyAnimator.animations[this.enemies[i].type].width + LevelScreen.randomRange(Game.screenWidth >> 4, (Game.screenWidth >> 3) + (Game.screenWidth >> 4) * (Game.level + 1));
		this.enemies[i].bounds.width = this.enemyAnimator.animations[this.enemies[i].type].width;
		this.enemies[i].bounds.height = this.enemyAnimator.animations[this.enemies[i].type].height;
		this.enemies[i].frame = 0;
		this.enemies[i].alive = true;
		// Kind 0 enemies become type 1, which never fires, so their bullet slots are left as they
		// were. Other kinds start with all three slots idle and sized 9 x 8.
		if (kind != 0) {
			for (int j = 0; j < 3; ++j) {
				this.enemies[i].slots[j].active = false;
				this.enemies[i].slots[j].age = 0;
				this.enemies[i].slots[j].rect.x = this.enemies[i].bounds.x;
				this.enemies[i].slots[j].rect.y = this.enemies[i].bounds.y;
				this.enemies[i].slots[j].rect.width = 9;
				this.enemies[i].slots[j].rect.height = 8;
			}
		}
		// Every overlapping pair of enemies found anywhere in the pool pushes the new enemy 100 px
		// further right, once per pair.
		for (int j = 0; j < enemyCount - 1; ++j) {
			Rect a = new Rect();
			for (int k = j + 1; k < enemyCount; ++k) {
				a.x = this.enemies[j].bounds.x;
				a.y = this.enemies[j].bounds.y;
				a.width = this.enemies[j].bounds.width;
				a.height = this.enemies[j].bounds.height;
				if (!this.intersects(a, this.enemies[k].bounds)) continue;
				this.enemies[i].bounds.x += 100;
			}
		}
	}

	/**
	 * Draws the companion's current animation frame 7 px left of and 130 px above its box, then
	 * restores a full-screen clip.
	 */
	void drawCompanion(Graphics g) {
		this.companion.animator.draw(g, Game.viewport, false, this.companion.type, this.companion.frame, this.companion.bounds.x - 7, this.companion.bounds.y - 130, 1);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Sets up pickup slot i as the given kind and places it far beyond the right edge and away
	 * from live enemies. The first time each kind appears in a mode, it also shows that kind's
	 * message (state 5).
	 */
	void spawnPickup(int kind, int i) {
		int minY = this.groundImages[0].getHeight();
		int maxY = this.groundY - this.player.bounds.height;
		if (Game.gameMode == 1) {
			maxY = this.groundY - this.player.bounds.height;
		}
		switch (kind) {
		default: {
			break;
		}
		case 0: {
			// Kind 0 raises the left flag and loads message 57 sized for Config.healthPanelHeight.
			// Kind 1 uses the right flag with message 58, and kind 2 the mid flag with message 59.
			if (this.leftTargetE0 == 0 && Game.gameMode == 0) {
				Game.state = 5;
				this.leftTargetE0 = 1;
			} else if (this.leftTargetE1 == 0 && Game.gameMode == 1) {
				Game.state = 5;
				this.leftTargetE1 = 1;
			}
			this.messageId = 57;
			int rows = (Config.healthPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			this.sceneController.keyHandler.loadMessage(this.messageId, rows);
			this.pickups[i].timer = LevelScreen.randomRange(7, 10);
			this.pickups[i].type = 0;
			// Kind 0 starts 4 screen widths out, or 3 from level 8. At 40 px per frame on a 480 px
			// screen, that takes 36 or 24 frames to reach the right edge.
			if (Game.level >= 8) {
				this.pickups[i].bounds.x = Game.screenWidth * 3;
			} else {
				this.pickups[i].bounds.x = Game.screenWidth * 4;
			}
			this.pickups[i].bounds.width = this.pickupAnimator.animations[0].width;
			this.pickups[i].bounds.height = this.pickupAnimator.animations[0].height;
			this.pickups[i].frame = 0;
			this.pickups[i].alive = true;
			this.pickups[i].done = false;
			break;
		}
		case 1: {
			if (this.rightTargetE0 == 0 && Game.gameMode == 0) {
				Game.state = 5;
				this.rightTargetE0 = 1;
			} else if (this.rightTargetE1 == 0 && Game.gameMode == 1) {
				Game.state = 5;
				this.rightTargetE1 = 1;
			}
			this.messageId = 58;
			int rows = (Config.shieldPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			this.sceneController.keyHandler.loadMessage(this.messageId, rows);
			this.pickups[i].timer = LevelScreen.randomRange(7, 10);
			this.pickups[i].type = 1;
			this.pickups[i].bounds.x = Game.screenWidth * 3;
			this.pickups[i].bounds.width = this.pickupAnimator.animations[1].width;
			this.pickups[i].bounds.height = this.pickupAnimator.animations[1].height;
			this.pickups[i].frame = 0;
			this.pickups[i].alive = true;
			this.pickups[i].done = false;
			break;
		}
		case 2: {
			if (this.midTargetE0 == 0 && Game.gameMode == 0) {
				Game.state = 5;
				this.midTargetE0 = 1;
			} else if (this.midTargetE1 == 0 && Game.gameMode == 1) {
				Game.state = 5;
				this.midTargetE1 = 1;
			}
			this.messageId = 59;
			int rows = (Config.powerPanelHeight - (Game.softKeyHeight << 1)) / Game.lineHeight - 1;
			this.sceneController.keyHandler.loadMessage(this.messageId, rows);
			this.pickups[i].timer = LevelScreen.randomRange(7, 10);
			this.pickups[i].type = 2;
			this.pickups[i].bounds.x = Game.screenWidth * 3;
			this.pickups[i].bounds.width = this.pickupAnimator.animations[2].width;
			this.pickups[i].bounds.height = this.pickupAnimator.animations[2].height;
			this.pickups[i].frame = 0;
			this.pickups[i].alive = true;
			this.pickups[i].done = false;
		}
		}
		// The y choice mirrors spawnEnemy but looks at pickup 0, which for slot 0 is the pickup
		// being spawned. It was just marked alive and still holds its previous y, so each new
		// pickup goes to the other half from the last one.
		int bottomY = maxY - this.pickupAnimator.animations[this.pickups[i].type].height;
		if (0 < 1) {
			if (this.pickups[0].alive) {
				if (this.pickups[0].bounds.y <= (bottomY - minY >> 1) + minY) {
					this.pickups[i].bounds.y = LevelScreen.randomRange(minY + (bottomY - minY >> 1), bottomY);
				} else {
					this.pickups[i].bounds.y = LevelScreen.randomRange(minY, (bottomY - minY >> 1) + minY);
				}
			} else {
				this.pickups[i].bounds.y = LevelScreen.randomRange(minY, bottomY);
			}
		}
		Rect rect = new Rect();
		// Each live enemy that overlaps the pickup's box, extended right and down by a third of
		// the screen, pushes the pickup 60 px right and gives it that enemy's timer.
		for (int j = 0; j < enemyCount; ++j) {
			if (this.enemies[j].health <= 0) continue;
			rect.x = this.pickups[i].bounds.x;
			rect.y = this.pickups[i].bounds.y;
			rect.width = this.pickups[i].bounds.width + Game.screenWidth / 3;
			rect.height = this.pickups[i].bounds.height + Game.screenHeight / 3;
			if (!this.intersects(this.enemies[j].bounds, rect)) continue;
			this.pickups[i].bounds.x += 60;
			this.pickups[i].timer = this.enemies[j].timer;
		}
	}

	/**
	 * Draws the player's animation with the same offsets as drawCompanion.
	 */
	void drawPlayer(Graphics g) {
		this.player.animator.draw(g, Game.viewport, false, this.player.type, this.player.frame, this.player.bounds.x - 7, this.player.bounds.y - 130, 1);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Tiles the background image across the screen below far ground image 0, offset left by
	 * frameCount * 40 modulo its width. It moves with play and stays still whenever frameCount
	 * does.
	 */
	void drawScrollingBackground(Graphics g) {
		if (this.backgroundImages[0] != null) {
			int iWidth = this.backgroundImages[0].getWidth();
			// With a 480 px image at frame 5 the offset is -200, and copies are drawn at x -200
			// and 280.
			int i = -(this.frameCount * 40 % iWidth);
			int height = this.groundImages[0].getHeight();
			int j = 0;
			while (i < Game.screenWidth) {
				g.drawImage(this.backgroundImages[0], i, height, 20);
				i += iWidth;
				++j;
			}
		}
	}

	/**
	 * Draws the four ground tiles at their scrolled positions, far pair first.
	 */
	void drawGroundTiles(Graphics g) {
		for (int i = 0; i < 4; ++i) {
			g.drawImage(this.groundTiles[i].image, this.groundTiles[i].x, this.groundTiles[i].y, 20);
		}
	}

	/**
	 * Draws the level results panel over the centre image. It shows the levels-completed line
	 * (Game.level - 1, as the level has already been advanced), string 73 and the total score,
	 * with soft keys that depend on Game.gameOver.
	 */
	void drawResults(Graphics g) {
		LevelScreen.drawCenterImage(g);
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		GameScreen.font.charHeight('R');
		panelWidth = Game.screenWidth;
		textY = Game.screenHeight - Game.lineHeight >> 1;
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		GameScreen.textLayout.wrap(GameScreen.font, GameScreen.textRenderer.getString(74) + (Game.level - 1), Game.screenWidth - (MenuList.margin << 2));
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		// The frame height is twice the wrapped text's height plus two margins and 20 px;
		// listBottom centres the frame vertically, then moves it 10 px higher.
		MenuList.footerOffset = (GameScreen.font.textHeight("A") * GameScreen.textLayout.getLineCount() << 1) + (MenuList.margin << 1) + 20;
		MenuList.listBottom = (Game.screenHeight - MenuList.footerOffset >> 1) - 10;
		this.gameData.drawFrame(g, 0, MenuList.listBottom - MenuList.margin - 5, Game.screenWidth, MenuList.footerOffset + (MenuList.margin << 2) + 10, 6724044);
		GameScreen.textLayout.paint(g, MenuList.margin + 5, MenuList.listBottom + (MenuList.footerOffset - GameScreen.font.textHeight("A") * GameScreen.textLayout.getLineCount() >> 2) - 12, 17);
		String termData = GameScreen.textRenderer.getString(73);
		GameScreen.textLayout.wrap(GameScreen.font, termData, Game.screenWidth - (MenuList.margin << 2));
		GameScreen.textLayout.paint(g, MenuList.margin + 5, MenuList.listBottom + (MenuList.footerOffset - GameScreen.font.textHeight("A") * GameScreen.textLayout.getLineCount() >> 2) + 13, 17);
		String gamesData = GameScreen.textRenderer.getString(75) + Game.totalScore;
		GameScreen.textLayout.wrap(GameScreen.font, gamesData, Game.screenWidth - (MenuList.margin << 2));
		GameScreen.textLayout.paint(g, MenuList.margin + 5, MenuList.listBottom + (MenuList.footerOffset - GameScreen.font.textHeight("A") * GameScreen.textLayout.getLineCount() >> 2) + 40, 17);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		if (!Game.gameOver) {
			this.gameData.drawSoftKeys(44, -1, g, false);
		} else {
			this.gameData.drawSoftKeys(40, 7, g, false);
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Draws the level title panel: a panel two character heights plus 15 px tall at mid-screen,
	 * the level number, and the zone name for the level's band (1-3, 4-6, 7-9, 10-11).
	 */
	public void drawLevelTitle(Graphics g) {
		int iHighlightPadding = GameScreen.font.charHeight('R');
		panelWidth = Game.screenWidth;
		textY = Game.screenHeight - Game.lineHeight >> 1;
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		this.drawPanel(g, panelX, (Game.screenHeight >> 1) - iHighlightPadding, panelWidth, (iHighlightPadding << 1) + 15);
		GameScreen.font.drawString(g, "Level : " + Game.level, Game.screenWidth >> 1, (Game.screenHeight >> 1) + 4, 65);
		if (Game.level >= 1 && Game.level < 4) {
			GameScreen.font.drawString(g, "Vile Peaks", Game.screenWidth >> 1, (Game.screenHeight >> 1) + 26, 65);
		} else if (Game.level >= 4 && Game.level < 7) {
			GameScreen.font.drawString(g, "Cityscape Highway", Game.screenWidth >> 1, (Game.screenHeight >> 1) + 26, 65);
		} else if (Game.level >= 7 && Game.level < 10) {
			GameScreen.font.drawString(g, "New Eden", Game.screenWidth >> 1, (Game.screenHeight >> 1) + 26, 65);
		} else if (Game.level >= 10 && Game.level < 12) {
			GameScreen.font.drawString(g, "Arena", Game.screenWidth >> 1, (Game.screenHeight >> 1) + 26, 65);
		}
		this.gameData.drawSoftKeys(44, -1, g, false);
	}
}
