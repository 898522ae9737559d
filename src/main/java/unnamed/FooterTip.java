/*
 * Immutable holder for the text of a list's footer tip row.
 */
package unnamed;

public class FooterTip {
    public final String text;

    public FooterTip(String text) {
        this.text = text;
    }
}
