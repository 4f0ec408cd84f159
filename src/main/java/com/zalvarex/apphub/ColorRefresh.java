/*
 * Deferred task that clears the pending-refresh flag, then rebuilds the view only if the activity
 * is still grouping by color.
 */
package com.zalvarex.apphub;

class ColorRefresh implements Runnable {
    final MainActivity activity;

    public ColorRefresh(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.colorRefreshPending = false;
        if (this.activity.byColor) {
            this.activity.rebuild();
        }
    }
}
