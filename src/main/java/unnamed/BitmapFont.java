/*
 * Renders text from a packed one-bit glyph file by turning each needed character into an RGB Image
 * held in a static cache. loadResource reads the whole file into fontData. cacheGlyph and
 * cacheShadowGlyph find the character's position in glyphChars, use it to select that glyph's
 * record, expand its bits into ARGB pixels and store the image under a key built from the current
 * colour or colours. drawText and drawShadowText only read the cache, so a string must be cached
 * with the same colours before it is drawn. The glyph size is static and the record stride is
 * computed in the constructor, so a BitmapFont must be constructed before any glyph is cached.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 位图字
 */
public class BitmapFont {
    /**
     * Holds consecutive records of glyphStride bytes each; the first 2 bytes of every record are
     * skipped when expanding.
     */
    byte[] fontData;
    public static int glyphWidth = 12;
    public static int glyphHeight = 12;
    static int glyphStride = 0;
    int shadowColor = -16699586;
    int textColor = -5054370;
    /**
     * Static, so all instances share one cache; the colour in each key lets the same character
     * exist in several colours.
     */
    static Hashtable imageCache = new Hashtable();

    public BitmapFont() {
        // Each row is padded to whole bytes. For 12x12, 12 / 8 = 1 plus 1 for the remainder gives
        // 2 bytes per row, times 12 rows is 24, plus 2 header bytes makes 26.
        glyphStride = 2 + (glyphWidth / 8 + (glyphWidth % 8 != 0 ? 1 : 0)) * glyphHeight;
    }

    public void loadResource(String resPath) {
        DataInputStream dis = new DataInputStream(resPath.getClass().getResourceAsStream(resPath));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        try {
            while ((b = dis.read()) != -1) {
                bos.write(b);
            }
            fontData = bos.toByteArray();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (IOException ex) {
            }
        }
    }

    public void cacheString(String s) {
        for (int i = 0; i < s.length(); i++) {
            cacheGlyph(s.charAt(i));
        }
    }

    public void cacheShadowString(String s) {
        for (int i = 0; i < s.length(); i++) {
            cacheShadowGlyph(s.charAt(i));
        }
    }

    public Image getGlyph(char ch) {
        // Returns null when the character was never cached, and drawText passes that result
        // straight to drawImage.
        if (imageCache.containsKey(textColor + "key" + ch)) {
            return (Image) imageCache.get(textColor + "key" + ch);
        }
        return null;
    }

    public Image getShadowGlyph(char ch) {
        // The shadow key uses the numeric sum of the text and shadow colours, followed by "key"
        // and the character.
        if (imageCache.containsKey((textColor + shadowColor) + "key" + ch)) {
            return (Image) imageCache.get((textColor + shadowColor) + "key" + ch);
        }
        return null;
    }

    /**
     * A character's position in this string selects its record in fontData: position n reads from
     * n * glyphStride.
     */
    private static final String glyphChars = "角色状态装备技能使用物品查看任务提示系统菜单生命：魔法等级经验金钱攻击防御速度暴主123返回确定按0键切换名称消耗 456789道具数量楚天歌莫心湘铃秘籍";

    public void cacheGlyph(char ch) {
        if (imageCache.containsKey(textColor + "key" + ch)) {
            return;
        }
        int index = -1;
        // The loop has no break, so a character that appears more than once resolves to its last
        // position.
        for (int j = 0; j < glyphChars.length(); j++) {
            if (ch == glyphChars.charAt(j)) {
                index = j;
            }
        }
        if (index == -1) {
            // Characters not in the table are logged and get no cache entry.
            System.out.println("这个字不存在:" + ch);
            return;
        }
        byte[] glyphdata = new byte[glyphStride - 2];
        // Copies the glyph's bitmap, skipping the record's 2 header bytes.
        System.arraycopy(fontData, index * glyphStride + 2, glyphdata, 0, glyphStride - 2);
        int[] colors = new int[glyphWidth * glyphHeight];
        int pixel_idx = 0;
        int rowPixel = 0, highBit = 128;
        for (int i = 0; i < glyphdata.length; i++) {
            for (int j = 0; j < 8; j++) {
                // When the width is not a multiple of 8, each row ends on a byte boundary. Once
                // rowPixel reaches glyphWidth, the rest of that byte is padding and the loop moves
                // to the next byte. With width 12, the first byte gives 8 pixels and the second
                // gives 4 before breaking.
                if (glyphWidth % 8 != 0) {
                    if (rowPixel == glyphWidth) {
                        rowPixel = 0;
                        break;
                    }
                }
                // highBit >> j tests the bits from the most significant down, so the leftmost
                // pixel is bit 7.
                if ((glyphdata[i] & (highBit >> j)) != 0) {
                    colors[pixel_idx] = textColor;
                } else {
                    // 0x000000 has zero alpha and createRGBImage is told to use alpha, so unset
                    // pixels are transparent.
                    colors[pixel_idx] = 0x000000;
                }
                pixel_idx++;
                rowPixel++;
            }
        }
        Image glyph = Image.createRGBImage(colors, glyphWidth, glyphHeight, true);
        imageCache.put(textColor + "key" + ch, glyph);
    }

    public void cacheShadowGlyph(char ch) {
        if (imageCache.containsKey((textColor + shadowColor) + "key" + ch)) {
            return;
        }
        int index = -1;
        for (int j = 0; j < glyphChars.length(); j++) {
            if (ch == glyphChars.charAt(j)) {
                index = j;
            }
        }
        if (index == -1) {
            System.out.println("这个字不存在:" + ch);
            return;
        }
        byte[] glyphdata = new byte[glyphStride - 2];
        System.arraycopy(fontData, index * glyphStride + 2, glyphdata, 0, glyphStride - 2);
        // The image is one pixel larger on every side (14x14 for a 12x12 glyph) so that the
        // outline can extend past the glyph.
        int[] colors = new int[(glyphWidth + 2) * (glyphHeight + 2)];
        int pixel_idx = 0;
        int rowPixel = 0, highBit = 128;
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0x000000;
        }
        // first pass: paint the four neighbours of every set pixel in the shadow colour
        for (int i = 0; i < glyphdata.length; i++) {
            for (int j = 0; j < 8; j++) {
                if (glyphWidth % 8 != 0) {
                    if (rowPixel == glyphWidth) {
                        rowPixel = 0;
                        break;
                    }
                }
                if ((glyphdata[i] & (highBit >> j)) != 0) {
                    // The row and column are both shifted by 1 into the bordered image; the row
                    // stride is glyphWidth + 2.
                    int row = pixel_idx / glyphWidth + 1;
                    int column = pixel_idx % glyphWidth + 1;
                    if ((row - 1) > -1) {
                        colors[(row - 1) * (glyphWidth + 2) + column] = shadowColor;
                    }
                    if ((row + 1) < (glyphWidth + 2)) {
                        colors[(row + 1) * (glyphWidth + 2) + column] = shadowColor;
                    }
                    if ((column - 1) > -1) {
                        colors[row * (glyphWidth + 2) + column - 1] = shadowColor;
                    }
                    if ((column + 1) < (glyphHeight + 2)) {
                        colors[row * (glyphWidth + 2) + column + 1] = shadowColor;
                    }
                }
                pixel_idx++;
                rowPixel++;
            }
        }
        // This second pass must run after the outline pass, because it paints the glyph body over
        // the shadow pixels, leaving the shadow only around the strokes.
        pixel_idx = 0;
        rowPixel = 0;
        for (int i = 0; i < glyphdata.length; i++) {
            for (int j = 0; j < 8; j++) {
                if (glyphWidth % 8 != 0) {
                    if (rowPixel == glyphWidth) {
                        rowPixel = 0;
                        break;
                    }
                }
                if ((glyphdata[i] & (highBit >> j)) != 0) {
                    int row = pixel_idx / glyphWidth + 1;
                    int column = pixel_idx % glyphWidth + 1;
                    colors[row * (glyphWidth + 2) + column] = textColor;
                }
                pixel_idx++;
                rowPixel++;
            }
        }
        Image glyph = Image.createRGBImage(colors, glyphWidth + 2, glyphHeight + 2, true);
        imageCache.put((textColor + shadowColor) + "key" + ch, glyph);
    }

    public void setColor(int color) {
        textColor = color;
    }

    public void setColors(int color, int shadow) {
        textColor = color;
        this.shadowColor = shadow;
    }

    public void drawText(Graphics g, String s, int x, int y) {
        // The clip extends one pixel past the text on each side and is left set on g after
        // drawing.
        g.setClip(x - 1, y - 1, s.length() * glyphWidth + 2, glyphHeight + 2);
        for (int j = 0; j < s.length(); j++) {
            g.drawImage(getGlyph(s.charAt(j)), x + j * glyphWidth, y, 0);
        }
    }

    public void drawShadowText(Graphics g, String s, int x, int y) {
        g.setClip(x - 1, y - 1, s.length() * glyphWidth + 2, glyphHeight + 2);
        for (int j = 0; j < s.length(); j++) {
            // Shadow glyphs are drawn one pixel up and to the left so their body lines up with
            // plain text drawn at x, y.
            g.drawImage(getShadowGlyph(s.charAt(j)), (x - 1) + j * glyphWidth, y - 1, 0);
        }
    }

    /**
     * Empties the static cache, so glyphs of every instance must be cached again.
     */
    public void clear() {
        imageCache.clear();
    }

    /**
     * Uses a fixed advance: five characters at width 12 give 60.
     */
    public int getTextWidth(String s) {
        return s.length() * glyphWidth;
    }
}
