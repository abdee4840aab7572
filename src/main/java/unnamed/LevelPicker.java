package unnamed;

/**
 * Heights of the bars that frame the menu screens.
 */
public interface LevelPicker {
    /** The title bar at the top. */
    public static final int HEADER_HEIGHT = 20;
    /** The soft-key bar at the bottom: one line of the 12 px font, drawn 4 px above its bottom. */
    public static final int FOOTER_HEIGHT = 20;
}
