// Stand-in for the circle progress library's view (no registry serves the library): draws the
// value (0 to 100) as an arc with its percent in the middle.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private boolean unitVisible;
    private TextMode textMode = TextMode.PERCENT;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(0xFFE0E0E0);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(0xFF3F51B5);
        textPaint.setColor(0xFF000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the value at once, unlike the library, which animates toward it.
     */
    public void setValueAnimated(float value) {
        this.value = value;
        invalidate();
    }

    public float getCurrentValue() {
        return value;
    }

    public void setUnitVisible(boolean unitVisible) {
        this.unitVisible = unitVisible;
        invalidate();
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
    }

    public void setSpinBarColor(int color) {
        rimPaint.setColor(color & 0x40FFFFFF);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Recolors the whole text, overriding setTextColor, whereas the library colors the unit alone.
     */
    public void setUnitColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        RectF box = new RectF(stroke, stroke, size - stroke, size - stroke);
        box.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(box, 0, 360, false, rimPaint);
        canvas.drawArc(box, -90, 360 * value / 100, false, barPaint);
        textPaint.setTextSize(size / 4);
        String text = Math.round(value) + (unitVisible && textMode == TextMode.PERCENT ? "%" : "");
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + size / 12, textPaint);
    }
}
