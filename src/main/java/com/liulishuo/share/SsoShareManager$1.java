/*
 * A thread that turns a picture share's bitmaps into a thumbnail byte array and a saved
 * large-image path. It then hands the share to SsoShareManager.doShareSync on the activity's UI
 * thread.
 */
package com.liulishuo.share;

import android.app.Activity;

import com.liulishuo.share.content.ShareContent;
import com.liulishuo.share.content.ShareContentPic;

final class SsoShareManager$1 extends Thread {

   /**
    * The bitmaps are converted on content, while doShareSync receives shareContent, so both
    * references are kept.
    */
   final ShareContentPic content;
   final Activity activity;
   final String shareType;
   final ShareContent shareContent;
   final SsoShareManager.ShareStateListener listener;

   SsoShareManager$1(final ShareContentPic content, final Activity activity, final String shareType, final ShareContent shareContent, final SsoShareManager.ShareStateListener listener) {
      this.content = content;
      this.activity = activity;
      this.shareType = shareType;
      this.shareContent = shareContent;
      this.listener = listener;
   }

   // Prepares the thumbnail and large image off the UI thread, then shares on the UI thread
   public void run() {
      super.run();
      this.content.setThumbBmpBytes(SlUtils.getImageThumbByteArr(this.content.getThumbBmp()));
      this.content.setLargeBmpPath(SlUtils.saveLargeBitmap(this.content.getLargeBmp()));
      // doShareSync runs only after both setters above have finished, because this Runnable is
      // posted only after they return.
      this.activity.runOnUiThread(new Runnable() {

         public void run() {
            SsoShareManager.doShareSync(SsoShareManager$1.this.activity, SsoShareManager$1.this.shareType, SsoShareManager$1.this.shareContent, SsoShareManager$1.this.listener);
         }
      });
   }
}
