/*
 * Draws a full-screen menu: a red header with a fixed title, a footer with two soft-key labels,
 * and a clipped, scrollable list of items between them. It also draws animated scroll arrows and
 * an optional spinner. Key events become bit masks that collect in held, pressed and released
 * fields, which callers poll with isHeld/isPressed and reset with clearPressed. Pointer taps
 * become synthetic key presses or selection changes. The metrics array is shared state:
 * layoutItems fills in the item positions, total content height and visible height, and paint, the
 * scroll methods and the pointer handlers then read them, so layoutItems should run after items
 * are added. The mirrored flag swaps the left and right soft keys in both key mapping and label
 * drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 选项菜单画布。
 *
 * <p>提供自绘制的菜单界面，包含菜单项、滚动箭头、软键标签与中央旋转动画。</p>
 */
public final class OptionMenuCanvas extends Canvas implements LevelPicker {

    /** 滚动箭头颜色数组 */
    private final int[] arrowColors;

    /** 滚动箭头宽度数组 */
    private final int[] arrowWidths;

    /** 箭头动画相位 */
    private int arrowPhase;

    //────── 按键位掩码 ──────

    private static final int CTRL_NUM0 = 2;
    /**
     * Each control is its own power of two, so several can be ORed into one key-state field and
     * tested independently with a single AND.
     */
    private static final int CTRL_NUM1 = 4;
    static final int CTRL_NUM2 = 8;
    private static final int CTRL_NUM3 = 16;
    private static final int CTRL_NUM4 = 32;
    private static final int CTRL_NUM5 = 64;
    private static final int CTRL_NUM6 = 128;
    private static final int CTRL_NUM7 = 256;
    static final int CTRL_NUM8 = 512;
    private static final int CTRL_NUM9 = 1024;
    private static final int CTRL_STAR = 2048;
    private static final int CTRL_POUND = 4096;
    /** 方向键 */
    static final int CTRL_UP = 8192;
    /** 方向键 */
    static final int CTRL_DOWN = 16384;
    /** 方向键 */
    private static final int CTRL_LEFT = 32768;
    /** 方向键 */
    private static final int CTRL_RIGHT = 65536;
    /**
     * Produced only through the FIRE game action in keyToMask.
     */
    private static final int CTRL_FIRE = 131072;
    /**
     * Produced by the raw key codes -8 and -11.
     */
    static final int CTRL_CLEAR = 262144;
    /** 软键 */
    static final int CTRL_SOFT_LEFT = 524288;
    /** 软键 */
    static final int CTRL_SOFT_RIGHT = 1048576;

    /** 界面字体 */
    protected static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Length of the fixed items array allocated in the constructor.
     */
    private static final int MAX_ITEMS = 20;
    // metrics 属性索引
    private static final int PROP_SCREEN_WIDTH = 6;
    /**
     * Slots 6 to 12 of metrics hold sizes and scroll state, and slots 0 to 5 are colours that
     * paint reads by number. Width and height are refreshed from getWidth/getHeight on every paint
     * and layout.
     */
    private static final int PROP_SCREEN_HEIGHT = 7;
    /**
     * Font height plus 2. It is the step for one scroll, and the downward offset between the lines
     * of a multi-line item.
     */
    static final int PROP_LINE_HEIGHT = 8;
    /**
     * Pixel offset subtracted from each item's y. The drag and scroll methods clamp it to the
     * range 0 to total content height minus visible height.
     */
    private static final int PROP_SCROLL_POS = 9;
    /**
     * Sum of the item heights, set by layoutItems.
     */
    private static final int PROP_TOTAL_CONTENT_HEIGHT = 10;
    /**
     * Screen height minus header and footer, also used as the clip height in paint. It stays 0
     * until layoutItems runs, so no items show before layout.
     */
    private static final int PROP_VISIBLE_HEIGHT = 11;
    /**
     * A quarter of the font height. It is the left x of item text and is subtracted on each side
     * from the width passed to measure.
     */
    private static final int PROP_TEXT_INDENT = 12;

    /** 各种属性与尺寸 **/
    private int[] metrics = {
            0,          // metrics[0]
            0xFFFFFF,   // metrics[1] = 白色
            0xFFFFFF,   // metrics[2] = 底栏文字色：白色
            0x333333,   // metrics[3] = 底栏文字阴影色：深灰
            0xFFFFFF,   // metrics[4] = 标题文字色：白色
            0x333333,   // metrics[5] = 标题文字阴影色：深灰
            0,          // metrics[6] = 屏幕宽度（稍后设）
            0,          // metrics[7] = 屏幕高度（稍后设）
            font.getHeight() + 2,  // metrics[8] = 行高
            0,          // metrics[9] = 滚动偏移
            0,          // metrics[10] = 总内容高度
            0,          // metrics[11] = 可视区域高度
            font.getHeight() / 4   // metrics[12] = 文本缩进
        };
    /**
     * Index 0 holds the mirrored soft-key setting. Index 3 means the spinner is shown, which
     * blocks item taps and freezes the arrow animation.
     */
    private boolean[] flags;

    // ===== 菜单项数据 =====
    private MenuItem[] items;
    /**
     * Only the first itemCount entries of items are live.
     */
    private int itemCount;
    /**
     * Set by layoutItems, scrollUp/scrollDown and item taps.
     */
    private int selectedIndex;

    // ===== 软键标签 =====
    private String leftLabel;
    /**
     * When flags[0] is set, the two labels are drawn on opposite sides of the footer.
     */
    private String rightLabel;
    /**
     * Set when getGameAction(-6) reports DOWN, so that keyToMask treats -6 as the down key instead
     * of the left soft key.
     */
    private boolean vxModel;

    // ===== 触摸状态 =====
    private int pressX;
    /**
     * Press position of the current touch; drag distances are measured from it.
     */
    private int pressY;
    /**
     * True once the finger leaves the small tolerance box around the press point; the release is
     * then not treated as a tap.
     */
    private boolean dragOutside;

    // ===== 按键状态 (bitmask) =====
    private long keysHeld;
    /**
     * Edge masks that collect between calls to clearPressed, while keysHeld follows the keys
     * currently down.
     */
    private long keysPressed;
    private long keysReleased;

    // ===== 中央旋转动画 =====
    private int[][] directions;
    /**
     * One colour per spinner spoke, so five spokes are drawn.
     */
    private int[] colors;
    /**
     * Rotates through 0 to 7, the indices of the directions array.
     */
    private int spinnerFrame;

    //────── 未使用的字段 ──────

    private int atomTrigger;
    private int bitKeyEvent;
    private int stringKeyEvent;
    private int cmdIndex;
    private int cmdFlags;
    private int cmdCount;
    private int cmdData;
    private int lastKeyCode;
    private int lastKeyX;
    private int lastKeyY;
    private int pauseTimer;
    private int pauseCount;
    private int repeatCount;

    // ===== 构造器 =====
    public OptionMenuCanvas(boolean mirrored) {
        // Nine rows of the scroll-arrow triangle: black end rows and white middle rows, paired
        // index by index with arrowWidths.
        arrowColors = new int[] { 
            0, 16777215, 16777215, 16777215, 16777215, 
            16777215, 16777215, 16777215, 0 
        };
        // Half-width of each row, narrowing from 8 to 1 pixels so the rows form a pointed
        // triangle.
        arrowWidths = new int[] { 8, 8, 7, 6, 5, 4, 3, 2, 1 };
        arrowPhase = 0;
        flags = new boolean[] { false, false, false, false };
        items = new MenuItem[MAX_ITEMS];

        // Eight spoke directions at 45-degree steps, each about 10 units long (7 is roughly 10
        // divided by the square root of 2). paint scales them by len/10.
        directions = new int[][] {{10, 0}, {7, 7}, {0, 10}, {-7, 7}, {-10, 0}, {-7, -7}, {0, -10}, {7, -7}};
        colors = new int[] {3411974, 6692620, 9973522, 12991767, 15419419};
        spinnerFrame = 0;

        atomTrigger = 0;
        bitKeyEvent = 0;
        stringKeyEvent = 0;
        cmdIndex = 0;
        cmdFlags = 0;
        cmdCount = 0;
        cmdData = 0;
        lastKeyCode = 0;
        lastKeyX = 0;
        lastKeyY = 0;
        pauseTimer = 0;
        pauseCount = 0;
        repeatCount = 0;

        // The mirrored setting must be stored before any key mapping or painting, because both
        // read flags[0].
        flags[0] = mirrored;
        setFullScreenMode(true);
        // In MIDP, getGameAction throws IllegalArgumentException for a key code that is not valid
        // on the device. The probe is therefore guarded, and vxModel stays false on failure.
        try {
            if (getGameAction(-6) == DOWN) {
                vxModel = true;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // ===== 抽象输入：各种按键映射 =====
    private int keyToMask(int key) {
        // Maps device key codes to one mask bit, or 0 for an unmapped key, so OR and AND with the
        // result leave the state unchanged. Negative codes are device-specific soft and clear
        // keys. For example, key -7 gives CTRL_SOFT_RIGHT, or CTRL_SOFT_LEFT when mirrored.
        switch (key) {
            case -22:   // 右软键
            case -7:
            case 22:
                return flags[0] ? CTRL_SOFT_LEFT : CTRL_SOFT_RIGHT;
            case -21:   // 左软键
            case 21:
                return flags[0] ? CTRL_SOFT_RIGHT : CTRL_SOFT_LEFT;
            case -11:
            case -8:
                return CTRL_CLEAR;
            // Before the mirroring check, vxModel turns -6 into the down key.
            case -6:    // 左软键；部分机型上为方向下
                if (vxModel) return CTRL_DOWN;
                return flags[0] ? CTRL_SOFT_RIGHT : CTRL_SOFT_LEFT;
            case KEY_POUND:
                return CTRL_POUND;
            case KEY_STAR:
                return CTRL_STAR;
            case KEY_NUM0: return CTRL_NUM0;
            case KEY_NUM1: return CTRL_NUM1;
            case KEY_NUM2: return CTRL_NUM2;
            case KEY_NUM3: return CTRL_NUM3;
            case KEY_NUM4: return CTRL_NUM4;
            case KEY_NUM5: return CTRL_NUM5;
            case KEY_NUM6: return CTRL_NUM6;
            case KEY_NUM7: return CTRL_NUM7;
            case KEY_NUM8: return CTRL_NUM8;
            case KEY_NUM9: return CTRL_NUM9;
            default:
                // Remaining codes go through the platform game-action mapping.
                switch (getGameAction(key)) {
                    case UP: return CTRL_UP;
                    case LEFT: return CTRL_LEFT;
                    case RIGHT: return CTRL_RIGHT;
                    case DOWN: return CTRL_DOWN;
                    case FIRE: return CTRL_FIRE;
                    default: return 0;
                }
        }
    }

    // ===== 触摸处理 =====
    protected final void pointerPressed(int px, int py) {
        // Each new touch starts as a possible tap.
        dragOutside = false;
        pressX = px;
        pressY = py;
    }

    protected final void pointerDragged(int px, int py) {
        int sw = getWidth();
        int sh = getHeight();
        // The tolerance box is one thirtieth of the screen in each direction. On a 240x320 screen
        // that is ±8 pixels in x and ±10 pixels in y (320/30 truncates to 10).
        if (px >= pressX - sw / 30 && px <= pressX + sw / 30 && py >= pressY - sh / 30 && py <= pressY + sh / 30) {
            dragOutside = false;
        } else {
            dragOutside = true;
        }
        // pressY is not updated while dragging, so each drag event scrolls by its full distance
        // past the threshold. For example, with a press at 100 and a threshold of 10, events at
        // 115 and then 120 lower the scroll by 5 and then by 10 more. Dragging down shows earlier
        // content.
        int threshold = sh / 30;
        if (py > pressY + threshold) {
            if (itemCount > 0 && metrics[PROP_SCROLL_POS] > 0) {
                metrics[PROP_SCROLL_POS] -= py - pressY - threshold;
                if (metrics[PROP_SCROLL_POS] < 0) {
                    metrics[PROP_SCROLL_POS] = 0;
                }
            }
        } else if (py < pressY - threshold && itemCount > 0 && metrics[PROP_SCROLL_POS] + metrics[PROP_VISIBLE_HEIGHT] < metrics[PROP_TOTAL_CONTENT_HEIGHT]) {
            // Dragging up scrolls forward and clamps so the view never goes past the last item.
            metrics[PROP_SCROLL_POS] += pressY - threshold - py;
            if (metrics[PROP_SCROLL_POS] + metrics[PROP_VISIBLE_HEIGHT] > metrics[PROP_TOTAL_CONTENT_HEIGHT]) {
                metrics[PROP_SCROLL_POS] = metrics[PROP_TOTAL_CONTENT_HEIGHT] - metrics[PROP_VISIBLE_HEIGHT];
            }
        }
    }

    protected final void pointerReleased(int px, int py) {
        // A release after the finger left the tolerance box counts as a drag, not a tap.
        if (dragOutside) {
            return;
        }
        pressX = px;
        pressY = py;
        int sw = getWidth();
        // The tap zone is twice the footer height from the bottom. The left quarter acts as the
        // left soft key and the right quarter as the right soft key. The 16 pixels just left of
        // centre give KEY_NUM8, and the 16 pixels just right of centre give KEY_NUM2.
        if (py > getHeight() - (LevelPicker.FOOTER_HEIGHT << 1)) {
            if (px > 0 && px < sw >> 2) {
                keyPressed(-21);
            } else if (px > sw - (sw >> 2) && px < sw) {
                keyPressed(-22);
            } else if (px > (sw >> 1) - 16 && px < sw >> 1) {
                keyPressed(KEY_NUM8);
            } else if (px > sw >> 1 && px < (sw >> 1) + 16) {
                keyPressed(KEY_NUM2);
            }
        } else {
            // Item taps count only inside the content area and only while the spinner is hidden.
            // The loop does not break, so the last item whose scrolled rectangle holds the point
            // wins.
            if (!flags[3] && containsPoint(px, py, 0, LevelPicker.HEADER_HEIGHT, metrics[PROP_SCREEN_WIDTH], metrics[PROP_SCREEN_HEIGHT] - LevelPicker.FOOTER_HEIGHT - LevelPicker.HEADER_HEIGHT)) {
                for (int i = 0; i < itemCount; i++) {
                    if (containsPoint(px, py, 0, items[i].y - metrics[PROP_SCROLL_POS], metrics[PROP_SCREEN_WIDTH], items[i].height)) {
                        selectedIndex = i;
                    }
                }
            }
        }
    }

    /**
     * The comparisons are strict, so a point on any edge is outside. For example, with rx = 0, px
     * = 0 returns false.
     */
    private static boolean containsPoint(int px, int py, int rx, int ry, int rw, int rh) {
        if (px <= rx || px >= rx + rw || py <= ry || py >= ry + rh) {
            return false;
        }
        return true;
    }

    // ===== 按键事件 =====
    protected final void keyPressed(int key) {
        // Sets the bit both as held and as a new press, which stays until clearPressed.
        int mask = keyToMask(key);
        keysHeld |= mask;
        keysPressed |= mask;
    }

    protected final void keyReleased(int key) {
        int mask = keyToMask(key);
        // Removes the bit from held and records it as a release edge.
        keysHeld &= ~mask;
        keysReleased |= mask;
    }

    /**
     * True if any bit of the mask is held, so ORed masks test for any of several keys.
     */
    protected final boolean isHeld(int mask) {
        if ((keysHeld & mask) != 0) {
            return true;
        }
        return false;
    }

    protected final boolean isPressed(int mask) {
        if ((keysPressed & mask) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Full reset, including keys still physically held.
     */
    private void clearKeyState() {
        keysPressed = keysHeld = keysReleased = 0;
    }

    /**
     * Clears only the edges. Held keys survive, so this can be called after each frame's input is
     * handled.
     */
    protected final void clearPressed() {
        keysReleased = keysPressed = 0;
    }

    /**
     * Resetting on both hide and show keeps a key released while the canvas was not visible from
     * staying held.
     */
    protected final void hideNotify() { clearKeyState(); }
    protected final void showNotify() { clearKeyState(); }

    // ===== 绘制 =====
    protected final void paint(Graphics g) {
        // Size is re-read on every paint, so a screen-size change applies at once.
        metrics[PROP_SCREEN_WIDTH] = getWidth();
        metrics[PROP_SCREEN_HEIGHT] = getHeight();
        // Any error thrown while drawing is swallowed, leaving that frame partly drawn.
        try {

            g.setFont(font);
            // Each dark-grey bar is offset by 2 pixels under a red bar, giving the header and
            // footer a drop shadow.
            g.setColor(0xf0f0f0);
            g.fillRect(0, 0, metrics[PROP_SCREEN_WIDTH], metrics[PROP_SCREEN_HEIGHT]);
            g.setColor(0x404040);
            g.fillRect(2, 2, metrics[PROP_SCREEN_WIDTH], LevelPicker.HEADER_HEIGHT);
            g.setColor(0xdd0000);
            g.fillRect(0, 0, metrics[PROP_SCREEN_WIDTH] - 2, LevelPicker.HEADER_HEIGHT);
            g.setColor(0x404040);
            g.fillRect(2, metrics[PROP_SCREEN_HEIGHT] - LevelPicker.FOOTER_HEIGHT, metrics[PROP_SCREEN_WIDTH], LevelPicker.FOOTER_HEIGHT);
            g.setColor(0xdd0000);
            g.fillRect(0, metrics[PROP_SCREEN_HEIGHT] - LevelPicker.FOOTER_HEIGHT - 2, metrics[PROP_SCREEN_WIDTH] - 2, LevelPicker.FOOTER_HEIGHT);
            // Title centred horizontally, its bottom 4 pixels above the header's lower edge, with
            // the shadow colour from metrics[5].
            drawOutlinedText(g, "\u63d0\u793a", metrics[PROP_SCREEN_WIDTH] >> 1, LevelPicker.HEADER_HEIGHT - 4, Graphics.HCENTER | Graphics.BOTTOM, metrics[4], metrics[5]);
            // The mirrored flag decides which label goes on the left, matching the swap in
            // keyToMask.
            if ((flags[0] ? rightLabel : leftLabel) != null) {
                drawOutlinedText(g, flags[0] ? rightLabel : leftLabel, metrics[PROP_TEXT_INDENT], metrics[PROP_SCREEN_HEIGHT] - 4, Graphics.LEFT | Graphics.BOTTOM, metrics[2], metrics[3]);
            }
            if ((flags[0] ? leftLabel : rightLabel) != null) {
                drawOutlinedText(g, flags[0] ? leftLabel : rightLabel, metrics[PROP_SCREEN_WIDTH] - metrics[PROP_TEXT_INDENT] - 2, metrics[PROP_SCREEN_HEIGHT] - 4, Graphics.RIGHT | Graphics.BOTTOM, metrics[2], metrics[3]);
            }
            // Clipping to the content area hides items scrolled under the header or footer.
            g.setClip(0, LevelPicker.HEADER_HEIGHT, metrics[PROP_SCREEN_WIDTH], metrics[PROP_VISIBLE_HEIGHT]);
            for (int i = 0;i < itemCount; i++) {
                MenuItem item = this.items[i];
                int x_pos = metrics[PROP_TEXT_INDENT];
                int scroll = metrics[PROP_SCROLL_POS];
                // Only kinds 0 and 2 are drawn.
                switch (item.kind) {
                case 0:
                    // 红底单行项
                    g.setColor(0xdc, 0x00, 0x00);
                    g.fillRect(x_pos, item.y - scroll + 1, metrics[PROP_SCREEN_WIDTH] - 2, item.height - 2);
                    // Kind 0 draws white text with a black shadow on a red bar inset one pixel.
                    drawItemText(item.owner, g, item.texts[0], x_pos, item.y - scroll + 2, 0, 16777215, 0, false);
                    break;
                case 2:
                    // 多行文本项，逐行下移
                    for (int j = 0; j < item.texts.length && item.texts[j] != null; j++) {
                        drawItemText(item.owner, g, item.texts[j], x_pos, item.y - scroll + 2, 0, 0, 16777215, false);
                        // Lowering scroll moves each following line down by one line height. For
                        // example, y = 40, scroll 0 and line height 14 put the lines at 42, 56 and
                        // 70.
                        scroll -= item.owner.metrics[PROP_LINE_HEIGHT];
                    }
                    break;
                }
            }
            // Restores the full-screen clip so the spinner and arrows can draw over the header and
            // footer.
            g.setClip(0, 0, metrics[PROP_SCREEN_WIDTH], metrics[PROP_SCREEN_HEIGHT]);
            if (flags[3]) {
                // Spoke i uses direction (spinnerFrame + i) mod 8 and runs from a quarter length
                // to the full 20 pixels. For example, in frame 0, spoke 0 goes from (cx+5, cy) to
                // (cx+20, cy), since dx = 10*20/10 = 20 and 20>>2 = 5. The frame advances once per
                // paint.
                int centerX = metrics[PROP_SCREEN_WIDTH] >> 1;
                int centerY = metrics[PROP_SCREEN_HEIGHT] >> 1;
                int len = 20;
                for (int i = 0; i < this.colors.length; i++) {
                    g.setColor(this.colors[i]);
                    int[] dir = this.directions[(this.spinnerFrame + i) % this.directions.length];
                    int dx = dir[0] * len / 10;
                    int dy = dir[1] * len / 10;
                    g.drawLine(centerX + (dx >> 2), centerY + (dy >> 2), centerX + dx, centerY + dy);
                }
                this.spinnerFrame++;
                if (this.spinnerFrame == this.directions.length) {
                    this.spinnerFrame = 0;
                }
            }
            // The up arrow shows when content lies above the view, and the down arrow when content
            // lies below it.
            if (metrics[PROP_SCROLL_POS] > 0) {
                drawScrollArrow(g, true);
            }
            if (metrics[PROP_SCROLL_POS] + metrics[PROP_VISIBLE_HEIGHT] < metrics[PROP_TOTAL_CONTENT_HEIGHT]) {
                drawScrollArrow(g, false);
            }
            // The phase alternates 0, 2, 0, 2 on each paint, making the arrows bob by 2 pixels,
            // and stays still while the spinner is shown.
            if (!flags[3]) {
                arrowPhase += 2;
                if (arrowPhase > 3) {
                    arrowPhase = 0;
                }
            }
        } catch (Throwable e) {
            // paint error
        }
    }

    // ===== API: 菜单项管理 =====
    protected final void setSpinnerVisible(boolean visible) {
        flags[3] = visible;
    }


    protected final void addItem(String text) {
        // New items are always kind 2. Positions and scroll limits do not change until layoutItems
        // runs.
        MenuItem item = new MenuItem(this, (byte) 2, text);
        items[itemCount++] = item;
    }

    /**
     * Drops the references and resets the count. Scroll metrics keep their old values until the
     * next layoutItems.
     */
    protected final void clearItems() {
        for (int i = 0; i < itemCount; i++) {
            items[i] = null;
        }
        itemCount = 0;
    }

    /**
     * Stacks items downward from the header bottom, in content coordinates, advancing by the value
     * measure returns for the usable width. For example, with heights 30 and 45 the items sit at
     * HEADER_HEIGHT and HEADER_HEIGHT+30, and the total is 75. The selection becomes the first
     * item with flag > 0 whose top is above the footer, or 0 if there is none. Scroll resets to 0.
     */
    protected final void layoutItems() {
        metrics[PROP_SCREEN_WIDTH] = getWidth();
        metrics[PROP_SCREEN_HEIGHT] = getHeight();
        int yPos = LevelPicker.HEADER_HEIGHT;
        boolean found = false;
        selectedIndex = 0;
        for (int idx = 0; idx < itemCount; idx++) {
            items[idx].y = yPos;
            if (!found && items[idx].flag > 0 && yPos < metrics[PROP_SCREEN_HEIGHT] - LevelPicker.FOOTER_HEIGHT) {
                selectedIndex = idx;
                found = true;
            }
            yPos += items[idx].measure(getWidth() - 2 * metrics[PROP_TEXT_INDENT]);
        }
        metrics[PROP_SCROLL_POS] = 0;
        metrics[PROP_TOTAL_CONTENT_HEIGHT] = yPos - LevelPicker.HEADER_HEIGHT;
        metrics[PROP_VISIBLE_HEIGHT] = metrics[PROP_SCREEN_HEIGHT] - LevelPicker.HEADER_HEIGHT - LevelPicker.FOOTER_HEIGHT;
    }

    // ===== 内部绘制辅助 =====
    private final void drawScrollArrow(Graphics g, boolean up) {
        // Both arrows sit at the middle of the footer. The down arrow's rows run downward and
        // narrow to a point, and the up arrow uses the same rows upward. Each row is drawn black
        // at full width, then in its colour inset by one pixel, which gives a black outline.
        int arrowY = metrics[PROP_SCREEN_HEIGHT] - LevelPicker.FOOTER_HEIGHT / 2;
        int centerX = metrics[PROP_SCREEN_WIDTH] >> 1;
        if (!up) {
            int startY = arrowY + arrowPhase;
            for (int i = 0; i < arrowColors.length; i++) {
                g.setColor(0);
                g.drawLine(centerX - arrowWidths[i], startY + i, centerX + arrowWidths[i], startY + i);
                g.setColor(arrowColors[i]);
                g.drawLine(centerX - arrowWidths[i] + 1, startY + i, centerX + arrowWidths[i] - 1, startY + i);
            }
        } else {
            int startY = arrowY - arrowPhase;
            for (int i = arrowColors.length - 1; i >= 0; i--) {
                g.setColor(0);
                g.drawLine(centerX - arrowWidths[i], startY - i, centerX + arrowWidths[i], startY - i);
                g.setColor(arrowColors[i]);
                g.drawLine(centerX - arrowWidths[i] + 1, startY - i, centerX + arrowWidths[i] - 1, startY - i);
            }
        }
    }


    private static void drawOutlinedText(Graphics g, String text, int textXPos, int yPos, int anchor, int textColor, int outlineColor) {
        // A single (1,1) offset draws the shadow down and right first, so the text drawn
        // afterwards sits on top of it.
        int[][] offsets = {{1, 1}};
        g.setColor(outlineColor);
        for (int i = 0;i < offsets.length; i++) {
            g.drawString(text, textXPos + offsets[i][0], yPos + offsets[i][1], anchor);
        }
        g.setColor(textColor);
        g.drawString(text, textXPos, yPos, anchor);
    }

    /**
     * Moves the selection to the next item with flag > 0 whose top is still inside the view. Only
     * if there is none does it scroll by one line height, clamped to the end. For example, with
     * scroll 0, visible 200 and the next selectable item's top at 250 (content coordinates), the
     * view scrolls instead.
     */
    protected final void scrollDown() {
        if (itemCount > 0) {
            boolean found = false;
            if (selectedIndex < itemCount - 1) {
                for (int i = selectedIndex + 1; i < itemCount && items[i].y - LevelPicker.HEADER_HEIGHT <= metrics[PROP_SCROLL_POS] + metrics[PROP_VISIBLE_HEIGHT]; i++) {
                    if (items[i].flag > 0) {
                        found = true;
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (!found && metrics[PROP_SCROLL_POS] + metrics[PROP_VISIBLE_HEIGHT] < metrics[PROP_TOTAL_CONTENT_HEIGHT]) {
                metrics[PROP_SCROLL_POS] += metrics[PROP_LINE_HEIGHT];
                if (metrics[PROP_SCROLL_POS] + metrics[PROP_VISIBLE_HEIGHT] > metrics[PROP_TOTAL_CONTENT_HEIGHT]) {
                    metrics[PROP_SCROLL_POS] = metrics[PROP_TOTAL_CONTENT_HEIGHT] - metrics[PROP_VISIBLE_HEIGHT];
                }
            }
        }
    }

    /**
     * Mirrors scrollDown. A candidate item's bottom must still lie below the top of the view,
     * otherwise the view scrolls up one line, stopping at 0.
     */
    protected final void scrollUp() {
        if (itemCount > 0) {
            boolean found = false;
            if (selectedIndex > 0) {
                for (int i = selectedIndex - 1; i >= 0 && items[i].y + items[i].height - LevelPicker.HEADER_HEIGHT > metrics[PROP_SCROLL_POS]; i--) {
                    if (items[i].flag > 0) {
                        found = true;
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (!found && metrics[PROP_SCROLL_POS] > 0) {
                metrics[PROP_SCROLL_POS] -= metrics[PROP_LINE_HEIGHT];
                if (metrics[PROP_SCROLL_POS] < 0) {
                    metrics[PROP_SCROLL_POS] = 0;
                }
            }
        }
    }

    /**
     * A null label is simply not drawn.
     */
    protected final void setSoftKeyLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    /**
     * 以左上角为锚点绘制带阴影的菜单项文字。
     */
    static void drawItemText(OptionMenuCanvas canvas, Graphics g, String text, int x_pos, int yPos, int anchor, int textColor, int outlineColor, boolean flag) {
        drawOutlinedText(g, text, x_pos, yPos, 0, textColor, outlineColor);
    }

    /**
     * Returns the live array itself, so a caller's writes change this canvas's layout and scroll
     * state.
     */
    static int[] getMetrics(OptionMenuCanvas m) { return m.metrics; }

}
