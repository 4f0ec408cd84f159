/*
 * Shared device setup and screen reading for the Robolectric tests. app and apps install packages
 * into the shadow package manager, optionally with a MAIN/LAUNCHER activity. settle drains the
 * main looper in a polling loop, and texts, gear and find walk a view tree depth-first. Tests call
 * apps before building an activity, then settle after each action, then read the screen.
 */
package com.zalvarex.apphub;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The device's part for tests and the start: installed apps, waiting for work, reading the screen. */
final class Fixture {
    private Fixture() {}

    /** Installs an app in Robolectric's package manager, with a launcher activity if asked. */
    static void app(String pkg, String label, boolean launcher, int icon) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(icon));
        // Without a launcher the package is still installed and listed, but it has no launchable
        // activity; the Hidden fixture relies on this.
        if (!launcher) return;
        // The launcher activity is named pkg + ".Main", for example org.telegram.messenger.Main.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static void apps() {
        // Three of the four apps get launchers. Each icon is a solid ColorDrawable of the given
        // ARGB value.
        app("org.telegram.messenger", "Telegram", true, 0xFF2AABEE);
        app("com.spotify.music", "Spotify", true, 0xFF1DB954);
        app("com.duolingo", "Duolingo", true, 0xFFFFC800);
        app("com.example.hidden", "Hidden", false, 0xFF888888);
    }

    /** Runs the main looper while worker threads finish, until done holds (or 5 s pass). */
    static void settle(BooleanSupplier done) {
        // The wait is 500 rounds with a 10 ms sleep, about 5 seconds. On timeout or interrupt it
        // simply returns, so the caller's next assertion is what fails.
        for (int i = 0; i < 500; i++) {
            // Runs every task queued on the main looper, including results that worker threads
            // have posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }

    /** Every text shown under v, one per line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only the TextView's own visibility is checked. A visible TextView inside a hidden parent
        // is still reported, and empty texts are skipped.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) out.append(t).append('\n');
        }
        // Children are visited in index order, pre-order, so lines come out in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Returns the first Gear view found depth-first, or null if there is none.
     */
    static View gear(View v) {
        if (v instanceof Gear) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = gear(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    static View find(View v, String text) {
        // Matches the whole text exactly via contentEquals and returns the first match in
        // pre-order, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
