/*
 * Two-step contract: showPage when work starts, then handleResult with the outcome's success flag,
 * code and message.
 */
package unnamed;

public interface PageNavigator {
    void showPage();

    void handleResult(boolean success, int code, String msg);
}
