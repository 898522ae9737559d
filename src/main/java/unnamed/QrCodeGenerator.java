/*
 * Renders text as a black-and-white QR code bitmap with ZXing, with an optional logo in the
 * centre. createQrCodeWithLogo encodes with UTF-8, the highest error-correction level and no
 * margin, and copies the BitMatrix into an ARGB_8888 bitmap. When a logo is given, overlayLogo
 * draws both bitmaps onto a new bitmap. Null or empty contents, and a WriterException, both give
 * null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    private static Bitmap overlayLogo(Bitmap qrCodeBitmap, Bitmap logoBitmap) {
        if (qrCodeBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrCodeBitmap;
        }
        int qWidth = qrCodeBitmap.getWidth();
        int qHeight = qrCodeBitmap.getHeight();
        int lWidth = logoBitmap.getWidth();
        int lHeight = logoBitmap.getHeight();
        // A zero-sized code yields null, while a zero-sized logo returns the plain code unchanged.
        if (qWidth == 0 || qHeight == 0) {
            return null;
        }

        if (lWidth == 0 || lHeight == 0) {
            return qrCodeBitmap;
        }
        // Sizes the logo to one fifth of the code width. A 500-pixel code with a 200-pixel logo
        // gives 500 / 5 / 200 = 0.5, so the logo is drawn 100 pixels wide.
        float scaleFactor = qWidth * 1.0f / 5 / lWidth;
        Bitmap bitmap = Bitmap.createBitmap(qWidth, qHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            // The logo is placed centred in unscaled coordinates, so its centre is the pivot and
            // it stays centred after scaling.
            canvas.scale(scaleFactor, scaleFactor, qWidth / 2, qHeight / 2);
            canvas.drawBitmap(logoBitmap, (qWidth - lWidth) / 2, (qHeight - lHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than a partly drawn image.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createQrCode(String contents, int desiredWidth, int desiredHeight) {
        return createQrCodeWithLogo(contents, desiredWidth, desiredHeight, null);
    }

    public static Bitmap createQrCodeWithLogo(String contents, int desiredWidth, int desiredHeight, Bitmap logo) {
        Bitmap result = null;
        try {
            if (null == contents || "".equals(contents)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest error-correction level, which leaves room for the logo to cover
            // part of the modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter codeWriter = new QRCodeWriter();
            BitMatrix matrix = codeWriter.encode(contents, BarcodeFormat.QR_CODE, desiredWidth,
                    desiredHeight, hints);
            // The pixel size is read back from the matrix rather than assumed from the requested
            // size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixels = new int[width * height];
            // 二维矩阵转为一维像素数组
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    if (matrix.get(x, y)) {
                        // Row-major layout puts bit (x, y) at y * width + x, so x 3, y 2 in a
                        // 10-wide matrix lands at index 23.
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logo != null) {
                return overlayLogo(result, logo);
            }
            return result;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return result;
    }
}
