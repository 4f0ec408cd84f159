/*
 * Click handler that opens CategoryActivity in color mode for one color value, passing the value
 * and a display name for it.
 */
package com.zalvarex.apphub;

import android.content.Intent;
import android.view.View;

class MainActivity$17 implements View.OnClickListener {
    final MainActivity activity;
    final int value;

    public MainActivity$17(MainActivity activity, int value) {
        this.activity = activity;

        this.value = value;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CategoryActivity.class);
        intent.putExtra("mode", "color");
        intent.putExtra("color", this.value);
        // A value of zero gets the no-color text; any other value is named by looking up its
        // position, from indexOfColor, in the Lang.colors array.
        intent.putExtra("name", this.value == 0 ? Lang.t("no_color") : Lang.colors()[this.activity.indexOfColor(this.value)]);
        this.activity.startActivity(intent);
    }
}
