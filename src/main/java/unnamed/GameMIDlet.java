/*
 * Starts the game: the first startApp builds the level canvas, shows it and runs its loop on a new
 * thread. destroyApp stops that loop through the level's running flag.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口：显示关卡并启动其主循环。
 */
public class GameMIDlet extends MIDlet {

    private LevelController level;

    protected void startApp() {
        // startApp can run again after a pause, and this check keeps a single level and a single
        // loop thread.
        if (level == null) {
            level = new LevelController(Display.getDisplay(this));
            Display.getDisplay(this).setCurrent(level);
            new Thread(level).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (level != null) {
            level.running = false;
        }
    }
}
