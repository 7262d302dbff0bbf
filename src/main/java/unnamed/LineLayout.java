/*
 * Lays out one line of text runs and views from left to right, keeping track of how much of a
 * fixed width is used and how tall the tallest item is. Each add places the new item at the
 * current used offset and then moves the offset on, so items must be added in display order. paint
 * and text then walk the items in that same order. One static slot, shared by all instances, holds
 * the item being processed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LineLayout {
    private Vector items;
    private int used;
    private int maxWidth;
    private int height;

    /**
     * Shared by every instance and set back to null after each paint or text pass.
     */
    private static LineItem current;
    public int y;
    public int x;
    public boolean trimEnd;
    public int tag;
    public String label;

    public LineLayout(int startX, int width, int startY) {
        x = startX;
        maxWidth = width;
        y = startY;
        items = new Vector();
    }

    public final LineItem add(String text, int face, int width) {
        return add(text, face, width, -1);
    }

    /**
     * The caller supplies the width rather than having it measured, so used grows by exactly the
     * value passed in.
     */
    public final LineItem add(String text, int face, int width, int tagValue) {
        current = new LineItem(text, face, used);
        current.tag = tagValue;
        items.addElement(current);
        used += width;
        height = Math.max(height, TextMetrics.getFontHeight(face));
        return current;
    }

    public final LineItem add(ViewItem view, String text) {
        if (view == null) return null;
        current = new LineItem(view, text, used);
        items.addElement(current);
        used += view.getWidth();
        height = Math.max(height, view.getHeight());
        return current;
    }

    public final void paint(Graphics g, int drawX, int baseY) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            current = (LineItem) items.elementAt(i);
            // Every item is centred vertically on baseY plus half the tallest item's height.
            current.paint(g, drawX, baseY + height/2);
        }
        current = null;
    }

    public final void paint(Graphics g, int drawX, int drawY, boolean highlight, int selectionX) {
        for (int i = 0; i < items.size(); i++) {
            current = (LineItem) items.elementAt(i);
            current.paintSelected(g, drawX, drawY, highlight, selectionX);
        }
        current = null;
    }

    /**
     * Goes negative once the added widths pass maxWidth.
     */
    public final int remaining() {
        return maxWidth - used;
    }

    public final String text() {
        // An empty layout returns "" before any trimming.
        if (items.isEmpty()) return "";
        String line = "";
        int count = items.size();
        for (int i = 0; i < count; i++) {
            current = (LineItem) items.elementAt(i);
            String part = current.text;
            // a leading "(xxxxx) " prefix on the first part is dropped
            if (i == 0 && part.length() >= 8 && part.charAt(0) == '(' && part.charAt(6) == ')') {
                part = part.substring(8);
            }
            line += part;
        }
        current = null;
        // Drops the final character of the joined line; for example "ab " becomes "ab".
        if (trimEnd) {
            line = line.substring(0, line.length() - 1);
        }
        return line;
    }
}
