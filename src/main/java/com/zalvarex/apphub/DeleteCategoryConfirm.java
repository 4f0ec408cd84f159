/*
 * Confirms deleting a custom category: apps assigned to it are reset to an empty category, then
 * the category itself is removed and the list rebuilt.
 */
package com.zalvarex.apphub;

import android.content.DialogInterface;

class DeleteCategoryConfirm implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String id;

    public DeleteCategoryConfirm(MainActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        for (AppEntry entry : this.activity.all) {
            if (this.id.equals(Store.catOf(this.activity, entry.pkg))) {
                // Clearing these assignments first means no app keeps pointing at a removed id.
                Store.setCat(this.activity, entry.pkg, "");
            }
        }
        Store.removeCustom(this.activity, this.id);
        this.activity.rebuild();
    }
}
