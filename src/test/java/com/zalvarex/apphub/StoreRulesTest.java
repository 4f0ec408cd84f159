/*
 * Checks the rules behind Lang, Crash and Store's custom categories directly, without opening a
 * screen. The language test puts the default locale and English back when it ends.
 */
package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test public void langFallsBackToEnglish() {
        Locale phone = Locale.getDefault();
        try {
            // Clearing the static cur makes init read the language from the default locale again.
            ReflectionHelpers.setStaticField(Lang.class, "cur", null);
            Locale.setDefault(new Locale("id"));
            Lang.init(ctx);
            assertEquals("id", Lang.get());
            Lang.set(ctx, "fr");
            assertEquals("Favoris", Lang.t("sec_fav"));
            Lang.set(ctx, "ja");
            // "ja" is not offered, so the language falls back to "en".
            assertEquals("en", Lang.get());
            assertEquals("Back", Lang.t("back"));
            // An unknown key comes back unchanged.
            assertEquals("no_such_key", Lang.t("no_such_key"));
            assertEquals("Move to Work", Lang.f("move_to", "Work"));
        } finally { Locale.setDefault(phone); Lang.set(ctx, "en"); }
    }

    @Test public void crashIsTakenOnceAndCutTo40Lines() {
        Throwable e = new IllegalStateException("boom");
        // With 60 frames the full trace would run to 61 lines; the stored trace is cut to 40
        // lines, header included.
        e.setStackTrace(deep());
        Crash.write(ctx, e);
        String trace = Crash.take(ctx);
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom\n"));
        assertEquals(40, trace.split("\n").length);
        // take removes the stored crash, so a second call gives null.
        assertNull(Crash.take(ctx));
    }

    private static StackTraceElement[] deep() {
        StackTraceElement[] s = new StackTraceElement[60];
        for (int i = 0; i < s.length; i++) s[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        return s;
    }

    @Test public void customCategoriesAddAndRemove() {
        Store.addCustom(ctx, "c1", "Work", 0xFF1B5FA8);
        Store.addCustom(ctx, "c2", "Play", 0xFF1B7F3B);
        // Ids come back in the order they were added.
        assertEquals(Arrays.asList("c1", "c2"), Store.customIds(ctx));
        assertEquals("Work", Store.customName(ctx, "c1"));
        Store.removeCustom(ctx, "c1");
        // Removing an id that does not exist changes nothing.
        Store.removeCustom(ctx, "zz");
        assertEquals(Arrays.asList("c2"), Store.customIds(ctx));
        // A removed id reads back as an empty name and colour 0.
        assertEquals("", Store.customName(ctx, "c1"));
        assertEquals(0, Store.catColor(ctx, "c1"));
        assertEquals(0xFF1B7F3B, Store.catColor(ctx, "c2"));
    }
}
