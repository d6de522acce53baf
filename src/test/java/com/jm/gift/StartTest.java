/*
 * Checks the start screen against the shared server's default data. It covers the title, the four
 * bottom tabs, the save and more buttons, six pages and six strip thumbnails in the server's
 * order, and the exact colours of the loaded pictures. A second test routes the proxy to a server
 * that serves /gift/empty.json and expects the error dialog and no pages, then restores the shared
 * server.
 */
package com.jm.gift;

import static com.jm.gift.TestSupport.idleUntil;
import static com.jm.gift.TestSupport.middleColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.adapter.TemplateAdapter;
import com.jm.gift.base.BaseApplication;
import com.jm.gift.server.GiftServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends TestSupport {

    @Test
    public void startShowsTabsSaveAndTheServersTopTemplates() {
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof BaseApplication);
        assertEquals("贺卡", activity.getTitle().toString());
        String[] tabs = {"模板", "字体", "字号", "颜色"};
        int[] ids = {R.id.rb_bottom_1, R.id.rb_bottom_2, R.id.rb_bottom_3, R.id.rb_bottom_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(tabs[i], ((RadioButton) activity.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_save).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_template_more).getVisibility());

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        final RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recycler_view_template);
        // Waits until the second strip thumbnail and the first page picture both have bitmaps.
        idleUntil(() -> strip.getChildCount() > 1 && middleColor((ImageView) strip.getChildAt(1).findViewById(R.id.iv_pic)) != 0
                && middleColor((ImageView) pager.getChildAt(0).findViewById(R.id.iv_view_pager_main)) != 0);
        assertEquals(6, pager.getAdapter().getCount());
        TemplateAdapter templates = (TemplateAdapter) strip.getAdapter();
        assertEquals(6, templates.getItemCount());
        for (int i = 0; i < 6; i++) {
            // Position i expects card N, where N is the i-th digit of 246351: card2, card4, card6,
            // card3, card5, card1.
            assertEquals("http://gift.example/img/card" + "246351".charAt(i) + ".png", templates.getList().get(i).getImage());
        }
        // Exact ARGB values of the sampled pixels, which depend on NATIVE graphics mode.
        assertEquals(0xFF2E7D32, middleColor((ImageView) pager.getChildAt(0).findViewById(R.id.iv_view_pager_main))); // card 2
        assertEquals(0xFFF9A825, middleColor((ImageView) strip.getChildAt(1).findViewById(R.id.iv_pic))); // card 4
        assertNull(ShadowDialog.getLatestDialog());
        // LOGGING_LEVEL is NONE: LogUtil writes nothing
        assertTrue(ShadowLog.getLogsForTag("gift").isEmpty());
        controller.pause().stop().destroy(); // statistics end the page, the download receiver goes
    }

    @Test
    public void anAnswerOtherThan101ShowsTheErrorDialog() throws Exception {
        // A second GiftServer takes over the proxy, and its answer lacks the success code 101.
        GiftServer empty = new GiftServer("/gift/empty.json").useAsProxy();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Confirms that the list request reached this server and not the shared one.
            assertTrue(empty.log.stream().anyMatch(l -> l.contains("a=getlist")));
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.jazzy_pager)).getAdapter().getCount());
        } finally {
            // Stops this server and points the proxy back at SERVER so the following tests are not
            // affected.
            empty.stop();
            SERVER.useAsProxy();
        }
    }
}
