// Stand-in for the native video renderer's Java side (wawaji.videorotate, a JNI library not served by any
// registry): chooses which camera stream (by uid) the shown VideoDisplayTextureView draws.
package wawaji.videorotate;

import java.lang.ref.WeakReference;

public class RotateJniHelper {
    private static int currentUid;
    private static WeakReference<VideoDisplayTextureView> shownView = new WeakReference<>(null);

    /**
     * Switches to the camera uid. A switch to another uid is reported as completed through the shown
     * view's listener; the uid already shown reports nothing.
     */
    public static synchronized void setCurrentUid(int uid) {
        if (uid == currentUid) {
            return;
        }
        currentUid = uid;
        VideoDisplayTextureView view = shownView.get();
        if (view != null) {
            view.onCameraSwitched(uid);
        }
    }

    static synchronized void show(VideoDisplayTextureView view, int uid) {
        shownView = new WeakReference<>(view);
        currentUid = uid;
    }

    static synchronized void hide(VideoDisplayTextureView view) {
        if (shownView.get() == view) {
            shownView = new WeakReference<>(null);
        }
    }
}
