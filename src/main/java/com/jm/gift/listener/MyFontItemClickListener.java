/*
 * Callback for a click on one item at a given list position.
 */
package com.jm.gift.listener;

import android.view.View;

public interface MyFontItemClickListener {
    public void onFontItemClick(View view , int position);
}
