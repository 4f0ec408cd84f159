/*
 * Lists the apps of one category group (extras group, name, color) or of one icon colour (extras
 * mode "color", color, name), as the main screen's section headers open it. Tapping an app starts
 * it, with the same cannot_open toast as the main screen when it can't be started.
 */
package com.zalvarex.apphub;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity {

    private LinearLayout content;
    private List<AppEntry> all;

    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        Crash.install(this); Lang.init(this); Theme.apply(this);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Theme.bg); root.setFitsSystemWindows(true);
        root.setLayoutDirection(Lang.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        LinearLayout top = new LinearLayout(this); top.setGravity(Gravity.CENTER_VERTICAL);
        int color = getIntent().getIntExtra("color", 0);
        top.setBackgroundColor(color != 0 && color != ColorPick.ALL ? color : Theme.head);
        top.setPadding(dp(16), dp(14), dp(16), dp(14));
        Button back = new Button(this); back.setText(Lang.t("back")); back.setAllCaps(false);
        back.setTextColor(Theme.accent); back.setBackground(Theme.solid(Theme.chip, 10));
        back.setOnClickListener(v -> finish());
        top.addView(back, new LinearLayout.LayoutParams(WRAP_CONTENT, dp(36)));
        String name = getIntent().getStringExtra("name");
        TextView title = text(name == null ? "" : name, 19, Theme.onAccent);
        title.setTypeface(Typeface.DEFAULT_BOLD); title.setPadding(dp(12), 0, 0, 0);
        top.addView(title);
        root.addView(top);
        ScrollView scroll = new ScrollView(this);
        content = new LinearLayout(this); content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(12), dp(8), dp(12), dp(24));
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        setContentView(root);
        content.addView(text(Lang.t("load_apps"), 14, Theme.label));
        Apps.load(this, items -> {
            all = new ArrayList<AppEntry>(items);
            show();
            Apps.loadIcons(this, all, (app, d) -> show());
        });
    }

    private int dp(int v) { return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics()); }

    private TextView text(String s, int sp, int color) {
        TextView t = new TextView(this); t.setText(s); t.setTextSize(sp); t.setTextColor(color); return t;
    }

    /** The apps of this listing, in list order. */
    private List<AppEntry> listed() {
        Intent in = getIntent();
        if ("color".equals(in.getStringExtra("mode"))) {
            // Colours detected on an earlier screen are read from their cache.
            for (AppEntry a : all) if (a.autoColor == Auto.UNKNOWN) a.autoColor = Auto.cached(this, a.pkg);
            return Apps.inColor(this, all, in.getIntExtra("color", 0));
        }
        String group = in.getStringExtra("group");
        List<AppEntry> out = new ArrayList<AppEntry>();
        for (AppEntry a : all) if (Apps.groupOf(this, a).equals(group)) out.add(a);
        return out;
    }

    private void show() {
        content.removeAllViews();
        List<AppEntry> list = listed();
        if (list.isEmpty()) content.addView(text(Lang.t("empty_cat"), 14, Theme.label));
        for (final AppEntry a : list) {
            LinearLayout row = new LinearLayout(this); row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(8), dp(6), dp(8), dp(6)); row.setBackground(Theme.solid(Theme.card, Theme.cardRadius / 2));
            ImageView icon = new ImageView(this);
            if (a.icon != null) icon.setImageDrawable(a.icon); else icon.setBackground(Theme.dot(Theme.stroke));
            row.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
            TextView label = text(a.label, 14, Theme.text); label.setPadding(dp(12), 0, 0, 0);
            row.addView(label);
            row.setOnClickListener(v -> launch(a));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT); lp.setMargins(0, dp(2), 0, dp(2));
            content.addView(row, lp);
        }
    }

    private void launch(AppEntry a) {
        try {
            Intent i = getPackageManager().getLaunchIntentForPackage(a.pkg);
            if (i != null) { startActivity(i); return; }
        } catch (Throwable ignored) {}
        Toast.makeText(this, Lang.t("cannot_open"), Toast.LENGTH_SHORT).show();
    }
}
