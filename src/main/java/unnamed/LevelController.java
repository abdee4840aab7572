/*
 * Runs one level screen and a hint screen that can send one text message. A single loop thread
 * ticks every 100 ms. It steps and repaints only the screen in front: the level animates the hero
 * and the streaks, and the hint screen reads the menu's key masks. Key 0 rebuilds the hint items
 * and shows the menu. The confirm soft key sets sending and starts a worker. runSendFlow then
 * replaces the hint with a result and sets answered before it clears sending. The flags hintShown,
 * sending and answered are shared between the loop, key events and that worker.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 关卡控制器。
 *
 * <p>绘制关卡：主角、流光与位图字；按0键切换到提示界面，并在回调线程中执行发送流程。</p>
 */
public class LevelController extends Canvas implements Runnable {

    /** 短信地址（号码为虚构） */
    static final String SMS_ADDRESS = "sms://5550100";
    /** 短信内容 */
    static final String SMS_TEXT = "TS01";

    /**
     * The level's only text line; its shadow glyphs are cached in the constructor before paint
     * draws it.
     */
    private static final String LEVEL_LINE = "按0键切换";
    /**
     * One menu item per entry, in display order; each entry is wrapped to the screen width when
     * the menu lays out its items.
     */
    private static final String[] HINT = {
        "本关提示需要发送一条短信获取。本页介绍关卡、操作与短信的发送方式，请读完后再决定是否发送。",
        "资费说明：发送一条短信，信息费由运营商代收，不含通信费。发送前请确认手机能正常发送短信。",
        "发送时屏幕中央显示等待图标，请稍候，不要退出游戏。发送完成后，本页显示发送成功或发送失败，失败时可以稍后再试。",
        "操作说明：方向键左右移动主角并转身，确定键出招，数字键0在关卡与本页之间切换。本页较长时，可按上下方向键或点击底部箭头滚动，也可以上下拖动。",
        "关卡说明：主角站在画面下方，流光从画面上方斜着划过。主角出招时，出招动作播放一次，结束后回到待机动作。",
        "短信说明：每次按确定键只发送一条短信，发送期间确定键与返回键无效。发送完成后只保留返回键，按返回键或清除键回到关卡，再按数字键0可以重新进入本页。",
        "画面说明：本页顶部为标题栏，底部为软键栏，左侧为确定，右侧为返回。内容超出一屏时，底部中央显示滚动箭头：向下的箭头表示下方还有内容，向上的箭头表示上方还有内容。",
        "按确定键发送，按返回键回到关卡。",
        "是否发送短信？",
    };
    private static final int STREAK_COUNT = 6;
    /**
     * Pixels the hero moves for each left or right key press.
     */
    private static final int STEP = 4;
    /**
     * Milliseconds the loop sleeps between ticks.
     */
    private static final int TICK = 100;

    private final Display display;
    Sprite hero;
    Streak[] streaks;
    BitmapFont font;
    OptionMenuCanvas menu;
    /**
     * Written by destroyApp on another thread and read by the loop, so it is volatile.
     */
    volatile boolean running;
    /** The hint screen is in front. */
    boolean hintShown;
    /** The send flow runs and the spinner shows. */
    boolean sending;
    /** The send flow has ended and its result shows. */
    boolean answered;

    LevelController(Display display) {
        this.display = display;
        setFullScreenMode(true);
        hero = new Sprite();
        hero.load("hero", "/hero.png", null);
        // Horizontal centre of the screen: on a 240 px screen, 240 >> 1 = 120.
        hero.x = getWidth() >> 1;
        hero.y = getHeight() * 3 / 4;
        hero.updatePosition();
        streaks = new Streak[STREAK_COUNT];
        for (int i = 0; i < STREAK_COUNT; i++) {
            streaks[i] = new Streak();
            startStreak(streaks[i]);
        }
        font = new BitmapFont();
        font.loadResource("/font.dat");
        font.cacheShadowString(LEVEL_LINE);
        menu = new OptionMenuCanvas(false);
        running = true;
    }

    /**
     * The remainder of a random int can be negative, so abs keeps x in 0 to width - 1; every
     * streak starts on the top row.
     */
    private void startStreak(Streak s) {
        s.init(Math.abs(Util.random() % getWidth()), 0);
    }

    public void run() {
        while (running) {
            // Only the screen in front is stepped, so the level stays frozen while the hint screen
            // shows.
            if (hintShown) {
                stepHint();
                menu.repaint();
            } else {
                stepLevel();
                repaint();
            }
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
            }
        }
    }

    void stepLevel() {
        hero.nextFrame();
        // The second action plays once, then the hero idles again.
        if (hero.action != 0 && hero.isActionEnd()) {
            hero.setAction(0);
        }
        hero.updatePosition();
        for (int i = 0; i < STREAK_COUNT; i++) {
            streaks[i].move();
            // A state of -1 marks a streak that has left the screen; it is restarted at a new
            // random x so the count stays constant.
            if (streaks[i].state == -1) {
                startStreak(streaks[i]);
            }
        }
    }

    void stepHint() {
        // While the flow runs, both soft keys are ignored; scrolling still works.
        if (!sending) {
            // Once answered, confirm does nothing, so each visit to the hint screen sends at most
            // one message.
            if (!answered && menu.isPressed(OptionMenuCanvas.CTRL_SOFT_LEFT)) {
                sending = true;
                menu.setSpinnerVisible(true);
                new CallbackThread(this).start();
            } else if (menu.isPressed(OptionMenuCanvas.CTRL_SOFT_RIGHT | OptionMenuCanvas.CTRL_CLEAR)) {
                showLevel();
            }
        }
        // The arrows' taps press '2' and '8' without a release, so only the arrow keys repeat.
        if (menu.isHeld(OptionMenuCanvas.CTRL_UP) || menu.isPressed(OptionMenuCanvas.CTRL_UP | OptionMenuCanvas.CTRL_NUM2)) {
            menu.scrollUp();
        }
        if (menu.isHeld(OptionMenuCanvas.CTRL_DOWN) || menu.isPressed(OptionMenuCanvas.CTRL_DOWN | OptionMenuCanvas.CTRL_NUM8)) {
            menu.scrollDown();
        }
        // Presses are cleared every tick, so one press acts once, while held state lasts until the
        // key is released.
        menu.clearPressed();
    }

    /**
     * Both flags are reset here, so every visit to the hint screen starts with confirm available
     * again.
     */
    void showHint() {
        sending = false;
        answered = false;
        menu.clearItems();
        for (int i = 0; i < HINT.length; i++) {
            menu.addItem(HINT[i]);
        }
        // Items must be laid out after they are added and before the menu shows; this sets their
        // wraps and positions.
        menu.layoutItems();
        menu.setSoftKeyLabels("确定", "返回");
        hintShown = true;
        display.setCurrent(menu);
    }

    void showLevel() {
        hintShown = false;
        display.setCurrent(this);
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_NUM0) {
            showHint();
            return;
        }
        // LEFT and RIGHT move the hero and turn it to face that way; FIRE starts action 1, which
        // stepLevel ends.
        switch (getGameAction(keyCode)) {
        case LEFT:
            hero.x -= STEP;
            hero.mirrored = true;
            break;
        case RIGHT:
            hero.x += STEP;
            hero.mirrored = false;
            break;
        case FIRE:
            hero.setAction(1);
            break;
        }
    }

    protected void paint(Graphics g) {
        // BitmapFont leaves its clip set, so the whole screen is opened again first.
        g.setClip(0, 0, getWidth(), getHeight());
        // The black fill clears the previous frame before the streaks, the hero and the text are
        // drawn over it.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < STREAK_COUNT; i++) {
            streaks[i].draw(g);
        }
        hero.draw(g);
        // Centred near the top: on a 240 px screen, a 60 px line starts at (240 - 60) >> 1 = 90.
        font.drawShadowText(g, LEVEL_LINE, (getWidth() - font.getTextWidth(LEVEL_LINE)) >> 1, 8);
    }

    /**
     * 发送流程：发送一条短信，然后以结果替换提示，只留返回键。
     */
    static void runSendFlow(LevelController worker) {
        // Stays false unless send returns normally, so any exception before that point gives the
        // failure text.
        boolean sent = false;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open(SMS_ADDRESS);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(SMS_TEXT);
            conn.send(msg);
            sent = true;
        } catch (Exception e) {
            Util.printError(e);
        } finally {
            // The connection is closed whether or not the send succeeded; an error on close is
            // ignored.
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                }
            }
        }
        OptionMenuCanvas menu = worker.menu;
        menu.clearItems();
        menu.addItem(sent ? "发送成功" : "发送失败");
        menu.layoutItems();
        // The null left label removes confirm, which leaves only back on screen.
        menu.setSoftKeyLabels(null, "返回");
        menu.setSpinnerVisible(false);
        // answered is set before sending is cleared, so by the time stepHint accepts keys again,
        // confirm is already blocked.
        worker.answered = true;
        worker.sending = false;
    }
}
