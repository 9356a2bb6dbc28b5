/*
 * Front-end screen that goes from an optional language menu through two splash images and a sound
 * prompt to the title screen, then hands off to scene 1. The static state byte decides both what
 * render draws and how onKey reacts. Each transition sets state first, then calls
 * onActivate(false), which drops the images held, and then onLoad(false), which loads the images
 * for the new state, so that order must be kept. The splash states advance on elapsed timer time,
 * and the menu, prompt and title advance on keys.
 */
package unnamed;

import main.PpgMIDlet;

public class MainScreen extends BaseScreen {
	public static byte state; // 0: language selection, 2 and 3: splash screens, 4: title screen, 5: prompt

	/**
	 * Shared frame counter for the title blink; it counts from 0 up to blinkPeriod and wraps, so a
	 * period of 20 gives a 21-frame cycle.
	 */
	public static int blink = 0;
	public static int blinkPeriod = 20;
	Image bgImage;
	Image frameImage;
	Image iconImage;
	MenuList menu;
	Image buttonImage;
	Image footerImage;
	int[] dataList;

	int fadeSteps = 30;
	/**
	 * Splash duration, accumulated from Game.timer.getElapsed().
	 */
	int timeout = 3600;
	GameScreen screen;
	int elapsed;
	Game game;

	public MainScreen() {
		this.screen = GameScreen.instance;

		this.settings.reverse = true;
		this.settings.interval = 70L;
		this.elapsed = 0;
		// The shared object must be a Game or this cast throws; game draws the soft keys and the
		// prompt frame.
		this.game = (Game) this.getSharedData();
		state = 2;
		// With a default locale, its strings load now. clientLogoEnabled equal to "true" starts at
		// splash 3, which times out into splash 2. Otherwise state stays 2. Without one, the
		// language menu (state 0) comes first.
		if (PpgMIDlet.defaultLocale != null) {
			// With a default locale, locale 0's text is loaded here, because no menu will run to
			// choose one.
			int stringId = PpgMIDlet.getStringId(0);
			GameScreen.textRenderer = ImageLoader.loadText(stringId);
			screen.applyLanguage(stringId);
			if (PpgMIDlet.clientLogoEnabled != null) {
				if (PpgMIDlet.clientLogoEnabled.equals("true")) {
					state = 3;
				} else {
					state = 2;
				}
			}
		} else {
			// several locales: the player picks one first
			state = 0;
		}
	}

	@Override
	public void render(Graphics graphics) {
		// A pending quit request is cleared on every frame, whatever the state.
		if (GameScreen.quitRequested) {
			GameScreen.quitRequested = false;
		}
		// States without a case, such as 10 set when leaving the title, draw nothing here.
		switch (state) {
			case 0:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
				menu.paintSelectedRow(graphics, state);
				game.drawSoftKeys(-1, -1, graphics, false);
				break;
			case 2:
				Game.timer.update();
				// A frame reporting more than 1000 ms adds nothing, so a long stall does not end
				// the splash; e.g. at 100 ms per frame the 3600 ms timeout is reached after 36
				// frames.
				if (Game.timer.getElapsed() > 1000) {
					this.elapsed += 0;
				} else {
					this.elapsed += Game.timer.getElapsed();
				}
				// state is changed before onActivate and onLoad so that onLoad fills the
				// just-cleared bgImage with the prompt's image; elapsed restarts at zero for the
				// next timed state.
				if (this.elapsed >= this.timeout) {
					this.elapsed = 0;
					state = 5;

					onActivate(false);
					onLoad(false);
				} else {
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					graphics.drawImage(bgImage, Game.screenWidth >> 1,
							Game.screenHeight >> 1, 3);
				}

				break;
			case 3:

				Game.timer.update();
				if (Game.timer.getElapsed() > 1000) {
					this.elapsed += 0;
				} else {
					this.elapsed += Game.timer.getElapsed();
				}
				// Same timing as state 2, but this first splash leads into the second, whose image
				// onLoad then loads.
				if (this.elapsed >= this.timeout) {
					this.elapsed = 0;
					state = 2;
					onActivate(false);
					onLoad(false);
				} else {
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					graphics.drawImage(bgImage, Game.screenWidth >> 1,
							Game.screenHeight >> 1, 3);
				}
				break;
			case 4:
				graphics.setColor(0);
				graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
				if (bgImage.getHeight() > Game.screenHeight) {
					 graphics.drawImage(this.bgImage, Game.screenWidth >> 1,Game.screenHeight >> 1, 3);
				} else {
					graphics.drawImage(this.bgImage, Game.screenWidth >> 1,Game.screenHeight >> 1, 3);
				}
				// With the default period blink runs 0 to 20, and the button below shows while it
				// is 10 or more, 11 of every 21 frames.
				if (blink < blinkPeriod) {
					blink++;
				} else {
					blink = 0;
				}
				// The raised footer is placed at screenHeight - 1 instead of screenHeight, one
				// pixel higher; the black strip under it is the same in both cases.
				if (Game.footerRaised) {

					graphics.setColor(0);
					graphics.fillRect(0, Game.screenHeight - footerImage.getHeight(), Game.screenWidth,
							footerImage.getHeight());

					graphics.drawImage(footerImage, Game.screenWidth >> 1,
							Game.screenHeight - 1, 33);
				 } else 
				{

					graphics.setColor(0);

					graphics.fillRect(0, Game.screenHeight - footerImage.getHeight(), Game.screenWidth,
							footerImage.getHeight());
					graphics.drawImage(footerImage, Game.screenWidth >> 1,
							Game.screenHeight, 33);

				}
				// Blinking button
				if (blink >= (blinkPeriod >> 1)) {

					// The box, still in color 0 from above, is one pixel larger than the button on
					// every side: it starts at width - button - 11 and spans button + 2, while the
					// button starts at width - button - 10.
					graphics.fillRect(Game.screenWidth - buttonImage.getWidth()
							- 11, Game.screenHeight
							- buttonImage.getHeight()
							- GameScreen.font.getHeight() - 10, buttonImage
							.getWidth()
							+ 2, buttonImage.getHeight() + 2);
					graphics.drawImage(buttonImage, Game.screenWidth
							- buttonImage.getWidth()
							- 10, Game.screenHeight
							- buttonImage.getHeight()
							- GameScreen.font.getHeight() - 9, 20);

				}
				break;
			case 5:

				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
				graphics.drawImage(bgImage, Game.screenWidth >> 1,
						Game.screenHeight >> 1, 3);
				GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
				// This sets the shared MenuList.footerOffset as a side effect, and the box height
				// below builds on it.
				MenuList.footerOffset = GameScreen.textLayout
						.getHeight();
				int width = Game.screenWidth;
				// Box height is the text height plus four margins plus 12; e.g. a height of 20 and
				// a margin of 4 give 20 + 16 + 12 = 48.
				int height = MenuList.footerOffset
						+ (MenuList.margin << 2) + 8 + 4;
				int x = 0;
				int y = (Game.screenHeight >> 1) - Game.boxOffset - 1 + 10;
				game
						.drawFrame(graphics, x,
								y, width, height, Game.frameStyle);
				// The text sits 7 pixels below the box top: half height - boxOffset + 16 against
				// half height - boxOffset + 9.
				GameScreen.font.drawString(graphics, GameScreen.textRenderer
						.getString(9), Game.screenWidth >> 1, (Game.screenHeight >> 1) - Game.boxOffset + 4 + 12,
						17);
				game.drawSoftKeys(2, 3, graphics,
						false);
				break;
		}
	}

	@Override
	public void onActivate(boolean released) {
		// With released true nothing is dropped. Otherwise every image this screen holds, plus two
		// shared GameScreen images, is released so the next onLoad fetches the new state's images,
		// and the menu is kept only in state 0.
		if (!released) {
			if (this.bgImage != null) {
				this.bgImage = null;
			}
			if (this.iconImage != null) {
				this.iconImage = null;
			}
			if (this.frameImage != null) {
				this.frameImage = null;
			}
			if (this.buttonImage != null) {
				this.buttonImage = null;
			}
			if (this.footerImage != null) {
				this.footerImage = null;
			}
			if (GameScreen.spareImage != null) {
				GameScreen.spareImage = null;
			}
			if (GameScreen.backgroundImage != null) {
				GameScreen.backgroundImage = null;
			}
			if (state == 0) {
				if (menu == null) {
					menu = new MenuList(game,
							PpgMIDlet.localeGroups.length);
				}
			} else {
				if (menu != null) {
					menu.destroy();
					menu = null;
				}
				// onKey applies the chosen locale before calling this, so the reset to 0 does not
				// undo the choice.
				Game.languageIndex = 0;
			}
		}
	}

	@Override
	public void onLoad(boolean released) {
		// The timer is reset on every call, even when released, so a splash's elapsed time counts
		// from this load.
		Game.timer.reset();
		if (!released) {
			if (state == 0) {
				if (menu == null) {
					menu = new MenuList(game,
							PpgMIDlet.localeGroups.length);
				}
				// The menu gets one row per locale group; e.g. three groups give a length of 3 for
				// both the cursor and the row layout.
				this.dataList = PpgMIDlet.localeGroups;
				int length = dataList.length;
				menu.allocate(6, 12);
				menu.layoutCursor(length);
				menu.setRowData(state, dataList, null, -1, -1,
						length, -1, -1, -1, -1);
				menu.layoutRow(state, dataList, length);

			} else if (state == 2) {
				if (this.bgImage == null) {
					this.bgImage = ImageLoader.getImage(1028);
				}
				// finishLoading follows each batch of getImage calls, and only missing images are
				// requested.
				ImageLoader.finishLoading();
			} else if (state == 3) {
				if (this.bgImage == null) {
					this.bgImage = ImageLoader.getImage(1027);
				}
				ImageLoader.finishLoading();
			} else if (state == 5) {
				if (this.bgImage == null) {
					this.bgImage = ImageLoader.getImage(4097);
				}
				ImageLoader.finishLoading();
			} else if (state == 4) {

				// The title needs five images, each requested only if it is missing.
				if (this.bgImage == null) {
					this.bgImage = ImageLoader.getImage(3074);
				}
				if (this.iconImage == null) {
					this.iconImage = ImageLoader.getImage(1031);
				}
				if (this.frameImage == null) {
					this.frameImage = ImageLoader.getImage(1032);
				}
				if (this.buttonImage == null) {
					this.buttonImage = ImageLoader.getImage(1033);
				}
				if (this.footerImage == null) {
					this.footerImage = ImageLoader.getImage(3072);
				}
				ImageLoader.finishLoading();
			}
		}
	}

	@Override
	protected void onKey(int key) {
		// Key 15 ends the app (engine state 3) from every state except the prompt, where it acts
		// like 29.
		if (state != 5) {
			// Outside the prompt, key 15 clears sceneReady and changes the engine state, and the
			// switch below still runs for the same key.
			if (key == 15) {
				screen.sceneReady = false;
				screen.changeState(3);
			}
		}
		switch (state) {
			case 0:
				// language selection
				Game.languageIndex = GameScreen.selectedIndex + menu.visibleIndex[0];
				// languageIndex is taken before the key moves the selection, as the first visible
				// row plus the cursor; e.g. visibleIndex[0] 5 and selectedIndex 2 give locale 7,
				// which keys 21 and 27 then apply.
				switch (key) {
					case 1:
					case 18:
						menu.selectPrevious(state);
						break;
					case 6:
					case 24:
						menu.selectNext(state);
						break;
					// Both 21 and 27 confirm the language and go to splash 3, whatever
					// clientLogoEnabled holds.
					case 21:
						int stringId = PpgMIDlet.getStringId(Game.languageIndex);
						GameScreen.textRenderer = ImageLoader.loadText(stringId);
						screen.applyLanguage(stringId);
						state = 3;
						onActivate(false);
						onLoad(false);
						break;
					case 27:
						stringId = PpgMIDlet.getStringId(Game.languageIndex);
						GameScreen.textRenderer = ImageLoader.loadText(stringId);
						screen.applyLanguage(stringId);
						state = 3;
						 onActivate(false);
						  onLoad(false);
					
				}
				break;
			case 4:
				switch (key) {
					case 21:
						// switchScene already stores 1 in Game.menuType. State 10 has no render or
						// key case here, so this screen stops drawing and reacting.
						this.switchScene(1, true);
						// Left as a tap leaves it (GameScreen), so the next scene's first tap is
						// not taken for this key again.
						state = 10;
						Game.menuType = 1;
						// The current sound is stopped before sound 0 starts.
						screen.stopSound();
						screen.playSound((byte) 0);
						break;

				}
				break;
			case 5:
				switch (key) {
					// 27 sets Game.soundLabel 10 with soundOn true. 15 and 29 set soundLabel
					// 11 with it false. Both move to the title screen.
					case 27:
						Game.soundLabel = 10;
						GameScreen.soundOn = true;
						 this.elapsed = 0;
						 state = 4;
						 onActivate(false);
						  onLoad(false);
						  // Only the sound-on choice starts sound 0 at once.
						  screen.playSound((byte) 0);
						
						break;
						case 15:
					case 29:

						GameScreen.soundOn = false;
						Game.soundLabel = 11;

						 this.elapsed = 0;
							 state = 4;
							 onActivate(false);
							  onLoad(false);

						
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void destroy() {
	}
}
