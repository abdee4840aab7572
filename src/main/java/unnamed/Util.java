package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具类：资源读取、绘制与随机数。
 */
public class Util {

    /** Loaded action sets, keyed by action path and palette list. */
    public static Hashtable actionCache = new Hashtable();

    private static final Random rand = new Random();

    /** The transform that draws the same part mirrored left to right, indexed by transform. */
    private static final int[] mirrored = {2, 3, 0, 1, 5, 4, 7, 6};

    /**
     * Loads the image from resource name. Where pal is not null, the PNG's palette chunk is
     * replaced by the resource pal, which holds one whole PLTE chunk. Gives null, after the error
     * is printed, when either cannot be read.
     */
    public static Image loadImage(String name, int mode, String pal) {
        try {
            // A missing resource gives a null stream, and readBytes then throws; the catch turns
            // this into null.
            byte[] png = readBytes("".getClass().getResourceAsStream(name));
            if (pal != null) {
                png = replacePalette(png, readBytes("".getClass().getResourceAsStream(pal)));
            }
            return Image.createImage(png, 0, png.length);
        } catch (Exception e) {
            System.out.println("loadImage: " + name);
            printError(e);
            return null;
        }
    }

    private static byte[] replacePalette(byte[] png, byte[] plte) {
        // Chunks follow the 8-byte signature: a 4-byte length, a 4-byte type, the data, a 4-byte
        // CRC.
        int pos = 8;
        // Needs the length and type in range; a PNG without a PLTE chunk comes back unchanged.
        while (pos + 8 <= png.length) {
            // The chunk length is big-endian.
            int len = ((png[pos] & 0xFF) << 24) | ((png[pos + 1] & 0xFF) << 16)
                    | ((png[pos + 2] & 0xFF) << 8) | (png[pos + 3] & 0xFF);
            if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
                // rest is the offset just past the old chunk: 12 bytes of length, type and CRC,
                // plus the data. A 2-colour PLTE has len 6, so 18 bytes go and plte.length bytes
                // come in.
                int rest = pos + 12 + len;
                byte[] out = new byte[png.length - (rest - pos) + plte.length];
                System.arraycopy(png, 0, out, 0, pos);
                // plte goes in as given, so it must be a whole chunk with its own length, type and
                // CRC.
                System.arraycopy(plte, 0, out, pos, plte.length);
                System.arraycopy(png, rest, out, pos + plte.length, png.length - rest);
                return out;
            }
            pos += 12 + len;
        }
        return png;
    }

    /**
     * Reads to the end and closes the stream; a null stream throws NullPointerException.
     */
    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    public static InputStream readStream(InputStream in) throws IOException {
        return new ByteArrayInputStream(readBytes(in));
    }

    public static void printError(Exception e) {
        System.out.println("error: " + e);
        e.printStackTrace();
    }

    public static int mirrorTransform(int transform) {
        // transform must be 0..7. In MIDP's Sprite constants, 0 (TRANS_NONE) pairs with 2
        // (TRANS_MIRROR) and 5 (TRANS_ROT90) with 4 (TRANS_MIRROR_ROT270).
        return mirrored[transform];
    }

    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int transform, int dx, int dy) {
        g.drawRegion(img, x, y, w, h, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Splits s at each sep; null where sep does not occur.
     */
    public static String[] split(String s, char sep) {
        // No separator gives null, not a one-element array, so callers must check.
        if (s.indexOf(sep) == -1) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf(sep, start)) != -1) {
            // "a,,b" gives "a", "" and "b"; a trailing separator gives a trailing empty string.
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        String[] ret = new String[parts.size()];
        parts.copyInto(ret);
        return ret;
    }

    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so rectangles that only touch do not intersect, and one with
        // no width or height never does.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    public static int random() {
        return rand.nextInt();
    }
}
