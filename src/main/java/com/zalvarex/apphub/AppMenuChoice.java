/*
 * Acts on a choice from the per-app dialog by its position: launch, pick category, pick color,
 * toggle favorite, show app info, or copy the package name.
 */
package com.zalvarex.apphub;

import android.content.DialogInterface;

class AppMenuChoice implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AppEntry entry;

    public AppMenuChoice(MainActivity activity, AppEntry appEntry) {
        this.activity = activity;
        this.entry = appEntry;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            this.activity.launch(this.entry);
        } else if (which == 1) {
            this.activity.askCategory(this.entry);
        } else if (which == 2) {
            this.activity.askColor(this.entry);
        } else if (which == 3) {
            // The favorite toggle rebuilds here because it changes stored state directly.
            Store.toggleFav(this.activity, this.entry.pkg);
            this.activity.rebuild();
        } else if (which == 4) {
            this.activity.appInfo(this.entry);
        } else {
            // Any position above 4 falls through to copying the package.
            this.activity.copyPkg(this.entry);
        }
    }
}
