/*
 * Keeps the homepage color filter across Activity recreation and computes where to scroll the
 * swatch row. restore prefers the saved instance Bundle and otherwise returns Store.colorFilter;
 * pick writes a tapped color through Store; save puts the current value into the outgoing Bundle
 * under the same key restore reads.
 */
package com.zalvarex.apphub;

import android.content.Context;
import android.os.Bundle;

/**
 * @brief Color grid helper for the homepage filter.
 */
public final class ColorPick {

    /**
     * @brief Value for "no color filter selected".
     */
    public static final int ALL = -1;

    /**
     * Bundle key shared by save and restore, which must use the same string.
     */
    private static final String KEY = "colfilter";

    private ColorPick() {
    }

    /**
     * @brief Restore the color filter: the bundle from an Activity
     *        recreation first, else the persisted preference.
     */
    public static int restore(Context ctx, Bundle saved) {
        // containsKey is checked so that a saved ALL is restored as ALL instead of falling back to
        // Store.
        if (saved != null && saved.containsKey(KEY)) {
            return saved.getInt(KEY, ALL);
        }
        return Store.colorFilter(ctx);
    }

    /**
     * @brief Persist a freshly tapped color, returning it as the new
     *        current selection.
     */
    public static int pick(Context ctx, int color) {
        Store.setColorFilter(ctx, color);
        return color;
    }

    /**
     * @brief Save the current selection into the bundle so it
     *        survives an Activity recreation.
     */
    public static void save(Bundle out, int value) {
        if (out != null) {
            out.putInt(KEY, value);
        }
    }

    /**
     * @brief Scroll offset that centers the selected swatch in the
     *        visible area, or 0 when that is not possible.
     *
     * @param itemLeft The left position of the selected swatch in pixels.
     * @param itemPx The on-screen width of one color swatch in pixels.
     * @param viewWidth The available width of the scroll area in pixels.
     * @return The horizontal scroll offset in pixels (>= 0).
     */
    public static int scrollTo(int itemLeft, int itemPx, int viewWidth) {
        if (viewWidth > 0) {
            // Subtracting half the leftover width centers the swatch: itemLeft 300, itemPx 40 and
            // viewWidth 200 give 300 - 80 = 220.
            final int offset = itemLeft - (viewWidth - itemPx) / 2;
            // A negative offset, such as itemLeft 50 giving -30, returns 0 so the row never
            // scrolls before its start; a viewWidth of zero or less also gives 0.
            if (offset >= 0) {
                return offset;
            }
        }
        return 0;
    }

    /**
     * @brief True when `c` equals the current selection.
     */
    public static boolean chosen(int current, int c) {
        return current == c;
    }
}
