package unnamed;

import java.util.Random;

/** Random numbers with java.util.Random's contract. */
public class RandomSource extends Random {
}
