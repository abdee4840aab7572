package unnamed;

import java.util.Vector;

/**
 * 菜单项：所属画布、种类与按宽度折行后的文字。
 */
public class MenuItem {

    OptionMenuCanvas owner;
    /** 0: a single red line; 2: wrapped text. */
    byte kind;
    /** The text's lines, as the last measure broke them. */
    String[] texts;
    /** The item's top in content coordinates, set by layoutItems. */
    int y;
    /** The item's height, set by measure. */
    int height;
    /** Above 0 marks an item that the selection may move to. */
    int flag;
    private String text;

    MenuItem(OptionMenuCanvas owner, byte kind, String text) {
        this.owner = owner;
        this.kind = kind;
        this.text = text;
        texts = new String[] {text};
    }

    /**
     * Breaks the text into lines no wider than width, character by character, and returns the
     * height: the number of lines times the owner's line height.
     */
    int measure(int width) {
        Vector lines = new Vector();
        int start = 0;
        // end starts at start + 1, so a line holds at least one character; an empty text gives one
        // empty line.
        for (int end = start + 1; end < text.length(); end++) {
            // A line takes characters while the next one still fits; a line holds one at least.
            if (OptionMenuCanvas.font.substringWidth(text, start, end + 1 - start) > width) {
                lines.addElement(text.substring(start, end));
                start = end;
            }
        }
        lines.addElement(text.substring(start));
        texts = new String[lines.size()];
        lines.copyInto(texts);
        // For example, three lines of a 16 px line height give 48.
        height = texts.length * OptionMenuCanvas.getMetrics(owner)[OptionMenuCanvas.PROP_LINE_HEIGHT];
        return height;
    }
}
