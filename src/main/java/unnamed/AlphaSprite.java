package unnamed;

/**
 * Sprite drawn with its own alpha. setAlpha stores that alpha, narrowed to short.
 */
class AlphaSprite extends Sprite {
	// Alpha used when drawing
	private short alpha;

	AlphaSprite(Sprite other) {
		super();
		this.alpha = 255;
		other.copyTo(this);
		other.copyImageTo(this);
		other.copyFrameTo(this);
	}

	@Override
	public void draw(Graphics graphics, int translateX, int translateY, int transform) {
		// Alpha 0 draws nothing. Otherwise the graphics alpha changes only when it differs, and it
		// is restored afterwards.
		if (this.alpha != 0) {
			int spriteDrawX = translateX + this.getDrawX(transform);
			int spriteDrawY = translateY + this.getDrawY(transform);
			Image image = this.image;
			short imageRegionX = this.srcX;
			short imageRegionY = this.srcY;
			int originalAlpha = graphics.getAlpha();
			if (originalAlpha != this.alpha) {
				/*
				 * alpha transparency set for this sprite if it's different to the current alpha
				 * transparency
				 */
				graphics.setAlpha(this.alpha);
				graphics.drawRegion(image, imageRegionX, imageRegionY, this.width, this.height, transform, spriteDrawX,
						spriteDrawY, 20);
				/* restore the original surface transparency */
				graphics.setAlpha(originalAlpha);
			} else {
				graphics.drawRegion(image, imageRegionX, imageRegionY, this.width, this.height, transform, spriteDrawX,
						spriteDrawY, 20);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = (short) alpha;
	}

	@Override
	public Sprite clone() {
		// Returns this same object, so a "clone" shares alpha and all state.
		return this;
	}

	@Override
	public boolean isGroup() {
		return true;
	}
}
