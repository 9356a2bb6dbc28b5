/*
 * Holds the game's shared state, mostly as static fields. Instance fields hold the high-score
 * screen, the leaderboard and the scroll position. init loads preferences, text, the background
 * image and the bad-word list. drawSoftKeys draws the two soft-key labels using
 * GameScreen.textRenderer, which init sets. loadStrings splits a text resource into lines ending
 * at a '$'.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import main.PpgMIDlet;

public class Game {
   public HighScoreScreen highScores;
   public Leaderboard leaderboard;

   public static boolean musicOn;
   public static boolean soundOn;
   public static int backgroundIndex;
   public static int level;
   public static Preferences preferences;
   public static Image backgroundImage;
   public static int counter;
   public static boolean badWordFound = false;
   public static boolean ready;
   public static boolean loaded;
   public static String[] badWords;
   public static boolean swapKeys;
   public static int score;
   public static byte speed;
   public static byte lives;
   public static byte rows;
   public static byte columns;
   public static byte theme;
   public static byte inputMode;
   public static byte mode;
   public static byte difficulty;
   public static byte soundMode;
   public static short screenWidth;
   public static short screenHeight;
   public static int tick;
   public static FrameTimer timer = new FrameTimer();
   public static int leftSoftKey;
   public static int rightSoftKey;
   public static int pendingKey;
   public static byte layoutMode = 1;
   public static byte softKeyHeight;
   public static byte padding;
   public static int bgMode = 0;
   public static int fontMode = 1;
   public static int highlightColor = -3634844;
   public static int accentColor = -533578;
   public static Viewport viewport;
   public static byte state;
   public static byte menuType;
   public static int loadStep;
   public static byte titleHeight;
   public static byte lineHeight;
   public static int languageIndex;
   public static boolean footerRaised;
   public static int boxOffset;
   public static int frameStyle;
   public static int panelColor;
   public static boolean useTransition;
   public static int stateCode;
   public static int menuMode;
   public static int levelIndex;
   public static int pendingAction;
   public static int menuIndex;
   public static int soundLabel;
   public static int gameMode;
   public static int savedLevel;
   public static int savedScore;
   public static int totalScore;
   public static int levelResult;
   public static boolean gameOver;
   public static boolean gameCompleted;
   public static int playerSkin;
   public static int companionSkin;
   public static int arenaIndex;
   public static int pointerX;
   public static int pointerY;
   public static int loadingStep;
   public GameScreen screen = GameScreen.instance;
   public int scrollX;
   public int scrollY;

   public void init() {
      loaded = false;
      ready = false;

      swapKeys = false;
      // Keys are swapped when motoKeys is "true", "TRUE" or a single space.
      if (PpgMIDlet.motoKeys.equals("true") || PpgMIDlet.motoKeys.equals("TRUE") || PpgMIDlet.motoKeys.equals(" ")) {
         swapKeys = true;
      }

      preferences = new Preferences();
      GameScreen.textRenderer = ImageLoader.loadText(1036);
      screen.applyLanguage(1036);

      // The high-score screen survives repeated init calls, while the leaderboard is rebuilt each
      // time.
      if (highScores == null) highScores = new HighScoreScreen(screen, this);
      leaderboard = new Leaderboard(this);

      if (backgroundImage == null) {
         backgroundImage = ImageLoader.getImage(6144);
      }

      viewport = new Viewport(screenWidth, screenHeight);
      ImageLoader.initResources();
      // One entry is filled per resource line, so the resource must not hold more lines than
      // Config.badWordCount.
      badWords = new String[Config.badWordCount];
      loadStrings(1035, badWords);
   }

   public void drawSoftKeys(int leftKey, int rightKey, Graphics graphics, boolean drawButtons) {
      int left;
      int right;
      boolean drawChrome = true;

      if (swapKeys) {
         left = rightKey;
         right = leftKey;
      } else {
         left = leftKey;
         right = rightKey;
      }

      int keyY;
      // On screens 160 pixels high or less, keys sit at the full height; on taller screens they
      // sit one pixel higher.
      if (screenHeight <= 160) {
         keyY = screenHeight;
      } else {
         keyY = screenHeight - 1;
      }

      // The shared font is switched to GameScreen.loadingFrames before any label is measured or
      // drawn.
      GameScreen.font.setGlyphTable(GameScreen.loadingFrames);

      // A key of -1, or one without a string, draws nothing on that side.
      if (left != -1 && GameScreen.textRenderer.getString(left) != null) {
         String label = GameScreen.textRenderer.getString(left);
         int labelWidth = GameScreen.font.stringWidth(label);

         if (drawChrome) {
            // The box is 8 wider than the label and 6 taller than softKeyHeight. Example: label
            // width 30, softKeyHeight 10, screenHeight 208 give keyY 207 and a 38x16 box at (1,
            // 191).
            drawButton(graphics, 1, keyY - softKeyHeight - 6, labelWidth + 8, softKeyHeight + 6, 0);
         }

         // bottom-left anchor
         GameScreen.font.drawString(graphics, label, 3, keyY - 3, 36);
      }

      if (right != -1 && GameScreen.textRenderer.getString(right) != null) {
         String label = GameScreen.textRenderer.getString(right);
         int labelWidth = GameScreen.font.stringWidth(label);

         if (drawChrome) {
            // Placed so the box ends at screenWidth - 1. Example: screenWidth 176 and label width
            // 30 give x 137, width 38, right edge 175.
            drawButton(graphics, (screenWidth - 8 - labelWidth) - 1, keyY - softKeyHeight - 6, labelWidth + 8, softKeyHeight + 6, 0);
         }

         // bottom-right anchor
         GameScreen.font.drawString(graphics, label, screenWidth - 2, keyY - 3, 40);
      }

      // Stores the assignment after swapping, matching what was drawn.
      leftSoftKey = left;
      rightSoftKey = right;
   }

   public void loadStrings(int offset, String[] target) {
      // Each byte becomes one char. A line ends at '\n' or '\r', '~' inside a line becomes a
      // newline, and a '$' at the start of a line ends the list. Lines fill target from index 0,
      // so target must have room for every line.
      int index = 0;
      byte[] bytes = ImageLoader.getBytes(offset);
      ByteArrayInputStream input = new ByteArrayInputStream(bytes);
      char ch = (char) input.read();

      while (ch != '$') {
         target[index] = "";

         while (!(ch == '\n' || ch == '\r')) {
            if (ch == '~') {
               target[index] += "\n";
            } else {
               target[index] = target[index] + String.valueOf(ch);
            }

            ch = (char) input.read();
         }

         ch = (char) input.read();

         // Consumes the second char of a "\r\n" pair, so the pair counts as one break. It also
         // swallows one blank line.
         if (ch == '\n' || ch == '\r') {
            ch = (char) input.read();
         }

         ++index;
      }
   }

   public void drawFrame(Graphics graphics, int x, int y, int width, int height, int radius) {
      graphics.setColor(0);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(6724044);
      // Two outlines sit 2 and 3 pixels inside the black fill.
      graphics.drawRect(x + 2, y + 2, width - 2 * 2, height - 2 * 2);
      graphics.setColor(6724044);
      graphics.drawRect(x + 2 + 1, y + 2 + 1, width - 2 * 2 - 2, height - 2 * 2 - 2);
   }

   public void drawButton(Graphics graphics, int x, int y, int width, int height, int color) {
      graphics.setColor(color);
      GameScreen.fillRect(graphics, x, y, width, height);
      graphics.setColor(0xff000000);
      GameScreen.drawRect(graphics, x, y, width, height);
   }
}
