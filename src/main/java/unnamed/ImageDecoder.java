package unnamed;

public class ImageDecoder {
}
