package unnamed;

public class AppLoader {
}
