package unnamed;

public class SoftKeyBar {
}
