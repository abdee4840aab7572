/*
 * Stores one animation frame as parallel per-part arrays sized by partCount, plus hit, attack and
 * bounds rectangles. ActionSet.readFrom fills these fields, and ActionSet.drawFrame walks the
 * parts in order.
 */
package unnamed;

public class Frame {

    public short partCount;
    public byte[] imageIndex;
    public short[] rectIndex;
    public byte[] flip;
    public short[] offsetX;
    public short[] offsetY;
    public Rect hitBox;
    public Rect attackBox;
    public Rect bounds;
    public boolean hasHitBox;

    public Frame(short partCount) {
        this.partCount = partCount;
        imageIndex = new byte[partCount];
        rectIndex = new short[partCount];
        flip = new byte[partCount];
        offsetX = new short[partCount];
        offsetY = new short[partCount];
        hitBox = new Rect();
        attackBox = new Rect();
        bounds = new Rect();
        hasHitBox = false;
    }
}
