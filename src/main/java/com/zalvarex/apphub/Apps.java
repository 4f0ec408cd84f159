/*
 * Builds the list of installed apps, caches it on disk and in memory, and answers questions about
 * it for the rest of the program. load reads the disk cache and hands it to the sink on the main
 * thread, then runs scan on a worker thread, rewrites the cache and hands over the fresh list.
 * loadIcons later fills icons and colours into those same entries and stores decoded icons in the
 * shared ICONS map, which scan and readCache consult when they build new entries. rank only keeps
 * packages that remember has recorded as launchable, so remember must see a list first.
 */
package com.zalvarex.apphub;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the installed app list.
 *
 * The list is not scanned again before it is shown on every cold launch; it is
 * first read from a small cache on disk which is written at the end of every
 * successful scan. Only when there is no cache at all is the list shown once the
 * icon free scan below has finished.
 *
 * Icons are loaded separately, after the rows are already on screen.
 */
public final class Apps {

    private Apps() {
    }

    /**
     * Receives a whole app list on the main thread. load may call it twice, first with the cached
     * list and then with the scanned one.
     */
    public interface Sink {
        void done(List items);
    }

    /**
     * Receives one entry and its freshly decoded icon on the main thread, after the entry's icon
     * field has already been set.
     */
    public interface IconSink {
        void icon(AppEntry app, Drawable drawable);
    }

    /**
     * Show the cached list immediately, refresh it in the background, then show the
     * refreshed list once.
     */
    public static void load(final Context context, final Sink sink) {
        // The cache is read on the caller's thread, so the cached rows are posted before the scan
        // thread even starts.
        final List cached = readCache(context);
        if (!cached.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    sink.done(cached);
                }
            });
        }
        new Thread(new Runnable() {
            public void run() {
                final List fresh = scan(context);
                // An empty scan is not written, so a query that returns nothing never overwrites a
                // good cache with an empty file.
                if (!fresh.isEmpty()) {
                    writeCache(context, fresh);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Cases: cache shown and scan empty means nothing more is delivered and
                        // the cached rows stay. Cache empty means the scan result is delivered
                        // even when empty, so the caller always gets one answer. Otherwise the
                        // fresh list replaces the cached one.
                        if (!fresh.isEmpty() || cached.isEmpty()) {
                            sink.done(fresh);
                        }
                    }
                });
            }
        }).start();
    }

    /** The real, icon free package query. Safe on a background thread. */
    static List scan(Context context) {
        ArrayList out = new ArrayList();
        try {
            PackageManager pm = context.getPackageManager();
            // Every package that has a launcher activity, queried once instead of
            // calling getLaunchIntentForPackage for each package.
            HashSet launcher = new HashSet();
            // A failure here only leaves the set empty; each package then falls back to the per
            // package check below.
            try {
                Intent q = new Intent(Intent.ACTION_MAIN);
                q.addCategory(Intent.CATEGORY_LAUNCHER);
                List la = pm.queryIntentActivities(q, 0);
                if (la != null) {
                    for (int i = 0; i < la.size(); i++) {
                        ResolveInfo ri = (ResolveInfo) la.get(i);
                        if (ri != null && ri.activityInfo != null
                                && ri.activityInfo.packageName != null) {
                            launcher.add(ri.activityInfo.packageName);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            // Any throw from here on is caught by the outer handler, which returns out as it
            // stands.
            List all = pm.getInstalledApplications(0);
            String self = context.getPackageName();
            for (int i = 0; i < all.size(); i++) {
                ApplicationInfo ai = (ApplicationInfo) all.get(i);
                // Null entries and this app's own package are skipped, so the hub never lists
                // itself.
                if (ai == null || ai.packageName == null || ai.packageName.equals(self)) {
                    continue;
                }
                String label;
                try {
                    CharSequence s = ai.loadLabel(pm);
                    // An empty or missing label falls back to the package name, so ORDER always
                    // has a non-null label to compare.
                    label = s == null || s.length() == 0 ? ai.packageName : s.toString();
                } catch (Throwable t) {
                    label = ai.packageName;
                }
                // flags and category are read one at a time so a single throwing
                // getter can not cost the entry its package name.
                int category;
                try {
                    category = ai.category;
                } catch (Throwable t) {
                    category = -1;
                }
                boolean system;
                try {
                    system = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (Throwable t) {
                    system = false;
                }
                boolean can = launcher.contains(ai.packageName);
                if (!can) {
                    // Hidden apps (no LAUNCHER category) can still be started directly.
                    try {
                        can = pm.getLaunchIntentForPackage(ai.packageName) != null;
                    } catch (Throwable t) {
                        can = false;
                    }
                }
                // Reuses any icon already in the process cache, so a rebuilt list keeps its icons
                // without decoding them again.
                out.add(new AppEntry(ai.packageName, label,
                        (Drawable) ICONS.get(ai.packageName),
                        can, category, system));
            }
            // Sorted with ORDER so the scanned list comes out in the same order readCache gives
            // the cached one.
            Collections.sort(out, ORDER);
        } catch (Throwable ignored) {
        }
        return out;
    }

    /**
     * Icons are decoded one by one on a background thread, never inside the row
     * binder. A failing icon leaves only that one row without an icon.
     */
    public static void loadIcons(final Context context, final List apps,
            final IconSink sink) {
        // An empty list starts no thread.
        if (apps.isEmpty()) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                PackageManager pm = context.getPackageManager();
                // Entries are handled in list order, one icon at a time, so the first rows get
                // their icons first.
                for (int i = 0; i < apps.size(); i++) {
                    AppEntry app = (AppEntry) apps.get(i);
                    // The cached colour is applied at once, before the icon is decoded.
                    if (app.autoColor == Auto.UNKNOWN) {
                        int cached = Auto.cached(context, app.pkg);
                        if (cached != Auto.UNKNOWN) {
                            app.autoColor = cached;
                        }
                    }
                    // Entries that already hold an icon from ICONS skip decoding, but they have
                    // still picked up a cached colour above.
                    if (app.icon != null) {
                        continue;
                    }
                    Drawable d = null;
                    try {
                        d = pm.getApplicationIcon(app.pkg);
                    } catch (Throwable ignored) {
                    }
                    if (d == null) {
                        continue;
                    }
                    // Stored before the post, so a list built later by scan or readCache gets this
                    // icon straight from the cache.
                    ICONS.put(app.pkg, d);
                    // The dominant colour is read from the same decoded icon, here on
                    // the background thread, so the row never does any analysis work.
                    if (app.autoColor == Auto.UNKNOWN) {
                        int color = Auto.detect(d);
                        app.autoColor = color;
                        Auto.put(context, app.pkg, color);
                    }
                    final Drawable dd = d;
                    // The icon field is assigned on the main thread, where the rows read it, not
                    // on this worker.
                    main.post(new Runnable() {
                        public void run() {
                            app.icon = dd;
                            sink.icon(app, dd);
                        }
                    });
                }
            }
        }).start();
    }

    // ---- process wide icon cache ---------------------------------------------

    /**
     * Icons stay resolved across screen rebuilds for the life of the process, so
     * opening a category never waits for icons to decode again. Bounded, so a heavy
     * scroll over hundreds of apps can not exhaust memory. Synchronized, because the icon
     * loader puts while scan and readCache get, and each get reorders the map.
     */
    static final Map ICONS = Collections.synchronizedMap(new LinkedHashMap(0, 0.75f, true) {
        // Access ordering plus this check makes an LRU cache. Each get moves a package to the
        // newest end, and a put that takes the size to 401 evicts the least recently used icon.
        public boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 400;
        }
    });

    // ---- on disk cache, one line per app -------------------------------------

    private static final String CACHE = "apps.cache";
    /**
     * Caps the entries both read and written, so a damaged or huge file cannot grow the list
     * without limit.
     */
    private static final int CACHE_LINES = 4000;

    /**
     * Returns an empty list when the file is absent or unreadable, and load treats that as having
     * no cache.
     */
    private static List readCache(Context context) {
        ArrayList out = new ArrayList();
        File f = new File(context.getFilesDir(), CACHE);
        if (!f.isFile()) {
            return out;
        }
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f), "UTF-8"));
            String line;
            while ((line = r.readLine()) != null && out.size() < CACHE_LINES) {
                // Each line holds package, label, launchable flag, category and system flag,
                // separated by tabs. The -1 limit keeps trailing empty fields instead of dropping
                // them, so the field count reflects the line as written.
                String[] p = line.split("\t", -1);
                // Rows with too few fields or an empty package are skipped instead of ending the
                // read.
                if (p.length < 5 || p[0].length() == 0) {
                    continue;
                }
                // A non-numeric category throws NumberFormatException, and only that row is lost.
                try {
                    out.add(new AppEntry(p[0], p[1],
                            (Drawable) ICONS.get(p[0]),
                            "1".equals(p[2]), Integer.parseInt(p[3]),
                            "1".equals(p[4])));
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
            } catch (Throwable ignored) {
            }
        }
        // Sorted again so the cached list is in ORDER whatever order the file holds.
        Collections.sort(out, ORDER);
        return out;
    }

    /**
     * Writes to a temporary file and renames it over the cache, so an interrupted write leaves the
     * previous cache in place rather than a half written one.
     */
    static void writeCache(Context context, List apps) {
        OutputStreamWriter w = null;
        try {
            File tmp = new File(context.getFilesDir(), CACHE + ".tmp");
            w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
            int n = 0;
            // n++ runs only when another entry exists, and the check uses n before the increment.
            // At most CACHE_LINES rows are written: with 4000, entries 0 to 3999.
            for (Iterator it = apps.iterator(); it.hasNext() && n++ < CACHE_LINES;) {
                AppEntry a = (AppEntry) it.next();
                w.write(clean(a.pkg) + "\t" + clean(a.label) + "\t"
                        + (a.launchable ? "1" : "0") + "\t" + a.category + "\t"
                        + (a.system ? "1" : "0") + "\n");
            }
            // Closed here so the data is flushed before the rename. w is then nulled so the
            // finally block does not close it a second time.
            w.close();
            w = null;
            File dest = new File(context.getFilesDir(), CACHE);
            // If the first rename fails, the old cache is deleted and the rename is tried once
            // more.
            if (!tmp.renameTo(dest)) {
                dest.delete();
                tmp.renameTo(dest);
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (w != null) {
                    w.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Tabs and line breaks become spaces, so a label cannot add fields or rows to the cache
     * format, and null becomes empty. Example: a label "A\tB" is stored as "A B".
     */
    private static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    // ---- ordering and ranking --------------------------------------------------

    /** System apps last, then launchable apps first, otherwise alphabetical. */
    public static final Comparator ORDER = new Comparator() {
        // Example: a non-system launchable "Maps" sorts before a non-system, non-launchable
        // "Alpha", and both come before a system "Calculator". Labels compare ignoring case, so
        // "alpha" and "Alpha" tie.
        public int compare(Object a, Object b) {
            AppEntry x = (AppEntry) a;
            AppEntry y = (AppEntry) b;
            if (x.system != y.system) {
                return x.system ? 1 : -1;
            }
            if (x.launchable != y.launchable) {
                return x.launchable ? -1 : 1;
            }
            return x.label.compareToIgnoreCase(y.label);
        }
    };

    /** Group id for system apps. */
    public static final String SYS = "sys";

    /** Category id for one app: owner choice, else system, else auto guess. */
    public static String groupOf(Context context, AppEntry a) {
        // The owner's stored category is used only while it still names a known group. A category
        // that no longer exists falls through to the automatic choice.
        String c = Store.catOf(context, a.pkg);
        if (c.length() > 0 && knownGroup(context, c)) {
            return c;
        }
        // Without a valid owner choice, system apps always land in SYS, and all others get the
        // guess made from package, label and Android category.
        return a.system ? SYS : Cats.guess(a.pkg, a.label, a.category);
    }

    /** True only for the system group or a category that really still exists. */
    public static boolean knownGroup(Context context, String id) {
        // Checks SYS first, then the built-in ids, and only then reads the custom ids from Store.
        if (SYS.equals(id)) {
            return true;
        }
        for (int i = 0; i < Cats.IDS.length; i++) {
            if (Cats.IDS[i].equals(id)) {
                return true;
            }
        }
        return Store.customIds(context).contains(id);
    }

    /**
     * Home screen app packages. The MAIN/HOME query comes first; a fixed list of
     * common launcher packages is added in case that query fails or misses one.
     */
    public static Set homePackages(Context context) {
        HashSet h = new HashSet();
        try {
            Intent q = new Intent(Intent.ACTION_MAIN);
            q.addCategory(Intent.CATEGORY_HOME);
            List list = context.getPackageManager().queryIntentActivities(q, 0);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo ri = (ResolveInfo) list.get(i);
                    if (ri != null && ri.activityInfo != null
                            && ri.activityInfo.packageName != null) {
                        h.add(ri.activityInfo.packageName);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // These names are added whether or not the query succeeded, so the returned set is never
        // empty.
        h.add("com.sec.android.app.launcher");
        h.add("com.google.android.apps.nexuslauncher");
        h.add("com.android.launcher3");
        h.add("com.miui.home");
        h.add("com.oppo.launcher");
        h.add("com.vivo.launcher");
        h.add("com.huawei.android.launcher");
        h.add("com.oneplus.launcher");
        h.add("com.teslacoilsw.launcher");
        return h;
    }

    // ---- launchable packages from the last list ------------------------------

    private static final Map LAUNCHABLE = new HashMap();

    /** Remembers which packages of the given list can be launched. */
    public static void remember(List apps) {
        // Replaces rather than merges, so packages missing from the new list count as not
        // launchable afterwards.
        LAUNCHABLE.clear();
        for (int i = 0; i < apps.size(); i++) {
            AppEntry a = (AppEntry) apps.get(i);
            LAUNCHABLE.put(a.pkg, Boolean.valueOf(a.launchable));
        }
    }

    public static boolean launchableNow(String pkg) {
        Boolean l = (Boolean) LAUNCHABLE.get(pkg);
        // Packages that were not in the last remembered list count as not launchable.
        return l != null && l.booleanValue();
    }

    /**
     * Keeps the given order and drops home apps, packages that can't be launched
     * and duplicates, up to limit entries.
     */
    public static List rank(List hot, Set home, int limit) {
        ArrayList out = new ArrayList();
        if (hot == null) {
            return out;
        }
        // Stops once limit entries are kept, so later entries are never checked, and a limit of 0
        // or less gives an empty list. Example: hot = a, h, a, b, c with h a home app, all
        // launchable and limit 2, gives a, b.
        for (int i = 0; i < hot.size() && out.size() < limit; i++) {
            String p = (String) hot.get(i);
            // out.contains rejects repeats, so each package keeps the position of its first
            // occurrence.
            if (isHome(home, p) || !launchableNow(p) || out.contains(p)) {
                continue;
            }
            out.add(p);
        }
        return out;
    }

    /** Entries whose colour bucket is color, in the original order; ColorPick.ALL means all. */
    public static List inColor(Context context, List all, int color) {
        ArrayList out = new ArrayList();
        if (all == null) {
            return out;
        }
        if (color == ColorPick.ALL) {
            // ALL returns a new list holding every entry, so callers can change the result without
            // touching all.
            out.addAll(all);
            return out;
        }
        for (int i = 0; i < all.size(); i++) {
            AppEntry a = (AppEntry) all.get(i);
            // Passing 0 selects the apps that have no bucket, because colorOf returns 0 for those.
            if (Auto.colorOf(context, a) == color) {
                out.add(a);
            }
        }
        return out;
    }

    /** True if pkg is one of the home packages; false for null input. */
    public static boolean isHome(Set home, String pkg) {
        return pkg != null && home != null && home.contains(pkg);
    }

    // ---- usage access (optional) --------------------------------------------

    public static boolean usageGranted(Context context) {
        try {
            AppOpsManager a = (AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts as granted. Any other mode, or any exception on the way,
            // gives false.
            return a.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
