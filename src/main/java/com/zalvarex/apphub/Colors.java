/*
 * Maps colour values to a one-based index over Theme.PALETTE, keeping index 0 for no colour, and
 * looks up display names by that same index.
 */
package com.zalvarex.apphub;

public final class Colors {
    private Colors() {}
    public static int count() { return Theme.PALETTE.length + 1; }
    /**
     * Any index outside 1 to PALETTE.length, including 0 or negatives, yields value 0.
     */
    public static int valueAt(int i) { return (i <= 0 || i - 1 >= Theme.PALETTE.length) ? 0 : Theme.PALETTE[i - 1]; }
    public static int indexOf(int v) {
        for (int i = 0; i < Theme.PALETTE.length; i++) if (Theme.PALETTE[i] == v) return i + 1;
        return 0;
    }
    /**
     * Lang.colors() is indexed directly by i, with no one-based shift.
     */
    public static String nameAt(int i) {
        String[] names = Lang.colors();
        return (i >= 0 && i < names.length) ? names[i] : Lang.t("no_color");
    }
    public static String nameOf(int v) { return nameAt(indexOf(v)); }
}
