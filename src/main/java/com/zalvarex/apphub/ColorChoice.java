/*
 * Stores the color chosen in the app's color dialog, reading it from values at the clicked
 * position, then rebuilds.
 */
package com.zalvarex.apphub;

import android.content.DialogInterface;

class ColorChoice implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AppEntry entry;
    final int[] values;

    public ColorChoice(MainActivity activity, AppEntry appEntry, int[] values) {
        this.activity = activity;
        this.entry = appEntry;
        this.values = values;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // which must be a valid index into values, so values has to list colors in the same order
        // as the dialog items.
        Store.setColor(this.activity, this.entry.pkg, this.values[which]);
        this.activity.rebuild();
    }
}
