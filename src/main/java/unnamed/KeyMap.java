/*
 * Converts a key code, as used with Android's KeyEvent, into the value the engine uses, through
 * two fixed lookup tables. The second table is used whenever Alt is held.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyMap
{
    /**
     * Indexed by key code; any entry never assigned stays 0.
     */
    public static final int[] keyCodeMap;
    public static final int[] altKeyCodeMap;
    
    static {
        // Both tables hold 85 entries, so only key codes 0 to 84 are valid indexes.
        keyCodeMap = new int[85];
        altKeyCodeMap = new int[85];
        KeyMap.keyCodeMap[7] = 48;
        KeyMap.keyCodeMap[8] = 49;
        KeyMap.keyCodeMap[9] = 50;
        KeyMap.keyCodeMap[10] = 51;
        KeyMap.keyCodeMap[11] = 52;
        KeyMap.keyCodeMap[12] = 53;
        KeyMap.keyCodeMap[13] = 54;
        KeyMap.keyCodeMap[14] = 55;
        KeyMap.keyCodeMap[15] = 56;
        KeyMap.keyCodeMap[16] = 57;
        KeyMap.keyCodeMap[18] = 35;
        KeyMap.keyCodeMap[17] = 42;
        KeyMap.keyCodeMap[20] = -2;
        KeyMap.keyCodeMap[19] = -1;
        KeyMap.keyCodeMap[21] = -3;
        KeyMap.keyCodeMap[22] = -4;
        KeyMap.keyCodeMap[23] = -5;
        // Key codes 29 to 54 map by adding 68, so 29 gives 97 and 54 gives 122.
        for (int i = 29; i <= 54; ++i) {
            KeyMap.keyCodeMap[i] = i + 68;
        }
        KeyMap.keyCodeMap[4] = -9;
        KeyMap.keyCodeMap[82] = -8;
        KeyMap.keyCodeMap[5] = -10;
        KeyMap.keyCodeMap[6] = -11;
        KeyMap.keyCodeMap[66] = 10;
        KeyMap.keyCodeMap[56] = 46;
        KeyMap.keyCodeMap[55] = 44;
        KeyMap.keyCodeMap[77] = 64;
        KeyMap.keyCodeMap[67] = 8;
        KeyMap.keyCodeMap[62] = 32;
        KeyMap.keyCodeMap[24] = -36;
        KeyMap.keyCodeMap[25] = -37;
        // The Alt table covers only the digit codes, the 29 to 54 range and a few other codes.
        // Several entries are set to 0 explicitly, which equals the default.
        KeyMap.altKeyCodeMap[7] = 41;
        KeyMap.altKeyCodeMap[8] = 33;
        KeyMap.altKeyCodeMap[9] = 64;
        KeyMap.altKeyCodeMap[10] = 35;
        KeyMap.altKeyCodeMap[11] = 36;
        KeyMap.altKeyCodeMap[12] = 37;
        KeyMap.altKeyCodeMap[13] = 94;
        KeyMap.altKeyCodeMap[14] = 38;
        KeyMap.altKeyCodeMap[15] = 42;
        KeyMap.altKeyCodeMap[16] = 40;
        KeyMap.altKeyCodeMap[29] = 0;
        KeyMap.altKeyCodeMap[30] = 93;
        KeyMap.altKeyCodeMap[31] = 0;
        KeyMap.altKeyCodeMap[32] = 92;
        KeyMap.altKeyCodeMap[33] = 95;
        KeyMap.altKeyCodeMap[34] = 123;
        KeyMap.altKeyCodeMap[35] = 125;
        KeyMap.altKeyCodeMap[36] = 58;
        KeyMap.altKeyCodeMap[37] = 45;
        KeyMap.altKeyCodeMap[38] = 59;
        KeyMap.altKeyCodeMap[39] = 34;
        KeyMap.altKeyCodeMap[40] = 39;
        KeyMap.altKeyCodeMap[41] = 62;
        KeyMap.altKeyCodeMap[42] = 60;
        KeyMap.altKeyCodeMap[43] = 43;
        KeyMap.altKeyCodeMap[44] = 61;
        KeyMap.altKeyCodeMap[45] = 9;
        KeyMap.altKeyCodeMap[46] = 0;
        KeyMap.altKeyCodeMap[47] = 124;
        KeyMap.altKeyCodeMap[48] = 0;
        KeyMap.altKeyCodeMap[49] = 0;
        KeyMap.altKeyCodeMap[50] = 91;
        KeyMap.altKeyCodeMap[51] = 96;
        KeyMap.altKeyCodeMap[52] = 0;
        KeyMap.altKeyCodeMap[53] = 0;
        KeyMap.altKeyCodeMap[54] = 0;
        KeyMap.altKeyCodeMap[56] = 47;
        KeyMap.altKeyCodeMap[55] = 63;
        KeyMap.altKeyCodeMap[77] = 126;
    }
    
    /**
     * A key code of 85 or more, or a negative one, throws ArrayIndexOutOfBoundsException, and
     * keyEvent must be non-null. A result of 0 means there is no mapping.
     */
    public static int mapKeyCode(final int keyCode, final KeyEvent keyEvent) {
        if (keyEvent.isAltPressed()) {
            return KeyMap.altKeyCodeMap[keyCode];
        }
        return KeyMap.keyCodeMap[keyCode];
    }
}
