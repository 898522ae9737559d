package unnamed;

/**
 * Click callback of a dialog button.
 */
public interface DialogButtonListener {
    boolean onClick();
}
