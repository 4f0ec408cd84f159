/*
 * Holds one installed app as a record of package, label, launch, category and system flags, plus
 * two mutable slots. The icon and the cached colour are filled in by icon loading after the entry
 * is built.
 */
package com.zalvarex.apphub;

import android.graphics.drawable.Drawable;

/** One installed app. */
public final class AppEntry {

    /** Package name. Unique key. */
    public final String pkg;

    /** Display name. */
    public final String label;

    /** Icon. Null until it is loaded lazily off the main thread. */
    public Drawable icon;

    /** Whether it has a launcher activity, so it can be opened. */
    public final boolean launchable;

    /**
     * Android's own ApplicationInfo.CATEGORY_* value (GAME, SOCIAL, ...) or -1.
     * A hint for auto grouping.
     */
    public final int category;

    /** Whether the app is a system app (sorted last). */
    public final boolean system;

    /**
     * Dominant icon colour, cached so it is not recomputed every launch. Auto.UNKNOWN means
     * not analysed yet. 0 means analysed but transparent or unclassifiable.
     */
    public int autoColor = Auto.UNKNOWN;

    /**
     * The icon is taken as given, so callers pass whatever the process icon cache holds for the
     * package, possibly null. autoColor starts at Auto.UNKNOWN, the same not analysed marker that
     * colour detection uses.
     */
    public AppEntry(String pkg, String label, Drawable icon, boolean launchable,
            int category, boolean system) {
        this.pkg = pkg;
        this.label = label;
        this.icon = icon;
        this.launchable = launchable;
        this.category = category;
        this.system = system;
    }
}
