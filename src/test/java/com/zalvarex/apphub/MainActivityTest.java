/*
 * Drives MainActivity under Robolectric through what it shows: the app list, search, favourites
 * and usage, grouping, launching, menus, custom categories and the crash report. Each test builds
 * the activity with start, reads everything it shows as one text through screen, and acts on views
 * found by their text with tap, or on dialogs with press. Assertions then match on-screen strings
 * such as "Favourites\nDuolingo\n". The no-argument start installs the fixture apps first, while
 * start(null) or start(saved) only builds the activity. That is how the empty-list test gets no
 * apps, and how a second activity in one test reuses what an earlier call set up.
 */
package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context shared by Store, Crash and the system services that the tests read and
     * fake.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the activity, restoring from saved when it is given. It then hands
     * Fixture.settle the condition that loading has finished and every listed entry has its icon,
     * so assertions are never made against a half-filled list.
     */
    static MainActivity start(Bundle saved) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = (saved == null ? c.setup() : c.setup(saved)).get();
        Fixture.settle(() -> a.loaded && a.all.stream().allMatch(e -> e.icon != null));
        return a;
    }

    static MainActivity start() { Fixture.apps(); return start(null); }

    static String screen(MainActivity a) { return Fixture.texts(a.getWindow().getDecorView()); }

    /**
     * Finds the view by its shown text and fails with that text as the message if it is absent. It
     * climbs to the nearest clickable ancestor because the text usually sits inside a clickable
     * row or button. Settling afterwards lets the click's effects reach the screen.
     */
    static void tap(android.app.Activity a, String text, boolean longPress) {
        View v = Fixture.find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        if (longPress) v.performLongClick(); else v.performClick();
        Fixture.settle(() -> true);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Clicks the dialog's positive button, then settles so that its action has taken effect before
     * the next assertion.
     */
    static void press(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.settle(() -> true);
    }

    /**
     * Text of the first item of the primary clip, so it is only meaningful after the code under
     * test has copied something.
     */
    private String clip() {
        return ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test public void offersTheLastCrash() {
        // The crash is written before the activity starts, so startup shows it as a dialog, and
        // pressing its positive button copies the trace to the clipboard.
        Crash.write(ctx, new IllegalStateException("boom"));
        MainActivity a = start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The last error in the app", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().contains("boom"));
        press(d);
        assertTrue(clip().contains("IllegalStateException: boom"));
    }

    @Test public void listsInstalledAppsWithIcons() {
        MainActivity a = start();
        String s = screen(a);
        // "4 apps" counts every fixture app, including the one labelled Hidden.
        assertTrue(s, s.contains("4 apps") && s.contains("Telegram") && s.contains("Hidden"));
        // iconViews maps a package name to the views that show its icon; once start has settled,
        // the first of them must hold a drawable.
        assertNotNull(((ImageView) a.iconViews.get("com.spotify.music").get(0)).getDrawable());
    }

    @Test public void showsNoAppsWhenNoneAreInstalled() {
        // Without Fixture.apps nothing is installed, so the empty-list message appears.
        MainActivity a = start(null);
        assertTrue(screen(a).contains("No apps."));
    }

    @Test public void gridOrListIsKept() {
        // Switching to list both writes Store.grid and is read back by a freshly built activity.
        tap(start(), "List", false);
        assertFalse(Store.grid(ctx));
        assertFalse(start(null).grid);
    }

    @Test public void searchFilters() {
        MainActivity a = start();
        EditText search = input(a.getWindow().getDecorView());
        // Matching ignores case, so "TELE" keeps Telegram and drops Spotify.
        search.setText("TELE");
        String s = screen(a);
        assertTrue(s.contains("Telegram") && !s.contains("Spotify"));
        search.setText("zzz");
        assertTrue(screen(a).contains("Nothing matches the search."));
    }

    @Test public void favouritesAndMostUsed() {
        Store.toggleFav(ctx, "com.duolingo");
        long now = System.currentTimeMillis();
        // Spotify gets 60 s in the foreground within the last hour, which makes it the only app
        // with usage.
        shadowOf((UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.spotify.music")
                        .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now).setTotalTimeInForeground(60000).build());
        String s = screen(start());
        // Sections appear in this order, each header followed directly by its apps.
        assertTrue(s, s.contains("Favourites\nDuolingo\nMost used\nSpotify\n"));
    }

    @Test public void asksForUsageAccess() {
        // MODE_IGNORED refuses the usage-stats operation for this app, so the screen offers the
        // settings link instead of usage data.
        shadowOf((AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity a = start();
        tap(a, "Open usage access settings", false);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test public void groupsByCategoryAndColour() {
        // Clearing the icon cache and adding an app whose icon colour is all white gives the
        // colour grouping a White entry.
        Apps.ICONS.clear();
        Fixture.app("com.example.notes", "Notes", true, 0xFFFFFFFF);
        MainActivity a = start();
        tap(a, "💬  Social  (1)", false);
        Intent open = shadowOf(a).getNextStartedActivity();
        // A category header opens another screen and passes it the group id and the display name
        // as extras.
        assertEquals("social", open.getStringExtra("group"));
        assertEquals("Social", open.getStringExtra("name"));
        tap(a, "By colour", false);
        // Opened again in the same process: the icons and their detected colours are already there.
        MainActivity b = start(null);
        String s = screen(b);
        // In colour mode each colour header shows its count and is followed by its apps, while
        // category headers such as Reading are absent.
        assertTrue(s, s.contains("White  (1)\nNotes") && s.contains("Blue  (1)\nTelegram") && !s.contains("Reading"));
        tap(b, "White  (1)", false);
        assertEquals("White", shadowOf(b).getNextStartedActivity().getStringExtra("name"));
        // Tapping the Green chip narrows the list to that colour.
        tap(b, "Green", false);
        assertTrue(screen(b).contains("Green  (1)\nSpotify") && !screen(b).contains("Telegram"));
        Bundle saved = new Bundle();
        // colorFilter round-trips through a Bundle via ColorPick into a new activity.
        ColorPick.save(saved, b.colorFilter);
        assertEquals(Auto.GREEN, start(saved).colorFilter);
    }

    @Test public void tapsLaunchAndLongPressOpensTheMenu() {
        MainActivity a = start();
        tap(a, "Telegram", false);
        assertEquals("org.telegram.messenger", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        // The Hidden app has no launch target, so a toast appears instead of a started activity.
        tap(a, "Hidden", false);
        assertEquals("This app cannot be opened from here.", ShadowToast.getTextOfLatestToast());
        tap(a, "Telegram", true);
        // Item 5 of the long-press menu copies the package name and toasts "Copied".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("org.telegram.messenger", clip());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test public void addsAndDeletesACategory() {
        MainActivity a = start();
        tap(a, "+ New category", false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A whitespace-only name creates no category.
        input(d.getWindow().getDecorView()).setText("  ");
        press(d);
        assertTrue(Store.customIds(ctx).isEmpty());
        tap(a, "Telegram", true);
        // Menu item 1 opens a list of targets; its last entry starts a new category, which asks
        // for a name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(pick.getListView().getCount() - 1);
        d = ShadowAlertDialog.getLatestAlertDialog();
        input(d.getWindow().getDecorView()).setText("Work");
        press(d);
        assertTrue(screen(a).contains("🏷️  Work  (1)\nTelegram"));
        tap(a, "🏷️  Work  (1)", true);
        // A long press on a custom header asks to confirm deletion, and its apps fall back to
        // their built-in category, shown as "" from catOf.
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Store.customIds(ctx).isEmpty());
        assertEquals("", Store.catOf(ctx, "org.telegram.messenger"));
        assertTrue(screen(a).contains("💬  Social  (1)\nTelegram"));
    }

    @Test public void gearOpensSettings() {
        MainActivity a = start();
        // The gear has no text, so it is found through Fixture.gear.
        View gear = Fixture.gear(a.getWindow().getDecorView());
        gear.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
