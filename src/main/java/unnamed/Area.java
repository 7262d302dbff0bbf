package unnamed;

// a part of the screen
public final class Area {
    /**
     * Rows the page may use; ScreenHost sets it to the canvas height minus 4.
     */
    public int height;
}
