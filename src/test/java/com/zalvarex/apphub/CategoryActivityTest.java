/*
 * Robolectric checks of CategoryActivity in both of its modes: one category group and one colour.
 * The open helper installs the shared fixture apps, builds the activity from a given intent and
 * waits until its "Loading" text is gone. The group test gets its intent by tapping a header in
 * MainActivity, so it exercises the extras that header passes. The other cases build the intent by
 * hand with the same extra names.
 */
package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Installs the fixture apps again before each build, so every opened activity sees the same
     * four packages.
     */
    private CategoryActivity open(Intent in) {
        Fixture.apps();
        CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class, in).setup().get();
        // The listing is filled after setup, so the helper idles the main looper until no visible
        // text reads "Loading".
        Fixture.settle(() -> !Fixture.texts(a.getWindow().getDecorView()).contains("Loading"));
        return a;
    }

    /**
     * Spotify is the only Entertainment app, and tapping it starts its package. After Spotify is
     * stored under games, reopening the ent group must show the empty-group message.
     */
    @Test public void listsOneGroupAndStartsItsApps() {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.tap(main, "🎬  Entertainment  (1)", false);
        CategoryActivity a = open(shadowOf(main).getNextStartedActivity());
        String s = Fixture.texts(a.getWindow().getDecorView());
        assertTrue(s, s.startsWith("Back\nEntertainment\nSpotify\n"));
        MainActivityTest.tap(a, "Spotify", false);
        assertEquals("com.spotify.music", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        Store.setCat(RuntimeEnvironment.getApplication(), "com.spotify.music", "games");
        a = open(new Intent().putExtra("group", "ent").putExtra("name", "Entertainment"));
        assertTrue(Fixture.texts(a.getWindow().getDecorView()).contains("No apps here yet."));
    }

    /**
     * The non-launchable Hidden app, stored as BLACK, is the only Black entry, and tapping it
     * shows the cannot-open toast. Colour 0 with the name "No colour" lists apps without a stored
     * colour, such as Telegram, but not Hidden.
     */
    @Test public void listsOneColourIncludingNone() {
        Store.setColor(RuntimeEnvironment.getApplication(), "com.example.hidden", Auto.BLACK);
        CategoryActivity a = open(new Intent().putExtra("mode", "color").putExtra("color", Auto.BLACK).putExtra("name", "Black"));
        assertEquals("Back\nBlack\nHidden\n", Fixture.texts(a.getWindow().getDecorView()));
        MainActivityTest.tap(a, "Hidden", false);
        assertEquals("This app cannot be opened from here.", ShadowToast.getTextOfLatestToast());
        a = open(new Intent().putExtra("mode", "color").putExtra("color", 0).putExtra("name", "No colour"));
        String s = Fixture.texts(a.getWindow().getDecorView());
        assertTrue(s, s.contains("Telegram") && !s.contains("Hidden"));
    }
}
