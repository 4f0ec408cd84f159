/*
 * Click handler that starts the app for its stored entry through the activity's launch method.
 */
package com.zalvarex.apphub;

import android.view.View;

class MainActivity$19 implements View.OnClickListener {
    final MainActivity activity;
    final AppEntry entry;

    public MainActivity$19(MainActivity activity, AppEntry appEntry) {
        this.activity = activity;

        this.entry = appEntry;
    }

    public void onClick(View view) {
        this.activity.launch(this.entry);
    }
}
