/*
 * Holds the app's fixed colors, palette and card radius, builds GradientDrawable shapes from them,
 * and sets an activity's style. solid converts a dp radius using the system display density, and
 * outlined adds a stroke to a solid shape. apply looks the style up by name at run time.
 */
package com.zalvarex.apphub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * App colors, shapes and activity theme.
 */
public final class Theme {

    private Theme() {}

    /** Page and card background / text / separator and accent color. */
    public static final int bg = 0xFFE8F3FB, card = 0xFFFFFFFF, head = 0xFF022E55;
    public static final int text = 0xFF0B2A45, label = 0xFF5B7891, stroke = 0xFFD9E6F2;
    public static final int chip = 0xFFE3EEF9, accent = 0xFF1B5FA8, onAccent = 0xFFFFFFFF;

    /** Corner radius of cards, in dp. */
    public static final int cardRadius = 18;

    /** Color palette; the first entry is the accent color. */
    public static final int[] PALETTE = {
        0xFF1B5FA8, 0xFF1B7F3B, 0xFFB3261E, 0xFF9A6B00, 0xFF6A1B9A,
        0xFF00838F, 0xFFAD1457, 0xFF37474F
    };

    /**
     * Filled rounded rectangle; the radius is in dp.
     */
    public static GradientDrawable solid(int color, int radiusDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The radius in pixels is dp times density, e.g. 18 dp at density 2.0 gives 36 px; the
        // system metrics are used, not the context's.
        shape.setCornerRadius(radiusDp * Resources.getSystem().getDisplayMetrics().density);
        return shape;
    }

    /** Filled circle. */
    public static GradientDrawable dot(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    /** Filled rounded rectangle with an outline. */
    public static GradientDrawable outlined(int fill, int line, int radiusDp) {
        GradientDrawable shape = solid(fill, radiusDp);
        // The stroke width is the density truncated to whole pixels, with a floor of 1, e.g. 2.75
        // gives 2 px and 0.75 gives 1 px.
        shape.setStroke(Math.max(1, (int) Resources.getSystem().getDisplayMetrics().density), line);
        return shape;
    }

    /** Applies the AppTheme style to an activity, if the style exists. */
    public static void apply(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        // getIdentifier returns 0 when this package has no such style, and then the current theme
        // is left unchanged.
        int resource = activity.getResources().getIdentifier("AppTheme", "style", activity.getPackageName());
        if (resource != 0) activity.setTheme(resource);
    }
}
