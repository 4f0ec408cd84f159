/*
 * Click handler that opens CategoryActivity in color mode for one color value, passing the value
 * and the name that its section header shows.
 */
package com.zalvarex.apphub;

import android.content.Intent;
import android.view.View;

class OpenColor implements View.OnClickListener {
    final MainActivity activity;
    final int value;

    public OpenColor(MainActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CategoryActivity.class);
        // The mode extra marks this as a color listing rather than a group listing.
        intent.putExtra("mode", "color");
        intent.putExtra("color", this.value);
        intent.putExtra("name", this.activity.colorName(this.value));
        this.activity.startActivity(intent);
    }
}
