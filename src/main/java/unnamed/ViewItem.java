/*
 * Holds one object view by id. setData decodes the bytes into its picture, and until then width
 * and height are 0, so it measures as empty.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// an object's view from get_obj_view.php?id=; its bytes are a picture
public final class ViewItem {
    public int id;
    public Image image;

    public ViewItem(int id) {
        this.id = id;
    }

    public final void setData(byte[] data) {
        image = Image.createImage(data, 0, data.length);
    }

    public final int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public final int getHeight() {
        return image == null ? 0 : image.getHeight();
    }
}
