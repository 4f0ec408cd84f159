/*
 * Long-press handler that calls the activity's menu method for one app entry and consumes the
 * press by returning true.
 */
package com.zalvarex.apphub;

import android.view.View;

class AppLongPress implements View.OnLongClickListener {
    final MainActivity activity;
    final AppEntry entry;

    public AppLongPress(MainActivity activity, AppEntry appEntry) {
        this.activity = activity;
        this.entry = appEntry;
    }

    public boolean onLongClick(View view) {
        this.activity.menu(this.entry);
        return true;
    }
}
