package com.calretor.xiaosuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn sideways: an outline with a small cap on the right, filled from the left to the
 * level set by setBattery (0 to 100). A level of 20 or less is filled in red.
 */
public class BatteryView extends View {
    private static final int LOW_LEVEL = 20;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int battery;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Math.max(1f, 1.5f * density));
        outlinePaint.setColor(Color.parseColor("#666666"));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the level in percent; values outside 0 to 100 are drawn as the nearest end.
     */
    public void setBattery(int battery) {
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getWidth() - getPaddingRight() - stroke / 2;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2;
        float height = bottom - top;
        float capWidth = Math.max(stroke * 2, height / 6);
        float bodyRight = right - capWidth;
        if (bodyRight <= left || height <= 0) {
            return;
        }

        // body outline
        rect.set(left, top, bodyRight, bottom);
        canvas.drawRoundRect(rect, stroke, stroke, outlinePaint);

        // cap: a third of the height, centred on the right side
        outlinePaint.setStyle(Paint.Style.FILL);
        rect.set(bodyRight, top + height / 3, right, bottom - height / 3);
        canvas.drawRect(rect, outlinePaint);
        outlinePaint.setStyle(Paint.Style.STROKE);

        // level, inside the outline with a gap of one stroke
        float inset = stroke * 1.5f;
        float innerLeft = left + inset;
        float innerRight = bodyRight - inset;
        if (battery > 0 && innerRight > innerLeft) {
            fillPaint.setColor(battery <= LOW_LEVEL ? Color.parseColor("#E53935") : Color.parseColor("#4CAF50"));
            rect.set(innerLeft, top + inset, innerLeft + (innerRight - innerLeft) * battery / 100f, bottom - inset);
            canvas.drawRect(rect, fillPaint);
        }
    }
}
