package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// one piece of a line at offset x: a text run in font face, or an object view with its text
public final class LineItem {
    public String text;
    public int tag;
    private int face;
    private int x;
    private ViewItem view;

    public LineItem(String text, int face, int x) {
        this.text = text;
        this.face = face;
        this.x = x;
    }

    public LineItem(ViewItem view, String text, int x) {
        this.view = view;
        this.text = text;
        this.x = x;
    }

    // y is the middle of the line
    public final void paint(Graphics g, int drawX, int y) {
        paintSelected(g, drawX, y, false, 0);
    }

    // pieces from selectionX on are painted selected where highlight is set
    public final void paintSelected(Graphics g, int drawX, int y, boolean highlight, int selectionX) {
        Font font = TextMetrics.getFont(face);
        int left = drawX + x;
        // A view whose picture has not arrived is 0 wide and 0 high, so nothing shows for it.
        int width = view == null ? font.stringWidth(text) : view.getWidth();
        int height = view == null ? font.getHeight() : view.getHeight();
        g.setColor(0);
        // selectionX is compared with the piece's own offset x, not with the drawn left edge.
        if (highlight && x >= selectionX) {
            g.setColor(0x3060C0);
            // The box is centred on y: height 20 at y 10 covers rows 0 to 19.
            g.fillRect(left, y - height / 2, width, height);
            g.setColor(0xFFFFFF);
        }
        if (view == null) {
            g.setFont(font);
            // Drawn from its top at y minus half the height, so the text centres on y like a
            // view's picture.
            g.drawString(text, left, y - height / 2, Graphics.TOP | Graphics.LEFT);
        } else if (view.image != null) {
            g.drawImage(view.image, left, y, Graphics.VCENTER | Graphics.LEFT);
        }
    }
}
