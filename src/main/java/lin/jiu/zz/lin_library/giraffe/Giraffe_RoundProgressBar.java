/*
 * Draws a progress ring: a light grey full circle, a red arc running clockwise from the top over
 * progress/100 of the circle, and the number with "%" in the centre. setProgress clamps the value
 * and posts an invalidate so onDraw repaints with it.
 */
package lin.jiu.zz.lin_library.giraffe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度条：灰色圆环上画出 0..100 的进度弧和百分比
 */
public class Giraffe_RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public Giraffe_RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置进度（百分比，超出 0..100 的取边界值），可在任意线程调用
     */
    public void setProgress(int progress) {
        // Example: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // Unlike invalidate, postInvalidate may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, but at least 4 px. The radius leaves one
        // stroke width of margin, so the stroke stays inside the view. For 240x240: stroke 20,
        // radius 100, arc box 20 to 220.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xffd32f2f);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // -90 degrees starts at 12 o'clock; 50% sweeps 180 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(r * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so moving the baseline by half of descent+ascent centres the glyphs
        // vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
