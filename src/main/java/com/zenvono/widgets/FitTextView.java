/*
 * Shrinks the text size until the current text fits the view's width minus its horizontal padding.
 * The fit is rechecked on measure, on text changes and on width changes. Sizes range from a
 * starting size down to a floor of 8 pixels.
 */
package com.zenvono.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FitTextView extends TextView {
    private float textSize;
    private float minTextSize;
    private Paint paint;

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.set(getPaint());
        this.textSize = getTextSize();
        // A starting size below 9 is replaced by 23.
        if (this.textSize < 9.0F)
          this.textSize = 23.0F;
        this.minTextSize = 8.0F;
    }

    private void fitTextToWidth(String text, int width) {
      if (width <= 0)
        return;

      int targetWidth = width - getPaddingLeft() - getPaddingRight();

      int low = (int)this.minTextSize;
      int high = (int)this.textSize;
      // Step down one pixel at a time so the largest fitting size is kept.
      int step = -1;
      // Sizes are tried from the start downward, one pixel at a time, and the first that fits is
      // kept. For example, with a start of 23 and text that fits only from 18 down, sizes 23 to 19
      // fail and 18 is applied. If no size fits, the floor of 8 is used.
      int size = high;

      this.paint.setTextSize(high);

      while (size > this.minTextSize) {
        if (this.paint.measureText(text) <= targetWidth)
          break;
        size += step;
        if (step == 0)
          step = -1;
        else
          step = -1;
        if (size <= this.minTextSize)
          size = (int)this.minTextSize;
        else {
          this.paint.setTextSize(size);
        }

      }

      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is applied in raw pixels.
      setTextSize(0, size);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
          fitTextToWidth(getText().toString(), width);
        }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
      fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      if (w != oldw)
        fitTextToWidth(getText().toString(), w);
    }
}
