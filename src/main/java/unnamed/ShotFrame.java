package unnamed;

public class ShotFrame {
}
