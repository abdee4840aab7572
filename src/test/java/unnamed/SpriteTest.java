/*
 * Tests a Sprite built from the hero asset: timing of frames within an action, drawing and
 * collision at a set position, and reuse of a cached action set after release. Each test first
 * asks Host.outside and returns at once when it answers true.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Sprites over the shipped hero: action 0 plays frames 0 and 1, action 1 frames 2, 3 and 2, of
 * which frame 3 has a hit box.
 */
public class SpriteTest {

    /**
     * Each call builds a new Sprite and loads the same name and path, which the cache test relies
     * on.
     */
    private static Sprite hero() {
        Sprite s = new Sprite();
        s.load("hero", "/hero.png", null);
        return s;
    }

    @Test
    public void stepsThroughAnActionWithDelayHitFrameAndEnd() throws Throwable {
        if (Host.outside(this)) return;
        Sprite s = hero();
        s.setAction(1);
        assertEquals(1, s.countHitBoxes());
        assertArrayEquals(new int[] {1}, s.getHitBoxIndices());
        // frameDelay 2: a frame advances on every third call.
        s.nextFrame();
        s.nextFrame();
        // Two calls leave the first frame showing; the third moves it on.
        assertEquals(0, s.frame);
        assertFalse(s.isHitFrame());
        s.nextFrame();
        assertEquals(1, s.frame);
        s.nextFrame();
        assertFalse(s.isHitFrame());
        s.nextFrame();
        assertTrue(s.isHitFrame());
        assertFalse(s.isActionEnd());
        s.nextFrame();
        s.nextFrame();
        s.nextFrame();
        // Eight calls so far: the frame moved on at calls three and six, so the last frame shows
        // and the action reports its end.
        assertEquals(2, s.frame);
        assertTrue(s.isActionEnd());
        s.nextFrame();
        // The ninth call wraps back to frame 0 rather than stopping on the end.
        assertEquals(0, s.frame);
    }

    @Test
    public void drawsAtItsPositionAndCollides() throws Throwable {
        if (Host.outside(this)) return;
        Sprite s = hero();
        s.x = 50;
        s.y = 40;
        s.updatePosition();
        // Anchored at bottom centre: the set (44x32) spans x 28 to 71, y 8 to 39; the body starts
        // at offset 4.
        Image img = Image.createImage(100, 50);
        s.draw(img.getGraphics());
        int[] rgb = new int[2];
        // Reads x 31 and 32 on row 20: the set starts at 28 and the body at 28 + 4 = 32, so only
        // the second pixel is body colour.
        img.getRGB(rgb, 0, 2, 31, 20, 2, 1);
        assertEquals(0xFFFFFFFF, rgb[0]);
        assertEquals(0xFF3090E0, rgb[1]);
        assertEquals(44, s.getBounds().width);
        assertTrue(s.collidesWith(90, 70, 10, 10));
        assertFalse(s.collidesWith(94, 40, 10, 10));
    }

    @Test
    public void cacheFindsTheSetThatItStored() throws Throwable {
        if (Host.outside(this)) return;
        Sprite first = hero();
        ActionSet set = first.actions;
        // Release empties both the sprite's field and the shared set's images.
        first.release();
        assertNull(first.actions);
        assertNull(set.images);
        Sprite second = hero();
        // Loading the same name again returns the released set and refills its images.
        assertSame(set, second.actions);
        assertNotNull(set.images[0]);
    }
}
