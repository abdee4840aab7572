/*
 * Tests the hint menu alone on a 240x320 screen. Its metrics array exposes line height (8), scroll
 * offset (9), content height (10), viewport height (11) and margin (12). The tests cover wrapping
 * and stacking below a 20 px header, scroll clamping, key and tap masks, drag scrolling past a
 * dead zone, and painting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The hint screen on its own, on the 240x320 screen: items, scrolling, keys, taps and paint.
 */
public class OptionMenuCanvasTest {

    /**
     * A single line long enough to wrap across several lines at this width.
     */
    private static final String LONG = "本关提示需要发送一条短信获取。本页介绍关卡、操作与短信的发送方式，请读完后再决定是否发送。";

    /**
     * Twenty long items make content far taller than the viewport.
     */
    private static OptionMenuCanvas longMenu() {
        OptionMenuCanvas menu = new OptionMenuCanvas(false);
        for (int i = 0; i < 20; i++) {
            menu.addItem(LONG);
        }
        menu.layoutItems();
        return menu;
    }

    private static void tap(OptionMenuCanvas menu, int x, int y) {
        menu.pointerPressed(x, y);
        menu.pointerReleased(x, y);
    }

    @Test
    public void layoutStacksWrappedItemsBelowTheHeader() throws Throwable {
        if (Host.outside(this)) return;
        OptionMenuCanvas menu = new OptionMenuCanvas(false);
        menu.addItem("短");
        menu.addItem(LONG);
        menu.addItem("短");
        menu.layoutItems();
        int[] metrics = OptionMenuCanvas.getMetrics(menu);
        int line = metrics[8];
        MenuItem[] items = Host.items(menu);
        MenuItem wrapped = items[1];
        assertTrue(wrapped.texts.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < wrapped.texts.length; i++) {
            // Every wrapped line fits the screen width minus a margin on each side.
            assertTrue(OptionMenuCanvas.font.stringWidth(wrapped.texts[i]) <= 240 - 2 * metrics[12]);
            joined.append(wrapped.texts[i]);
        }
        // Wrapping keeps every character in order.
        assertEquals(LONG, joined.toString());
        assertEquals(20, items[0].y);
        assertEquals(20 + line, items[1].y);
        assertEquals(20 + line + wrapped.texts.length * line, items[2].y);
        // Content height runs from the 20 px header to the bottom of the last item.
        assertEquals(items[2].y + line - 20, metrics[10]);
        // The viewport is 320 minus the 20 px header and the 20 px footer.
        assertEquals(320 - 40, metrics[11]);
    }

    @Test
    public void scrollingClampsAtBothEnds() throws Throwable {
        if (Host.outside(this)) return;
        OptionMenuCanvas menu = longMenu();
        int[] metrics = OptionMenuCanvas.getMetrics(menu);
        // Scrolling up at the top stays at 0.
        menu.scrollUp();
        assertEquals(0, metrics[9]);
        menu.scrollDown();
        assertEquals(metrics[8], metrics[9]);
        for (int i = 0; i < 100; i++) {
            menu.scrollDown();
        }
        // Scrolling stops at content height minus viewport height.
        assertEquals(metrics[10] - metrics[11], metrics[9]);
    }

    @Test
    public void keysSetMasksAndSoftKeysSwapWhenMirrored() throws Throwable {
        if (Host.outside(this)) return;
        OptionMenuCanvas menu = new OptionMenuCanvas(false);
        menu.keyPressed(-6);
        menu.keyPressed(-8);
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_SOFT_LEFT));
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_CLEAR));
        menu.keyReleased(-6);
        assertFalse(menu.isHeld(OptionMenuCanvas.CTRL_SOFT_LEFT));
        // A release clears the held state, but the press stays latched until clearPressed.
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_SOFT_LEFT));
        menu.clearPressed();
        assertFalse(menu.isPressed(OptionMenuCanvas.CTRL_SOFT_LEFT));

        OptionMenuCanvas mirrored = new OptionMenuCanvas(true);
        mirrored.keyPressed(-6);
        // Mirrored, the -6 key reports the right soft key.
        assertTrue(mirrored.isHeld(OptionMenuCanvas.CTRL_SOFT_RIGHT));
        assertFalse(mirrored.isHeld(OptionMenuCanvas.CTRL_SOFT_LEFT));
    }

    @Test
    public void footerTapsActAsSoftKeysAndArrows() throws Throwable {
        if (Host.outside(this)) return;
        OptionMenuCanvas menu = new OptionMenuCanvas(false);
        // y 310 falls in the footer; a tap at the left edge acts as the left soft key.
        tap(menu, 10, 310);
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_SOFT_LEFT));
        tap(menu, 230, 310);
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_SOFT_RIGHT));
        // x 112, left of the 120 centre, is '8', which scrolls down; x 128 is '2'.
        tap(menu, 112, 310);
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_NUM8));
        assertFalse(menu.isPressed(OptionMenuCanvas.CTRL_NUM2));
        tap(menu, 128, 310);
        assertTrue(menu.isPressed(OptionMenuCanvas.CTRL_NUM2));
    }

    @Test
    public void dragBeyondTheDeadZoneScrollsByTheAmountBeyondIt() throws Throwable {
        if (Host.outside(this)) return;
        OptionMenuCanvas menu = longMenu();
        int[] metrics = OptionMenuCanvas.getMetrics(menu);
        // The dead zone is 320 / 30 = 10 px.
        menu.pointerPressed(120, 200);
        // A 9 px drag is inside the 10 px dead zone, so nothing scrolls.
        menu.pointerDragged(120, 191);
        assertEquals(0, metrics[9]);
        menu.pointerDragged(120, 150);
        // A 50 px drag up minus the 10 px dead zone scrolls 40.
        assertEquals(40, metrics[9]);
        menu.pointerReleased(120, 150);
        menu.pointerPressed(120, 200);
        // A new 30 px drag down scrolls back 30 - 10 = 20, from 40 to 20.
        menu.pointerDragged(120, 230);
        assertEquals(20, metrics[9]);
    }

    @Test
    public void paintDrawsTheHeaderAndTheSpinner() throws Throwable {
        if (Host.outside(this)) return;
        OptionMenuCanvas menu = longMenu();
        menu.setSpinnerVisible(true);
        Image img = Image.createImage(240, 320);
        menu.paint(img.getGraphics());
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 100, 5, 1, 1);
        // Row 5 lies in the header, which is filled red.
        assertEquals(0xFFDD0000, rgb[0]);
        // The first spoke, of the first colour, points right from the centre.
        img.getRGB(rgb, 0, 1, 130, 160, 1, 1);
        // x 130 is 10 px right of the screen centre at (120, 160).
        assertEquals(0xFF000000 | 3411974, rgb[0]);
    }
}
