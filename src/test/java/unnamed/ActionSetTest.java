/*
 * Tests action sets loaded three ways: from a path, from a path with palette-swapped images, and
 * from gzip-compressed bytes. Each test reruns itself inside the emulator's class loader through
 * Host.outside. The drawing tests render into white images and check single pixels, both plain and
 * mirrored, including parts that point past the known images or rects. One test checks frame
 * bounds against the set width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The animation engine: action sets loaded, drawn plain and mirrored, and sprites stepped.
 */
public class ActionSetTest {

    /**
     * The hero image's opaque colour, as getRGB reports it.
     */
    private static final int HERO = 0xFF3090E0;

    private static Image[] heroImages() {
        return new Image[] {Util.loadImage("/hero.png", 3, null)};
    }

    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void loadsByPathByNamesAndFromCompressedBytes() throws Throwable {
        // In JUnit's copy, this runs the same test inside the MIDlet's loader and returns true;
        // the body below runs only in that copy.
        if (Host.outside(this)) return;
        ActionSet byPath = ActionSet.loadFromPath("/action/hero.an", heroImages());
        assertEquals(1, byPath.imageCount);
        assertEquals(4, byPath.frameTotal);
        assertEquals(2, byPath.actionCount);
        assertEquals(44, byPath.width);
        assertTrue(byPath.frames[3].hasHitBox);
        assertEquals(12, byPath.frames[3].hitBox.width);

        // With a palette: the PNG's own is red and green, the palette chunk's blue and yellow.
        ActionSet byNames = ActionSet.loadWithNames("/action/hero.an", new String[] {"/pal/two.png"},
                new String[] {"/pal/blue.pal"});
        // The palette chunk replaces the PNG's own colours, so index 0 reads blue and index 1
        // reads yellow.
        assertEquals(0xFF0000FF, pixel(byNames.images[0], 0, 0));
        assertEquals(0xFFFFFF00, pixel(byNames.images[0], 1, 0));
        // Without a palette, the same pixel keeps the PNG's green.
        assertEquals(0xFF00FF00, pixel(Util.loadImage("/pal/two.png", 3, null), 1, 0));

        // Gzipping the raw action file gives the compressed form that loadFromBytes expects.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(Util.readBytes("".getClass().getResourceAsStream("/action/hero.an")));
        gz.close();
        ActionSet fromBytes = ActionSet.loadFromBytes(bos.toByteArray(), heroImages());
        assertEquals(3, fromBytes.actions[1].size);
        // Entry 1 of action 1 shows frame 3.
        assertEquals(3, fromBytes.actions[1].values[1]);
    }

    @Test
    public void badInputGivesNull() throws Throwable {
        if (Host.outside(this)) return;
        Image img = Util.loadImage("/hero.png", 3, null);
        // Two images where the action file expects one gives null.
        assertNull(ActionSet.loadFromPath("/action/hero.an", new Image[] {img, img}));
        assertNull(ActionSet.loadFromPath("/action/none.an", heroImages()));
        // Bytes that are not gzip give null rather than an exception.
        assertNull(ActionSet.loadFromBytes(new byte[] {1, 2, 3}, heroImages()));
    }

    @Test
    public void drawsPlainAndMirrored() throws Throwable {
        if (Host.outside(this)) return;
        ActionSet set = ActionSet.loadFromPath("/action/hero.an", heroImages());
        // Frame 0: the body, 24 wide at offset 4, and a 12 wide part at offset 28, row 8.
        Image plain = Image.createImage(44, 32);
        set.drawAction(plain.getGraphics(), 0, 0, 0, false);
        assertEquals(HERO, pixel(plain, 6, 20));
        assertEquals(HERO, pixel(plain, 30, 10));
        // Row 20 at x 30 lies below the small part, so it stays white.
        assertEquals(0xFFFFFFFF, pixel(plain, 30, 20));

        // Mirrored about the set width 44: the body moves to 16, the small part to 4.
        Image mirrored = Image.createImage(44, 32);
        set.drawAction(mirrored.getGraphics(), 0, 0, 0, true);
        // x 6 is now empty, because the mirrored body starts at 16.
        assertEquals(0xFFFFFFFF, pixel(mirrored, 6, 20));
        assertEquals(HERO, pixel(mirrored, 6, 10));
        assertEquals(HERO, pixel(mirrored, 38, 20));
        // Transforms come from the mirror table: 0 maps to 2 and 5 maps to 4.
        assertEquals(2, Util.mirrorTransform(0));
        assertEquals(4, Util.mirrorTransform(5));
    }

    @Test
    public void partsPastTheKnownImagesOrRectsAreSkipped() throws Throwable {
        if (Host.outside(this)) return;
        ActionSet set = ActionSet.loadFromPath("/action/hero.an", heroImages());
        // Part 0 names image 1, and only image 0 exists; part 1 names rect 2. Neither part is
        // drawn.
        Frame fr = new Frame((short) 2);
        fr.imageIndex[0] = 1;
        fr.rectIndex[1] = 2;
        Image img = Image.createImage(44, 32);
        set.drawFrame(img.getGraphics(), fr, 0, 0, false);
        assertEquals(0xFFFFFFFF, pixel(img, 0, 0));
    }

    @Test
    public void mirroredBoundsMatchTheMirroredDrawing() throws Throwable {
        if (Host.outside(this)) return;
        ActionSet set = new ActionSet();
        set.width = 40;
        Frame fr = new Frame((short) 0);
        fr.bounds.x = 5;
        fr.bounds.width = 10;
        assertEquals(5, set.getFrameBounds(fr, false).x);
        // Mirrored x = width - x - w = 40 - 5 - 10 = 25.
        assertEquals(25, set.getFrameBounds(fr, true).x);
    }
}
