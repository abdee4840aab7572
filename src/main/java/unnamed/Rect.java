/*
 * A mutable rectangle of position and size; the copy constructor takes all four fields from
 * another rectangle.
 */
package unnamed;

/**
 * 矩形：位置与大小。
 */
public class Rect {

    public int x, y, width, height;

    public Rect() {
    }

    public Rect(Rect r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }
}
