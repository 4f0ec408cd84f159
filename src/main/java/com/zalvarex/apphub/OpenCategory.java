/*
 * Click handler that opens CategoryActivity for one category group, passing its id, display name
 * and stored color as intent extras.
 */
package com.zalvarex.apphub;

import android.content.Intent;
import android.view.View;

class OpenCategory implements View.OnClickListener {
    final MainActivity activity;
    final String id;
    final boolean custom;

    public OpenCategory(MainActivity activity, String id, boolean custom) {
        this.activity = activity;
        this.id = id;
        this.custom = custom;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CategoryActivity.class);
        intent.putExtra("group", this.id);
        // Only custom categories look up a stored name; built-in ones pass null to Cats.name in
        // its place.
        intent.putExtra("name", Cats.name(this.id, this.custom ? Store.customName(this.activity, this.id) : null));
        intent.putExtra("color", Store.catColor(this.activity, this.id));
        this.activity.startActivity(intent);
    }
}
