/*
 * Keeps a local high score row for each of two modes, stores it with the saved level and run score
 * in record 1, and draws three views: the name entry screen, the local table and the online
 * leaderboard panel. The constructor loads record 1 once. begin then starts name entry for a
 * score, and update polls the inherited text input each time it is called. When entry ends with a
 * valid name, update calls addScore, which places the entry, re-sorts that mode's row and saves if
 * the row changed. paintLevelPanel picks its content from Game.gameMode, the scene manager's
 * current scene and the shared Leaderboard fields statusMessage, scoreEntries and scoreCount.
 * GameScreen's read and write buffers are static and shared, so loadScores and saveScores reset
 * the position before using them.
 */
package unnamed;

/**
 * Local high score table for two modes (scoreTable[Game.gameMode], 0 or 1), each with maxEntries
 * slots kept highest first. This class also draws the name entry screen and the online leaderboard
 * panel.
 */
public class HighScoreScreen extends TextInput {
    /**
     * Row length for both modes and the size Leaderboard gives scoreEntries. It also fixes the
     * record layout, because loadScores and saveScores walk this many pairs per mode, so a record
     * written with a different value would be read out of step.
     */
    public static int maxEntries = 9;
    /**
     * When the typed text is longer than this, update copies its length into nameScrollCounter.
     * The stored name is not cut to this length.
     */
    public static int maxNameLength = 5;
    /**
     * Set by addScore when a name fills an empty slot. It is static and nothing in this class
     * clears it, so it stays set across instances. paintLevelPanel uses it to pick the soft keys.
     */
    public static boolean newEntryAdded;
    /**
     * Time base for the caret blink in update. begin sets it, and update restarts it at each 1000
     * ms cycle.
     */
    private long startTime;
    /**
     * Indexed as [mode][slot], where a null slot is empty. addScore fills the first empty slot, so
     * entries sit packed from slot 0. That is why paintLevelPanel and hasScores test slot 0 for
     * any data, and qualifies tests the last slot for a full row.
     */
    private ScoreEntry[][] scoreTable;
    /**
     * Increased twice per arrow paint and wrapped to 0 once it passes 5.
     */
    int blinkFrame;
    public Image rightArrowSelected;
    public Image rightArrow;
    public Image leftArrow;
    public Image leftArrowSelected;
    private GameScreen gameCanvas;
    /**
     * Base Y for both panels: paintLevelPanel subtracts Config.tuning05 from it, and
     * paintSubmitScreen adds 10.
     */
    public int topY;
    int rowGap;
    public Image banner;
    /**
     * Recreated by each begin. addScore calls switchScene on it when it fills an empty slot, so
     * begin must have run before the first addScore.
     */
    BaseScreen dialog;
    /**
     * Score shown on the entry screen and handed to addScore when entry ends.
     */
    public int score;
    /**
     * Typed text, copied from the input on each active update. paintSubmitScreen measures it for
     * the caret and for the soft key choice, so it must be non-null before the first paint.
     */
    public String name;
    /**
     * Holds the text length once the text is longer than maxNameLength. If the text later drops
     * below that count, update resets it to 0 and restarts input with the current text.
     */
    int nameScrollCounter;
    public Image cursorImage;
    Game game;

    /**
     * Builds an empty 2 by maxEntries table, then fills it from record 1. gameCanvas must be
     * assigned before loadScores, because loadScores reads the record through it.
     */
    public HighScoreScreen(GameScreen mainGameScreen, Game levelCompleteScreen) {
        super(mainGameScreen);
        topY = 140;
        rowGap = 2;
        score = 0;
        nameScrollCounter = 0;
        blinkFrame = 0;
        gameCanvas = mainGameScreen;
        scoreTable = new ScoreEntry[2][maxEntries];
        this.game = levelCompleteScreen;
        loadScores();
    }

    /**
     * Starts name entry for the given score. It restarts the caret timer with the caret shown,
     * calls the inherited begin with an empty string, and creates the dialog that addScore uses.
     */
    public void begin(int score) {
        startTime = System.currentTimeMillis();
        finished = true;
        this.score = score;
        super.begin("");
        dialog = new BaseScreen();
    }

    /**
     * Draws either the local table or the online board. Screen 5 in scene 1 and screen 13 in scene
     * 2 show the local row for Game.gameMode. Screen 6 in scene 1 and screen 17 in scene 2 show
     * the online board. The title, the arrows and the column headers are drawn first, then rows,
     * an empty-table text or a full-screen status, each followed by its soft keys.
     */
    public void paintLevelPanel(Graphics g, int screen) {
        int menuIndex = Game.screenWidth >> 1;
        int panelIndex = Game.screenHeight >> 1;
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        int fontA = GameScreen.font.getHeight();
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        int fontB = GameScreen.font.getHeight();
        int panelHeight = maxEntries * fontB + fontB + fontA + (fontB << 1);
        // Column widths come from sample strings: a five-letter name column, a 15-space gap and a
        // five-digit score column. menuX centres their combined width on screen.
        String spacer = "               ";
        String sampleScore = "99999";
        String sampleName = "abcde";
        int textA = GameScreen.font.stringWidth(spacer);
        int textB = GameScreen.font.stringWidth(sampleName);
        int textC = GameScreen.font.stringWidth(sampleScore);
        int menuWidth = textA + textB + textC;
        int menuX = Game.screenWidth - menuWidth >> 1;
        // Top of the panel. The title is drawn 20 pixels above it, and the column headers one
        // fontA plus a quarter fontB below it.
        int currentOffset = topY - Config.tuning05;
        // Offset of the first row below currentOffset. For example, with both font heights at 10
        // it is 10 + 10 + 5 = 25, and each later row adds another 10.
        int menuStartY = fontA + fontB + (fontB >> 1);
        String panelTitle = null;
        if (screen == 5 && gameCanvas.sceneManager.getCurrentScene() == 1 || screen == 13 && gameCanvas.sceneManager.getCurrentScene() == 2) {
            int titleID = 0;
            // The local title text depends on the mode: ID 23 for mode 0 and 24 for any other
            // mode. The online screens use ID 55.
            if (Game.gameMode == 0) {
                titleID = 23;
            } else {
                titleID = 24;
            }

            if (screen == 5 && gameCanvas.sceneManager.getCurrentScene() == 1) {
                panelTitle = GameScreen.textRenderer.getString(titleID);
            } else {
                panelTitle = GameScreen.textRenderer.getString(titleID);
            }
        } else if (screen == 6 && gameCanvas.sceneManager.getCurrentScene() == 1 || screen == 17 && gameCanvas.sceneManager.getCurrentScene() == 2) {
            panelTitle = GameScreen.textRenderer.getString(55);
        }

        GameScreen.font.setGlyphTable(GameScreen.titleFrames);
        GameScreen.font.drawString(g, panelTitle.toUpperCase(), Game.screenWidth >> 1, currentOffset - 20, 17);
        int availableHeight;
        // Arrows go beside every title except the literal "leaderboard". availableHeight is their
        // horizontal distance from the centre: half the title width plus 30. For example, a title
        // 100 pixels wide puts each arrow 80 pixels from the middle.
        if (!panelTitle.equals("leaderboard")) {
            availableHeight = GameScreen.font.stringWidth(panelTitle) >> 1;
            availableHeight += 30;
            loadImages();
            g.drawImage(leftArrow, (Game.screenWidth >> 1) - availableHeight, currentOffset + 2 - 6, 20);
            ++blinkFrame;
            g.drawImage(leftArrowSelected, (Game.screenWidth >> 1) - availableHeight, currentOffset + 2 - 6, 20);
            g.drawImage(rightArrow, (Game.screenWidth >> 1) + availableHeight, currentOffset + 2 - 6, 24);
            ++blinkFrame;
            g.drawImage(rightArrowSelected, (Game.screenWidth >> 1) + availableHeight, currentOffset + 2 - 6, 24);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // Publishes the arrow positions in GameScreen's shared button arrays at slots C and D.
            // Both Y values use the left arrow's height to centre on it.
            GameScreen.buttonX[GameScreen.buttonSlotC] = (Game.screenWidth >> 1) - availableHeight;
            GameScreen.buttonY[GameScreen.buttonSlotC] = leftArrow.getHeight() / 2 + currentOffset;
            GameScreen.buttonX[GameScreen.buttonSlotD] = availableHeight + (Game.screenWidth >> 1);
            GameScreen.buttonY[GameScreen.buttonSlotD] = leftArrow.getHeight() / 2 + currentOffset;
            if (blinkFrame > 5) {
                blinkFrame = 0;
            }
        }

        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        String nameLabel = GameScreen.textRenderer.getString(41);
        int nameLabelWidth = GameScreen.font.stringWidth(nameLabel);
        String scoreLabel = GameScreen.textRenderer.getString(48);
        int scoreLabelWidth = GameScreen.font.stringWidth(scoreLabel);
        // Centres the name header over the name column, as menuX plus half of (textB minus the
        // header width). The score header gets the same centring over the score column.
        int X = menuX + (textB - nameLabelWidth >> 1);
        int Y = currentOffset + menuStartY;
        GameScreen.font.drawString(g, nameLabel, X, (fontB >> 2) + (currentOffset + fontA), 20);
        GameScreen.font.drawString(g, scoreLabel, menuX + textB + textA + (textC - scoreLabelWidth >> 1), currentOffset + fontA + (fontB >> 2), 20);
        // Rows are drawn only when their source has data. The local screens need slot 0 filled,
        // and the online screens need a non-zero scoreCount. Otherwise the branches below show the
        // empty-table text or the status message.
        if ((screen != 5 && screen != 13 || scoreTable[Game.gameMode][0] != null) && (screen != 6 && screen != 17 || game.leaderboard.scoreCount != 0)) {
            int i;
            if (screen == 5 && gameCanvas.sceneManager.getCurrentScene() == 1 || screen == 13 && gameCanvas.sceneManager.getCurrentScene() == 2) {
                for (i = 0; i < scoreTable[Game.gameMode].length; ++i) {
                    if (scoreTable[Game.gameMode][i] != null) {
                        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                        // A local name is centred under the name header. Row i goes at Y + fontB *
                        // i.
                        GameScreen.font.drawString(g, scoreTable[Game.gameMode][i].name, X + (nameLabelWidth >> 1), Y + fontB * i, 17);
                        // Right-aligns the score by hand. For example, with menuX 20, menuWidth
                        // 150 and a score 60 pixels wide, the score starts at 110.
                        int scoreX = menuX + menuWidth - GameScreen.font.stringWidth("" + scoreTable[Game.gameMode][i].score);
                        GameScreen.font.drawString(g, "" + scoreTable[Game.gameMode][i].score, scoreX, Y + fontB * i, 20);
                    }
                }

                // The soft key pair depends on the screen, the mode and whether an entry was just
                // added.
                if (screen == 13) {
                    if (Game.gameMode == 0) {
                        game.drawSoftKeys(6, 7, g, false);
                    } else {
                        game.drawSoftKeys(-1, 7, g, false);
                    }
                } else if (screen == 5) {
                    if (newEntryAdded) {
                        game.drawSoftKeys(-1, 7, g, false);
                    } else {
                        game.drawSoftKeys(-1, 1, g, false);
                    }
                }

                // Returning here keeps the online branch from running after a local table.
                return;
            }

            if (screen == 6 && gameCanvas.sceneManager.getCurrentScene() == 1 || screen == 17 && gameCanvas.sceneManager.getCurrentScene() == 2) {
                // Online rows are drawn only while the last board parse left statusMessage at
                // "YES". Any other text is shown alone on a filled screen.
                if (Leaderboard.statusMessage.equals("YES")) {
                    for (i = 0; i < game.leaderboard.scoreEntries.length; ++i) {
                        // Rows are bounded by both the array and scoreCount, so entries left from
                        // an earlier load beyond the current count stay hidden. Online names are
                        // left-aligned at menuX, not centred like local ones.
                        if (game.leaderboard.scoreEntries[i] != null && i < game.leaderboard.scoreCount) {
                            GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                            GameScreen.font.drawString(g, game.leaderboard.scoreEntries[i].name, menuX, currentOffset + menuStartY + fontB * i, 20);
                            int scoreX = menuX + menuWidth - GameScreen.font.stringWidth("" + game.leaderboard.scoreEntries[i].score);
                            GameScreen.font.drawString(g, "" + game.leaderboard.scoreEntries[i].score, scoreX, currentOffset + menuStartY + fontB * i, 20);
                        }
                    }

                    if (screen == 17) {
                        game.drawSoftKeys(-1, 7, g, false);
                    } else if (screen == 6) {
                        game.drawSoftKeys(-1, 1, g, false);
                    }

                    return;
                }

                g.setColor(-533578);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                GameScreen.font.drawString(g, Leaderboard.statusMessage, Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
                game.drawSoftKeys(-1, 7, g, false);
            }
        } else if (Leaderboard.statusMessage.equals("YES") && (screen == 6 || screen == 17) || screen == 5 || screen == 13) {
            GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
            // availableHeight is reused here as a Y value, one font height above the screen
            // centre.
            availableHeight = panelIndex - GameScreen.font.getHeight();
            GameScreen.font.drawString(g, GameScreen.textRenderer.getString(46), menuIndex, availableHeight, 17);
            if (screen != 5 && screen != 6) {
                game.drawSoftKeys(7, -1, g, false);
            } else if (newEntryAdded) {
                game.drawSoftKeys(-1, 7, g, false);
            } else {
                game.drawSoftKeys(-1, 1, g, false);
            }
        } else {
            g.setColor(-533578);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
            GameScreen.font.drawString(g, Leaderboard.statusMessage, Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
            if (screen != 5 && screen != 6) {
                game.drawSoftKeys(-1, 7, g, false);
            } else {
                game.drawSoftKeys(-1, 1, g, false);
            }
        }

    }

    /**
     * Fills the box in the given colour and then outlines it with the same shape, so the outline
     * is drawn over the fill. Rounded corners use 25 for both arc sizes.
     */
    public void drawBox(Graphics g, int boxX, int boxY, int boxWidth, int boxHeight, int color, boolean rounded) {
        g.setColor(color);
        if (rounded) {
            GameScreen.fillRoundRect(g, boxX, boxY, boxWidth, boxHeight, 25, 25);
        } else {
            GameScreen.fillRect(g, boxX, boxY, boxWidth, boxHeight);
        }

        g.setColor(-16777216);
        if (rounded) {
            GameScreen.drawRoundRect(g, boxX, boxY, boxWidth, boxHeight, 25, 25);
        } else {
            GameScreen.drawRect(g, boxX, boxY, boxWidth, boxHeight);
        }

    }

    /**
     * Puts the name in the first empty slot. If the table is full, the last slot is replaced when
     * the new score is higher. With a full table, changed is set and Game.state becomes 19
     * even when the score did not beat last place.
     */
    public void addScore(String name, int score, int mode) {
        boolean changed = false;

        // A slot that is non-null but not last is passed over. Because an earlier null slot breaks
        // the loop, the full-row branch only runs when every slot is filled.
        for (int i = 0; i < scoreTable[mode].length; ++i) {
            if (scoreTable[mode][i] != null) {
                if (i == scoreTable[mode].length - 1) {
                    // table is full: the last place is replaced by a higher score
                    if (scoreTable[mode][i].score < score) {
                        scoreTable[mode][i].name = name;
                        scoreTable[mode][i].score = score;
                    }

                    changed = true;
                    Game.state = 19;
                }
            } else {
                // The new entry goes into the empty slot unsorted, and sortScores below moves it
                // into place. For example, [500, 300, null] plus 400 becomes [500, 300, 400] and
                // then [500, 400, 300].
                scoreTable[mode][i] = new ScoreEntry();
                scoreTable[mode][i].name = name;
                scoreTable[mode][i].score = score;
                // Switching the UI state here happens only on this path, so a full-row replacement
                // leaves PlayScreen.mode, menuIndex and the dialog as they were.
                PlayScreen.mode = 5;
                Game.menuIndex = 0;
                dialog.switchScene(1, true);
                newEntryAdded = true;
                changed = true;
                break;
            }
        }

        // The sort runs on every call, while the save runs only when the row changed.
        this.sortScores(false, mode);
        if (changed) {
            saveScores();
        }

    }

    /**
     * Exchange sort over one mode's row. With ascending false it gives highest first, which
     * qualifies and the full-row branch of addScore rely on. For example, [300, 500, 400] becomes
     * [500, 300, 400] and then [500, 400, 300]. A pair with a null on either side is never
     * swapped, so the order is right only while entries stay packed from slot 0.
     */
    public void sortScores(boolean ascending, int level) {
        int i;
        int j;
        if (!ascending) {
            for (i = 0; i < scoreTable[level].length; ++i) {
                for (j = i + 1; j < scoreTable[level].length; ++j) {
                    if (scoreTable[level][i] != null && scoreTable[level][j] != null && scoreTable[level][i].score < scoreTable[level][j].score) {
                        ScoreEntry swap = scoreTable[level][i];
                        scoreTable[level][i] = scoreTable[level][j];
                        scoreTable[level][j] = swap;
                    }
                }
            }
        } else {
            for (i = 0; i < scoreTable[level].length; ++i) {
                for (j = i + 1; j < scoreTable[level].length; ++j) {
                    if (scoreTable[level][i] != null && scoreTable[level][j] != null && scoreTable[level][i].score > scoreTable[level][j].score) {
                        ScoreEntry swap = scoreTable[level][i];
                        scoreTable[level][i] = scoreTable[level][j];
                        scoreTable[level][j] = swap;
                    }
                }
            }
        }

    }

    /**
     * Each arrow image is fetched only while its field is null, so calling this on every paint
     * loads them once. After releaseImages it loads them again.
     */
    public void loadImages() {
        if (leftArrow == null) {
            leftArrow = ImageLoader.getImage(34820);
        }

        if (leftArrowSelected == null) {
            leftArrowSelected = ImageLoader.getImage(34821);
        }

        if (rightArrow == null) {
            rightArrow = ImageLoader.getImage(34824);
        }

        if (rightArrowSelected == null) {
            rightArrowSelected = ImageLoader.getImage(34825);
        }

    }

    /**
     * Drops all four arrow references. The next loadImages fetches them again.
     */
    public void releaseImages() {
        if (leftArrow != null) {
            leftArrow = null;
        }

        if (leftArrowSelected != null) {
            leftArrowSelected = null;
        }

        if (rightArrow != null) {
            rightArrow = null;
        }

        if (rightArrowSelected != null) {
            rightArrowSelected = null;
        }

    }

    /**
     * Reads record 1 in the order saveScores writes it: a byte for the level, an int for the
     * score, then maxEntries string and int pairs for mode 0 followed by mode 1. The shared read
     * position is reset first so reading starts at the record's beginning.
     */
    public void loadScores() {
        GameScreen.readPosition = 0;
        GameScreen.readBuffer = gameCanvas.loadRecord(1);
        if (GameScreen.readBuffer != null) {
            Game.savedLevel = GameScreen.readByte();
            Game.savedScore = GameScreen.readInt();
            System.out.println("loadgame.level..." + Game.savedLevel);
            System.out.println("loadgame.score..." + Game.savedScore);

            for (int mode = 0; mode < 2; ++mode) {
                for (int slot = 0; slot < scoreTable[mode].length; ++slot) {
                    String entryName = GameScreen.readString();
                    int entryScore = GameScreen.readInt();
                    // An empty name marks an unused slot and is skipped. A slot already filled in
                    // memory is not overwritten. Either way the pair has already been read, so the
                    // stream stays aligned for the next slot.
                    if (!entryName.equals("") && scoreTable[mode][slot] == null) {
                        scoreTable[mode][slot] = new ScoreEntry();
                        scoreTable[mode][slot].name = entryName;
                        scoreTable[mode][slot].score = entryScore;
                        System.out.println("loadgame.level..." + mode + " " + slot + " " + scoreTable[mode][slot].name + " " + scoreTable[mode][slot].score);
                    }
                }
            }
        } else {
            // When no record is returned, reset is called on each existing entry and the slots
            // stay non-null.
            System.out.println("Unable to load");

            for (int mode = 0; mode < 2; ++mode) {
                for (int slot = 0; slot < scoreTable[Game.gameMode].length; ++slot) {
                    if (scoreTable[mode][slot] != null) {
                        scoreTable[mode][slot].reset();
                    }
                }
            }
        }

    }

    /**
     * Returns true when the saved level is past 1 or either mode has an entry. Only slot 0 is
     * checked because entries are packed from the front.
     */
    public boolean hasScores() {
        boolean result = Game.savedLevel > 1;

        for (int levelTextId = 0; levelTextId < 2; ++levelTextId) {
            if (scoreTable[levelTextId][0] != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the level, counter and score fields to their start values and empties both mode
     * rows. It writes no record, so the stored data stays until saveScores runs.
     */
    public void resetGame() {
        LevelScreen.spawnBase = 16;
        LevelScreen.spawnMargin = 20;
        Game.level = 1;
        Game.savedLevel = 1;
        Game.counter = 0;
        Game.savedScore = 0;
        Game.score = 0;

        int slot;
        int mode;
        for (mode = 0; mode < 2; ++mode) {
            for (slot = 0; slot < scoreTable[Game.gameMode].length; ++slot) {
                if (scoreTable[mode][slot] != null) {
                    scoreTable[mode][slot].reset();
                }
            }
        }

        // After this every slot is null, so hasScores depends only on savedLevel. That is now 1,
        // so hasScores returns false.
        for (mode = 0; mode < 2; ++mode) {
            for (slot = 0; slot < scoreTable[mode].length; ++slot) {
                if (scoreTable[mode][slot] != null) {
                    scoreTable[mode][slot] = null;
                }
            }
        }

    }

    /**
     * Writes the layout loadScores reads. Empty slots are written as "" and 0, so every record has
     * 2 * maxEntries pairs, and all of them must fit in the 512-byte buffer. In mode 1 the stored
     * level is left as it was. The stored score is the run total the caller left in savedScore.
     */
    public void saveScores() {
        GameScreen.writePosition = 0;
        // A fresh buffer is made for each save, and saveRecord receives the whole 512-byte array,
        // not only the written prefix.
        GameScreen.writeBuffer = new byte[512];
        if (Game.gameMode != 1) {
            Game.savedLevel = Game.level;
        }

        GameScreen.writeByte(Game.savedLevel);
        GameScreen.writeInt(Game.savedScore);
        System.out.println("savegame.level..." + Game.savedLevel);
        System.out.println("savegame.score..." + Game.savedScore);

        for (int mode = 0; mode < 2; ++mode) {
            for (int slot = 0; slot < scoreTable[mode].length; ++slot) {
                if (scoreTable[mode][slot] != null) {
                    GameScreen.writeString(scoreTable[mode][slot].name);
                    GameScreen.writeInt(scoreTable[mode][slot].score);
                    System.out.println("loadgame.level..." + mode + " " + slot + " " + scoreTable[mode][slot].name + " " + scoreTable[mode][slot].score);
                } else {
                    GameScreen.writeString("");
                    GameScreen.writeInt(0);
                }
            }
        }

        this.gameCanvas.saveRecord(1, GameScreen.writeBuffer);
    }

    /**
     * Draws only the name entry screen.
     */
    public void render(Graphics g) {
        this.paintSubmitScreen(g);
    }

    public void paintSubmitScreen(Graphics g) {
        // score is the value shown here and the value addScore stores.
        int menuTop = topY + 10;
        String enterScoreLabel = GameScreen.textRenderer.getString(42);
        String scoreText = "" + score;
        String placeholderLabel = GameScreen.textRenderer.getString(43);
        String placeholderValue = name;
        String hintLabel = GameScreen.textRenderer.getString(70);
        // Each line's Y is the previous line's Y plus that line's height plus margin gaps. For
        // example, with topY 140, margin 4, titleHeight 20 and lineHeight 12, the values are
        // titleY 154, scoreY 174, other2 194, other4 222 and other6 240.
        int titleY = menuTop + MenuList.margin;
        int scoreY = titleY + Game.titleHeight;
        int other2 = scoreY + Game.lineHeight + (MenuList.margin << 1);
        int other4 = other2 + Game.titleHeight + (MenuList.margin << 1);
        int other6 = other4 + (Game.lineHeight << 1) + MenuList.margin - 10;
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        String sampleText = "XXXXX";
        int sampleWidth = GameScreen.font.stringWidth(sampleText);
        // Centres the width of five X glyphs. The name is left-aligned from there and grows to the
        // right, and the caret follows its measured width.
        int nameStartX = Game.screenWidth - sampleWidth >> 1;
        // Both boxes share this x position and width. The first frames the title and score lines,
        // and the second frames the typed name line.
        int labelWidth = Game.screenWidth - (MenuList.margin << 3) - 7;
        int labelStartX = MenuList.margin + 17;
        int labelStartY = titleY - MenuList.margin;
        int labelHeight = Game.titleHeight + Game.lineHeight + (MenuList.margin << 1);
        this.drawBox(g, labelStartX, labelStartY, labelWidth, labelHeight, 0, false);
        labelStartY = other4 - MenuList.margin;
        labelHeight = Game.lineHeight + (MenuList.margin << 1);
        this.drawBox(g, labelStartX, labelStartY, labelWidth, labelHeight, 0, false);
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        GameScreen.font.drawString(g, enterScoreLabel, Game.screenWidth >> 1, titleY, 17);
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        GameScreen.font.drawString(g, scoreText, Game.screenWidth >> 1, scoreY, 17);
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        GameScreen.font.drawString(g, placeholderLabel, Game.screenWidth >> 1, other2, 17);
        GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
        GameScreen.font.drawString(g, placeholderValue, nameStartX, other4, 20);
        GameScreen.font.drawString(g, hintLabel, Game.screenWidth >> 1, other6, 17);
        // finished holds the caret blink state, which update toggles.
        if (finished) {
            // text caret after the typed name
            g.setColor(-16777216);
            int xCurPos = GameScreen.font.stringWidth(name);
            GameScreen.fillRect(g, nameStartX + xCurPos, other4, 2, Game.lineHeight);
        }

        // Soft key 5 is offered only once some text has been typed.
        if (name.length() > 0) {
            game.drawSoftKeys(5, 7, g, false);
        } else {
            game.drawSoftKeys(-1, 7, g, false);
        }

        // The banner and cursor are loaded together on the first paint. Only banner is checked, so
        // they are never loaded separately.
        if (banner == null) {
            banner = ImageLoader.getImage(35842);
            this.cursorImage = ImageLoader.getImage(1034);
        }

        // The banner is centred horizontally and placed half its height below other6 + 20.
        labelStartX = Game.screenWidth - banner.getWidth() >> 1;
        labelStartY = other6 + 20;
        labelHeight = banner.getHeight() >> 1;
        g.drawImage(banner, labelStartX, labelStartY + labelHeight, 6);
        // While a button slot is selected, the cursor image is drawn 8 pixels left of and 1 pixel
        // above that slot's stored position.
        if (GameScreen.slotSelected) {
            labelStartX = GameScreen.buttonX[GameScreen.selectedSlot] - 8;
            labelStartY = GameScreen.buttonY[GameScreen.selectedSlot] - 1;
            g.drawImage(this.cursorImage, labelStartX, labelStartY, 20);
        }

    }

    /**
     * Returns true when the mode's row has an empty slot or the score is strictly above the last
     * slot. For example, in a full row ending at 300, a score of 300 fails and 301 passes. The
     * test relies on the descending order, which makes the last slot the lowest.
     */
    public boolean qualifies(int score, int mode) {
        boolean foundRank = false;

        for (int slot = 0; slot < maxEntries; ++slot) {
            if (scoreTable[mode][slot] == null) {
                foundRank = true;
                break;
            }
        }

        if (!foundRank && score > scoreTable[mode][scoreTable[mode].length - 1].score) {
            foundRank = true;
        }

        return foundRank;
    }

    /**
     * Acts only when updateInput reports input. When entry ends, a name that is non-empty and does
     * not start with a space is stored with the score. Otherwise entry restarts empty.
     */
    public void update() {
        if (this.updateInput()) {
            this.name = this.getText();
            if (this.name.length() > maxNameLength) {
                this.nameScrollCounter = this.name.length();
            } else if (this.nameScrollCounter > this.name.length()) {
                this.nameScrollCounter = 0;
                this.begin(this.name);
            }

            // When the input is no longer active, the name is taken from getLastText and either
            // stored or entry restarts.
            if (!this.isActive()) {
                this.name = this.getLastText();
                System.out.println(this.name);
                // For example, " bob" restarts entry with empty text, while "bob " is stored as
                // "bob" after the trim.
                if (!this.name.equals("") && !" ".equals("" + this.name.charAt(0))) {
                    this.addScore(this.name.trim(), this.score, Game.gameMode);
                } else {
                    this.begin("");
                }
            }

            // caret blinking
            if (System.currentTimeMillis() - this.startTime <= 500L || !this.finished) {
                // Once the caret is hidden, it returns 1000 ms after startTime, which also
                // restarts the cycle. This timing only advances on calls where updateInput
                // returned true.
                if (System.currentTimeMillis() - this.startTime > 1000L) {
                    this.startTime = System.currentTimeMillis();
                    this.finished = true;
                }
            } else {
                // The caret is hidden once it has been shown for more than 500 ms.
                this.finished = false;
            }
        }

    }
}
