/*
 * Application entry point. On the first start it builds the game screen and copies the descriptor
 * properties into static fields. It also turns the comma separated locale list into parallel
 * arrays of ids, then hands the screen to the loader. Later starts resume the existing engine, and
 * pauses are passed on to it. The static fields and the instance set by the constructor are shared
 * with the rest of the program, and the locale arrays are indexed by position in locales.
 */
package main;

import java.util.Vector;

import unnamed.AppLoader;
import unnamed.BaseMidlet;
import unnamed.Game;
import unnamed.GameEngine;
import unnamed.GameScreen;

public class PpgMIDlet extends BaseMidlet {
    public static String leaderboardUrl;
    public static String appVersion;

    public static String leaderboardEnabled;
    public static String clientLogoEnabled;
    public static String cheatEnabled;

    private GameEngine engine;
    public static String motoKeys;
    public static String defaultLocale;
    public static Vector locales;
    public static int[] localeKeys;
    public static int[] localeGroups;
    /**
     * Set by the constructor; locale parsing and startup read their properties through it.
     */
    public static PpgMIDlet instance = null;

    public PpgMIDlet() {
        instance = this;
    }

    public static PpgMIDlet getInstance() {
        return instance;
    }

    /**
     * Maps each configured locale to the text id of its language name and fills the matching entry
     * of localeKeys.
     */
    public static int[] mapLocales() {
        int[] nameIds = new int[locales.size()];

        // An unrecognised locale leaves both its entries at 0, and localeKeys must already hold at
        // least locales.size() entries.
        for (int i = 0; i < locales.size(); i++) {
            String locale = (String) locales.elementAt(i);
            if (locale.equals("en-GB") || locale.equals("en")) {
                nameIds[i] = 76;
                localeKeys[i] = 82;
            } else if (locale.equals("fr-FR") || locale.equals("fr")) {
                nameIds[i] = 80;
                localeKeys[i] = 86;
            } else if (locale.equals("it-IT") || locale.equals("it")) {
                nameIds[i] = 77;
                localeKeys[i] = 83;
            } else if (locale.equals("de-DE") || locale.equals("de")) {
                nameIds[i] = 79;
                localeKeys[i] = 85;
            } else if (locale.equals("es-ES") || locale.equals("es")) {
                nameIds[i] = 78;
                localeKeys[i] = 84;
            } else if (locale.equals("ptbr-PTBR") || locale.equals("ptbr")) {
                nameIds[i] = 81;
                localeKeys[i] = 87;
            }
        }
        return nameIds;
    }

    /** Returns the string id belonging to the locale code at the given index; English is the fallback. */
    public static int getStringId(int index) {
        // Expects the ids produced by mapLocales: for example "fr" gives 80 there and 1037 here,
        // while an unrecognised locale's 0 falls through to 1036.
        return (localeGroups[index] == 76 ? 1036
                : localeGroups[index] == 80 ? 1037
                : localeGroups[index] == 78 ? 1041
                : localeGroups[index] == 79 ? 1038
                : localeGroups[index] == 77 ? 1039
                : localeGroups[index] == 81 ? 1040
                : 1036);
    }

    /** Splits the comma separated "Glu-Locale" property into trimmed locale names. */
    public Vector parseLocales() {
        Vector localeList = new Vector();
        String localeString = instance.getProperty("Glu-Locale");

        // A missing property yields an empty list, so the locale arrays built from it are empty
        // too.
        if (localeString == null) {
            String localeEx = instance.getProperty("Glu-Locale");
        } else {
            // For "en, fr" the first pass adds "en" and keeps " fr"; the second pass finds no
            // comma, adds the trimmed "fr" and stops.
            while (true) {
                int iPos = localeString.indexOf(",");
                if (iPos < 0) {
                    localeList.addElement(localeString.substring(0).trim());
                } else {
                    localeList.addElement(localeString.substring(0, iPos).trim());
                }
                if (iPos > 0) {
                    localeString = localeString.substring(iPos + 1);
                }
                if (iPos <= 0) {
                    break;
                }
            }
        }
        return localeList;
    }

    @Override
    public void destroyAppImpl(boolean clearLastPlayed) {
        Game.state = 0;
        engine.changeState(3);
    }

    @Override
    public void startAppImpl() {
        // A null engine marks the first start; any later start only resumes the engine.
        if (engine == null) {
            defaultLocale = null;
            engine = new GameScreen(this);

            leaderboardEnabled = instance.getProperty("LEADERBOARDENABLE");
            leaderboardUrl = instance.getProperty("LEADERBOARDURL");
            clientLogoEnabled = instance.getProperty("CLIENT-LOGO-ENABLE");
            motoKeys = instance.getProperty("MOTO-KEYS");
            cheatEnabled = instance.getProperty("Glu-Cheat-Enabled");
            appVersion = instance.getProperty("MIDlet-Version");

            // Order matters here: localeKeys is sized from the parsed list before mapLocales
            // writes into it.
            locales = parseLocales();
            localeKeys = new int[locales.size()];
            localeGroups = mapLocales();

            // Only a single configured locale is taken as the default.
            if (locales.size() == 1 && defaultLocale == null) {
                defaultLocale = (String) locales.elementAt(0);
            }

            AppLoader.getInstance(this).show(engine);
        } else {
            this.engine.resume();
        }
    }

    @Override
    public void pauseAppImpl() {
        this.engine.pause();
    }
}
