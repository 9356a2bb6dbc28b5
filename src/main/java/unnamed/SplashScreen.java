/*
 * Shows a logo panel that slides in from the right over a centred background, with scrollable text
 * drawn by the shared keyHandler beneath it. onLoad(false), directly or through init, which runs
 * the same steps, loads the images and text and sizes the text area; each render call then runs
 * update to move the panel and paint to draw. Confirm keys set the shared Game fields that start
 * the level load and switch scenes, while back keys only hide the text. onActivate(false) calls
 * destroy, which drops the panel and both images, so onLoad must run again before painting.
 */
package unnamed;

public class SplashScreen extends BaseScreen {
    int maxRows;
    final int rowLimit;
    int startY;
    int contentY;

    Rect panel;
    byte state;
    String text;
    int textId;

    Image backgroundImage;

    GameScreen resources;
    Game canvas;
    Image logoImage;

    public SplashScreen() {
        super();
        this.rowLimit = 5;
        this.settings.interval = 70L;
        this.settings.reverse = true;
        // the how-to-play text, shown before the run
        this.textId = 68;
        this.resources = GameScreen.instance;
        // The Game held as this screen's shared data; paint uses it for the soft keys.
        this.canvas = ((Game) this.getSharedData());
    }

    @Override
    public void render(Graphics g) {
        this.update();
        this.paint(g);
        return;
    }

    @Override
    public void onActivate(boolean active) {
        if (!active) {
            this.destroy();
        }
        return;
    }

    @Override
    public void onDraw(Graphics g) {
    }

    @Override
    public void onLoad(boolean loaded) {
        if (!loaded) {
            // Both branches run the same setup steps.
            if (Game.useTransition) {
                this.startY = Game.lineHeight;
                this.state = 1;
                this.panel = new Rect();
                this.loadBackground();
                this.loadText();
                // The panel starts one screen width to the right, fully off screen, at the logo's
                // size.
                this.panel.set(Game.screenWidth, this.startY, this.logoImage.getWidth(), this.logoImage
                        .getHeight());
                this.contentY = this.startY + this.logoImage.getHeight() + Game.lineHeight;
                this.maxRows = Game.screenHeight - (this.contentY + Game.lineHeight) - Game.lineHeight;
                int rows = this.maxRows / Game.lineHeight;
                this.resources.keyHandler.loadMessage(this.textId, rows);
                this.resources.keyHandler.setScrollLimit(rows * Game.lineHeight);
            } else {
                this.init();
            }
        }

        return;
    }

    public void loadText() {
        // Only the default case exists, so the text is always read from textId.
        switch (Game.stateCode) {
            default: {
                this.text = GameScreen.textRenderer.getString(this.textId);
            }

        }
        return;
    }

    public void loadBackground() {
        // Each image loads once and stays until releaseImages.
        if (this.backgroundImage == null) {
            this.backgroundImage = ImageLoader.getImage(4097);
        }

        if (this.logoImage == null) {
            this.logoImage = ImageLoader.getImage(1030);
        }

        return;
    }

    public void releaseImages() {
        if (this.logoImage != null) {
            this.logoImage = null;
        }

        if (this.backgroundImage != null) {
            this.backgroundImage = null;
        }

        return;
    }

    @Override
    public void onKey(int key) {
        // Keys 8, 21 and 27 fall through to the same branch and only hide the text; 4 and 29 share
        // the start branch; other keys are ignored.
        switch (key) {
            case 8: {
            }
            case 21:
            case 27: {
                if (this.resources.keyHandler.active) {
                    this.resources.keyHandler.setActive(false);
                }

                break;
            }
            case 4: {
            }
            case 29: {
                // When the text is showing, scene 4 is requested first; the run setup below
                // follows either way, ending with a switch to scene 2.
                if (this.resources.keyHandler.active) {
                    this.switchScene(4, true);
                }
                Game.menuMode = 0;
                Game.menuType = 2;
                Game.levelIndex = 0;
                Game.pendingAction = 1;
                // The level loads behind the wipe (state 16); input stops while it runs, so it
                // starts only now, as the run begins.
                Game.state = 16;
                Game.loadingStep = 0;
                this.switchScene(2, true);
            }
        }
    }

    @Override
    public void onKeyReleased(int key) {
    }

    @Override
    public void destroy() {
        // Afterwards update and paint need onLoad or init again, since both read the panel.
        if (this.panel != null) {
            this.panel = null;
        }

        this.releaseImages();
        return;
    }

    public void init() {
        this.startY = Game.lineHeight;
        this.state = 1;
        this.panel = new Rect();
        this.loadBackground();
        this.loadText();
        this.panel.set(Game.screenWidth, this.startY, this.logoImage.getWidth(), this.logoImage
                .getHeight());
        this.contentY = this.startY + this.logoImage.getHeight() + Game.lineHeight;
        this.maxRows = Game.screenHeight - (this.contentY + Game.lineHeight) - Game.lineHeight;
        int rows = this.maxRows / Game.lineHeight;
        this.resources.keyHandler.loadMessage(this.textId, rows);
        this.resources.keyHandler.setScrollLimit(rows * Game.lineHeight);
        return;
    }

    public void paint(Graphics g) {
        // The background is centred; the logo follows the sliding panel.
        g.drawImage(this.backgroundImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
        g.drawImage(this.logoImage, this.panel.x, this.panel.y, 20);
        // Right soft key 4 appears only while the text is showing; -1 is passed otherwise.
        if (this.resources.keyHandler.active) {
            this.canvas.drawSoftKeys(44, 4, g, false);
        } else {
            this.canvas.drawSoftKeys(44, -1, g, false);
        }

        this.resources.keyHandler.draw(g, this.contentY, false);
        return;
    }

    public void update() {
        switch (this.state) {
            // State 0 keeps the panel pinned at the left edge.
            case 0: {
                this.panel.x = 0;
                break;
            }
            case 1: {
                // slide the panel in from the right edge
                int step = Game.screenWidth / 5;
                if (this.panel.x > 0) {
                    this.panel.x -= step;
                    return;
                } else {
                    this.panel.x = 0;
                    this.state = 0;
                }
            }
        }
    }
}
