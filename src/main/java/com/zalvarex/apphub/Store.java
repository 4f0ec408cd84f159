/*
 * Keeps the app's user settings in one private SharedPreferences file, and each getter supplies a
 * default when its key is absent. Per-package values use a key prefix plus the package name.
 * Custom categories keep an ordered, comma-joined id list, plus a name key and a color key for
 * each id. Every write goes through apply, so later reads in the same process see it at once while
 * the disk write runs in the background.
 */
package com.zalvarex.apphub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** App preferences: update link, per-package category, color and favorite flag, list display and custom categories. */
public final class Store {

    private Store() {}

    static final String FILE_NAME = "apphub";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The update link set by the user, blank if not set. */
    public static String updateLink(Context context) {
        // Any error while reading, such as a non-string value stored under this key, returns blank
        // instead of throwing.
        try { return prefs(context).getString("upd_url", ""); } catch (Throwable error) { return ""; }
    }

    public static void setUpdateLink(Context context, String url) {
        // Null or empty removes the key, so the getter reads blank again; a string of spaces is
        // stored as it is.
        if (url == null || url.length() == 0) prefs(context).edit().remove("upd_url").apply();
        else prefs(context).edit().putString("upd_url", url).apply();
    }

    /** Category chosen by the user for this package, blank if not set. */
    public static String catOf(Context context, String pkg) {
        return prefs(context).getString("cat_" + pkg, "");
    }

    public static void setCat(Context context, String pkg, String category) {
        // The key is "cat_" plus the package name, e.g. "cat_p" for package p; a null or empty
        // category removes it, as with the update link.
        if (category == null || category.length() == 0) prefs(context).edit().remove("cat_" + pkg).apply();
        else prefs(context).edit().putString("cat_" + pkg, category).apply();
    }

    /** Color picked by the user for this package, 0 if not set. */
    public static int colorOf(Context context, String pkg) {
        return prefs(context).getInt("col_" + pkg, 0);
    }

    public static void setColor(Context context, String pkg, int color) {
        // Stores 0 as a value rather than removing the key, and colorOf cannot tell that apart
        // from an unset color.
        prefs(context).edit().putInt("col_" + pkg, color).apply();
    }

    /** Color picked by the user for a custom category id, 0 if not set. */
    public static int catColor(Context context, String id) {
        return prefs(context).getInt("ccol_" + id, 0);
    }

    public static void setCatColor(Context context, String id, int color) {
        prefs(context).edit().putInt("ccol_" + id, color).apply();
    }

    public static boolean fav(Context context, String pkg) {
        return prefs(context).getBoolean("fav_" + pkg, false);
    }

    /** Switches the favorite flag and returns new state. */
    public static boolean toggleFav(Context context, String pkg) {
        // Reads the current flag, then writes its negation; because apply updates memory at once,
        // two quick toggles starting from false return true, then false.
        boolean next = !fav(context, pkg);
        prefs(context).edit().putBoolean("fav_" + pkg, next).apply();
        return next;
    }

    /** Display mode of the apps list: true for grid. */
    public static boolean grid(Context context) {
        return prefs(context).getBoolean("grid", true);
    }

    public static void setGrid(Context context, boolean on) {
        prefs(context).edit().putBoolean("grid", on).apply();
    }

    /** Whether apps are organized by color. */
    public static boolean byColor(Context context) {
        return prefs(context).getBoolean("bycolor", false);
    }

    public static void setByColor(Context context, boolean on) {
        prefs(context).edit().putBoolean("bycolor", on).apply();
    }

    /** Color filter, ColorPick.ALL when no filter is set. */
    public static int colorFilter(Context context) {
        return prefs(context).getInt("colfilter", ColorPick.ALL);
    }

    public static void setColorFilter(Context context, int color) {
        // ALL removes the key, so colorFilter falls back to its ALL default; any other value,
        // including 0, is stored.
        if (color == ColorPick.ALL) prefs(context).edit().remove("colfilter").apply();
        else prefs(context).edit().putInt("colfilter", color).apply();
    }

    /** Ordered list of custom category ids. */
    public static List customIds(Context context) {
        ArrayList out = new ArrayList();
        String raw = prefs(context).getString("cc_ids", "");
        // Splits on commas, trims each piece and drops blanks, e.g. "a, b,,c" gives [a, b, c]; an
        // empty string gives an empty list.
        if (raw.length() != 0) for (String id : raw.split(",")) if (id.trim().length() > 0) out.add(id.trim());
        return out;
    }

    public static String customName(Context context, String id) {
        return prefs(context).getString("cc_name_" + id, "");
    }

    /** Adds a custom category and colors it. */
    public static void addCustom(Context context, String id, String name, int color) {
        // Duplicates are not checked, so an existing id is appended again; an id containing a
        // comma would be read back as separate ids.
        List ids = customIds(context);
        ids.add(id);
        StringBuilder joined = new StringBuilder();
        for (int index = 0; index < ids.size(); index++) {
            if (index > 0) joined.append(',');
            joined.append((String) ids.get(index));
        }
        prefs(context).edit().putString("cc_ids", joined.toString())
            .putString("cc_name_" + id, name)
            .putInt("ccol_" + id, color)
            .apply();
    }

    /** Removes a custom category. */
    public static void removeCustom(Context context, String id) {
        List ids = customIds(context);
        // List.remove(Object) drops only the first equal id; an absent id leaves the list
        // unchanged, while its name and color keys are still removed.
        ids.remove(id);
        StringBuilder joined = new StringBuilder();
        for (int index = 0; index < ids.size(); index++) {
            if (index > 0) joined.append(',');
            joined.append((String) ids.get(index));
        }
        prefs(context).edit().putString("cc_ids", joined.toString())
            .remove("cc_name_" + id).remove("ccol_" + id).apply();
    }
}
