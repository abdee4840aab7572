/*
 * Tests the bitmap font and the streak effect. A hand-made font with one set glyph record shows
 * how cached glyphs become 12x12 plain images and 14x14 shadow images. It also shows that glyphs
 * are cached per colour and dropped by clear. Drawing checks advance by glyph width and the
 * shadow's one-pixel offset. A streak is moved until it leaves the screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Bitmap font glyphs and text, and the streak effect.
 */
public class BitmapFontTest {

    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int WHITE = 0xFFFFFFFF;

    private static int[] row(Image img, int x, int y, int w) {
        int[] rgb = new int[w];
        img.getRGB(rgb, 0, w, x, y, w, 1);
        return rgb;
    }

    /** A font whose '1' (record 41) sets the top-left pixel and, in row 1, the last column. */
    private static BitmapFont patternFont() {
        BitmapFont font = new BitmapFont();
        // Room for 77 records of 26 bytes each; record 41 starts at 41 * 26.
        font.fontData = new byte[77 * 26];
        font.fontData[41 * 26 + 2] = (byte) 0x80;
        font.fontData[41 * 26 + 5] = 0x10;
        font.setColors(RED, BLUE);
        return font;
    }

    @Test
    public void glyphRecordsBecomePlainAndShadowImages() throws Throwable {
        if (Host.outside(this)) return;
        BitmapFont font = patternFont();
        font.cacheString("1X");
        font.cacheShadowString("1");
        // Caching a character that has no glyph leaves getGlyph returning null.
        assertNull(font.getGlyph('X'));

        Image plain = font.getGlyph('1');
        assertEquals(12, plain.getWidth());
        assertArrayEquals(new int[] {RED, 0, 0}, row(plain, 0, 0, 3));
        // Columns 10 and 11 of row 1: only the last column is set.
        assertArrayEquals(new int[] {0, RED}, row(plain, 10, 1, 2));

        // 14x14: the text one pixel in, its four neighbours in the shadow colour.
        Image shadow = font.getShadowGlyph('1');
        assertEquals(14, shadow.getHeight());
        assertArrayEquals(new int[] {0, BLUE, 0}, row(shadow, 0, 0, 3));
        assertArrayEquals(new int[] {BLUE, RED, BLUE}, row(shadow, 0, 1, 3));
        assertArrayEquals(new int[] {0, BLUE, 0}, row(shadow, 0, 2, 3));
        assertArrayEquals(new int[] {BLUE, RED, BLUE}, row(shadow, 11, 2, 3));

        // Glyphs are cached per colour, and clear drops them all.
        font.setColor(BLUE);
        // No glyph is cached for the blue colour, so null is returned until the colour goes back
        // to red.
        assertNull(font.getGlyph('1'));
        font.setColor(RED);
        font.clear();
        assertNull(font.getGlyph('1'));
    }

    @Test
    public void drawsTextPlainAndWithShadow() throws Throwable {
        if (Host.outside(this)) return;
        BitmapFont font = patternFont();
        font.cacheString("1");
        font.cacheShadowString("1");
        // Each glyph advances 12 px, so two characters measure 24.
        assertEquals(24, font.getTextWidth("11"));
        Image img = Image.createImage(40, 20);
        font.drawText(img.getGraphics(), "11", 3, 3);
        assertArrayEquals(new int[] {RED, WHITE}, row(img, 3, 3, 2));
        // The second character starts at 3 + 12 = 15.
        assertArrayEquals(new int[] {RED, WHITE}, row(img, 15, 3, 2));

        img = Image.createImage(40, 20);
        font.drawShadowText(img.getGraphics(), "1", 3, 3);
        // The 14x14 shadow glyph is drawn one pixel up and left, so the text pixel lands at x 3
        // with shadow on either side.
        assertArrayEquals(new int[] {WHITE, BLUE, RED, BLUE}, row(img, 1, 3, 4));

        BitmapFont shipped = new BitmapFont();
        shipped.loadResource("/font.dat");
        // The shipped font covers the level's own line.
        shipped.cacheString("按0键切换");
        assertNotNull(shipped.getGlyph('换'));
    }

    @Test
    public void streakMovesDownLeftUntilItLeavesTheScreen() throws Throwable {
        if (Host.outside(this)) return;
        Streak s = new Streak();
        s.init(200, 0);
        // A streak moves diagonally, the same step in x and in y.
        assertEquals(s.dx, s.dy);
        int x = s.x;
        s.move();
        assertEquals(x - s.speed, s.x);
        assertEquals(s.speed, s.y);

        Image img = Image.createImage(240, 320);
        s.draw(img.getGraphics());
        // The streak is drawn at its position in its colour, made opaque.
        assertEquals(0xFF000000 | s.color, row(img, s.x, s.y, 1)[0]);

        int steps = 0;
        // The loop is bounded so that a streak which never leaves fails the test instead of
        // hanging it.
        while (s.state == 0 && steps < 100) {
            s.move();
            steps++;
        }
        assertEquals(-1, s.state);
        // State -1 is reached once the streak is past the left edge.
        assertEquals(true, s.x + s.dx < 0);
    }
}
