/*
 * Handles a pick from the category list for one app, where ids holds the category id at each
 * dialog position.
 */
package com.zalvarex.apphub;

import android.content.DialogInterface;

import java.util.List;

class CategoryChoice implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final List<String> ids;
    final AppEntry entry;

    public CategoryChoice(MainActivity activity, List<String> list, AppEntry appEntry) {
        this.activity = activity;
        this.ids = list;
        this.entry = appEntry;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String id = this.ids.get(which);
        // The "+" entry opens the new-category prompt instead of assigning. Any other id is saved
        // as the app's category, and the list is rebuilt.
        if ("+".equals(id)) {
            this.activity.askNewCategory(this.entry);
            return;
        }
        Store.setCat(this.activity, this.entry.pkg, id);
        this.activity.rebuild();
    }
}
