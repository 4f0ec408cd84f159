/*
 * Receives each loaded app icon and sets it on every image view registered for that package. It
 * also counts finished icons and, while grouping by color, asks for a deferred color refresh.
 */
package com.zalvarex.apphub;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

class IconReceiver implements Apps.IconSink {
    final MainActivity activity;

    public IconReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public void icon(AppEntry appEntry, Drawable drawable) {
        List<ImageView> views = this.activity.iconViews.get(appEntry.pkg);
        // A package with no registered views is still counted below.
        if (views != null) {
            for (ImageView img : views) {
                img.setImageDrawable(drawable);
                // Clearing the background leaves only the loaded drawable showing.
                img.setBackground(null);
            }
        }
        this.activity.iconsDone++;
        if (this.activity.byColor) {
            this.activity.scheduleColorRefresh();
        }
    }
}
