/*
 * Loads a binary animation description and draws its frames from a supplied set of images.
 * readFrom parses the stream in a fixed order: an image count that must match the images passed
 * in, per-image tables of source rectangles, frames made of parts that each pick an image and
 * rectangle with a flip and offset plus hit, attack and bounds boxes, the set's width and height,
 * and finally actions as ShortTable step lists. loadWithNames loads the images through Util and
 * then calls loadFromPath, while loadFromBytes first runs the data through Decoder.decode. Every
 * loader prints any exception and returns null. Drawing goes from drawAction, which takes a frame
 * index, to drawFrame, which blits each part and can mirror it within the set's width.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActionSet {

    public byte imageCount;
    public short[] rectCounts;
    public Rect[][] rects;
    public short frameTotal;
    public Frame[] frames;
    public short actionCount;
    public ShortTable[] actions;
    public Image[] images;
    public int width, height;

    /**
     * imgFile and palFile are parallel arrays; a null palFile loads every image with a null
     * palette, otherwise image i uses palette i.
     */
    public static ActionSet loadWithNames(String filename, String[] imgFile, String[] palFile) {
        Image[] imgs = new Image[imgFile.length];
        for (int i = 0; i < imgFile.length; i++) {
            if (palFile != null) {
                imgs[i] = Util.loadImage(imgFile[i], 3, palFile[i]);
            } else {
                imgs[i] = Util.loadImage(imgFile[i], 3, null);
            }
        }
        return loadFromPath(filename, imgs);
    }

    /**
     * The bytes are decoded before parsing; a decode or parse failure is printed and yields null
     * rather than a partial set.
     */
    public static ActionSet loadFromBytes(byte[] data, Image[] imgs) {
        try {
            ByteArrayInputStream fp = new ByteArrayInputStream(Decoder.decode(data));
            return readFrom(fp, imgs);
        } catch (Exception e) {
            Util.printError(e);
        }
        return null;
    }

    public static ActionSet loadFromPath(String filename, Image[] imgs) {
        try {
            System.out.println("loading actionFile = " + filename);
            // The path is resolved through the String class's resource lookup, and the whole
            // stream is read by Util.readStream before parsing.
            return readFrom(Util.readStream("".getClass().getResourceAsStream(filename)), imgs);
        } catch (Exception e) {
            Util.printError(e);
            return null;
        }
    }

    /**
     * Every read here follows the stream layout, so reordering or skipping any read shifts all
     * later fields. Counts of rectangles, frames and actions are signed shorts, while part and
     * entry counts are unsigned bytes (0 to 255). The images are attached only after the whole
     * stream has parsed.
     */
    private static ActionSet readFrom(InputStream input, Image[] imgs) throws Exception {
        short partCount = 0;
        short entryCount = 0;
        ActionSet as = new ActionSet();
        DataInputStream in = new DataInputStream(input);
        as.imageCount = in.readByte();
        // A mismatch throws, so the calling loader prints it and returns null.
        if (as.imageCount != imgs.length) {
            throw new Exception("Action Image Num Error");
        }
        as.rectCounts = new short[as.imageCount];
        as.rects = new Rect[as.imageCount][];
        for (int i = 0; i < as.imageCount; i++) {
            as.rectCounts[i] = in.readShort();
            as.rects[i] = new Rect[as.rectCounts[i]];
            for (int j = 0; j < as.rectCounts[i]; j++) {
                as.rects[i][j] = new Rect();
                as.rects[i][j].x = in.readShort();
                as.rects[i][j].y = in.readShort();
                // Masking with 0xFF reads the size as unsigned, so the byte -56 gives a width of
                // 200.
                as.rects[i][j].width = in.readByte() & 0xFF;
                as.rects[i][j].height = in.readByte() & 0xFF;
            }
        }
        as.frameTotal = in.readShort();
        as.frames = new Frame[as.frameTotal];
        for (int i = 0; i < as.frameTotal; i++) {
            partCount = (short) (in.readByte() & 0xFF);
            as.frames[i] = new Frame(partCount);
            Frame f = as.frames[i];
            for (int j = 0; j < f.partCount; j++) {
                f.imageIndex[j] = in.readByte();
                f.rectIndex[j] = in.readShort();
                f.flip[j] = in.readByte();
                f.offsetX[j] = in.readShort();
                f.offsetY[j] = in.readShort();
            }
            // The hit box is present in the stream only when this flag is true, but the attack box
            // and bounds are always read.
            f.hasHitBox = in.readBoolean();
            if (f.hasHitBox) {
                f.hitBox.x = in.readShort();
                f.hitBox.y = in.readShort();
                f.hitBox.width = in.readShort();
                f.hitBox.height = in.readShort();
            }
            f.attackBox.x = in.readShort();
            f.attackBox.y = in.readShort();
            f.attackBox.width = in.readShort();
            f.attackBox.height = in.readShort();
            f.bounds.x = in.readShort();
            f.bounds.y = in.readShort();
            f.bounds.width = in.readShort();
            f.bounds.height = in.readShort();
        }
        as.width = in.readByte() & 0xFF;
        as.height = in.readByte() & 0xFF;
        as.actionCount = in.readShort();
        as.actions = new ShortTable[as.actionCount];
        for (int i = 0; i < as.actionCount; i++) {
            entryCount = (short) (in.readByte() & 0xFF);
            as.actions[i] = new ShortTable(entryCount);
            ShortTable ac = as.actions[i];
            for (int j = 0; j < ac.size; j++) {
                ac.values[j] = in.readShort();
                ac.bases[j] = in.readShort();
                ac.extras[j] = in.readShort();
            }
            ac.ready = in.readBoolean();
        }
        in.close();
        input.close();
        as.images = imgs;
        return as;
    }

    /**
     * Only the images are dropped. Sprite.loadActions reloads them when it finds a cached set
     * whose images are null.
     */
    public void releaseImages() {
        images = null;
    }

    public void drawFrame(Graphics g, Frame fr, int x, int y, boolean mirrored) {
        if (fr != null) {
            for (int i = 0; i < fr.partCount; i++) {
                int imageIdx = fr.imageIndex[i];
                int rectIdx = fr.rectIndex[i];
                // A part whose image or rectangle index is at or past the loaded count is skipped
                // rather than drawn.
                if (imageIdx >= imageCount || rectIdx >= rectCounts[imageIdx]) {
                    continue;
                }
                Rect rect = rects[imageIdx][rectIdx];
                int offsetX = fr.offsetX[i];
                int flip = fr.flip[i];
                if (mirrored) {
                    // Mirroring reflects the part inside the set's width. With width 64, offsetX
                    // 10 and a rectangle 20 wide, the new offset is -10 - 20 + 64 = 34, so the
                    // part's right edge sits 10 pixels from the right. The flip is mapped by
                    // Util.mirrorTransform to match.
                    offsetX = -fr.offsetX[i] - rect.width + width;
                    flip = Util.mirrorTransform(fr.flip[i]);
                }
                Util.drawRegion(g, images[imageIdx], rect.x, rect.y, rect.width, rect.height, flip, x + offsetX, y + fr.offsetY[i]);
            }
        }
    }

    /**
     * frameIndex indexes frames directly; Sprite maps an action step to this index through the
     * action's values.
     */
    public void drawAction(Graphics g, int frameIndex, int x, int y, boolean mirrored) {
        drawFrame(g, frames[frameIndex], x, y, mirrored);
    }

    /**
     * Mirroring reflects x in the same way as drawFrame. For example, bounds x 5 and width 30 in a
     * 64-wide set give -5 - 30 + 64 = 29.
     */
    public Rect getFrameBounds(Frame fr, boolean mirrored) {
        Rect ret = new Rect(fr.bounds);
        if (mirrored) {
            ret.x = -ret.x - ret.width + width;
        }
        return ret;
    }
}
