package unnamed;

public class PlayerListener {
}
