package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class BitmapFetcher {

    /**
     * Blocks the calling thread until the data source reports success or failure. Returns null for
     * an empty url, a failed fetch or an interrupted wait.
     */
    public static Bitmap fetchBitmapSync(String url) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }

        ahq decodeOptions = ahq.b()
                .h();

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .a(decodeOptions)
                .a(true)
                .c(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .b(false)
                .build();

        aeb<adl<air>> dataSourca
                = aek.c().a(request, url);


        // Either callback counts down the latch once, so await returns after the first outcome.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Holds the result, because the anonymous subscriber cannot assign the local bitmap.
        final SparseArray<Bitmap> bitmapSparseArray = new SparseArray<>();
        dataSourca.a(new aih() {
            @Override
            public void a(@Nullable Bitmap mbitmap) {
                bitmapSparseArray.put(0, mbitmap);
                Logger.log("success");
                countDownLatch.countDown();
            }

            @Override
            public void f(aeb dataSource) {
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
