/*
 * Draws the page and takes input. open runs once from Main's loop thread, asks ImageCache for the
 * text, views and pictures that the JAD attributes name, and then sets started; until then paint
 * shows only a progress bar. After that each paint draws the skin and menu, eight icons, the text
 * re-wrapped into lines and the pictures in a row, unless the camera or a snapshot result takes
 * the screen. Keys pick the skin and the selected line, and commands drive the camera, all under
 * the canvas lock that Main's ImageCache step also holds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// the screen: skin, icons, the page of the MIDlet's attributes, the camera
public final class ScreenHost extends Canvas implements CommandListener {
    private static final int TEXT_ID = 1;
    public Area content = new Area();
    private Main midlet;
    boolean started;
    private int skin;
    private int selected;
    private String text;
    private Vector views = new Vector();
    private Vector pictures = new Vector();
    private Vector lines = new Vector();
    private VideoCapture camera;
    private CachedImage photo;
    private String error;
    private Command cameraCommand = new Command("Camera", Command.SCREEN, 1);
    private Command snapCommand = new Command("Snap", Command.OK, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);

    public ScreenHost(Main midlet) {
        this.midlet = midlet;
        Platform.screenWidth = getWidth();
        content.height = getHeight() - 4;
        // The Camera command is offered only where capture is reported as supported.
        if (VideoCapture.isSupported()) addCommand(cameraCommand);
        setCommandListener(this);
    }

    // the page that the MIDlet's attributes name: Text, Views, Pictures
    final synchronized void open() {
        String address = midlet.getAppProperty("Text");
        // The text arrives later, and paint collects it by TEXT_ID.
        if (address != null) ImageCache.newText(address, TEXT_ID);
        Vector ids = split(midlet.getAppProperty("Views"), ' ');
        for (int i = 0; i < ids.size(); i++) {
            // Each id must be a decimal integer, or parseInt throws and open stops before started
            // is set.
            views.addElement(ImageCache.getView(Integer.parseInt((String) ids.elementAt(i))));
        }
        Vector names = split(midlet.getAppProperty("Pictures"), ' ');
        for (int i = 0; i < names.size(); i++) {
            pictures.addElement(ImageCache.get((String) names.elementAt(i)));
        }
        started = true;
    }

    /**
     * Empty pieces are skipped: "a  b " splits into "a" and "b", and null gives an empty Vector.
     */
    private static Vector split(String s, char separator) {
        Vector parts = new Vector();
        if (s == null) return parts;
        int start = 0;
        for (int end; (end = s.indexOf(separator, start)) >= 0; start = end + 1) {
            if (end > start) parts.addElement(s.substring(start, end));
        }
        if (start < s.length()) parts.addElement(s.substring(start));
        return parts;
    }

    // the text's lines, words wrapped to the width, and the views in the last line
    private int layout(int top, int rowHeight) {
        // Lines are rebuilt on every paint; the return value is the y just below the last line.
        lines.removeAllElements();
        Font font = TextMetrics.getFont(Font.STYLE_PLAIN);
        LineLayout line = null;
        Vector rows = split(text, '\n');
        for (int r = 0; r < rows.size(); r++) {
            Vector words = split((String) rows.elementAt(r), ' ');
            line = null;
            for (int i = 0; i < words.size(); i++) {
                String run = words.elementAt(i) + " ";
                int width = font.stringWidth(run);
                // A word opens a new line only when it does not fit and the current line is not
                // empty (remaining below full width). So a word wider than the screen gets a line
                // to itself, with no empty line before it.
                if (line == null || width > line.remaining() && line.remaining() < getWidth()) {
                    line = new LineLayout(0, getWidth(), top + lines.size() * rowHeight);
                    line.trimEnd = true;
                    lines.addElement(line);
                }
                line.add(run, Font.STYLE_PLAIN, width);
            }
        }
        for (int i = 0; i < views.size(); i++) {
            ViewItem view = (ViewItem) views.elementAt(i);
            // Views join the last text line; with no text they open one at top.
            if (line == null) {
                line = new LineLayout(0, getWidth(), top);
                lines.addElement(line);
            }
            line.add(view, "[" + view.id + "] ");
        }
        return top + lines.size() * rowHeight;
    }

    protected synchronized void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // The camera view paints the whole screen while active.
        if (camera != null) {
            camera.paint(g);
            return;
        }
        g.setColor(Theme.backgroundColor);
        g.fillRect(0, 0, w, h);
        if (photo != null || error != null) {
            // the snapshot where the viewfinder was, or what went wrong
            draw(g, photo, 2, 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xC00000);
            if (error != null) g.drawString(error, 2, 2, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (!started) {
            g.setColor(0x3060C0);
            // max(1, …) avoids a zero divisor before a total is set; a width of 176 at 8 of 16
            // gives 156 * 8 / 16 = 78.
            g.fillRect(10, h / 2, (w - 20) * Platform.progress / Math.max(1, Platform.progressTotal), 6);
            return;
        }
        // Skin 0 means none and shows the no-skin pictures; any other skin number is used as the
        // picture id.
        draw(g, ImageCache.getSkinImage(skin == 0 ? ImageCache.noSkinImageId : skin), 0, 0, Graphics.TOP | Graphics.LEFT);
        draw(g, ImageCache.getMenuImage(skin == 0 ? ImageCache.noMenuImageId : skin), 0, h, Graphics.BOTTOM | Graphics.LEFT);
        for (int i = 0; i < 8; i++) {
            ImageCache.drawIcon(g, 2 + i * 20, 26, Graphics.TOP | Graphics.LEFT, i);
        }
        // Polled on each paint until it arrives; takeText hands an item out only once, so the text
        // is kept here.
        if (text == null) {
            TextItem item = ImageCache.takeText(TEXT_ID);
            if (item != null) text = item.text;
        }
        int rowHeight = TextMetrics.getFontHeight(Font.STYLE_PLAIN);
        int y = layout(46, rowHeight) + 2;
        for (int i = 0; i < lines.size(); i++) {
            LineLayout line = (LineLayout) lines.elementAt(i);
            if (i == selected) {
                line.paint(g, 0, line.y + rowHeight / 2, true, 0);
            } else {
                line.paint(g, 0, line.y);
            }
        }
        int x = 2;
        for (int i = 0; i < pictures.size(); i++) {
            // Pictures not yet loaded take no room; each drawn one moves x by its width plus 2.
            x += draw(g, (CachedImage) pictures.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT) + 2;
        }
    }

    // the picture's width, 0 where it has not arrived
    private static int draw(Graphics g, CachedImage ci, int x, int y, int anchor) {
        Image img = ci == null ? null : ci.image;
        if (img == null) return 0;
        g.drawImage(img, x, y, anchor);
        return img.getWidth();
    }

    protected synchronized void keyPressed(int key) {
        int action = getGameAction(key);
        if (action == LEFT || action == RIGHT) {
            // Adding 49 modulo 50 steps back one without going negative: skin 0 with LEFT becomes
            // 49.
            skin = (skin + (action == LEFT ? 49 : 1)) % 50;
        } else if ((action == UP || action == DOWN) && lines.size() > 0) {
            // Clamped to the existing lines, and the title shows the chosen line's text.
            selected = Math.max(0, Math.min(lines.size() - 1, selected + (action == UP ? -1 : 1)));
            setTitle(((LineLayout) lines.elementAt(selected)).text());
        }
        repaint();
    }

    public synchronized void commandAction(Command c, Displayable d) {
        if (c == cameraCommand) {
            // The viewfinder then fills the screen, and Snap and Back replace Camera.
            camera = new VideoCapture(this, "photo", "Photo", null);
            removeCommand(cameraCommand);
            addCommand(snapCommand);
            addCommand(backCommand);
        } else if (c == snapCommand) {
            // A failed snapshot leaves its error for paint; Back stays so the page can be
            // restored.
            if (!camera.snapshot()) error = camera.error;
            camera = null;
            removeCommand(snapCommand);
        } else {
            // Back, or any other command, releases an open camera and clears photo and error.
            if (camera != null) camera.release();
            camera = null;
            photo = null;
            error = null;
            removeCommand(snapCommand);
            removeCommand(backCommand);
            addCommand(cameraCommand);
        }
        repaint();
    }

    // the photo is kept in the record store under path and shown through ImageCache
    public final void onSnapshot(String path, String title, String tag, byte[] data) {
        // The cached entry is dropped after saving, so get makes a fresh one; AppTest shows such a
        // get reading a stored picture at once.
        ResourceStore.save(path, data);
        ImageCache.remove(path);
        photo = ImageCache.get(path);
        setTitle(title);
    }
}
