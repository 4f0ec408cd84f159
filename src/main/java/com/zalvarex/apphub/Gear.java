/*
 * Draws a gear in one colour: eight rounded teeth spaced 45 degrees apart around a stroked ring.
 * Every size is a fraction of the view's shorter side, so the gear scales with the view.
 */
package com.zalvarex.apphub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class Gear extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFFFFFFFF;

    public Gear(Context ctx) {
        super(ctx);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override public void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float s = Math.min(w, h);
        float cx = w / 2f, cy = h / 2f;
        float hubR = s * 0.26f, toothLen = s * 0.16f, toothW = s * 0.07f;
        paint.setColor(color);
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // Rotating the canvas around the centre lets one upright tooth rectangle serve all
            // eight positions; save and restore undo each rotation.
            canvas.rotate(i * 45f, cx, cy);
            RectF r = new RectF(
                cx - toothW, cy - hubR - toothLen,
                cx + toothW, cy - hubR + s * 0.02f);
            canvas.drawRoundRect(r, s * 0.012f, s * 0.012f, paint);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s * 0.11f);
        canvas.drawCircle(cx, cy, hubR, paint);
        // Reset to FILL so the teeth are filled again on the next draw.
        paint.setStyle(Paint.Style.FILL);
    }
}
