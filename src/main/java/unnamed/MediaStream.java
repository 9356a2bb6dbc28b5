package unnamed;

public class MediaStream {
}
