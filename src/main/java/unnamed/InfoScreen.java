package unnamed;

/**
 * Scene 4. SplashScreen switches here and on to scene 2 in the same key press; nothing in the game
 * says what it shows, so every hook keeps BaseScreen's empty body.
 */
public class InfoScreen extends BaseScreen {
}
