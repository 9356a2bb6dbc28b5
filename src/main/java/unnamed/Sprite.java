/*
 * Describes one frame cut from a shared Image: its source region, its offset from the draw anchor,
 * and frame, frameStep, index, delay and mirror values. load reads ten shorts, loadImages points
 * every sprite in an array at one decoded image, and draw renders the region with a transform.
 * clone hands out an AlphaSprite built from this sprite, which copyAll uses to replace each array
 * element.
 */
package unnamed;

import java.io.DataInputStream;

public class Sprite extends SpriteBase {
    public short width;
    public short height;
    public short offsetX;
    public short offsetY;
    public short frame;
    public short frameStep;
    public short index;
    public short delay;
    public byte mirror;
    Image image;
    short srcX;
    short srcY;
    private static int seed = 55524;

    Sprite() {
        super();

    }

    /**
     * Only the first element is checked; if it reports isGroup, the whole array is left as is.
     */
    public static void copyAll(Sprite[] sprites) {
        if(sprites.length > 0 && !sprites[0].isGroup()) {
            for(int i = 0; i < sprites.length; ++i) {
                sprites[i] = sprites[i].clone();
            }

        }
    }

    /**
     * Decodes the image once, so all the given sprites share a single Image.
     */
    static void loadImages(Sprite[] sprites, int imageId, byte[] data, DataInputStream stream) {
        Image image = ImageLoader.decodeImage(imageId, data);
        int i = 0;
        while (i < sprites.length) {
            sprites[i].image = image;
            ++i;
        }

    }

    @Override
    public void draw(Graphics g, int x, int y, int transform) {
        // bit 2 mirrors horizontally, bit 1 vertically
        int drawX = x + ((transform & 2) == 0 ? this.offsetX : -(this.offsetX + this.width));
        // Same rule for y with bit 1: offsetY -4 and height 20 put the top at y - 4 normally and
        // at y - 16 when flipped.
        int drawY = y + ((transform & 1) == 0 ? this.offsetY : -(this.offsetY + this.height));
        int width = this.width;
        int height = this.height;
        int regionX = this.srcX;
        int regionY = this.srcY;
        if (width > 0 && height > 0) {

            g.drawRegion(this.image, regionX, regionY, width, height, transform, drawX, drawY, 20);

        }
    }

    /**
     * Copies layout and timing only; the source region and the image are copied by copyFrameTo and
     * copyImageTo.
     */
    void copyTo(Sprite target) {
        target.offsetX = this.offsetX;
        target.offsetY = this.offsetY;
        target.width = this.width;
        target.height = this.height;
        target.frame = this.frame;
        target.frameStep = this.frameStep;
        target.index = this.index;
        target.delay = this.delay;
        target.mirror = this.mirror;
    }

    /**
     * Expects at least ten values: offsets, source position, size, frame, frameStep, packed index
     * and mirror, then delay.
     */
    void load(short[] values) {
        this.offsetX = values[0];
        this.offsetY = values[1];
        this.srcX = values[2];
        this.srcY = values[3];
        this.width = values[4];
        this.height = values[5];
        this.frame = values[6];
        this.frameStep = values[7];
        // low 15 bits hold the index, the top bit the mirror flag
        this.index = (short) (values[8] & 32767);
        this.delay = values[9];
        // values[8] is sign-extended before the shift, so a set top bit gives mirror -1 and a
        // clear one 0; (short) 0x8005 yields index 5, mirror -1.
        this.mirror = ((byte) (values[8] >>> 15));
    }

    public void setAlpha(int alpha) {
    }

    public int getDrawX(int transform) {
        return (transform & 2) == 0 ? this.offsetX : -(this.offsetX + this.width);
    }

    public int getDrawY(int transform) {
        return (transform & 1) == 0 ? this.offsetY : -(this.offsetY + this.height);
    }

    public int getWidth(int frame) {
        return this.width;
    }

    public int getHeight(int frame) {
        return this.height;
    }

    public Sprite clone() {
        ImageLoader.prepareCopy();
        return new AlphaSprite(this);
    }

    public Sprite cloneWithAlpha(int alpha) {
        // setAlpha does nothing on a plain Sprite, so the alpha takes effect only through the
        // copy's own setAlpha.
        Sprite copy = this.clone();
        copy.setAlpha(alpha);
        return copy;
    }

    public boolean isGroup() {
        return false;
    }

    void copyFrameTo(Sprite target) {
        target.srcX = this.srcX;
        target.srcY = this.srcY;
    }

    void copyImageTo(Sprite target) {
        target.image = this.image;
    }
}
