/*
 * Keeps bundled-pack pictures in a static table keyed by id, so repeat requests give the same
 * entry with state 1. An id with no picture gives null and is not stored, so the pack is read
 * again on each such request.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageSource {
    private static Hashtable images = new Hashtable();

    // picture id - 1000 of the bundled pack, read when first asked
    public static CachedImage getImage(int id) {
        Integer key = new Integer(id);
        CachedImage ci = (CachedImage) images.get(key);
        if (ci == null) {
            DataInputStream dis = new DataInputStream(ImageSource.class.getResourceAsStream("/res/_res/pics"));
            Image img = ImageCache.readImage(dis, id - 1000);
            if (img == null) return null;
            ci = new CachedImage(String.valueOf(id), img, 1);
            images.put(key, ci);
        }
        return ci;
    }
}
