/*
 * Checks how the app behaves when its HTTP proxy points at a port where nothing listens.
 * MainActivity and SelectionListActivity show an error dialog and empty lists, saving with no
 * pages fails with a toast, and the font tab reads a font list stored in shared preferences. Each
 * test waits on the main looper until the error dialog appears, because the failed requests are
 * answered there.
 */
package com.jm.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.activity.SelectionListActivity;
import com.jm.gift.adapter.FontAdapter;
import com.jm.gift.base.BaseApplication;
import com.jm.gift.util.SharedPrefsUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app started while GiftServer is down. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends TestSupport {

    @BeforeClass
    public static void downBeforeTheAppStarts() throws Exception {
        serverDown();
    }

    @Test
    public void mainScreenShowsTheErrorDialogAndSavingWithNoPageFails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the failed request is handled on the main looper, so the
        // test idles until then, for at most 10 s.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no answer, the pager's adapter holds zero pages.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.jazzy_pager)).getAdapter().getCount());
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals("发生异常，保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontTabShowsTheCachedFontList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The application holds no font list here, so the one-entry list has to come from the
        // preferences entry written next.
        assertNull(((BaseApplication) activity.getApplication()).getFontList());
        // Code 101 is the answer code the app accepts as success; the list holds one font.
        SharedPrefsUtil.putString(activity, "SP_FONT_INFO_LIST", "{\"code\":\"101\",\"list\":["
                + "{\"image\":\"http://gift.example/img/font_mono.png\",\"font_url\":\"http://gift.example/font/DejaVuSansMono.ttf\"}]}");
        // The test expects this tab to show the stored list, so the adapter has exactly that one
        // entry.
        activity.findViewById(R.id.rb_bottom_2).performClick();
        FontAdapter fonts = (FontAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view_font)).getAdapter();
        assertEquals(1, fonts.getItemCount());
        assertEquals("http://gift.example/font/DejaVuSansMono.ttf", fonts.getList().get(0).getFont_url());
    }

    @Test
    public void categoriesShowTheErrorDialog() {
        SelectionListActivity activity = Robolectric.buildActivity(SelectionListActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
