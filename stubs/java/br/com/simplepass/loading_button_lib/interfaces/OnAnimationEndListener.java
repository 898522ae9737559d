// Stand-in for loading-button-android (br.com.simplepass.loading_button_lib, not served by any registry):
// told when the button has gone back from its progress state.
package br.com.simplepass.loading_button_lib.interfaces;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
