package unnamed;

public class PlayScreen {
}
