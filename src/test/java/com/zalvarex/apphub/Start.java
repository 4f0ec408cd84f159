package com.zalvarex.apphub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the device here. It installs a few apps, opens a screen the way the
 * device would (main: the launcher intent; settings; category, with -Dgroup=id), taps the button
 * named by -Dtap if given, prints the texts the screen shows and saves it as target/screen-NAME.png.
 * Run with: mvn -q test -Dtest=Start -Dscreen=main
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class Start {
    @Test public void run() throws Exception {
        Fixture.apps();
        Context ctx = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "main");
        Activity a;
        if (screen.equals("settings")) {
            a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        } else if (screen.equals("category")) {
            String group = System.getProperty("group", "social");
            Intent in = new Intent(ctx, CategoryActivity.class).putExtra("group", group).putExtra("name", Cats.name(group, null));
            a = Robolectric.buildActivity(CategoryActivity.class, in).setup().get();
        } else {
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        }
        Fixture.settle(() -> false);
        String tap = System.getProperty("tap");
        if (tap != null) {
            MainActivityTest.tap(a, tap, false);
            Fixture.settle(() -> false);
        }
        View root = a.getWindow().getDecorView();
        System.out.print(Fixture.texts(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) { shot.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Saved " + png);
    }
}
