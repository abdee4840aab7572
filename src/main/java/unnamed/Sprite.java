/*
 * An animated object drawn from an ActionSet that may be shared through Util.actionCache. load
 * splits comma-separated image and palette names and gets the set through loadActions, which
 * reuses cached sets. Each tick, nextFrame advances the step within the current action after
 * frameDelay waiting ticks. The draw methods map the current step through the action's values to a
 * frame index. isHitFrame and isActionEnd are true only on the tick whose frameTimer equals
 * frameDelay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    int startOffset;
    ActionSet actions;
    int spriteId;
    byte frame;
    byte action;
    int x, y, width, height, screenX, screenY, boxWidth, boxHeight;
    /**
     * This delay is static and shared by all sprites. With 2, the timer goes 0 to 1 to 2 and the
     * step advances on the third nextFrame call.
     */
    static int frameDelay = 2;
    int frameTimer;
    boolean ended;
    boolean mirrored;

    public Sprite() {
        startOffset = 0;
    }

    /**
     * 读取图集，加载图集信息
     */
    void load(String ani, String png, String pal) {
        // When Util.split returns null, the whole string is treated as a single name; palette
        // names are split the same way.
        String[] pngnames = Util.split(png, ',');
        if (pngnames == null) {
            pngnames = new String[1];
            pngnames[0] = png;
        }
        if (pal == null) {
            actions = loadActions(ani, pngnames, null);
        } else {
            String[] palnames = Util.split(pal, ',');
            if (palnames == null) {
                palnames = new String[1];
                palnames[0] = pal;
            }
            actions = loadActions(ani, pngnames, palnames);
        }
        width = actions.width;
        height = actions.height;
    }

    /**
     * Changing the action restarts it at step 0 with the timer cleared.
     */
    void setAction(int act) {
        action = (byte) act;
        frame = 0;
        frameTimer = 0;
        ended = false;
    }

    /**
     * The set stays in Util.actionCache with its images released, and loadActions reloads them on
     * its next lookup.
     */
    void release() {
        if (actions != null) {
            actions.releaseImages();
            actions = null;
        }
        action = 0;
        frame = 0;
        frameTimer = 0;
    }

    void drawFrame(Graphics g, int x, int y, boolean mirrored) {
        try {
            // The current step is mapped to a frame index. Any indexing exception is caught and
            // logged with the sprite, action and step, so it does not propagate.
            int frameIndex = actions.actions[action].values[frame];
            actions.drawAction(g, frameIndex, x, y, mirrored);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("sprID=" + spriteId);
            System.out.println("currentAction=" + action);
            System.out.println("currentFrame=" + frame);
        }
    }

    public Rect getBounds() {
        int frameIndex = actions.actions[action].values[frame];
        return actions.getFrameBounds(actions.frames[frameIndex], mirrored);
    }

    void drawAt(Graphics g, boolean mirrored) {
        try {
            // Anchors the set at its bottom centre. With width 40, height 60 and screen position
            // (100, 200), the frame is drawn at (80, 140).
            drawFrame(g, screenX - (actions.width >> 1), screenY - actions.height, mirrored);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(spriteId);
            System.out.println(action);
            System.out.println(frame);
        }
    }

    void draw(Graphics g) {
        drawAt(g, mirrored);
    }

    /**
     * 读取动作图
     */
    static ActionSet loadActions(String ani, String[] png, String[] pal) {
        ActionSet actionSet;
        // The name is lowercased and placed under /action/ with the .an extension.
        String aniPath = "/action/" + ani.toLowerCase() + ".an";

        // Sets are stored and looked up under the same key, aniPath + pal.
        if (Util.actionCache.containsKey(aniPath + pal)) {
            actionSet = ((ActionSet) Util.actionCache.get(aniPath + pal));
            // A cached set whose images were released gets them reloaded from the given names.
            if (actionSet.images == null) {
                actionSet.images = new Image[png.length];
                for (int j = 0; j < png.length; j++) {
                    if (pal == null) {
                        actionSet.images[j] = Util.loadImage(png[j], 3, null);
                    } else {
                        actionSet.images[j] = Util.loadImage(png[j], 3, pal[j]);
                    }
                }
            }
        } else {
            actionSet = ActionSet.loadWithNames(aniPath, png, pal);
            Util.actionCache.put(aniPath + pal, actionSet);
        }
        return actionSet;
    }

    void updatePosition() {
        // Uses frame 0's bounds whatever the current step is.
        boxWidth = actions.frames[0].bounds.width;
        boxHeight = actions.frames[0].bounds.height;
        screenX = x + actions.frames[0].bounds.x;
        screenY = y + actions.frames[0].bounds.y;
    }

    boolean collidesWith(int x, int y, int w, int h) {
        // Tests the world position x, y with the set's width and height, not the screen position.
        return Util.intersects(this.x, this.y, actions.width, actions.height, x, y, w, h);
    }

    void nextFrame() {
        int fcount = 0;
        try {
            fcount = actions.actions[action].size;
            // Resets the step when it is past the end, for example after switching to an action
            // with fewer steps.
            if (frame > (fcount - 1)) {
                frame = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("sprID=" + spriteId);
            System.out.println("currentAction=" + action);
            System.out.println("currentFrame=" + frame);
        }
        if (fcount > 1) {
            if (frameTimer < frameDelay) {
                frameTimer++;
                return;
            }
            frameTimer = 0;
            if (frame >= (fcount - 1)) {
                frame = 0;
            } else {
                frame++;
            }
        } else {
            // A single-step action stays on step 0 with the timer held at frameDelay, so
            // isHitFrame and isActionEnd report on every tick.
            frame = 0;
            frameTimer = frameDelay;
        }
    }

    public boolean isHitFrame() {
        // The timer equals frameDelay only on the tick before the step advances, so a hit is
        // reported once per step.
        if (frameTimer == frameDelay) {
            return actions.frames[actions.actions[action].values[frame]].hasHitBox;
        }
        return false;
    }

    public boolean isActionEnd() {
        int fcount = actions.actions[action].size;
        // True on the final waiting tick of the last step, just before nextFrame wraps back to
        // step 0.
        if (frameTimer == frameDelay && frame == (fcount - 1)) {
            return true;
        }
        return false;
    }

    public int countHitBoxes() {
        int n = 0;
        int size = actions.actions[action].size;
        for (int i = 0; i < size; i++) {
            int k = actions.actions[action].values[i];
            if (actions.frames[k].hasHitBox) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns step positions within the action, not frame indices, in a result array sized by a
     * first counting pass.
     */
    public int[] getHitBoxIndices() {
        int n = 0;
        int[] result = new int[countHitBoxes()];
        int size = actions.actions[action].size;
        for (int i = 0; i < size; i++) {
            int k = actions.actions[action].values[i];
            if (actions.frames[k].hasHitBox) {
                result[n++] = i;
            }
        }
        return result;
    }
}
