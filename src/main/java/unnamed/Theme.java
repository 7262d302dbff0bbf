package unnamed;

import javax.microedition.lcdui.Image;

public final class Theme {
    public static int backgroundColor = 0xFFFFFF;
    // read by Main.loadResources()
    static Image[] images;

    // the theme's picture n, counted from 1
    public static CachedImage getImage(int n) {
        if (images == null || n > images.length) return null;
        // Keyed 500 + n: picture 1 is "501".
        return new CachedImage(String.valueOf(500 + n), images[n - 1], 1);
    }
}
