/*
 * Stand-in for the JazzyViewPager library's page frame, which no registry serves: a plain
 * FrameLayout.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
