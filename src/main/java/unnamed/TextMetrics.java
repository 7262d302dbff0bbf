/*
 * Gives the medium system font in a given style, and that font's line height.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextMetrics {
    // face: the MIDP font style bits
    public static Font getFont(int face) {
        return Font.getFont(Font.FACE_SYSTEM, face, Font.SIZE_MEDIUM);
    }

    public static int getFontHeight(int face) {
        return getFont(face).getHeight();
    }
}
