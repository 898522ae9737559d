/*
 * A Drawable that paints a filled, anti-aliased circle of one color, centered in its bounds. Its
 * radius is 17.5 dp, converted with the system display density and truncated to int. For example,
 * density 2.0 gives radius 35 and a 70×70 intrinsic size, and density 1.5 gives 26.25, truncated
 * to 26, for 52×52. The ConstantState rebuilds a new drawable from the color alone.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 一个圆形的Drawable
 */
public class CircleDrawable extends Drawable {

    private int radius;
    private int color;
    private Paint paint;
    private ConstantState constantState;

    public CircleDrawable(int color) {
        this.color = color;

        // 设置画笔（可以动态指定画笔）
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // 动态计算半径
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * 17.5f);

        // 保存状态
        constantState = new ConstantState() {
            @Override
            public int getChangingConfigurations() {
                // Returns 0, so no configuration changes are declared as affecting this drawable.
                return 0;
            }

            @NonNull
            @Override
            public Drawable newDrawable() {
                // The copy gets a fresh Paint, so alpha or a color filter set on this instance is
                // not carried over.
                return new CircleDrawable(color);
            }
        };
    }

    /**
     * 自定义绘制
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The radius does not follow the bounds. Bounds narrower than the diameter leave the
        // circle reaching past them.
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();

        // 绘制圆形
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * 透明度，PixelFormat.TRANSLUCENT：半透明；PixelFormat.TRANSPARENT：全透明；PixelFormat.OPAQUE：不透明
     */
    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the circle are left unpainted and
        // alpha can be changed.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 设置透明度
     *
     * @param alpha 值绘制0～255之间的值
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 设置颜色过滤
     *
     * @param colorFilter 通过{@link PorterDuffColorFilter}和{@link LightingColorFilter color filter classes}.进行颜色过滤
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * 获取保存的状态
     */
    @Nullable
    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic height and width are both the diameter, so layouts without explicit bounds
        // size the drawable to fit the circle.
        return radius * 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return radius * 2;
    }


}
