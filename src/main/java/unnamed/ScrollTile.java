package unnamed;

public class ScrollTile {
}
