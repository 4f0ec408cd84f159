/*
 * Long-press handler that asks the activity to confirm deleting one category; returning true
 * consumes the press so no click fires after it.
 */
package com.zalvarex.apphub;

import android.view.View;

class CategoryLongPress implements View.OnLongClickListener {
    final MainActivity activity;
    final String id;

    public CategoryLongPress(MainActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public boolean onLongClick(View view) {
        this.activity.askDeleteCategory(this.id);
        return true;
    }
}
