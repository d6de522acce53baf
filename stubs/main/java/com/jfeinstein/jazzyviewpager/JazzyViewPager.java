/*
 * Stand-in for the JazzyViewPager library, which no registry serves: a ViewPager that keeps each
 * page's object by position and turns pages as they scroll (Tablet), with only the members that
 * com.jm.gift calls.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet
    }

    private final SparseArray<Object> mObjs = new SparseArray<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer(false, effect == TransitionEffect.Tablet ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setRotationY(-30f * position);
            }
        } : null);
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /** The child showing the object kept for position, or null when it is not on the pager. */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        for (int i = 0; obj != null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }
}
