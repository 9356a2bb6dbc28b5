package unnamed;

public class Graphics {
}
