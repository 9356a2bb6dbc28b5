/*
 * Drives a scrolling menu: a pool of Item objects shared by all MenuRow entries, a window of up to
 * six slots mapping slot to item index, and the screen position of each slot. allocate must run
 * first to build the pools and cursor rectangle; setRowData fills the pool for one row, packing
 * ids that are not -1 to the front, layoutCursor and layoutRow place the items, selectNext and
 * selectPrevious move the row's selectionStart and scroll the window, and paintRow or
 * paintSelectedRow draw it. Because setRowData resets every pooled item, only the row filled most
 * recently has valid items.
 */
package unnamed;

public class MenuList {
    /**
     * Static, so shared by every instance; both paint methods put their footer text at this y.
     */
    public static int listBottom;
    /**
     * Written by paintSelectedRow for rows 4 and 9 from the text layout height, then read by
     * paintRow for rows 1 and 3 to size their frame.
     */
    public static int footerOffset;
    /**
     * Static: loaded by the first constructor that finds it null, then kept for all instances.
     */
    public static Image bgImage;
    /**
     * Set to 5 by every constructor; footers are inset by multiples of it (margin << 1, margin <<
     * 2).
     */
    public static int margin;
    /**
     * Row background image, loaded by whichever draw path first needs it.
     */
    Image rowImage;
    /**
     * Set by selectNext when the selection advances without wrapping.
     */
    boolean scrolled;
    /**
     * Set by selectPrevious when the selection steps back without wrapping.
     */
    boolean scrolledUp;
    int lastIndex = 0;
    public int rowCount;
    public MenuRow[] rows;
    /**
     * Size of the shared item pool; a row with more kept ids than this overwrites the last item in
     * setRowData.
     */
    public int itemCount;
    public Item[] items;
    /**
     * setMode accepts only 0 and 1; layoutRow, selectNext and selectPrevious act only in mode 0.
     */
    public int mode;
    /**
     * Number of items laid out by layoutRow and the number of slots the paint methods walk;
     * resetVisible sets it back to 0.
     */
    public int visibleCount;
    /**
     * Slot-to-item map for the scrolling window; -1 marks an empty slot, and the paint methods
     * stop at the first one.
     */
    public int[] visibleIndex;
    /**
     * Screen position of each slot, copied from the item positions by layoutRow; (-1, -1) after
     * resetVisible.
     */
    public Point[] rowPositions;
    Game canvas;
    int anchorX = 0;
    int anchorY = 0;
    GameScreen resources;
    /**
     * Window size; allocate sets it to 6, the length of visibleIndex and rowPositions, and
     * setMaxVisible refuses anything larger.
     */
    public int maxVisible;
    /**
     * Base y for the vertical centring in layoutRow and for the title line in both paint methods.
     */
    public int originY = 140;
    /**
     * Created by allocate; layoutCursor sizes it, layoutRow reads its x, and the paint methods
     * move its y to place the title.
     */
    public Rect cursorRect;
    /**
     * Height of the band within which layoutRow centres the items.
     */
    public int rowHeight = 220;
    /**
     * 0 or 1; the gap between items is the even line height shifted right by this, so screens
     * taller than 220 pixels get half-height gaps.
     */
    public int shift;

    Image cursorImage;
    Image selectedRowImage;

    public MenuList(Game game, int variant) {
        super();
        resources = GameScreen.instance;

        this.canvas = game;
        this.items = null;
        this.rows = null;
        this.visibleIndex = null;
        this.rowPositions = null;

        this.mode = 0;
        this.maxVisible = 6;

        if (cursorImage == null) {
            this.cursorImage = ImageLoader.getImage(4098);
        }

        // bgImage is static, so only the first menu built loads it.
        if (bgImage == null) {
            bgImage = ImageLoader.getImage(4096);
        }

        if (Game.screenHeight > 220) {
            this.shift = 1;
        }

        // reset runs before allocate here, which works because it skips each pool while it is
        // null.
        this.reset();
        MenuList.margin = 5;
    }

    public void layoutRow(int rowIndex, int[] itemIds, int count) {
        // Puts the window back at item 0, so laying out a row always scrolls it to the top.
        this.initVisible();
        int fullCount = count;
        int limit = this.maxVisible;
        // selectionEnd keeps the full count while at most maxVisible items are placed: count 8
        // with maxVisible 6 gives selectionEnd 8 and six positioned items, the rest reached by
        // scrolling.
        if (count > limit) {
            count = limit;
        }

        // An out-of-range row, a count of zero or less, or more items than the pool holds leaves
        // everything unchanged.
        if (rowIndex >= 0 && rowIndex < this.rowCount && count > 0 && count <= this.itemCount) {
            this.rows[rowIndex].selectionEnd = fullCount;
            int lineHeight = Game.lineHeight;
            // Rounds the line height up to even, e.g. 15 becomes 16; with shift 1 the gap is then
            // 8.
            int evenHeight = lineHeight % 2 != 0 ? lineHeight + 1 : lineHeight;
            int spacing = evenHeight >> this.shift;
            // ids of -1 mark empty entries that are not laid out
            int hidden = 0;
            if (itemIds != null) {
                for (int i = 0; i < count; ++i) {
                    if (itemIds[i] == -1) {
                        ++hidden;
                    }
                }
            }

            // Hidden ids are counted only among the first count entries; since setRowData already
            // moved the kept ids to the front of the pool, items 0 to shown - 1 are the ones
            // placed.
            int shown = count - hidden;
            this.rows[rowIndex].selectionEnd -= hidden;
            switch (this.mode) {
                case 0: {
                    this.visibleCount = shown;
                    // Default anchor sits 30 pixels in from the right edge, moved by the cursor
                    // rectangle's x (0 after layoutCursor).
                    int x = Game.screenWidth - 30 + this.cursorRect.x;
                    // Centres the items in a band of rowHeight plus one gap below originY, then
                    // drops them by 0 for heights 540–599, 30 for 600–799 and 130 otherwise. With
                    // line height 16, gap 8 and 4 items: (228 - 96) >> 1 = 66, so a 560-pixel
                    // screen starts at y 206.
                    int y = Game.screenHeight >= 540 && Game.screenHeight <= 599 ?
                            this.originY + ((spacing + this.rowHeight) - ((lineHeight + spacing) * shown) >> 1) :
                            Game.screenHeight >= 600 && Game.screenHeight <= 799 ?
                                    this.originY + 30 + ((spacing + this.rowHeight) - ((lineHeight + spacing) * shown) >> 1) :
                                    this.originY + 130 + ((spacing + this.rowHeight) - ((lineHeight + spacing) * shown) >> 1);
                    // Replaces the shared array on every layout, sized to the items shown.
                    GameScreen.itemY = new int[shown];
                    // When MainScreen.state is 0 the items are centred horizontally and use the
                    // centring without the extra drop.
                    if (MainScreen.state == 0) {
                        x = Game.screenWidth >> 1;
                        y = this.originY + ((spacing + this.rowHeight) - ((lineHeight + spacing) * shown) >> 1);
                    }

                    int i = 0;
                    while (i < shown) {
                        this.items[i].x = x;
                        this.items[i].y = y;
                        GameScreen.menuOffsetX = Game.screenWidth >> 2;
                        GameScreen.itemY[i] = this.items[i].y;
                        this.rowPositions[i].x = this.items[i].x;
                        this.rowPositions[i].y = this.items[i].y;
                        // Each item sits one even line, one gap and 10 pixels below the previous:
                        // 16 + 8 + 10 = 34 in the example above.
                        y += evenHeight + spacing + 10;
                        ++i;
                    }

                    return;
                }
                // Mode 1 places nothing.
                default: {
                    return;
                }
            }
        }
    }

    /**
     * Fills the shared pool for one row and stores its title, length, soft keys, default value and
     * back page; every item is reset first, so any other row's items are lost.
     */
    public void setRowData(int rowIndex, int[] itemIds, int[] values, int titleId, int length, int count, int defaultValue,
            int backPage, int leftKey, int rightKey) {
        // An out-of-range row leaves the pool untouched.
        if (rowIndex < 0 || rowIndex >= this.rowCount) {
            return;
        }

        this.resetVisible();
        // hidden first serves as a plain loop index and is set back to 0 before counting.
        int hidden = 0;
        while (hidden < this.itemCount) {
            this.items[hidden].reset();
            ++hidden;
        }

        this.rows[rowIndex].titleId = titleId;
        this.rows[rowIndex].length = length;
        this.rows[rowIndex].leftKey = leftKey;
        this.rows[rowIndex].rightKey = rightKey;
        // A saved selection survives only if it still falls inside the new count; otherwise it
        // returns to the first entry.
        if (this.rows[rowIndex].selectionStart < 0 || this.rows[rowIndex].selectionStart >= count) {
            this.rows[rowIndex].selectionStart = 0;
        }

        hidden = 0;
        int i;
        if (itemIds != null) {
            // target is where the next kept id goes, so ids of -1 are squeezed out: ids {7, -1, 9}
            // fill items 0 and 1 with 7 and 9.
            int target = 0;
            for (i = 0; i < count; ++i) {
                if (itemIds[i] != -1) {
                    this.items[target].itemId = itemIds[i];
                    // values is read by source position i, not by target, so it must line up with
                    // itemIds including the -1 entries.
                    if (values != null && i < values.length) {
                        this.items[target].primary = values[i];
                    }

                    ++target;
                    // Past the end of the pool, target stays on the last item, so later ids
                    // overwrite it.
                    if (target >= this.items.length) {
                        target = this.items.length - 1;
                    }
                }
                else {
                    ++hidden;
                }
            }
        }
        else {
            // -2 marks items without an id
            for (i = this.itemCount - 1; i >= 0; --i) {
                this.items[i].itemId = -2;
            }
        }

        if (itemIds != null) {
            // selectionEnd is the number of kept ids; a null itemIds leaves the row with nothing
            // selectable.
            this.rows[rowIndex].selectionEnd = count - hidden;
        }
        else {
            this.rows[rowIndex].selectionEnd = 0;
        }

        this.rows[rowIndex].defaultValue = defaultValue;
        this.rows[rowIndex].backPage = backPage;
    }
    /**
     * Lazily loads both row images but draws only the selected one, anchored TOP|LEFT at a fixed
     * offset from the centre.
     */
    public void drawCursor(Graphics g, int x, int y, int width, int height) {
        g.setColor(6724044);
        // Both images load on first use and are shared with the paint methods.
        if (this.selectedRowImage == null) {
            this.selectedRowImage = ImageLoader.getImage(4099);
        }

        if (this.rowImage == null) {
            this.rowImage = ImageLoader.getImage(4100);
        }
        // The image lands 188 pixels left of the screen centre plus x, and 4 pixels above y.
        g.drawImage(this.selectedRowImage, (Game.screenWidth >> 1) + x - 188, y - 4, 16 | 4);
    }

    public void layoutCursor(int count) {
        // Starts from an empty rectangle; only x, y, width and height are then set.
        this.cursorRect.reset();
        int limit = this.maxVisible;
        if(count > limit)
        {
            count = limit;
        }

        // Line height rounded up to even, as in layoutRow, so both agree on the gap.
        int evenHeight = Game.lineHeight;
        if(evenHeight % 2 != 0)
        {
            ++evenHeight;
        }

        int spacing = evenHeight >> this.shift;
        // Line height rounded down to even; twice it is the vertical margin the rectangle must
        // leave on screen.
        int oddHeight = Game.lineHeight;
        if(oddHeight % 2 != 0)
        {
            --oddHeight;
        }

        int border = oddHeight * 2;
        if(border % 2 != 0)
        {
            --border;
        }

        this.cursorRect.x = 0;

        this.cursorRect.width = Game.screenWidth;

        // count even-height lines, count - 1 gaps and one extra line: line height 15, shift 1 and
        // 4 rows give 3 * 8 + 16 * 5 = 104.
        this.cursorRect.height = (count - 1) * spacing + (evenHeight + count * evenHeight);
        // A 100-pixel screen with line height 15 caps the height at 100 - 28 = 72.
        if(this.cursorRect.height > Game.screenHeight - border)
        {
            this.cursorRect.height = Game.screenHeight - border;
        }

        // Kept even so the halving below is exact.
        if(this.cursorRect.height % 2 != 0)
        {
            --this.cursorRect.height;
        }

        // Centres vertically, then raises by 20: a 320-pixel screen and height 104 give 108 - 20 =
        // 88.
        this.cursorRect.y = ((Game.screenHeight - this.cursorRect.height) >> 1) - 20;

    }


    public void selectNext(int rowIndex) {
        // The high-score row cannot be navigated until there are scores.
        if(rowIndex == 1 && !this.canvas.highScores.hasScores()) {
            return;
        }

        if(this.mode != 0) {
            return;
        }

        // Advances while not on the last entry; needs visibleCount of at least 1 from layoutRow,
        // since the last visible slot is read.
        if(this.rows[rowIndex].selectionStart < this.rows[rowIndex].selectionEnd - 1) {
            ++this.rows[rowIndex].selectionStart;
            if(this.rows[rowIndex].selectionStart > this.visibleIndex[this.visibleCount - 1]) {
                // Shifts the window so the selection lands in the last visible slot: with
                // visibleCount 6 and the selection moving to 6, slots become 1 to 6; slots past
                // selectionEnd become -1.
                int first = this.rows[rowIndex].selectionStart - (this.visibleCount - 1);
                int i;
                for(i = 0; i < this.maxVisible; ++i) {
                    if(first + i < this.rows[rowIndex].selectionEnd) {
                        this.visibleIndex[i] = first + i;
                    }
                    else {
                        this.visibleIndex[i] = -1;
                    }
                }
            }

            this.scrolled = true;
        }
        else {
            // wrap around to the first entry
            this.rows[rowIndex].selectionStart = 0;
            // With no entries the window is left as it was.
            if(this.rows[rowIndex].selectionEnd > 0) {
                this.initVisible();
            }
        }
    }

    public void selectPrevious(int rowIndex) {
        if(rowIndex == 1 && !this.canvas.highScores.hasScores()) {
            return;
        }

        if(this.mode != 0) {
            return;
        }

        int first;
        // Steps back unless already on the first entry.
        if(this.rows[rowIndex].selectionStart > 0) {
            --this.rows[rowIndex].selectionStart;
            if(this.rows[rowIndex].selectionStart < this.visibleIndex[0]) {
                // Scrolling up puts the selection in slot 0 and fills the following slots, with -1
                // past selectionEnd.
                first = this.rows[rowIndex].selectionStart;
                int i;
                for(i = 0; i < this.maxVisible; ++i) {
                    if(first + i < this.rows[rowIndex].selectionEnd) {
                        this.visibleIndex[i] = first + i;
                    }
                    else {
                        this.visibleIndex[i] = -1;
                    }
                }
            }

            this.scrolledUp = true;
            return;
        }
        else {
            // With zero or one entries there is nothing to wrap to, so the selection stays put.
            if(this.rows[rowIndex].selectionEnd <= 1) return;

            // wrap around to the last entry
            this.rows[rowIndex].selectionStart = this.rows[rowIndex].selectionEnd - 1;
            // The window moves only if the last entry lies beyond the first visibleCount slots; it
            // is then filled backwards so that entry lands in slot maxVisible - 1, e.g. 10 entries
            // and 6 slots show entries 4 to 9.
            if(this.rows[rowIndex].selectionStart > this.visibleCount - 1) {
                first = this.rows[rowIndex].selectionStart;
                int i;
                for(i = this.maxVisible - 1; i >= 0; --i) {
                    this.visibleIndex[i] = first--;
                }
            }

            return;
        }
    }

    /**
     * The selected item's primary value wins over the row's defaultValue. -1 means no value.
     */
    public boolean hasPrimaryValue(int index) {
        return this.items[this.rows[index].selectionStart].primary != -1 || this.rows[index].defaultValue != -1;
    }

    /**
     * -1 means the row has no back page.
     */
    public boolean hasBackPage(int index) {
        return this.rows[index].backPage != -1;
    }

    public int getPrimaryValue(int index) {
        // Indexes the pool by selectionStart directly, which works because setRowData packs the
        // row's items from index 0; returns -1 when both the item and the row default are -1.
        return this.items[this.rows[index].selectionStart].primary != -1 ?
                this.items[this.rows[index].selectionStart].primary : this.rows[index].defaultValue;
    }

    public int getBackPage(int index) {
        return this.rows[index].backPage;
    }

    /**
     * Values above 6 are ignored, since the window arrays hold exactly 6 slots.
     */
    public void setMaxVisible(int maxVisible) {
        if (maxVisible <= 6) {
            this.maxVisible = maxVisible;
        }

        return;
    }

    public void setMode(int mode) {
        // Anything other than 0 or 1 leaves the mode unchanged.
        if (mode >= 2 || mode < 0) {
            return;
        }

        this.mode = mode;
        return;
    }

    /**
     * Needs the window arrays, so it must not run before allocate or after destroy.
     */
    void resetVisible() {
        int i;
        for (i = this.maxVisible - 1; i >= 0; --i) {
            this.visibleIndex[i] = -1;
            this.rowPositions[i].set(-1, -1);
        }

        this.visibleCount = 0;
    }

    /**
     * Sets slot i to item i for as many slots as both the window and the pool allow; slots at or
     * beyond itemCount keep whatever they held.
     */
    void initVisible() {
        int i = 0;
        while (i < this.maxVisible && i < this.itemCount) {
            this.visibleIndex[i] = i;
            ++i;
        }
    }

    public void paintRow(Graphics g, int rowIndex) {
        // -1 stands for no row: nothing is drawn, not even soft keys.
        if (rowIndex == -1) {
            return;
        }

        if (rowIndex != 2) {
            // Rows 1 and 3 draw only the footer: a frame starting 2 * margin above listBottom, 4 *
            // margin plus footerOffset tall, then the text layout at listBottom.
            if ((rowIndex == 1) || (rowIndex == 3)) {
                this.canvas.drawFrame(g, 0, MenuList.listBottom - (MenuList.margin << 1), Game.screenWidth, (MenuList.margin << 2) + MenuList.footerOffset, Game.panelColor);
                GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                GameScreen.textLayout.paint(g, MenuList.margin, MenuList.listBottom, 17);
            }
            else {
                GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                GameScreen.font.getHeight();
                GameScreen.selectedIndex = this.rows[rowIndex].selectionStart;
                int shownCount = this.visibleCount;
                // A first item of -2 with no extra comes from a null itemIds in setRowData, so the
                // list is treated as empty.
                shownCount = this.items[0].itemId == -2 && this.items[0].extra == null ? 0 : shownCount;
                int slot;
                for (slot = 0; slot < shownCount; ++slot) {
                    // Stops at the first empty slot or hidden item, so nothing after a gap is
                    // drawn.
                    if ((this.visibleIndex[slot] == -1) || (this.items[this.visibleIndex[slot]].itemId == -1)) {
                        break;
                    }

                    int index = this.visibleIndex[slot];
                    GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                    // Taken together, this requires a real id: neither -1 nor -2.
                    if ((this.items[index].itemId != -2 || this.items[index].extra == null) && this.items[index].itemId != -1 && this.items[index].itemId != -2) {
                        if (this.rowImage == null) {
                            this.rowImage = ImageLoader.getImage(4100);
                        }

                        g.drawImage(this.rowImage, Config.tuning06 + (Game.screenWidth >> 1) - 188, this.rowPositions[slot].y - 24, 16 | 4);
                        if (this.rows[rowIndex].selectionStart == index) {
                            // The cursor is one line plus one gap tall and centred on the text
                            // line: line height 16 and shift 1 give 24, placed 4 pixels above the
                            // row.
                            int cursorHeight = Game.lineHeight + (Game.lineHeight >> this.shift);
                            this.drawCursor(g, Config.tuning06, this.rowPositions[slot].y - (cursorHeight - Game.lineHeight >> 1), Game.screenWidth - (Config.tuning06 << 1) - 2, cursorHeight);
                        }

                        GameScreen.font.drawString(g, GameScreen.textRenderer.getString(this.items[index].itemId), Game.screenWidth >> 1, this.rowPositions[slot].y - 5, 17);
                    }
                }
            }
        }
        else {
            // Row 2 is a text page: the title sits at originY - 5 and the scrolling text two lines
            // below it.
            this.cursorRect.y = this.originY + 1 - 6;
            if (this.rows[rowIndex].titleId != -1) {
                GameScreen.font.setGlyphTable(GameScreen.titleFrames);
                String title = GameScreen.textRenderer.getString(this.rows[rowIndex].titleId).toUpperCase();
                int titleWidth = GameScreen.font.stringWidth(title.toUpperCase());
                GameScreen.font.drawString(g, title, Game.screenWidth - titleWidth >> 1, this.cursorRect.y, 20);
            }

            this.resources.keyHandler.draw(g, this.cursorRect.y + (Game.lineHeight << 1), true);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        }

        // Row 2 passes false to drawSoftKeys; the list and footer rows pass true.
        if (rowIndex == 2) {
            this.canvas.drawSoftKeys(this.rows[rowIndex].leftKey, this.rows[rowIndex].rightKey, g, false);
        }
        else {
            this.canvas.drawSoftKeys(this.rows[rowIndex].leftKey, this.rows[rowIndex].rightKey, g, true);
        }

        // Leaves the whole screen as the clip for whatever is drawn next.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    public void paintSelectedRow(Graphics g, int rowIndex) {
        if (rowIndex == -1) {
            return;
        }

        // Rows 2 and 3 put the title 20 pixels above originY + 10 and the scrolling text two lines
        // below that y.
        if ((rowIndex == 2) || (rowIndex == 3)) {
            this.cursorRect.y = this.originY + 10;
            if (this.rows[rowIndex].titleId != -1) {
                GameScreen.font.setGlyphTable(GameScreen.titleFrames);
                String title = GameScreen.textRenderer.getString(this.rows[rowIndex].titleId).toUpperCase();
                int titleWidth = GameScreen.font.stringWidth(title.toUpperCase());
                GameScreen.font.drawString(g, title, Game.screenWidth - titleWidth >> 1, this.cursorRect.y - 20, 20);
            }

            this.resources.keyHandler.draw(g, this.cursorRect.y + (Game.lineHeight << 1), true);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        }
        else {
            if (rowIndex == 11) {
                // Row 11 centres the text block: screen height minus the tuning gap minus
                // lineCount lines of font height, halved, gives its top.
                int top = Game.screenHeight - (Config.tuning07 - Config.tuning08) - (this.resources.keyHandler.lineCount * GameScreen.font.getHeight()) >> 1;
                this.resources.keyHandler.draw(g, top, true);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            }
            else {
                // Rows 4 and 9 draw a footer; every other row draws the list.
                if ((rowIndex != 4) && (rowIndex != 9)) {
                    GameScreen.selectedIndex = this.rows[rowIndex].selectionStart;
                    int shownCount = this.visibleCount;

                    if (this.items[0].itemId == -2 && this.items[0].extra == null) {
                        shownCount = 0;
                    }

                    int slot = 0;
                    while (slot < shownCount) {
                        if ((this.visibleIndex[slot] == -1) || (this.items[this.visibleIndex[slot]].itemId == -1)) {
                            break;
                        }

                        if (this.selectedRowImage == null) {
                            this.selectedRowImage = ImageLoader.getImage(4099);
                        }

                        if (this.rowImage == null) {
                            this.rowImage = ImageLoader.getImage(4100);
                        }

                        // Every slot gets the row background, centred on the screen and placed a
                        // quarter of the selected image's height below the slot y, less 7.
                        g.drawImage(this.rowImage, Game.screenWidth >> 1, (this.rowPositions[slot].y + (this.selectedRowImage.getHeight() >> 2)) - 7, 1 | 2);
                        int index = this.visibleIndex[slot];
                        GameScreen.font.setGlyphTable(GameScreen.menuFrames);
                        if ((this.items[index].itemId != -2 || this.items[index].extra == null) && this.items[index].itemId != -1 && this.items[index].itemId != -2) {
                            String label = GameScreen.textRenderer.getString(this.items[index].itemId);
                            // Centres by the width of the uppercase label, since that is what is
                            // drawn.
                            int labelWidth = GameScreen.font.stringWidth(label.toUpperCase());
                            int labelX = Game.screenWidth - labelWidth >> 1;
                            GameScreen.font.drawString(g, label.toUpperCase(), labelX, this.rowPositions[slot].y - 10, 20);
                            // The selected entry is drawn a second time, over the selected image
                            // and with the title glyphs, so it stands out.
                            if (this.rows[rowIndex].selectionStart == index) {
                                g.drawImage(this.selectedRowImage, Game.screenWidth >> 1, (this.rowPositions[slot].y + (this.selectedRowImage.getHeight() >> 2)) - 7, 1 | 2);
                                GameScreen.font.setGlyphTable(GameScreen.titleFrames);
                                GameScreen.font.drawString(g, label.toUpperCase(), labelX, this.rowPositions[slot].y - 10, 20);
                            }

                            // In row 1, entry 1 is crossed out while there are no scores, and
                            // selectNext and selectPrevious then refuse to move in that row.
                            if (rowIndex == 1) {
                                // strike through the entry when there are no scores yet
                                if (index == 1 && !this.canvas.highScores.hasScores()) {
                                    g.setColor(-9496821);
                                    // A one-pixel line as wide as the label, offset by half the
                                    // width of 'R' from the slot y, less 7.
                                    GameScreen.fillRect(g, labelX, this.rowPositions[slot].y + (GameScreen.font.charWidth('R') >> 1) - 7, GameScreen.font.stringWidth(label.toUpperCase()), 1);
                                }
                            }
                        }

                        ++slot;
                    }
                }
                else {
                    GameScreen.font.setGlyphTable(GameScreen.loadingFrames);
                    // Updates the shared footerOffset that paintRow uses for rows 1 and 3.
                    MenuList.footerOffset = GameScreen.textLayout.getHeight();
                    this.canvas.drawFrame(g, 0, MenuList.listBottom - MenuList.margin, Game.screenWidth, MenuList.footerOffset + 10, 6724044);
                    GameScreen.textLayout.paint(g, MenuList.margin << 2, MenuList.listBottom, 17);
                }
            }
        }

        // Unlike paintRow, every row here passes false to drawSoftKeys.
        this.canvas.drawSoftKeys(this.rows[rowIndex].leftKey, this.rows[rowIndex].rightKey, g, false);
    }
    public void destroy() {
        int i;
        // Afterwards every array is null; allocate must run again before any method that indexes
        // them, though reset still works.
        if (this.visibleIndex != null) {
            this.visibleIndex = null;
        }

        if (this.rowPositions != null) {
            for (i = this.maxVisible - 1; i >= 0; --i) {
                this.rowPositions[i] = null;
            }

            this.rowPositions = null;
        }

        if (this.items != null) {
            for (i = this.itemCount - 1; i >= 0; --i) {
                if (this.items[i] != null) {
                    this.items[i] = null;
                }
            }

            this.items = null;
        }

        if (this.rows != null) {
            for (i = this.rowCount - 1; i >= 0; --i) {
                if (this.rows[i] != null) {
                    this.rows[i] = null;
                }
            }

            this.rows = null;
        }

    }

    public void allocate(int itemCount, int rowCount) {
        // A zero count for either pool leaves the existing pools in place.
        if ((itemCount != 0) && (rowCount != 0)) {
            // Drops any previous pools first, so calling allocate again starts a clean menu.
            this.destroy();
            this.cursorRect = new Rect();
            // Restores the window size, undoing any setMaxVisible, so it matches the new arrays.
            this.maxVisible = 6;
            this.visibleIndex = new int[this.maxVisible];
            this.rowPositions = new Point[this.maxVisible];
            int i = this.maxVisible - 1;
            while (i >= 0) {
                this.rowPositions[i] = new Point();
                --i;
            }

            this.itemCount = itemCount;
            this.items = new Item[itemCount];
            i = itemCount - 1;
            while (i >= 0) {
                // Items and rows keep a reference back to this menu.
                this.items[i] = new Item(this);
                --i;
            }

            this.rowCount = rowCount;
            this.rows = new MenuRow[rowCount];
            int j = rowCount - 1;
            while (j >= 0) {
                this.rows[j] = new MenuRow(this);
                --j;
            }
            // Brings every new item, row and slot to its starting values.
            this.reset();
        }
    }

    public void reset() {
        int i;
        if(this.visibleIndex != null) {
            this.resetVisible();
        }

        // visibleCount is cleared even when the window arrays do not exist yet.
        this.visibleCount = 0;
        if(this.items != null) {
            for(i = this.itemCount - 1; i >= 0; --i) {
                this.items[i].reset();
            }
        }

        if(this.rows != null) {
            for(i = this.rowCount - 1; i >= 0; --i) {
                this.rows[i].reset();
            }
        }
    }
}
