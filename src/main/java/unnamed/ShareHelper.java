/*
 * Builds share content and hands it to SsoShareManager, or falls back to Android's ACTION_SEND
 * chooser. A ShareItem's index selects both the platform tag (getPlatformName) and that platform's
 * ShareInfoEntity (selectShareInfo). shareContent loads the entry's image through Glide, then
 * builds a text or web-page payload in an RxJava chain. shareWithBitmap instead shares an already
 * drawn bitmap, such as one from buildShareBitmap or buildInviteBitmap. The static shareEnabled
 * flag is only stored and read through its accessors here.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.liulishuo.share.SsoShareManager;
import com.liulishuo.share.content.ShareContent;
import com.liulishuo.share.content.ShareContentPic;
import com.liulishuo.share.content.ShareContentText;
import com.liulishuo.share.content.ShareContentWebPage;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ShareInfoEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.functions.Func1;

/**
 * 分享相关的帮助方法
 */
public class ShareHelper {
    /**
     * Global switch written by setShareEnabled and read by isShareEnabled; nothing in this class
     * branches on it.
     */
    public static boolean shareEnabled = false;
    private static int counter = 0;

    /**
     * Maps the share item's index to the platform tag passed to SsoShareManager.share. Indexes other than 0 to 4
     * give an empty string, which shareWithBitmap uses to fall back to the system share sheet.
     */
    public static String getPlatformName(ShareItem shareItem) {
        String tag = "";
        if (shareItem.index == 2) {
            tag = "QQ_FRIEND";
        } else if (shareItem.index == 3) {
            tag = "QQ_ZONE";
        } else if (shareItem.index == 0) {
            tag = "WEIXIN_FRIEND";
        } else if (shareItem.index == 4) {
            tag = "WEIXIN_FRIEND_ZONE";
        } else if (shareItem.index == 1) {
            tag = "WEIBO_TIME_LINE";
        }
        return tag;
    }

    /**
     * Uses the same index mapping as getPlatformName. Any other index, including 6, takes the
     * getMore entry.
     */
    private static ShareInfoEntity selectShareInfo(ShareItem shareItem, ShareUserEntity shareUserEntity) {
        ShareInfoEntity shareInfo;
        if (shareItem.index == 2) {
            shareInfo = shareUserEntity.getQq();
        } else if (shareItem.index == 3) {
            shareInfo = shareUserEntity.getqZone();
        } else if (shareItem.index == 0) {
            shareInfo = shareUserEntity.getWeChat();
        } else if (shareItem.index == 4) {
            shareInfo = shareUserEntity.getWeChatCircle();
        } else if (shareItem.index == 1) {
            shareInfo = shareUserEntity.getWeiBo();
        } else {
            shareInfo = shareUserEntity.getMore();
        }
        return shareInfo;
    }


    /**
     * The QR code of qrCodeText, 240 dp square.
     */
    public static Bitmap buildShareBitmap(Activity activity, String qrCodeText) {
        // Converting dp to pixels keeps the code 240 dp on every screen density.
        int size = DisplayUtils.dpToPx(activity, 240);
        return QrCodeGenerator.createQrCode(qrCodeText, size, size);
    }

    /**
     * The invite background, 240 dp wide, with the QR code of qrCodeText in the middle of its lower part.
     */
    public static Bitmap buildInviteBitmap(Activity activity, String qrCodeText) {
        int width = DisplayUtils.dpToPx(activity, 240);
        // Portrait 9:16 canvas with integer division; a width of 480 px gives a height of 7680 / 9
        // = 853 px.
        Bitmap bitmap = Bitmap.createBitmap(width, width * 16 / 9, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_invite_reward_bg);
        // A null source rect with a full-canvas destination stretches the whole background to fill
        // the bitmap, whatever its own aspect ratio.
        canvas.drawBitmap(background, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        // The QR code is half the width and centred horizontally. Its top sits 1.25 code heights
        // above the bottom, leaving a quarter-code margin below. With a width of 480: qrSize is
        // 240, x is 120, y is 853 - 300 = 553, and the bottom edge is at 793.
        int qrSize = width / 2;
        canvas.drawBitmap(QrCodeGenerator.createQrCode(qrCodeText, qrSize, qrSize),
                (width - qrSize) / 2f, bitmap.getHeight() - qrSize * 5 / 4f, null);
        return bitmap;
    }

    /**
     * Maps shareType with the same numbering as ShareItem.index. Any value without its own case,
     * such as 5, falls back to the QQ entry.
     */
    public static ShareInfoEntity pickShareInfo(ShareUserEntity shareUserEntity,
                                                int shareType) {
        ShareInfoEntity shareInfo;
        switch (shareType) {
            case 0:
                shareInfo = shareUserEntity.getWeChat();
                break;
            case 1:
                shareInfo = shareUserEntity.getWeiBo();
                break;
            case 2:
                shareInfo = shareUserEntity.getQq();
                break;
            case 3:
                shareInfo = shareUserEntity.getqZone();
                break;
            case 4:
                shareInfo = shareUserEntity.getWeChatCircle();
                break;
            case 6:
                shareInfo = shareUserEntity.getMore();
                break;
            default:
                shareInfo = shareUserEntity.getQq();
                break;
        }
        return shareInfo;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a fixed path under the external storage root,
     * replacing the previous image. It then sends a file Uri through ACTION_SEND. If the file
     * cannot be opened, a failure toast is shown and no intent starts.
     */
    private static void saveAndShareImage(Activity activity, Bitmap contentBitmap) {
        File sdRoot = Environment.getExternalStorageDirectory();
        File file = new File(sdRoot, "wawaji");
        if (!file.exists()) file.mkdirs();
        file = new File(file, "share_invite_code.jpg");
        try {
            contentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("image/*");
            activity.startActivity(shareIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, "生成分享图失败");
        }
    }

    /**
     * Shares a ready bitmap. Items with no platform tag go to the system ACTION_SEND flow instead
     * of SsoShareManager.share.
     */
    public static void shareWithBitmap(final Activity activity, ShareItem shareItem, ShareInfoEntity shareInfo, Bitmap contentBitmap, @NonNull SsoShareManager.ShareStateListener callback) {
        String platform = ShareHelper.getPlatformName(shareItem);
        if (TextUtils.isEmpty(platform)) {
            ShareHelper.saveAndShareImage(activity, contentBitmap);
        } else {
            ShareContent shareContent;
            // QQ_ZONE (index 3) gets a web-page payload with the entry's title, text and URL.
            // Every other platform gets a bare picture. Both use an unfiltered 150x150 copy as the
            // thumbnail.
            if (shareItem.index == 3) {
                shareContent = new ShareContentWebPage(shareInfo.getTitle(), shareInfo.getText(),
                        shareInfo.getUrl(),
                        Bitmap.createScaledBitmap(contentBitmap, 150, 150, false),
                        contentBitmap);
            } else {
                shareContent = new ShareContentPic(
                        Bitmap.createScaledBitmap(contentBitmap, 150, 150, false),
                        contentBitmap);
            }
            SsoShareManager.share(activity, platform, shareContent, callback);
        }
    }

    /**
     * Passes a null callback, so shareContent uses its built-in toast listener.
     */
    public static void shareTo(final Activity activity, final ShareItem shareItem, final ShareUserEntity shareUserEntity) {
        shareContent(activity, shareItem, shareUserEntity, null);
    }

    public static void shareContent(final Activity activity, final ShareItem shareItem, final ShareUserEntity shareUserEntity, final SsoShareManager.ShareStateListener callback) {
        final ShareInfoEntity shareInfo = selectShareInfo(shareItem, shareUserEntity);
        // Index 6 shares plain text (entry text followed directly by its URL) through the system
        // chooser. The second setType replaces the first, so the MIME type is text/plain.
        if (shareItem.index == 6) {
            String shareText = shareInfo.getText() + shareInfo.getUrl();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("image/*");
            shareIntent.setType("text/plain");
            activity.startActivity(shareIntent);
        } else {
            // Glide's get() blocks the calling thread until a 300x300 centre-cropped bitmap is
            // ready. The chain is composed with ioToMain before subscribing.
            Observable.just(shareInfo.getImage()).map(new Func1() {
                public Bitmap loadBitmap(String url) {
                    // Stays null if loading is interrupted or fails; onSuccess turns a null bitmap
                    // into a failure toast.
                    Bitmap result = null;
                    try {
                        result = (Bitmap) Glide.with(App.getContext())
                                .load(url)
                                .asBitmap()
                                .centerCrop()
                                .into(300, 300)
                                .get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public Object call(Object o) {
                    return loadBitmap((String) o);
                }
            }).compose(SchedulerTransformers.ioToMain())
                    .subscribe(new HttpSubscriber<Bitmap>() {
                        @Override
                        public void onSuccess(final Bitmap response) {
                            if (response == null) {
                                ToastUtil.showToastFromApp("分享失败");
                                return;
                            }
                            ShareContent shareContent;
                            // Weibo (index 1) receives text plus URL as a plain-text payload, and
                            // the loaded image is not used. Other platforms get a web page with
                            // the image as both thumbnail and full picture.
                            if (shareItem.index == 1) {
                                String shareText = shareInfo.getText() + shareInfo.getUrl();
                                shareContent = new ShareContentText(shareText);
                            } else {
                                shareContent = new ShareContentWebPage(shareInfo.getTitle(), shareInfo
                                        .getText(), shareInfo.getUrl(), Bitmap.createScaledBitmap(response, 150, 150,
                                        false), response);
                            }
                            // A caller-supplied listener takes over completely. Otherwise a
                            // default listener reports success, error message or cancellation as
                            // toasts.
                            SsoShareManager.share(activity, getPlatformName(shareItem), shareContent, callback != null ?
                                    callback : new SsoShareManager.ShareStateListener() {
                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    ToastUtil.showToastFromApp("分享成功");
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    ToastUtil.showToastFromApp(message);
                                }

                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                    ToastUtil.showToastFromApp("分享已取消");
                                }
                            });
                        }

                        @Override
                        public void onFailure(HttpRequestException response) {
                            ToastUtil.showToastFromApp("分享失败");
                        }
                    });
        }
    }

    /**
     * Only updates the static flag; no share call in this class consults it.
     */
    public static void setShareEnabled(boolean shareEnabled) {
        ShareHelper.shareEnabled = shareEnabled;
    }

    public static boolean isShareEnabled() {
        return ShareHelper.shareEnabled;
    }
}
