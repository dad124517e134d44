/*
 * A View that draws one of several separator styles chosen by an integer type: solid horizontal or
 * vertical bars, rows or columns of dots, dashes, a pink bar, or a line with a triangular notch.
 * The type, color and side insets come from XML attributes or setters. onMeasure picks a height,
 * or a width for the vertical types, per type, and for most horizontal types it adds the insets
 * once to the parent's margin layout params. onDraw then paints the chosen type with a shared
 * Paint, which switches to a mirrored linear gradient when more than one gradient color is set.
 */
package com.zomato.ui.lib.snippets.separatornew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.sushilib.utils.theme.ResourceThemeResolver;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;
import com.zomato.ui.snippet.commons.R;

public class NitroZSeparator extends View {

  public int separatorType = ZSeparatorTypes.STRAIGHT;

  /**
   * These flags decide in onMeasure whether each side's inset is nitro_side_padding instead of the
   * view's start or end padding; bothSideIntended forces it on both sides.
   */
  public boolean leftIntended;
  public boolean rightIntended;
  public boolean bothSideIntended;

  public int separatorColor;
  /**
   * Stops applyMargins from adding insets again on later measure passes, which would otherwise
   * widen the margins every time.
   */
  public boolean marginsApplied = false;

  public NitroZSeparator(Context context) {
    super(context);
    this.separatorColor = ResourceThemeResolver.getColor(context, R.color.z_color_separator);
  }

  public NitroZSeparator(Context context, int separatorType) {
    super(context);
    this.separatorType = separatorType;
    this.separatorColor = ResourceThemeResolver.getColor(context, R.color.z_color_separator);
  }


  public NitroZSeparator(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    // The TypedArray is recycled in finally, so it is released even if reading an attribute
    // throws.
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NitroZSeparator);


    try {
      this.separatorType = typedArray.getInt(
          R.styleable.NitroZSeparator_new_zseparator_type, ZSeparatorTypes.STRAIGHT);
      this.leftIntended = typedArray.getBoolean(R.styleable.NitroZSeparator_is_left_intended, false);
      this.rightIntended = typedArray.getBoolean(R.styleable.NitroZSeparator_is_right_intended, false);
      this.bothSideIntended = typedArray.getBoolean(R.styleable.NitroZSeparator_left_right_intended, false);
      this.separatorColor = typedArray.getColor(R.styleable.NitroZSeparator_separator_color, ResourceThemeResolver.getColor(context,
          R.color.z_color_separator));
    } finally {
      typedArray.recycle();
    }
  }

  /**
   * Builds a new Paint on each call. It uses the theme separator color rather than separatorColor
   * or the gradient, with the stroke width set to separator_height.
   */
  public Paint getMenuSeparatorPaint() {
    Paint line = new Paint();
    line.setStrokeWidth(AtomicUiKit.getDimensionPixelOffset(R.dimen.separator_height));
    line.setPathEffect(null);
    line.setColor(ResourceThemeResolver.getColor(getContext(), R.color.z_color_separator));
    line.setStyle(Paint.Style.STROKE);
    return line;
  }

  /**
   * Traces a flat line from x 0 to leftMargin at the triangle height, up to an apex at y 0, down
   * again, and then flat to the view width. For example, leftMargin 16, half width 8 and height 8
   * give (0,8)-(16,8)-(24,0)-(32,8)-(width,8); each moveTo starts a new contour at the previous
   * end point.
   */
  public Path getMenuSeparatorPath() {
    Path triangle = new Path();
    int leftMargin = AtomicUiKit.getDimensionPixelOffset(R.dimen.nitro_side_padding);
    int firstX = AtomicUiKit.getDimensionPixelOffset(R.dimen.menu_triangle_half_width) + leftMargin;
    int secondY = AtomicUiKit.getDimensionPixelOffset(R.dimen.menu_triangle_height);
    int thirdX = AtomicUiKit.getDimensionPixelOffset(R.dimen.menu_triangle_half_width) * 2 + leftMargin;

    triangle.moveTo(0, secondY);
    triangle.lineTo(leftMargin, secondY);

    triangle.moveTo(leftMargin, secondY);
    triangle.lineTo(firstX, 0);

    triangle.moveTo(firstX, 0);
    triangle.lineTo(thirdX, secondY);

    triangle.moveTo(thirdX, secondY);
    triangle.lineTo(getWidth(), secondY);
    return triangle;


  }

  /**
   * Z Separator types
   */
  public interface ZSeparatorTypes {
    int STRAIGHT = 0;
    int DOTTED = 1;
    int PINK = 2;
    int VERTICAL_DOTTED = 3;
    int DASHED = 4;
    int STRAIGHT_THICK = 5;
    int VERTICAL = 6;
    int MENU = 7;
    int STRAIGHT_THICK_TYPE_2 = 8;
    int STRAIGHT_THICK_TYPE_3 = 9;
    int DASHED_MEDIUM = 10;
    int STRAIGHT_THICK_16 = 16;
  }

  /**
   * Gradient colors; null or a single entry means a solid separatorColor is drawn.
   */
  public int[] mColors;

  /**
   * Drops the cached gradient so that the next onDraw rebuilds it from the new colors.
   */
  public void setSeparatorGradient(int[] colors) {
    mLinear = null;
    mColors = colors;
    invalidate();
  }

  /**
   * Built lazily in onDraw from the view size at that moment, and reused until
   * setSeparatorGradient clears it.
   */
  public LinearGradient mLinear;
  public final Paint mPaint = new Paint();

  /**
   * Dot radius is 1.5dp, rounded; the gap equals the radius and a period is one diameter. At
   * density 2 this gives r=3, gap=3, period=6.
   */
  public final int r = Math.round(ViewUtilsKt.dp2px(getContext(), 1.5f));
  public final int gap = r;
  public final int period = 2 * gap;

  @Override
  public final void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // When the shader is set it supplies the drawing colors, so the setColor calls below then only
    // affect alpha.
    if (mColors != null && mColors.length > 1) {
      if (mLinear == null) {
        mLinear = new LinearGradient(0f, 0f, getWidth(), getHeight(), mColors, null, Shader.TileMode.MIRROR);
      }
      mPaint.setShader(mLinear);
    } else {
      mPaint.setShader(null);
    }
    switch (separatorType) {
      case ZSeparatorTypes.STRAIGHT:
      case ZSeparatorTypes.STRAIGHT_THICK:
      case ZSeparatorTypes.STRAIGHT_THICK_TYPE_2:
      case ZSeparatorTypes.STRAIGHT_THICK_TYPE_3:
      case ZSeparatorTypes.STRAIGHT_THICK_16:
        mPaint.setColor(separatorColor);
        // The stroke width equals the view height and the line runs along the vertical center, so
        // the bar fills the view.
        mPaint.setStrokeWidth(getHeight());
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
        break;

      case ZSeparatorTypes.DOTTED: {
        mPaint.setColor(separatorColor);

        // Each dot uses a period plus one gap, and the trailing gap is not needed; the leftover
        // space is split on both sides. With width 100 and r=3: count=103/9=11,
        // offset=(100-66-30)/2=2, and centers 5,14,…,95 give 11 dots.
        int numCircles = (width + gap) / (period + gap);
        int offset = (width - period * numCircles - gap * (numCircles - 1)) / 2;
        int first = offset + r;
        // The step r*2+gap equals period+gap, one dot slot.
        for (int i = first; i <= width - offset - r; i += r * 2 + gap) {
          canvas.drawCircle(i, getMeasuredHeight() / 2, r, mPaint);
        }
        break;
      }

      case ZSeparatorTypes.DASHED: {
        mPaint.setColor(separatorColor);
        mPaint.setStrokeWidth(getHeight());

        // This uses the same count and centering as the dots, but each dash has length period and
        // starts at the slot edge. With width 100 and r=3, dashes start at 2,11,…,92, giving 11
        // dashes.
        int numCircles = (width + gap) / (period + gap);
        int offset = (width - period * numCircles - gap * (numCircles - 1)) / 2;
        // So when there are lines remaining, center them.
        int first = offset;
        for (int i = first; i <= width - offset - r; i += r * 2 + gap) {
          canvas.drawLine(i, getHeight() / 2, i + period, getHeight() / 2, mPaint);
        }
        break;
      }

      case ZSeparatorTypes.PINK:
        mPaint.setColor(ResourceThemeResolver.getColor(getContext(), R.color.color_pink_separator));
        mPaint.setStrokeWidth(getHeight());
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
        break;

      case ZSeparatorTypes.VERTICAL_DOTTED: {
        mPaint.setColor(separatorColor);

        // The same dot layout as DOTTED, laid along the height and centered horizontally.
        int numCircles = (height + gap) / (period + gap);
        int offset = (height - period * numCircles - gap * (numCircles - 1)) / 2;
        // So when there are lines remaining, center them.
        int first = offset + r;
        for (int i = first; i <= height - offset - r; i += r * 2 + gap) {
          canvas.drawCircle(getMeasuredWidth() / 2, i, r, mPaint);
        }
        break;
      }

      case ZSeparatorTypes.VERTICAL: {
        mPaint.setColor(separatorColor);
        // The stroke width is the full view width, so the bar fills the view horizontally.
        mPaint.setStrokeWidth(getWidth());
        canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), mPaint);
        break;
      }
      case ZSeparatorTypes.MENU: {
        // Uses its own paint, so the gradient and separatorColor do not apply to this type.
        Path triangle = getMenuSeparatorPath();
        Paint line = getMenuSeparatorPaint();
        canvas.drawPath(triangle, line);
        break;
      }
      case ZSeparatorTypes.DASHED_MEDIUM: {
        mPaint.setColor(separatorColor);
        mPaint.setStrokeWidth(getHeight());

        // The gap is doubled compared with DASHED. With width 100 and r=3: count=106/12=8,
        // offset=(100-48-42)/2=5, and dashes start at 5,17,…,89, giving 8 dashes.
        int numCircles = (width + gap * 2) / (period + gap * 2);
        int offset = (width - period * numCircles - gap * 2 * (numCircles - 1)) / 2;
        int first = offset;
        for (int i = first; i <= width - offset - r; i += r * 2 + gap * 2) {
          canvas.drawLine(i, getHeight() / 2, i + period, getHeight() / 2, mPaint);
        }
        break;
      }
    }
  }

  @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int desiredWidth = 0;
    int desiredHeight = 0;

    // With the flag set the inset is nitro_side_padding; otherwise it is the start padding.
    int leftMargin = (this.leftIntended || bothSideIntended)
        ? AtomicUiKit.getDimensionPixelOffset(R.dimen.nitro_side_padding)
        : getPaddingStart();

    int rightMargin = (this.rightIntended || bothSideIntended)
        ? AtomicUiKit.getDimensionPixelOffset(R.dimen.nitro_side_padding)
        : getPaddingEnd();

    switch (separatorType) {
      case ZSeparatorTypes.STRAIGHT:
      case ZSeparatorTypes.DASHED:
      case ZSeparatorTypes.DASHED_MEDIUM: {
        desiredWidth = widthMeasureSpec;
        // resolveSize keeps the per-type dimension unless the parent spec forces another size.
        desiredHeight = resolveSize(AtomicUiKit.getDimensionPixelSize(R.dimen.straight_separator_height), heightMeasureSpec);

        applyMargins(leftMargin, rightMargin);

        break;
      }

      case ZSeparatorTypes.STRAIGHT_THICK: {
        desiredWidth = widthMeasureSpec;
        desiredHeight = resolveSize(AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_macro), heightMeasureSpec);
        applyMargins(leftMargin, rightMargin);
        break;
      }
      case ZSeparatorTypes.STRAIGHT_THICK_TYPE_2: {
        desiredWidth = widthMeasureSpec;
        desiredHeight = resolveSize(
            AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_micro), heightMeasureSpec
        );
        applyMargins(leftMargin, rightMargin);
        break;
      }
      case ZSeparatorTypes.STRAIGHT_THICK_TYPE_3: {
        desiredWidth = widthMeasureSpec;
        desiredHeight = resolveSize(
            AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_mini), heightMeasureSpec
        );
        applyMargins(leftMargin, rightMargin);
        break;
      }
      case ZSeparatorTypes.DOTTED: {
        desiredWidth = widthMeasureSpec;
        desiredHeight = resolveSize(
            AtomicUiKit.getDimensionPixelOffset(R.dimen.dotted_separator_height), heightMeasureSpec
        );
        applyMargins(leftMargin, rightMargin);
        break;
      }
      case ZSeparatorTypes.MENU: {
        desiredWidth = widthMeasureSpec;
        desiredHeight = resolveSize(
            AtomicUiKit.getDimensionPixelOffset(R.dimen.menu_triangle_height), heightMeasureSpec
        );
        applyMargins(leftMargin, rightMargin);
        break;
      }
      case ZSeparatorTypes.PINK: {
        // The pink bar has a fixed width plus both insets, and its insets are not added to the
        // layout margins.
        desiredWidth = leftMargin + rightMargin + AtomicUiKit.getDimensionPixelOffset(R.dimen.pink_separator_width);
        desiredHeight = resolveSize(
            AtomicUiKit.getDimensionPixelOffset(R.dimen.pink_separator_height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec
        );
        break;
      }

      case ZSeparatorTypes.VERTICAL_DOTTED: {
        desiredHeight = heightMeasureSpec;
        // Vertical types resolve a thin width from a dimension, and their height starts from the
        // height spec with vertical padding added.
        desiredWidth = resolveSize(
            AtomicUiKit.getDimensionPixelOffset(R.dimen.vertical_dotted_separator_width), widthMeasureSpec
        );
        desiredHeight += getPaddingTop() + getPaddingBottom();
        break;
      }

      case ZSeparatorTypes.VERTICAL: {
        desiredHeight = heightMeasureSpec;
        desiredWidth = resolveSize(
            AtomicUiKit.getDimensionPixelOffset(R.dimen.straight_separator_height), widthMeasureSpec
        );
        desiredHeight += getPaddingTop() + getPaddingBottom();
        break;
      }
      case ZSeparatorTypes.STRAIGHT_THICK_16: {
        desiredWidth = widthMeasureSpec;
        desiredHeight = resolveSize(
                AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_extra), heightMeasureSpec
        );
        applyMargins(leftMargin, rightMargin);
        break;
      }
    }
    // A type value not matched by any case leaves both sizes at 0.
    setMeasuredDimension(desiredWidth, desiredHeight);
  }

  /**
   * Only redraws: if margins were already applied, the new flag does not change them because
   * marginsApplied stays true.
   */
  public void setBothSideIntented(boolean setIntented) {
    this.bothSideIntended = setIntented;
    invalidate();
  }

  /**
   * Adds the insets on top of the existing margins. If the layout params are not
   * MarginLayoutParams, nothing changes and the flag stays false, so a later measure can try
   * again.
   */
  public final void applyMargins(int leftMargin, int rightMargin) {
    if (!this.marginsApplied && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) getLayoutParams());
      int newLeftMargin = layoutParams.leftMargin + leftMargin;
      int newRightMargin = layoutParams.rightMargin + rightMargin;
      layoutParams.setMargins(newLeftMargin, layoutParams.topMargin, newRightMargin, layoutParams.bottomMargin);
      // The margins changed during measure, so a new layout pass is needed for them to take
      // effect.
      requestLayout();

      marginsApplied = true;
    }
  }

  public void setSeparatorColor(int color) {
    this.separatorColor = color;
    invalidate();
  }

  /**
   * Only invalidates, so the new type's size is used the next time the view is measured.
   */
  public void setZSeparatorType(int separatorType) {
    this.separatorType = separatorType;
    this.invalidate();
  }

}
