/*
 * Public static tuning values, layout numbers and two code strings. Every field except flags is
 * non-final, so any code can change these values at run time.
 */
package unnamed;

public class Config {
	public static String unlockCode = "*2708#";
	public static String resetCode = "*##**#";

	/**
	 * final fixes only the reference; the twelve entries can still be written.
	 */
	public static final byte[] flags = new byte[] { 0, 0, 1, 1, 0, 1, 1, 1, 0, 1, 1, 0 };

	public static int tuning01 = 3;
	public static int badWordCount = 458;
	public static int tuning03 = 4;
	public static int tuning04 = 4;
	public static int tuning05 = 15;
	public static int tuning06 = 23;
	public static int tuning07 = 83;
	public static int tuning08 = 32;
	public static int tuning09 = -121;
	public static int tuning10 = 0;
	public static int tuning11 = 10;
	public static int tuning12 = 70;
	public static int tuning13 = 85;
	public static int tuning14 = 85;
	public static int tuning15 = 85;
	public static int tuning16 = 85;
	public static int tuning17 = 57;
	public static int tuning18 = 10;
	public static int tuning19 = 200;
	public static int tuning20 = 64;
	public static int tuning21 = 13;
	public static int tuning22 = 68;
	public static int tuning23 = 6;
	public static int tuning24 = 10;
	public static int tuning25 = 105;
	public static int tuning26 = 220;
	public static int tuning27 = 60;
	public static int tuning28 = 40;

	// Play-field and HUD layout for an 800 x 480 screen.
	public static int shotCount = 1;
	public static int playfieldTop = 100;
	public static int shotOffsetX = 60;
	public static int introPanelHeight = 200;
	public static int healthPanelHeight = 160;
	public static int powerPanelHeight = 160;
	public static int shieldPanelHeight = 160;
	// The health bar shows through the window of the HUD background (35841) at 36, 9, 102 x 14.
	public static int healthBarX = 37;
	public static int healthBarY = 10;
	/**
	 * With x 37 and y 10, width 100 and height 13 make the bar cover columns 37 to 136 and rows 10
	 * to 22.
	 */
	public static int healthBarWidth = 100;
	public static int healthBarHeight = 13;
	/**
	 * Shares the health bar's x and width, so both bars line up; its top at 26 is 16 below the
	 * health bar's top and 3 rows under its last row.
	 */
	public static int energyBarX = 37;
	public static int energyBarY = 26;
	public static int energyBarWidth = 100;
	// The loading wipe counts progress in percent of its bar.
	public static int loadingLimit = 100;
}
