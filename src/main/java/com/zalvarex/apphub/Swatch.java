/*
 * Turns stored color values into colors to draw, so that the two sentinel values get visible
 * swatches.
 */
package com.zalvarex.apphub;

import android.graphics.Color;

/** Maps stored color values to drawn colors; -1 stands for "all colors" and 0 for "no color". */
public final class Swatch {

    private Swatch() {}

    /** Drawn color for "all colors". */
    public static final int ALL = 0xFF1B5FA8;

    /** Drawn color for "no color". */
    public static final int NONE = 0xFFC7D8E8;

    /** Color drawn for a stored value; the sentinels become visible colors. */
    public static int colorFor(int color) {
        // Color.TRANSPARENT is 0, the no-color value.
        if (color == ColorPick.ALL) return ALL;
        if (color == Color.TRANSPARENT) return NONE;
        if (color == Auto.WHITE) return Color.WHITE; // drawn white inside an outline
        return color;
    }

    /** Whether the drawn swatch needs an outline to stay visible. */
    public static boolean needsOutline(int color) { return color == Auto.WHITE; }
}
