/*
 * A fetched text and the id it is collected by; a failed fetch gives null text.
 */
package unnamed;

public final class TextItem {
    public String url;
    public String text;
    public int id;

    public TextItem(String url, String text, int id) {
        this.url = url;
        this.text = text;
        this.id = id;
    }
}
