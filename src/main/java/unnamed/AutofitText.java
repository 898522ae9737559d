package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

import java.util.ArrayList;

/**
 * Shrinks the text size of a {@link TextView} so that its text fits the view's width
 * and line limit.
 */

public class AutofitText {

  private boolean enabled;

  private TextView textView;

  private TextWatcher textWatcher = new AutofitWatcher();

  private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

  /**
   * Maximum text size in pixels.
   */
  private float maxTextSize;

  /**
   * Minimum text size in pixels.
   */
  private float minTextSize;

  /**
   * Original text size for resetting.
   */
  private float originalTextSize;

  private float precision;

  private int maxLines;

  private boolean inLayout;

  private ArrayList<OnTextSizeChangedListener> listeners;

  private TextPaint textPaint;

  /**
   * Returns {@link AutofitText} instance associated with {@link TextView}
   *
   * @param view View to add auto fit functionality to.
   * @return instance of {@link AutofitText} with default configuration.
   */
  public static AutofitText autofit(TextView view) {
    return autofit(view, null, 0);
  }

  /**
   * Returns {@link AutofitText} instance associated with {@link TextView}
   * <p>
   * Values are read from {@link R.styleable#AutofitTextView} attribute set
   *
   * @param view         View to add auto fit functionality to.
   * @param attrs        View attributes, can be null.
   * @param defStyleAttr View default style attributes.
   * @return instance of {@link AutofitText} with default configuration.
   */
  public static AutofitText autofit(TextView view, AttributeSet attrs, int defStyleAttr) {
    final AutofitText result = new AutofitText(view);

    boolean enabled = true;
    if (attrs != null) {
      Context context = view.getContext();

      // The current minimum, truncated to whole pixels, is the default when the attribute is
      // absent.
      int minTextSize = (int) result.getMinTextSize();
      float precision = result.getPrecision();

      TypedArray ta = context.obtainStyledAttributes(
        attrs, R.styleable.AutofitTextView, defStyleAttr, 0);

      // Indices into the AutofitTextView styleable array: 2 is read as the enabled flag, 0 as the
      // minimum size, 1 as the precision.
      enabled = ta.getBoolean(
        2, true);
      minTextSize = ta.getDimensionPixelSize(
        0, minTextSize);
      precision = ta.getFloat(
        1, precision);
      ta.recycle();

      // Applied as pixels because getDimensionPixelSize has already converted the dimension.
      result.setMinTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        minTextSize).setPrecision(precision);
    }

    // The constructor leaves enabled false, so passing true here always attaches the listeners and
    // refits.
    result.setEnabled(enabled);

    return result;
  }

  public interface OnTextSizeChangedListener {

    /**
     * Notification that the text size has changed.
     *
     * @param textSize New text size.
     * @param oldTextSize Old text size.
     */
    void onTextSizeChanged(float textSize, float oldTextSize);

  }

  /**
   * Don't use this constructor, instead get instance of this object by using
   * {@link #autofit(TextView, AttributeSet, int)}
   *
   * @param textView View to autofit
   */
  private AutofitText(TextView textView) {

    // Sane defaults
    float px = textView.getContext().getResources().getDisplayMetrics().scaledDensity;

    this.textView = textView;
    this.textPaint = new TextPaint();

    setOriginalSizePx(textView.getTextSize());
    this.maxLines = maxLinesOf(textView);
    this.minTextSize = 8 * px;
    this.maxTextSize = this.originalTextSize;
    this.precision = 0.5f;
  }

  public AutofitText setEnabled(boolean enabled) {
    if (this.enabled != enabled) {
      this.enabled = enabled;

      if (enabled) {
        textView.addTextChangedListener(textWatcher);
        textView.addOnLayoutChangeListener(layoutChangeListener);

        refit();
      } else {
        textView.removeTextChangedListener(textWatcher);
        textView.removeOnLayoutChangeListener(layoutChangeListener);

        // Disabling restores the size captured at construction, or the one given later to
        // setOriginalSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
      }
    }

    return this;
  }

  /**
   * Adds an {@link OnTextSizeChangedListener} to listen for text size updates.
   */
  public AutofitText addListener(OnTextSizeChangedListener listener) {
    if (this.listeners == null) {
      this.listeners = new ArrayList<>();
    }

    this.listeners.add(listener);
    return this;
  }

  /**
   * Set the lower text size limit and invalidate the view.
   */
  public AutofitText setMinTextSize(int unit, float size) {
    Context context = this.textView.getContext();
    Resources r = Resources.getSystem();

    if (context != null) {
      r = context.getResources();
    }

    setMinTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    return this;
  }

  /**
   * Return lower text size limit in pixels.
   */
  public float getMinTextSize() {
    return minTextSize;
  }

  /**
   * Set the lower text size limit and invalidate the view.
   *
   * @param minTextSizePixels the minimum size to use for text in this view, in pixels
   */
  private void setMinTextSizePx(float minTextSizePixels) {
    // An unchanged value skips the refit.
    if (minTextSizePixels != this.minTextSize) {
      this.minTextSize = minTextSizePixels;
      refit();
    }
  }

  /**
   * Set the upper text size limit in scaled pixels and invalidate the view.
   *
   * @see #setMaxTextSize(int, float)
   */
  public AutofitText setMaxTextSize(float maxTextSize) {
    return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
  }

  /**
   * Set the upper text size limit and invalidate the view.
   *
   * @see #setMaxTextSize(float)
   */
  public AutofitText setMaxTextSize(int unit, float size) {
    Context context = textView.getContext();
    Resources r = Resources.getSystem();

    if (context != null) {
      r = context.getResources();
    }

    setMaxTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    return this;
  }

  /**
   * Return upper text size limit in pixels.
   */
  public float getMaxTextSize() {
    return maxTextSize;
  }

  /**
   * Set the upper text size limit and invalidate the view.
   *
   * @param maxTextSizePixels the maximum size to use for text in this view, in pixels
   */
  private void setMaxTextSizePx(float maxTextSizePixels) {
    if (maxTextSizePixels != this.maxTextSize) {
      this.maxTextSize = maxTextSizePixels;
      refit();
    }
  }

  /**
   * Set the amount of precision used to calculate the correct text size to fit within its
   * bounds. Lower precision is more precise and takes more time.
   *
   * @param precision The amount of precision.
   */
  public AutofitText setPrecision(float precision) {
    if (this.precision != precision) {
      this.precision = precision;
      refit();
    }

    return this;
  }

  /**
   * Returns the amount of precision used to calculate the correct text
   * size to fit within its bounds.
   */
  public float getPrecision() {
    return precision;
  }

  public AutofitText setMaxLines(int maxLines) {
    if (this.maxLines != maxLines) {
      this.maxLines = maxLines;
      refit();
    }

    return this;
  }

  private void notifyListeners(float newSize, float oldSize) {
    if (listeners != null) {
      for (OnTextSizeChangedListener listener : this.listeners) {
        listener.onTextSizeChanged(newSize, oldSize);
      }
    }
  }

  /**
   * inLayout is raised around resize so setOriginalSize calls made meanwhile are ignored.
   * Listeners hear only real size changes.
   */
  private void refit() {
    float originalSize = textView.getTextSize();

    inLayout = true;

    resize(textView, this.textPaint, this.maxTextSize, this.minTextSize, this.maxLines, this.precision);

    inLayout = false;

    float newSize = textView.getTextSize();
    if (newSize != originalSize) {
      notifyListeners(newSize, originalSize);
    }
  }

  /**
   * Resize the text size.
   */
  private static void resize(
    TextView textView,
    TextPaint textPaint,
    float maxTextSize,
    float minTextSize,
    int maxLines,
    float precision) {

    // -1 (no max lines read) and Integer.MAX_VALUE mean no line limit, so the size is left alone.
    if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
      // Don't auto-size since there's no limit on lines.
      return;
    }

    int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

    // Before the first layout the width is 0. The layout-change listener refits once the width is
    // known.
    if (targetWidth <= 0) {
      return;
    }

    CharSequence text = textView.getText();
    TransformationMethod method = textView.getTransformationMethod();

    // Measures the text as displayed, for example after a single-line transformation.
    if (method != null) {
      text = method.getTransformation(text, textView);
    }

    Context context = textView.getContext();
    Resources r = Resources.getSystem();
    DisplayMetrics displayMetrics;

    float size = maxTextSize;
    float high = size;
    float low = 0;

    if (context != null) {
      r = context.getResources();
    }

    displayMetrics = r.getDisplayMetrics();
    // Measuring uses a copy of the view's paint, so typeface and style match without changing the
    // view's own paint.
    textPaint.set(textView.getPaint());
    textPaint.setTextSize(size);

    // Text is only shrunk when it overflows at the maximum size; otherwise the maximum is kept.
    if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
      || lineCountFor(text, textPaint, size, targetWidth, displayMetrics) > maxLines) {
      size = binarySearchSize(text, textPaint, targetWidth, maxLines, low, high, precision, displayMetrics);
    }

    // The minimum wins over the search result, even if the text then still overflows.
    if (size < minTextSize) {
      size = minTextSize;
    }

    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * Recursive binary search to find the best size for the text.
   */
  private static float binarySearchSize(
    CharSequence text,
    TextPaint paint,
    float targetWidth,
    int maxLines,
    float low,
    float high,
    float precision,
    DisplayMetrics metrics) {

    // Halves the range [0, max] until it is narrower than precision. With max 40px and precision
    // 0.5 that takes 7 halvings (40/128 ≈ 0.31).
    float mid = (low + high) / 2.0f;
    int lineCount = 1;
    StaticLayout layout = null;

    // COMPLEX_UNIT_PX returns mid unchanged, so sizes here are in pixels.
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, metrics));

    // For a single line no layout is built. lineCount stays 1 and the decision rests on the
    // measured width below.
    if (maxLines != 1) {
      layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      lineCount = layout.getLineCount();
    }

    // Returning low once the range is exhausted keeps the smaller bound of the last interval.
    if (lineCount > maxLines) {
      // The text is too large. Recurse on the lower half of the range.
      return ((high - low) < precision)
        ? low
        : binarySearchSize(text, paint, targetWidth, maxLines, low, mid, precision, metrics);
    } else if (lineCount < maxLines) {
      // The text is too small. Recurse on the upper half of the range.
      return binarySearchSize(text, paint, targetWidth, maxLines, mid, high, precision, metrics);
    } else {
      float maxLineWidth = 0;

      if (maxLines == 1) {
        maxLineWidth = paint.measureText(text, 0, text.length());
      } else {
        for (int i = 0; i < lineCount; i++) {
          if (layout.getLineWidth(i) > maxLineWidth) {
            maxLineWidth = layout.getLineWidth(i);
          }
        }
      }

      if ((high - low) < precision) {
        return low;
      } else if (maxLineWidth > targetWidth) {
        return binarySearchSize(text, paint, targetWidth, maxLines, low, mid, precision, metrics);
      } else if (maxLineWidth < targetWidth) {
        return binarySearchSize(text, paint, targetWidth, maxLines, mid, high, precision, metrics);
      } else {
        return mid;
      }
    }
  }

  private static int lineCountFor(CharSequence text, TextPaint textPaint, float px, float targetWidth, DisplayMetrics metrics) {
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, metrics));
    StaticLayout layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    return layout.getLineCount();
  }

  /**
   * Set the value of the TextView's maxlines attribute. Since it can be set in different ways,
   * check to see which way would work.
   *
   * @param view View holding the text.
   * @return The max number of lines the TextView will allow.
   */
  private static int maxLinesOf(TextView view) {
    int result = -1;

    TransformationMethod transformMethod = view.getTransformationMethod();

    // A single-line transformation forces 1. Below API 16 getMaxLines is unavailable, so -1
    // disables resizing.
    if (transformMethod != null && transformMethod instanceof SingleLineTransformationMethod) {
      result = 1;
    } else if (Build.VERSION.SDK_INT >= 16) {
      result = view.getMaxLines();
    }

    return result;
  }

  private void setOriginalSizePx(float originalSizePixels) {
    if (originalTextSize != originalSizePixels) {
      originalTextSize = originalSizePixels;
    }
  }

  /**
   * Resets original text size for {@code TextView}. Should be used with care as it might cause
   * text size out of sync (too small or too large) if {@link TextView#setTextSize(int, float)}
   * was called directly.
   * Also parameters such as {@code maxTextSize} and {@code minTextSize} are not adjusted.
   *
   * @param unit The desired dimension unit.
   * @param size The desired size in the given units.
   */
  public void setOriginalSize(int unit, float size) {
    // Ignored while refit is running.
    if (!inLayout) {
      Context context = textView.getContext();
      Resources r = Resources.getSystem();

      if (context != null) {
        r = context.getResources();
      }

      setOriginalSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }
  }

  class AutofitWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * On text changed, the text size is recalculated.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Any text change, including setText, triggers a refit.
      refit();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  }

  class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * If size of TextView's view changes, the text is recalculated to fill the
     * maxLines property.
     */
    @Override
    public void onLayoutChange(
      View v,
      int left,
      int top,
      int right,
      int bottom,
      int oldLeft,
      int oldTop,
      int oldRight,
      int oldBottom) {
      // Any layout change refits, since the available width may have changed.
      refit();
    }
  }
}
