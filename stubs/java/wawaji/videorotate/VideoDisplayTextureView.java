// Stand-in for the native video renderer's view (wawaji.videorotate, a JNI library not served by any
// registry): a TextureView that would show the current camera stream. No stream arrives here, so it draws
// nothing; camera switches made through RotateJniHelper are reported to its listener.
package wawaji.videorotate;

import android.content.Context;
import android.view.TextureView;

public class VideoDisplayTextureView extends TextureView {
    private int currentUid;
    private OnNativeCallbackListener listener;

    public VideoDisplayTextureView(Context context) {
        super(context);
    }

    public void setCurrentUid(int uid) {
        currentUid = uid;
        RotateJniHelper.show(this, uid);
    }

    public void setNativeCallBackListener(OnNativeCallbackListener listener) {
        this.listener = listener;
    }

    void onCameraSwitched(int uid) {
        currentUid = uid;
        if (listener != null) {
            listener.onCameraSwitchCompleted(uid);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotateJniHelper.show(this, currentUid);
    }

    @Override
    protected void onDetachedFromWindow() {
        RotateJniHelper.hide(this);
        super.onDetachedFromWindow();
    }

    public interface OnNativeCallbackListener {
        void onCameraSwitchCompleted(int uid);

        void onFirstBigStreamCome(int uid);
    }
}
