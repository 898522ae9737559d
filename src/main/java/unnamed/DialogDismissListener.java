package unnamed;

/**
 * Called when a dialog goes away by itself.
 */
public interface DialogDismissListener {
    void onDismiss();
}
