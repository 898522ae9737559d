/*
 * Loads an image through the Fresco pipeline and returns the decoded Bitmap synchronously.
 * fetchBitmapSync builds a full-fetch request for the URL and subscribes to the data source with
 * the inline executor below. It then parks the calling thread on a one-count latch until the
 * success or failure callback releases it. The bitmap passes from the callback to the waiting
 * thread through a one-slot SparseArray.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class BitmapFetcher {

    public static Bitmap fetchBitmapSync(String url) {
        Bitmap bitmap = null;

        // TextUtils.isEmpty treats null like an empty string, so null or empty URLs return null
        // without touching the pipeline.
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }

        ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                .build();

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setImageDecodeOptions(decodeOptions)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSourca
                = Fresco.getImagePipeline().fetchDecodedImage(request, url);


        // Each callback counts the latch down once, so await returns after the first outcome; a
        // failure leaves slot 0 unset and the method returns null.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Key 0 is the only slot used; a holder is needed because the anonymous subscriber cannot
        // assign the local bitmap variable.
        final SparseArray<Bitmap> bitmapSparseArray = new SparseArray<>();
        dataSourca.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap mbitmap) {
                bitmapSparseArray.put(0, mbitmap);
                Logger.log("success");
                countDownLatch.countDown();
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Logger.log("failure");
                countDownLatch.countDown();
            }
        }, executor);

        try {
            countDownLatch.await();
            Logger.log("获取bitmap是否为空：" + (bitmapSparseArray.get(0) == null));
            bitmap = bitmapSparseArray.get(0);
        } catch (InterruptedException e) {
            Logger.log("获取bitmap中断");
            e.printStackTrace();
        }
        return bitmap;
    }


    // Runs subscriber callbacks on the calling thread
    private static Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
}
