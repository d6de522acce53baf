/*
 * Follows one font from the list onto every page. The font tab lists the three fonts as not
 * downloaded, and a tap queues a DownloadManager request. Once the file appears and
 * ACTION_DOWNLOAD_COMPLETE is broadcast, that row shows as downloaded. A second tap then applies
 * the font instead of downloading it, and stores it in BaseApplication so that pages made later
 * pick it up too.
 */
package com.jm.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FontTest extends TestSupport {

    @Test
    public void aFontIsDownloadedThenSetOnEveryPage() throws Exception {
        MainActivity activity = launchMain();
        BaseApplication application = (BaseApplication) activity.getApplication();
        idleUntil(() -> application.getFontList() != null);
        activity.findViewById(R.id.rb_bottom_2).performClick();
        idle();
        RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.recycler_view_font);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(3, fonts.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, fonts.getChildAt(i).findViewById(R.id.iv_nodownload).getVisibility());
        }

        // Tapping a font that isn't on disk yet must enqueue exactly one request, for that font's
        // URL, saved in the app's external Downloads folder under the file's own name, as
        // DownLoadFontManager sets it.
        fonts.getChildAt(1).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://gift.example/font/DejaVuSerif.ttf", request.getUri().toString());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "DejaVuSerif.ttf");
        assertEquals(file.getPath(), request.getDestination().getPath());

        // the host's part: DownloadManager writes the file and broadcasts that it is there
        try (InputStream in = getClass().getResourceAsStream("/gift/font/DejaVuSerif.ttf")) {
            Files.copy(in, file.toPath());
        }
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        // Only the row whose file now exists loses its not-downloaded mark; row 0 keeps it.
        assertEquals(View.GONE, fonts.getChildAt(1).findViewById(R.id.iv_nodownload).getVisibility());
        assertEquals(View.VISIBLE, fonts.getChildAt(0).findViewById(R.id.iv_nodownload).getVisibility());

        fonts.getChildAt(1).performClick();
        // The count is still 1: with the file present, the tap applies the font rather than
        // downloading it again.
        assertEquals(1, downloads.getRequestCount());
        assertNotNull(application.getTypeface());
        // The same Typeface instance must be held by the application and set on each existing
        // page.
        assertSame(application.getTypeface(), page(activity, 0).getTypeface());
        assertSame(application.getTypeface(), page(activity, 1).getTypeface());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        pager.setCurrentItem(4, false); // pages made after: 3, 4 and 5
        idle();
        // Every page the pager now holds, old and newly made, must carry that instance.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertSame(application.getTypeface(), page(activity, i).getTypeface());
        }
    }
}
