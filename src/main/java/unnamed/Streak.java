/*
 * A short diagonal line effect. init randomly picks a length pair, speed and colour. move slides
 * the line down and to the left each call and sets state to -1 once it leaves a 240 by 320 area.
 * draw connects x, y to a point dx to the right and dy up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Streak {

    public final byte[] lengthTable = {6, 6,
        8, 8,
        12, 12};
    public final int[] speedTable = {4, 6, 8};
    public final int[] colorTable = {0xffffff, 0xa1a4a4};
    int x;
    int y;
    int color;
    int dx;
    int dy;
    int speed;
    int state;
    /**
     * Static scratch values shared by all streaks.
     */
    static int rollIndex;
    static int rollValue;

    public Streak() {
    }

    public void init(int x, int y) {
        try {
            this.x = x;
            this.y = y;
            rollValue = Math.abs(Util.random());
            // lengthTable holds dx, dy pairs, so the roll picks a pair: roll 7 gives 7 % 3 = 1,
            // reading entries 2 and 3, which is 8 and 8.
            rollIndex = rollValue % (lengthTable.length >> 1);
            dx = lengthTable[rollIndex << 1];
            dy = lengthTable[(rollIndex << 1) + 1];
            rollValue = Math.abs(Util.random());
            rollIndex = rollValue % speedTable.length;
            speed = speedTable[rollIndex];
            rollValue = Math.abs(Util.random());
            rollIndex = rollValue % colorTable.length;
            color = colorTable[rollIndex];
            state = 0;
        } catch (Exception e) {
            System.out.println("init: " + e);
        }
    }

    public void move() {
        if (x + dx < 0 || x > 240 || y < 0 || y - dy > 320) {
            state = -1;
            return;
        }
        x -= speed;
        y += speed;
    }

    public void draw(Graphics g) {
        g.setColor(color);
        g.drawLine(x, y, x + dx, y - dy);
    }
}
