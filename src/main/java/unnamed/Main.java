/*
 * Starts the app on the first startApp only. It shows a new ScreenHost and starts a thread that
 * initializes ImageCache and opens the page, then loops: one ImageCache step, a repaint and a 50
 * ms sleep.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Main extends MIDlet implements Runnable {
    protected void startApp() {
        if (Platform.canvas == null) {
            Platform.canvas = new ScreenHost(this);
            Display.getDisplay(this).setCurrent(Platform.canvas);
            new Thread(this).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void run() {
        ImageCache.init();
        Platform.canvas.open();
        while (true) {
            // The canvas's paint, key and command handlers hold this lock too, so a step never
            // overlaps them.
            synchronized (Platform.canvas) {
                ImageCache.step();
            }
            Platform.canvas.repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void loadResources() {
        Theme.images = ImageCache.loadImages("/res/_res/theme", false);
    }
}
