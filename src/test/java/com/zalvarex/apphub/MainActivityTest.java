package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        Fixture.apps();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fixture.settle(() -> a.loaded && a.iconsDone > 0);
        return a;
    }

    private String screen(MainActivity a) { return Fixture.texts(a.getWindow().getDecorView()); }

    @Test public void loadsInstalledApps() {
        MainActivity a = start();
        String s = screen(a);
        System.out.println(s);
        assertTrue(s, s.contains("Telegram") && s.contains("Spotify") && s.contains("Hidden"));
    }
}
