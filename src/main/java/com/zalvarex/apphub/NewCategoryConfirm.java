/*
 * Confirms the new-category dialog. A non-blank name creates a custom category with a time-based
 * id and a palette color, optionally assigns an app to it, then rebuilds.
 */
package com.zalvarex.apphub;

import android.content.DialogInterface;
import android.widget.EditText;

class NewCategoryConfirm implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText input;
    final AppEntry assignTo;

    public NewCategoryConfirm(MainActivity activity, EditText editText, AppEntry appEntry) {
        this.activity = activity;
        this.input = editText;
        this.assignTo = appEntry;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String name = this.input.getText().toString().trim();
        // Blank or whitespace-only input is ignored and nothing is stored.
        if (name.length() != 0) {
            String id = "c" + System.currentTimeMillis();
            // The color cycles through the palette by the number of custom categories before this
            // one, so with 8 palette colors the ninth category gets index 8 % 8 = 0, the first
            // color again.
            Store.addCustom(this.activity, id, name, Theme.PALETTE[Store.customIds(this.activity).size() % Theme.PALETTE.length]);
            // When assignTo is null, only the category is created.
            if (this.assignTo != null) {
                Store.setCat(this.activity, this.assignTo.pkg, id);
            }
            this.activity.rebuild();
        }
    }
}
