/*
 * Robolectric checks of the pure rules behind the hub: ranking and grouping in Apps, category
 * guessing in Cats, icon colour buckets in Auto, palette lookup in Colors, and ColorPick's state
 * restore and scroll arithmetic. Every test runs against the Robolectric application context, and
 * several write through Store before asserting, so within a test the order of writes and checks is
 * what is being tested. For example, groupOf is asked again after each Store change.
 */
package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    /**
     * Robolectric's application context; the Store writes made through it carry over to later
     * lines in the same test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds an AppEntry whose label equals its package, with a null icon and the fixed -1
     * argument; only launchable and system vary between calls.
     */
    private static AppEntry app(String pkg, boolean launchable, boolean system) {
        return new AppEntry(pkg, pkg, null, launchable, -1, system);
    }

    /**
     * Traced with exclusion {h} and limit 2: d is dropped as not launchable, a is kept, h is
     * excluded, the second a is a repeat, x was never remembered, b is kept, and the limit stops
     * before c, giving [a, b]. A limit of 0 and a null list both give an empty list.
     */
    @Test public void rankKeepsOrderAndDropsHomeUnlaunchableAndRepeats() {
        Apps.remember(Arrays.asList(app("a", true, false), app("b", true, false), app("c", true, false),
                app("h", true, false), app("d", false, false)));
        List hot = Arrays.asList("d", "a", "h", "a", "x", "b", "c");
        assertEquals(Arrays.asList("a", "b"), Apps.rank(hot, new HashSet(Collections.singleton("h")), 2));
        assertEquals(Collections.emptyList(), Apps.rank(hot, null, 0));
        assertEquals(Collections.emptyList(), Apps.rank(null, null, 5));
    }

    /**
     * A stored category "c1" is ignored while no custom category with that id exists, so the guess
     * "social" stays. It wins only after addCustom creates c1, and a stored built-in id such as
     * "games" wins directly.
     */
    @Test public void groupOfPrefersAKnownOwnerChoice() {
        AppEntry chat = new AppEntry("org.telegram.messenger", "Telegram", null, true, -1, false);
        assertEquals("social", Apps.groupOf(ctx, chat));
        assertEquals(Apps.SYS, Apps.groupOf(ctx, app("com.vendor.thing", true, true)));
        Store.setCat(ctx, chat.pkg, "c1");
        assertEquals("social", Apps.groupOf(ctx, chat));
        Store.addCustom(ctx, "c1", "Work", 0);
        assertEquals("c1", Apps.groupOf(ctx, chat));
        Store.setCat(ctx, chat.pkg, "games");
        assertEquals("games", Apps.groupOf(ctx, chat));
    }

    /**
     * The pairs show the package outranking the label: chrome with the label Spotify still gives
     * tools. A package that merely contains "gamer" stays other, while the ApplicationInfo game
     * category applies only when the package and label say nothing. Null package and label fall
     * back to other.
     */
    @Test public void catsGuessesBySourceInOrder() {
        assertEquals("social", Cats.guess("org.telegram.messenger", "", -1));
        assertEquals("tools", Cats.guess("com.android.chrome", "Spotify", -1));
        assertEquals("tools", Cats.guess("com.example.filemanager", "Games", -1));
        assertEquals("social", Cats.guess("com.facebook.katana", "", -1));
        assertEquals("shop", Cats.guess("com.example.editor", "Photo Shop", -1));
        assertEquals("bank", Cats.guess("com.example.zz", "MyBank", -1));
        assertEquals("ent", Cats.guess("com.example.netflixkids", "", -1));
        assertEquals("other", Cats.guess("com.example.gamer", "", -1));
        assertEquals("travel", Cats.guess("com.example.x", "خرائط مصر", -1));
        assertEquals("games", Cats.guess("com.example.zzz", "Zzz", ApplicationInfo.CATEGORY_GAME));
        assertEquals("other", Cats.guess(null, null, ApplicationInfo.CATEGORY_UNDEFINED));
    }

    /**
     * bucketOf maps one ARGB value to a bucket constant and gives 0 for UNKNOWN. classify reads a
     * 10 by 10 pixel array. colorOf returns autoColor until a colour is stored for the package,
     * after which the stored value's bucket replaces it.
     */
    @Test public void autoColourClasses() {
        assertEquals(Auto.BLUE, Auto.bucketOf(0xFF2196F3));
        assertEquals(Auto.RED, Auto.bucketOf(0xFFFF00C0));
        assertEquals(Auto.AMBER, Auto.bucketOf(0xFFFFA000));
        assertEquals(Auto.WHITE, Auto.bucketOf(0xFF999999));
        assertEquals(Auto.BLACK, Auto.bucketOf(0xFF505050));
        assertEquals(Auto.BLACK, Auto.bucketOf(0xFF101830));
        assertEquals(0, Auto.bucketOf(Auto.UNKNOWN));
        int[] px = new int[100];
        Arrays.fill(px, 0xFFFFFFFF);
        Arrays.fill(px, 0, 30, 0xFF1B7F3B);
        assertEquals(Auto.GREEN, Auto.classify(px, 10, 10));
        Arrays.fill(px, 0, 30, 0xFF202020);
        assertEquals(Auto.WHITE, Auto.classify(px, 10, 10));
        // All-zero pixels yield no bucket, which is 0.
        Arrays.fill(px, 0);
        assertEquals(0, Auto.classify(px, 10, 10));
        // 99 pixels cycle through three colours, about 33 each, and the last stays 0; with no
        // single colour ahead, the expected result is 0.
        for (int i = 0; i < 99; i++) px[i] = new int[] {0xFF0000FF, 0xFF00FF00, 0xFFFF0000}[i % 3];
        assertEquals(0, Auto.classify(px, 10, 10));
        AppEntry a = app("p", true, false);
        a.autoColor = Auto.BLUE;
        assertEquals(Auto.BLUE, Auto.colorOf(ctx, a));
        Store.setColor(ctx, "p", 0xFFB3261E);
        assertEquals(Auto.RED, Auto.colorOf(ctx, a));
    }

    /**
     * The language is set to English first so that nameOf returns the English names being
     * compared. indexOf is 1-based, with 0 for a value outside the palette. valueAt one past the
     * last index returns 0.
     */
    @Test public void colourIndexesAndNames() {
        Lang.set(ctx, "en");
        assertEquals(1, Colors.indexOf(Theme.PALETTE[0]));
        assertEquals(0, Colors.indexOf(0xFF123456));
        assertEquals("Gold", Colors.nameOf(Theme.PALETTE[3]));
        assertEquals("No colour", Colors.nameOf(0xFF123456));
        assertEquals(0, Colors.valueAt(Colors.count()));
    }

    /**
     * restore prefers a value saved in the Bundle over the last pick. With a null Bundle it
     * returns the picked value, and with a Bundle lacking the key it also returns the pick. The
     * scrollTo samples: (300, 40, 200) gives 220, while 50 or a zero third argument give 0.
     */
    @Test public void colourPickRestorePickAndScroll() {
        Bundle saved = new Bundle();
        ColorPick.save(saved, ColorPick.ALL);
        ColorPick.pick(ctx, Auto.RED);
        assertEquals(ColorPick.ALL, ColorPick.restore(ctx, saved));
        assertEquals(Auto.RED, ColorPick.restore(ctx, null));
        ColorPick.pick(ctx, ColorPick.ALL);
        assertEquals(ColorPick.ALL, ColorPick.restore(ctx, new Bundle()));
        assertEquals(220, ColorPick.scrollTo(300, 40, 200));
        assertEquals(0, ColorPick.scrollTo(50, 40, 200));
        assertEquals(0, ColorPick.scrollTo(300, 40, 0));
    }
}
