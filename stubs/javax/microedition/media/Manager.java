// Stand-in for the phone's camera. MicroEmulator has none: its Manager.createPlayer(String) returns null.
// This Manager comes before MicroEmulator's on the class path and answers capture:// locators with a
// player whose VideoControl takes a snapshot by encoding a generated frame (PNG, or JPEG for encoding=jpeg).
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("capture://")) throw new MediaException("no player for " + locator);
        return new Camera();
    }

    // the stand-in camera: a player that is its own VideoControl
    private static final class Camera implements Player, VideoControl {
        private int state = UNREALIZED;
        private int width = 160;
        private int height = 120;

        public byte[] getSnapshot(String imageType) throws MediaException {
            String format = imageType == null || imageType.equals("encoding=png") ? "png"
                    : imageType.equals("encoding=jpeg") ? "jpeg" : null;
            if (format == null) throw new MediaException("unsupported snapshot type " + imageType);
            BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int shift = (int) (System.currentTimeMillis() / 100);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    frame.setRGB(x, y, ((x + shift) & 0xFF) << 16 | (y * 2 & 0xFF) << 8 | 0x80);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(frame, format, out);
            } catch (IOException e) {
                throw new MediaException(e.toString());
            }
            return out.toByteArray();
        }

        public void setDisplaySize(int w, int h) {
            width = w;
            height = h;
        }

        /**
         * Gives null in every mode; MMAPI returns a GUI object for USE_GUI_PRIMITIVE and null only
         * for USE_DIRECT_VIDEO.
         */
        public Object initDisplayMode(int mode, Object arg) { return null; }
        public void setDisplayLocation(int x, int y) { }
        public void setVisible(boolean visible) { }
        /**
         * An MMAPI player throws IllegalStateException for realize, prefetch, start, stop and
         * deallocate once closed; here each just sets the state.
         */
        public void realize() { state = REALIZED; }
        public void prefetch() { state = PREFETCHED; }
        public void start() { state = STARTED; }
        public void stop() { state = PREFETCHED; }
        public void deallocate() { state = REALIZED; }
        public void close() { state = CLOSED; }
        public long setMediaTime(long time) { return 0; }
        public long getMediaTime() { return TIME_UNKNOWN; }
        public int getState() { return state; }
        public long getDuration() { return TIME_UNKNOWN; }
        public String getContentType() { return "video/x-raw"; }
        public void setLoopCount(int count) { }
        /**
         * The listener is ignored, so no player events are sent, unlike MMAPI.
         */
        public void addPlayerListener(PlayerListener listener) { }
        public void removePlayerListener(PlayerListener listener) { }
        public Control[] getControls() { return new Control[] {this}; }
        public Control getControl(String type) { return type.endsWith("VideoControl") ? this : null; }
    }
}
