package unnamed;

public class GameEngine {
}
