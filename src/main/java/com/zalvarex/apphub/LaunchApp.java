/*
 * Click handler that starts the app for its stored entry through the activity's launch method.
 */
package com.zalvarex.apphub;

import android.view.View;

class LaunchApp implements View.OnClickListener {
    final MainActivity activity;
    final AppEntry entry;

    public LaunchApp(MainActivity activity, AppEntry appEntry) {
        this.activity = activity;
        this.entry = appEntry;
    }

    public void onClick(View view) {
        this.activity.launch(this.entry);
    }
}
