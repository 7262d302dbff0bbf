/*
 * Holds one picture with the key or URL it is cached under and its load state; copyFrom takes over
 * another entry's picture and state but keeps this entry's URL and flags.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public String url;
    public Image image;
    // 1 bundled, 3 queued, 4 downloaded, 5 failed
    public int state;
    public String fallbackUrl;
    public boolean cacheable;
    public boolean persist = true;

    public CachedImage(String url, int state) {
        this.url = url;
        this.state = state;
    }

    public CachedImage(String url, Image image, int state) {
        this(url, state);
        this.image = image;
    }

    public final void setImage(Image img) {
        image = img;
    }

    public final void copyFrom(CachedImage other) {
        image = other.image;
        state = other.state;
    }
}
