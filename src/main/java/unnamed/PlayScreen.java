/*
 * Runs the main-menu scene. It builds a MenuList of 12 rows on load, and each page number both
 * selects a MenuList row and decides how that page is filled, drawn and answered. Keys go to onKey
 * as scene codes. Moving through the menu changes mode through setPage, while choosing an item
 * either opens the page it carries or starts a game through scene 3. mode is static, so the page
 * survives into the next visit when callers set it first.
 */
package unnamed;

import main.PpgMIDlet;

/**
 * Scene 1, the main menu. mode is the page shown; callers set it (and Game.menuIndex, the row
 * selected) before switching here. Pages are MenuList rows: lists 0, 1, 7, 8 and 10, text pages 2
 * and 3, confirm pages 4 and 9, the local table 5, the online board 6 and page 11, shown while the
 * board loads. A list item's id is its text id and its value the page it opens; a row's backPage is
 * the page that back returns to.
 */
public class PlayScreen extends BaseScreen {
	public static int mode;

	MenuList menu;
	Image bgImage;
	Game game;
	GameScreen screen;
	boolean boardRequested;

	public PlayScreen() {
		mode = 0;
		this.screen = GameScreen.instance;
		this.game = (Game) this.getSharedData();
	}

	@Override
	protected void onLoad(boolean resumed) {
		if (!resumed) {
			// Level states (15, name entry, among them) mean nothing here.
			Game.state = 0;
			if (bgImage == null) {
				// Kept across loads; the image is dropped only when the scene is left.
				bgImage = ImageLoader.getImage(4097);
			}
			ImageLoader.finishLoading();
			menu = new MenuList(game, 12);
			menu.allocate(6, 12);
			setPage(mode, true);
			// Runs after setPage, which resets the row on a forward move, so the row picked by the
			// caller survives.
			menu.rows[mode].selectionStart = Game.menuIndex;
		}
	}

	@Override
	protected void onActivate(boolean suspended) {
		if (!suspended) {
			// Leaving the scene frees the background, the menu and the high-score images. A
			// suspend keeps them.
			bgImage = null;
			menu.destroy();
			menu = null;
			game.highScores.releaseImages();
		}
	}

	void setPage(int page, boolean forward) {
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		mode = page;
		// Every page starts again from MenuList mode 0 with six visible rows. Forward moves also
		// reset the row, so the page opens at its first entry, while going back keeps the old
		// selection.
		menu.layoutCursor(6);
		menu.setMode(0);
		if (forward) {
			menu.rows[page].reset();
		}
		menu.setMaxVisible(6);
		switch (page) {
			case 0:
				// The item ids 88 to 91 open pages 1, 10, 7 and 8. Back goes to page 9, the exit
				// question.
				list(page, new int[] {88, 89, 90, 91}, new int[] {1, 10, 7, 8}, 9, 92);
				// the menu music, as when focus comes back on this page (GameScreen)
				screen.playSound((byte) 0);
				break;
			case 1:
				list(page, new int[] {93, 94}, null, 0, 1);
				break;
			case 10:
				list(page, new int[] {95, 96}, null, 0, 1);
				break;
			case 7:
				int board = "true".equals(PpgMIDlet.leaderboardEnabled) ? 55 : -1;
				list(page, new int[] {103, board, 97}, new int[] {5, 11, 4}, 0, 1);
				break;
			case 8:
				// The first entry shows soundLabel, 10 or 11, and its value 8 reopens this same
				// page. select() switches the label, so the page is rebuilt with the new text.
				list(page, new int[] {Game.soundLabel, 16, 98}, new int[] {8, 2, 3}, 0, 1);
				break;
			case 2:
				text(page, 16, GameScreen.textRenderer.getString(68));
				break;
			case 3:
				text(page, 98, GameScreen.textRenderer.getString(99) + PpgMIDlet.appVersion);
				break;
			case 4:
				confirm(page, 100, 7);
				break;
			case 9:
				confirm(page, 101, 0);
				break;
			case 11:
				screen.keyHandler.loadMessage(102, 2);
				menu.setRowData(page, null, null, -1, -1, 0, -1, -1, -1, -1);
				boardRequested = false;
				break;
			case 5:
			case 6:
				// after a new entry (HighScoreScreen) the table goes back to the top page
				menu.setRowData(page, null, null, -1, -1, 0, -1, page == 5 && HighScoreScreen.newEntryAdded ? 0 : 7, -1, -1);
				break;
		}
		// Copies the page's remembered row to the shared selection that select() reads.
		GameScreen.selectedIndex = menu.rows[page].selectionStart;
	}

	void list(int page, int[] ids, int[] pages, int back, int rightKey) {
		menu.setRowData(page, ids, pages, -1, -1, ids.length, -1, back, 0, rightKey);
		layoutOnScreen(menu, page, ids, ids.length);
	}

	/**
	 * Lays out a list row of the main menu or the pause menu. Below 540 px of height MenuList's
	 * layout adds 130 px, which puts the last rows off an 800x480 screen, so the list is lifted
	 * by that much.
	 */
	static void layoutOnScreen(MenuList list, int row, int[] ids, int count) {
		int lift = Game.screenHeight < 540 ? 130 : 0;
		list.originY -= lift;
		list.layoutRow(row, ids, count);
		// The lift is undone at once, so only this layout sees the raised origin; other rows and
		// text() read the usual value.
		list.originY += lift;
	}

	/** Title and scrolling text where paintSelectedRow draws them; touch slots A/B scroll it. */
	void text(int page, int title, String text) {
		int top = menu.originY + 10 + (Game.lineHeight << 1);
		// For example, a 480-pixel screen with a 60-pixel bottom bar and a top of 100 leaves a
		// 320-pixel window.
		int window = Game.screenHeight - GameScreen.bottomBarHeight - top;
		// The 1-row limit set here is replaced at once by the full window height.
		screen.keyHandler.setText(text, 1);
		screen.keyHandler.setScrollLimit(window);
		menu.setRowData(page, null, null, title, -1, 0, -1, 8, -1, 1);
		GameScreen.buttonX[GameScreen.buttonSlotA] = Game.screenWidth - GameScreen.buttonWidth - 10;
		GameScreen.buttonY[GameScreen.buttonSlotA] = top;
		GameScreen.buttonX[GameScreen.buttonSlotB] = Game.screenWidth - GameScreen.buttonWidth - 10;
		// Slot A sits at the top of the window and slot B 20 pixels above its bottom, both 10
		// pixels in from the right edge.
		GameScreen.buttonY[GameScreen.buttonSlotB] = top + window - GameScreen.buttonHeight - 20;
	}

	/** A question in the framed footer, with yes/no soft keys. */
	void confirm(int page, int question, int back) {
		GameScreen.textLayout.wrap(GameScreen.font, GameScreen.textRenderer.getString(question), Game.screenWidth - (MenuList.margin << 3));
		MenuList.footerOffset = GameScreen.textLayout.getHeight();
		// The subtraction happens before the shift. For example, (480 - 40 - 60) >> 1 gives 190.
		MenuList.listBottom = Game.screenHeight - Game.softKeyHeight - MenuList.footerOffset >> 1;
		menu.setRowData(page, null, null, -1, -1, 0, -1, back, 2, 3);
	}

	@Override
	protected void render(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		// Anchor 3 is HCENTER|VCENTER, so the background is centred on the screen.
		g.drawImage(bgImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
		if (mode == 5 || mode == 6) {
			game.highScores.paintLevelPanel(g, mode);
			// The score pages draw only the table, with no menu row over it.
			return;
		}
		menu.paintSelectedRow(g, mode);
		if (mode == 2 || mode == 3) {
			drawScrollButton(g, GameScreen.buttonSlotA, "^");
			drawScrollButton(g, GameScreen.buttonSlotB, "v");
		}
		// The board loads (blocking) on the frame after page 11 has been shown once.
		if (mode == 11) {
			if (boardRequested) {
				// The first paint of page 11 only sets the flag, so the loading message is on
				// screen before this call blocks the frame loop. The next paint loads the board
				// and moves to page 6.
				game.leaderboard.loadScoreboard();
				setPage(6, true);
			}
			boardRequested = true;
		}
	}

	void drawScrollButton(Graphics g, int slot, String arrow) {
		int x = GameScreen.buttonX[slot];
		int y = GameScreen.buttonY[slot];
		game.drawFrame(g, x, y, GameScreen.buttonWidth, GameScreen.buttonHeight, Game.frameStyle);
		GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
		// Centres the arrow in the button: the text top is half of the button height minus the
		// font height below the button top.
		GameScreen.font.drawString(g, arrow, x + (GameScreen.buttonWidth >> 1), y + (GameScreen.buttonHeight - GameScreen.font.getHeight() >> 1), 17);
	}

	@Override
	protected void onKey(int key) {
		// These are sceneKey codes: 1 and 6 are up and down, 2 and 5 left and right, 8 fire, and
		// 18, 24, 20, 22 and 21 the digits 2, 8, 4, 6 and 5.
		switch (key) {
			case 1:
			case 18:
				if (mode == 2 || mode == 3) {
					screen.keyHandler.scroll(true);
				} else {
					menu.selectPrevious(mode);
				}
				break;
			case 6:
			case 24:
				if (mode == 2 || mode == 3) {
					screen.keyHandler.scroll(false);
				} else {
					menu.selectNext(mode);
				}
				break;
			case 2:
			case 20:
			case 5:
			case 22:
				// the arrows of the local table switch between the two modes' tables
				if (mode == 5) {
					// Flips 0 and 1, so any arrow on page 5 switches to the other mode's table.
					Game.gameMode = 1 - Game.gameMode;
				}
				break;
			case 8:
			case 21:
			case 27:
				select();
				break;
			// 15 and 29 come from J2ME keys -9 and '*'.
			case 15:
			case 29:
				if (mode == 5) {
					HighScoreScreen.newEntryAdded = false;
				}
				if (menu.hasBackPage(mode)) {
					setPage(menu.getBackPage(mode), false);
				}
				break;
		}
	}

	void select() {
		switch (mode) {
			case 4:
				// Confirming page 4 clears and saves the scores, then returns to page 7 without
				// resetting its row.
				game.highScores.resetGame();
				game.highScores.saveScores();
				setPage(7, false);
				return;
			case 9:
				GameScreen.destroy();
				return;
			case 0:
			case 1:
			case 7:
			case 8:
			case 10:
				break;
			default:
				// The text and score pages ignore select.
				return;
		}
		// Remembers the chosen row, so coming back to this page selects it again.
		menu.rows[mode].selectionStart = GameScreen.selectedIndex;
		switch (menu.items[GameScreen.selectedIndex].itemId) {
			case 93:
				Game.savedScore = 0;
				start(0, 1);
				return;
			case 94:
				// A saved level of 0 still starts at level 1.
				start(0, Math.max(1, Game.savedLevel));
				return;
			case 95:
			case 96:
				// Item 95 picks arena 0 and item 96 picks arena 1; both start game mode 1 at level
				// 1.
				Game.arenaIndex = menu.items[GameScreen.selectedIndex].itemId - 95;
				start(1, 1);
				return;
			// the sound item, as in LevelScreen's pause menu
			case 10:
				Game.soundLabel = 11;
				GameScreen.soundOn = false;
				screen.stopSound();
				break;
			case 11:
				Game.soundLabel = 10;
				GameScreen.soundOn = true;
				screen.stopSound();
				screen.playSound((byte) 0);
				break;
		}
		if (menu.hasPrimaryValue(mode)) {
			int page = menu.getPrimaryValue(mode);
			// Reopening the same page, as the sound item does, keeps its selection.
			setPage(page, page != mode);
		}
	}

	/** LevelScreen loads the level once SplashScreen (scene 3) hands over to it. */
	void start(int gameMode, int level) {
		Game.gameMode = gameMode;
		Game.level = level;
		// Only the mode and level are set here, and the level is loaded later by scene 3 and
		// LevelScreen.
		switchScene(3, true);
	}
}
