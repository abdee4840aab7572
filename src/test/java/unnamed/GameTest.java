package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The running game, as the emulator started it: the level, the hint screen and the send flow.
 */
public class GameTest {

    private static Display display() {
        return Display.getDisplay(Host.midlet);
    }

    /**
     * Polls up to 100 times at 20 ms intervals, then asserts that the screen is current.
     */
    private static void awaitShown(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 100 && display().getCurrent() != screen; i++) {
            Thread.sleep(20);
        }
        assertSame(screen, display().getCurrent());
    }

    /** Opens the hint screen from the level and presses 确定; gives the result item's text. */
    private static String send() throws Exception {
        // Assumes that the level is in front, which each test restores before it ends.
        LevelController level = (LevelController) display().getCurrent();
        level.keyPressed(Canvas.KEY_NUM0);
        awaitShown(level.menu);
        // -6 is the left soft key, which is confirm.
        level.menu.keyPressed(-6);
        for (int i = 0; i < 100 && !level.answered; i++) {
            Thread.sleep(20);
        }
        assertFalse(level.sending);
        // The result replaces all hint items, so its text is the first line of the first item.
        String result = Host.items(level.menu)[0].texts[0];
        // -7 is the right soft key, which is back.
        level.menu.keyPressed(-7);
        awaitShown(level);
        return result;
    }

    @Test
    public void levelMovesTurnsAndAttacks() throws Throwable {
        if (Host.outside(this)) return;
        LevelController level = (LevelController) display().getCurrent();
        int x = level.hero.x;
        level.keyPressed(level.getKeyCode(Canvas.LEFT));
        assertEquals(x - 4, level.hero.x);
        assertTrue(level.hero.mirrored);
        level.keyPressed(level.getKeyCode(Canvas.RIGHT));
        assertEquals(x, level.hero.x);
        assertFalse(level.hero.mirrored);
        level.keyPressed(level.getKeyCode(Canvas.FIRE));
        assertEquals(1, level.hero.action);
        // Action 1 plays once on the loop thread, then the hero returns to action 0.
        for (int i = 0; i < 100 && level.hero.action != 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, level.hero.action);
    }

    @Test
    public void hintScrollsAndLeavesByBackOrClear() throws Throwable {
        if (Host.outside(this)) return;
        LevelController level = (LevelController) display().getCurrent();
        OptionMenuCanvas menu = level.menu;
        int[] metrics = OptionMenuCanvas.getMetrics(menu);
        level.keyPressed(Canvas.KEY_NUM0);
        awaitShown(menu);
        // Content height must exceed the viewport by more than two lines, so that scrolling has
        // room to move.
        assertTrue(metrics[10] > metrics[11] + 2 * metrics[8]);
        // A held DOWN keeps scrolling, a line a tick.
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        // With 100 ms ticks, holding DOWN for 500 ms scrolls several lines.
        Thread.sleep(500);
        menu.keyReleased(menu.getKeyCode(Canvas.DOWN));
        Thread.sleep(200);
        int scrolled = metrics[9];
        assertTrue(scrolled >= 2 * metrics[8]);
        // The tap right of the footer's centre is '2': one line up.
        menu.pointerPressed(128, 310);
        menu.pointerReleased(128, 310);
        Thread.sleep(300);
        assertEquals(scrolled - metrics[8], metrics[9]);
        menu.keyPressed(-7);
        awaitShown(level);

        level.keyPressed(Canvas.KEY_NUM0);
        awaitShown(menu);
        // -8 is the clear key, which also leaves the hint screen.
        menu.keyPressed(-8);
        awaitShown(level);
    }

    @Test
    public void confirmEndsInFailureFromTheStandIn() throws Throwable {
        if (Host.outside(this)) return;
        assertEquals("发送失败", send());
    }

    @Test
    public void confirmEndsInSuccessOnceTheStandInDelivers() throws Throwable {
        // Connector opens the stand-in that the host loaded: the copy that JUnit's copy sees.
        Connection.delivers = true;
        try {
            if (Host.outside(this)) return;
            assertEquals("发送成功", send());
        } finally {
            Connection.delivers = false;
        }
    }
}
