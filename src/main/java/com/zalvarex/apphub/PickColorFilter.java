/*
 * Click handler for a color choice: it stores the chosen value as the activity's color filter,
 * then rebuilds the view so the filter takes effect.
 */
package com.zalvarex.apphub;

import android.view.View;

class PickColorFilter implements View.OnClickListener {
    final MainActivity activity;
    final int value;

    public PickColorFilter(MainActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    public void onClick(View view) {
        this.activity.colorFilter = this.value;
        this.activity.rebuild();
    }
}
