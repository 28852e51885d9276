/* Stand-in for SpeedView's PointerSpeedometer (not served here): a plain gauge drawn on a canvas, with a dark
   background arc, a progress arc for speed/max (in the high-speed colour above 80% of max) and the speed and
   unit written in the middle. No animation: speedTo() sets the speed at once. */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float maxSpeed = 100f;
    private float speed;
    private String unit = "Km/h";
    private int progressColor = Color.rgb(0x00, 0xE5, 0xFF);
    private int highSpeedColor = Color.RED;
    private boolean textRightToLeft;

    public PointerSpeedometer(Context context) {
        this(context, null);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40f);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        speed = Math.min(speed, this.maxSpeed);
        invalidate();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void speedTo(float newSpeed) {
        speed = Math.max(0f, Math.min(newSpeed, maxSpeed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public String getUnit() {
        return unit;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setSpeedTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setSpeedTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setSpeedometerTextRightToLeft(boolean rightToLeft) {
        textRightToLeft = rightToLeft;
        invalidate();
    }

    public void setHighSpeedColor(int color) {
        highSpeedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.DKGRAY);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(speed > 0.8f * maxSpeed ? highSpeedColor : progressColor);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * speed / maxSpeed, false, arcPaint);

        String speedText = String.valueOf((int) speed);
        String text = textRightToLeft ? unit + " " + speedText : speedText + " " + unit;
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
