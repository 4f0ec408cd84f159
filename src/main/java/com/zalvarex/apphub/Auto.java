/*
 * Assigns each app one of six colour buckets, either from the owner's choice in Store or by
 * analysing its icon. detect draws an icon small and hands the pixels to classify, which counts
 * light, dark and coloured pixels and weighs hues through hueOf and anchor. bucketOf applies the
 * same value and saturation thresholds to a single colour. Detected results are kept per package
 * in the "apphub" preferences through cached and put, with UNKNOWN marking packages not yet
 * analysed.
 */
package com.zalvarex.apphub;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Sorts app icons into six colour buckets. Detection runs off the main thread
 * (Apps.loadIcons) and its result is cached in preferences per package.
 */
public final class Auto {

    private Auto() {
    }

    /** Preference key prefix for the cached detected colour. */
    private static final String KEY = "auto8_";

    /** Not analysed yet. */
    public static final int UNKNOWN = 1;

    // ---- the six colour buckets ----
    public static final int WHITE = 0xFFF2F5F8;
    public static final int BLACK = 0xFF1B1B1B;
    public static final int BLUE = 0xFF1B5FA8;
    public static final int GREEN = 0xFF1B7F3B;
    public static final int RED = 0xFFB3261E;
    public static final int AMBER = 0xFFD98200;

    /** All six buckets: white, black, blue, green, red, amber. */
    public static final int[] SIX = {WHITE, BLACK, BLUE, GREEN, RED, AMBER};

    /** Hue buckets, indexed by anchor(). */
    private static final int[] ANCHOR = {BLUE, GREEN, RED, AMBER};

    /**
     * The bucket an app counts as, or 0 for none. The owner's chosen colour wins,
     * otherwise the detected colour is used if there is one.
     */
    public static int colorOf(Context context, AppEntry app) {
        // Any nonzero owner colour goes through bucketOf, so a stored colour outside SIX still
        // maps to a bucket.
        int owner = Store.colorOf(context, app.pkg);
        if (owner != 0) {
            return bucketOf(owner);
        }
        int c = app.autoColor;
        // 0 means detection found nothing and UNKNOWN means it has not run yet; both report no
        // bucket.
        if (c == 0 || c == UNKNOWN) {
            return 0;
        }
        return bucketOf(c);
    }

    /**
     * Maps any colour to one of the six buckets, or 0 for none or fully
     * transparent. Members of SIX map to themselves.
     */
    public static int bucketOf(int v) {
        if (v == 0) {
            return 0;
        }
        for (int i = 0; i < SIX.length; i++) {
            if (SIX[i] == v) {
                return v;
            }
        }
        // Reached only for colours outside SIX. Every SIX colour is opaque, so the value 1
        // (UNKNOWN) has alpha 0 and returns 0 here.
        int a = (v >>> 24) & 0xFF;
        if (a == 0) {
            return 0;
        }
        int r = (v >> 16) & 0xFF;
        int g = (v >> 8) & 0xFF;
        int b = v & 0xFF;
        int mx = Math.max(r, Math.max(g, b));
        int mn = Math.min(r, Math.min(g, b));
        float val = mx / 255f;
        float sat = mx == 0 ? 0f : (mx - mn) / (float) mx;
        // The thresholds match classify, so a single colour lands where a pixel of that colour
        // would be counted. Example: 0xFF2196F3 gives r 33, g 150, b 243, val 0.95 and sat 0.86.
        // It is neither white nor dark, so its hue of 206.6 degrees maps to BLUE.
        if (val >= 0.88f && sat <= 0.25f) {
            return WHITE;
        }
        boolean dark = val <= 0.25f || (val <= 0.35f && sat <= 0.45f);
        if (dark) {
            return BLACK;
        }
        // Greys with saturation at most 0.18 skip the hue step. Example: 0xFF999999 has val 0.6
        // and sat 0, so it reaches the grey case below and becomes WHITE.
        if (sat > 0.18f) {
            return nearestHue(hueOf(r, g, b, mx, mn));
        }
        // Washed-out grey: light greys are white, darker ones black.
        if (val >= 0.55f) {
            return WHITE;
        }
        return BLACK;
    }

    private static int nearestHue(float h) {
        return ANCHOR[anchor(h)];
    }

    // ---- cache ----

    public static int cached(Context context, String pkg) {
        // A missing key or any failure gives UNKNOWN, so the caller will analyse the icon again.
        try {
            return context.getSharedPreferences(Store.FILE_NAME, Context.MODE_PRIVATE)
                    .getInt(KEY + pkg, UNKNOWN);
        } catch (Throwable ignored) {
            return UNKNOWN;
        }
    }

    public static void put(Context context, String pkg, int color) {
        try {
            SharedPreferences.Editor e = context
                    .getSharedPreferences(Store.FILE_NAME, Context.MODE_PRIVATE).edit();
            e.putInt(KEY + pkg, color);
            // apply writes to storage asynchronously, so the icon thread does not wait on the
            // disk.
            e.apply();
        } catch (Throwable ignored) {
        }
    }

    // ---- detect: the pixel statistics ----

    /**
     * Draws the drawable at 24x24 and classifies its pixels. Returns 0 if the
     * drawable is null, can't be drawn or gives no clear result.
     */
    public static int detect(Drawable d) {
        if (d == null) {
            return 0;
        }
        Bitmap bmp = null;
        try {
            // Only 576 pixels are examined per icon, whatever the icon's own size.
            bmp = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmp);
            // The bounds are set to the bitmap size so the drawable is drawn scaled to fill it.
            d.setBounds(0, 0, 24, 24);
            d.draw(cv);
            int[] px = new int[24 * 24];
            bmp.getPixels(px, 0, 24, 0, 0, 24, 24);
            return classify(px, 24, 24);
        } catch (Throwable ignored) {
            return 0;
        } finally {
            try {
                if (bmp != null) {
                    // Runs on every path, including when drawing or classify throws.
                    bmp.recycle();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * ARGB pixels in, one of the six colours out, 0 if undecided. A clearly
     * dominant hue wins when enough pixels are coloured; otherwise the icon is
     * white or black by the share of light and dark pixels.
     */
    public static int classify(int[] px, int w, int h) {
        if (px == null || w <= 0 || h <= 0) {
            return 0;
        }
        int area = w * h;
        // A short array shrinks the area instead of being read past its end.
        if (px.length < area) {
            area = px.length;
        }
        int opaque = 0;
        int colored = 0;
        int light = 0;
        int darkNeutral = 0; // opaque, dark or dim grey
        int[] anchorW = new int[4]; // BLUE, GREEN, RED, AMBER

        for (int i = 0; i < area; i++) {
            int argb = px[i];

            // Mostly transparent pixels are not part of the icon.
            if (((argb >>> 24) & 0xFF) < 128) {
                continue;
            }

            opaque++;
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;
            int mx = Math.max(r, Math.max(g, b));
            int mn = Math.min(r, Math.min(g, b));
            float val = mx / 255f;
            float sat = mx == 0 ? 0f : (mx - mn) / (float) mx;

            if (val >= 0.88f && sat <= 0.25f) {
                light++;
                continue;
            }

            boolean dark = val <= 0.25f || (val <= 0.35f && sat <= 0.45f);
            if (dark) {
                darkNeutral++;
                continue;
            }
            if (sat > 0.18f) {
                colored++;
                int a = anchor(hueOf(r, g, b, mx, mn));
                // Vivid, bright pixels weigh more.
                anchorW[a] += (int) (sat * val * 100f) + 1;
                continue;
            }
            // Washed-out grey.
            if (val < 0.55f) {
                darkNeutral++;
                continue;
            }
            light++;
        }

        if (opaque == 0) {
            return 0;
        }

        // The percentages use integer division and truncate. With 400 opaque pixels, 100 coloured
        // gives 25 and passes, while 99 gives 24 and fails.
        if (colored * 100 / opaque >= 25) {
            int total = 0;
            int winner = 0;
            for (int i = 0; i < 4; i++) {
                total += anchorW[i];
                // Strict > keeps the lower index on ties, so BLUE beats any equal weight.
                if (anchorW[i] > anchorW[winner]) {
                    winner = i;
                }
            }
            // The winner needs 35 percent of the total hue weight. With three hues evenly split at
            // 33 percent none qualifies, and the light and dark rules decide instead.
            if (total > 0 && anchorW[winner] * 100 / total >= 35) {
                return ANCHOR[winner];
            }
        }

        if (light * 100 / opaque >= 45) {
            return WHITE;
        }
        if (darkNeutral * 100 / opaque >= 45) {
            return BLACK;
        }
        // Reached only when every opaque pixel was coloured but no hue dominated, so there is no
        // neutral evidence to choose from.
        if (light == 0 && darkNeutral == 0) {
            return 0;
        }
        // Ties go to WHITE.
        if (light >= darkNeutral) {
            return WHITE;
        }
        return BLACK;
    }

    /**
     * Gives the HSV hue in degrees, from 0 up to under 360. Greys, where max equals min, return 0.
     */
    private static float hueOf(int r, int g, int b, int mx, int mn) {
        float c = mx - mn;
        if (c == 0f) {
            return 0f;
        }
        float h;
        if (mx == r) {
            // The modulo keeps the sign, so reds leaning to blue come out negative until the +360
            // below. Example: 255, 0, 128 gives -0.502, then -30.1, then 329.9 degrees.
            h = ((g - b) / c) % 6f;
        } else if (mx == g) {
            h = (b - r) / c + 2f;
        } else {
            h = (r - g) / c + 4f;
        }
        h *= 60f;
        if (h < 0f) {
            h += 360f;
        }
        return h;
    }

    /** Hue in degrees to an ANCHOR index: 0 blue, 1 green, 2 red, 3 amber. */
    private static int anchor(float h) {
        if (h < 0f) {
            h += 360f;
        }
        // Red wraps around 0, covering 345 up to 360 and 0 up to 12 degrees. Hue 329.9 from the
        // example in hueOf falls in 300 to 345 and also counts as red.
        if (h >= 345f || h < 12f) {
            return 2;
        }
        if (h < 55f) {
            return 3;
        }
        if (h < 170f) {
            return 1;
        }
        if (h < 300f) {
            return 0;
        }
        return 2; // 300..345, purple and magenta, count as red
    }
}
