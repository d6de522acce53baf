/*
 * Checks the More flow end to end: MainActivity opens SelectionListActivity, a category opens
 * SelectionDetailActivity, and the checked pictures come back and replace every template in the
 * pager and the thumbnail strip. Each activity is built separately, so choose hands each result
 * back by hand in the order Android would use, from detail to list to main. Native graphics mode
 * lets the tests read real pixel colours from the loaded images, which is how they identify the
 * picture in each slot.
 */
package com.jm.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jm.gift.activity.MainActivity;
import com.jm.gift.activity.SelectionDetailActivity;
import com.jm.gift.activity.SelectionListActivity;
import com.jm.gift.adapter.TemplateAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTemplatesTest extends TestSupport {

    @Test
    public void checkedPicturesOfACategoryReplaceTheCardsTemplates() {
        MainActivity main = launchMain();
        ((ViewPager) main.findViewById(R.id.jazzy_pager)).setCurrentItem(2, false);
        choose(main, 1, 0, 1);
        // Pictures 0 and 1 of row 1 give two templates, in grid order.
        assertTemplates(main, 0xFFF9A825, 0xFF1565C0);
        choose(main, 2, 1);
        assertTemplates(main, 0xFF6A1B9A);

        // back without confirming changes nothing
        main.findViewById(R.id.iv_template_more).performClick();
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        // Back from the list returns RESULT_CANCELED; main gets that with no data and must keep
        // the single template.
        Robolectric.buildActivity(SelectionListActivity.class, toList).setup().get().onBackPressed();
        shadowOf(main).receiveResult(toList, Activity.RESULT_CANCELED, null);
        assertTemplates(main, 0xFF6A1B9A);
    }

    /** "More", the category in row, the pictures checked, confirm; the results handed back as Android would. */
    private void choose(MainActivity main, int row, Integer... checked) {
        main.findViewById(R.id.iv_template_more).performClick();
        ShadowActivity.IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_TEMPLATE_MORE, more.requestCode);
        SelectionListActivity list = Robolectric.buildActivity(SelectionListActivity.class, more.intent).setup().get();
        ListView categories = (ListView) list.findViewById(R.id.list_view);
        // The categories load asynchronously, so the test waits for three rows before reading
        // their titles in order.
        idleUntil(() -> categories.getChildCount() == 3);
        List<String> titles = Arrays.asList("节日祝福", "生日快乐", "感谢有你");
        for (int i = 0; i < 3; i++) {
            assertEquals(titles.get(i), ((TextView) categories.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }

        categories.getChildAt(row).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        SelectionDetailActivity detail = Robolectric.buildActivity(SelectionDetailActivity.class, toDetail).setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.grid_view);
        // Each category is expected to hold two pictures, all unchecked at first.
        idleUntil(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertFalse(((CheckBox) grid.getChildAt(i).findViewById(R.id.iv_check)).isChecked());
        }
        for (int i : checked) {
            // Tapping the grid cell, not the check box itself, must check it.
            grid.getChildAt(i).performClick();
            assertTrue(((CheckBox) grid.getChildAt(i).findViewById(R.id.iv_check)).isChecked());
        }
        detail.findViewById(R.id.btn_confirm).performClick();
        assertTrue(detail.isFinishing());

        // The detail's code and intent go to the list, which must forward them and finish; then
        // the list's result goes to main with the intent that started it.
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(more.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private void assertTemplates(MainActivity main, int... colors) {
        JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.jazzy_pager);
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycler_view_template);
        // Images load asynchronously, so the wait covers the thumbnail count and also checks that
        // the last thumbnail and the first page show their expected colours.
        idleUntil(() -> strip.getChildCount() == colors.length
                && middleColor((ImageView) strip.getChildAt(colors.length - 1).findViewById(R.id.iv_pic)) == colors[colors.length - 1]
                && middleColor((ImageView) pager.findViewFromObject(0).findViewById(R.id.iv_view_pager_main)) == colors[0]);
        assertEquals(colors.length, pager.getAdapter().getCount());
        assertEquals(colors.length, ((TemplateAdapter) strip.getAdapter()).getItemCount());
        // The pager's child count must match too, so it holds exactly one page per new template.
        assertEquals(colors.length, pager.getChildCount());
        for (int i = 0; i < colors.length; i++) {
            assertEquals(colors[i], middleColor((ImageView) strip.getChildAt(i).findViewById(R.id.iv_pic)));
            assertEquals(colors[i], middleColor((ImageView) pager.findViewFromObject(i).findViewById(R.id.iv_view_pager_main)));
        }
    }
}
