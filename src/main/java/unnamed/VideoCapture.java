/*
 * Shows a live camera viewfinder on the platform canvas and turns one snapshot into bytes for the
 * host screen. The constructor creates and starts the player only when the device reports capture
 * support. snapshot then grabs a frame, closes the player on both success and failure, and on
 * success passes path, title, tag and the bytes to host.onSnapshot. Since close drops the player
 * and control, a second snapshot on the same instance fails and sets error.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class VideoCapture {
    private Player player;
    private VideoControl videoControl;
    public String path;
    public String title;
    public String tag;
    private boolean firstPaint = true;
    private ScreenHost host;
    public String error;

    public VideoCapture(ScreenHost host, String targetPath, String name, String extra) {
        // On devices that report no support, the constructor returns with every field left unset.
        if (!isSupported()) return;
        tag = extra;
        title = name;
        path = targetPath;
        this.host = host;
        try {
            // Image capture is tried first, and video capture is used only if creating that player
            // throws.
            try {
                player = Manager.createPlayer("capture://image");
            } catch (Exception e) {
                player = Manager.createPlayer("capture://video");
            }
            player.realize();
            videoControl = (VideoControl) player.getControl("VideoControl");
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Platform.canvas);
            // The viewfinder sits 2 pixels in from the left and top, is the screen width minus 4
            // wide, and is as tall as the host's content area.
            videoControl.setDisplayLocation(2, 2);
            videoControl.setDisplaySize(Platform.screenWidth - 4, host.content.height);
            videoControl.setVisible(true);
            player.start();
        } catch (Exception e) {
        }
    }

    public static boolean isSupported() {
        return "true".equals(System.getProperty("supports.video.capture"));
    }

    private void close() {
        if (player != null) {
            try {
                videoControl.setVisible(false);
                player.deallocate();
                player.close();
                player = null;
                videoControl = null;
            } catch (Exception e) {
            }
        }
    }

    public final boolean snapshot() {
        byte[] data = null;
        try {
            // Asks for jpeg, then jpg, when the device lists them; otherwise the null encoding
            // leaves the format to the device default.
            String fmt = System.getProperty("video.snapshot.encodings");
            if (fmt == null) fmt = "";
            String enc = null;
            if (fmt.indexOf("jpeg") != -1) {
                enc = "encoding=jpeg";
            } else if (fmt.indexOf("jpg") != -1) {
                enc = "encoding=jpg";
            }
            data = videoControl.getSnapshot(enc);
        } catch (Exception ee) {
            close();
            error = ee.toString();
            return false;
        }
        close();
        host.onSnapshot(path, title, tag, data);
        return true;
    }

    public final void paint(Graphics g) {
        // The video area's background is filled only on the first paint, before the live video
        // covers it.
        if (firstPaint) {
            g.setColor(Theme.backgroundColor);
            g.fillRect(2, 2, Platform.screenWidth - 4, host.content.height);
            firstPaint = false;
        }
    }

    public final void release() {
        close();
    }
}
