package unnamed;

public class RandomSource {
}
