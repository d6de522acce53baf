/*
 * Drives MainActivity's editing controls through Robolectric and checks that each control reaches
 * every card page. The tests cover choosing templates by tap, swipe and D-pad, mirroring typed
 * text, the size panel's buttons and bar, and the colour dialog. They rely on TestSupport's
 * launchMain, idle, idleUntil and page helpers, and on the app holding six templates and three
 * fonts, as the D-pad test shows by where movement stops.
 */
package com.jm.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.adapter.TemplateAdapter;
import com.jm.gift.base.BaseApplication;
import com.jm.gift.widget.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardEditingTest extends TestSupport {

    @Test
    public void tappingAThumbnailOrSwipingMovesPagerAndHighlight() {
        MainActivity activity = launchMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recycler_view_template);
        TemplateAdapter templates = (TemplateAdapter) strip.getAdapter();

        strip.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());

        pager.beginFakeDrag();
        // A drag of 80% of the page width to the left, then release, must settle one page on, from
        // 1 to 2.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // The release starts a scroll animation; idling the main looper for two seconds lets it
        // finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, pager.getCurrentItem());
        // The swipe must also update the adapter's focusedItem and move the highlight off
        // thumbnail 1, not only change the pager.
        assertEquals(2, templates.focusedItem);
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(1).isSelected());
    }

    @Test
    public void dpadMovesTheStripHighlightsAndStopsAtEitherEnd() {
        MainActivity activity = launchMain();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recycler_view_template);
        TemplateAdapter templates = (TemplateAdapter) strip.getAdapter();
        assertTrue(strip.requestFocus());

        assertFalse(press(strip, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, templates.focusedItem);
        for (int i = 1; i <= 5; i++) {
            assertTrue(press(strip, KeyEvent.KEYCODE_DPAD_DOWN));
            assertEquals(i, templates.focusedItem);
        }
        // A sixth DOWN after reaching index 5 is refused, so the strip holds six templates and the
        // highlight stops at the last one.
        assertFalse(press(strip, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(5, templates.focusedItem);
        assertTrue(press(strip, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(4, templates.focusedItem);

        // The font list loads asynchronously, so the font tab is opened only once BaseApplication
        // has it.
        idleUntil(() -> ((BaseApplication) activity.getApplication()).getFontList() != null);
        activity.findViewById(R.id.rb_bottom_2).performClick();
        idle();
        RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.recycler_view_font);
        assertTrue(fonts.requestFocus());
        assertTrue(press(fonts, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(press(fonts, KeyEvent.KEYCODE_DPAD_DOWN));
        // Two moves reach index 2 and the third is refused, which fits a list of three fonts.
        assertFalse(press(fonts, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(fonts.getChildAt(2).isSelected());
        assertFalse(fonts.getChildAt(0).isSelected());
    }

    static boolean press(View view, int keyCode) {
        // Only the ACTION_DOWN result is returned; the ACTION_UP completes the key press, and idle
        // runs any work posted by either event.
        boolean handled = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return handled;
    }

    @Test
    public void textTypedInTheFocusedPageAppearsOnTheOthers() {
        MainActivity activity = launchMain();
        EditText first = page(activity, 0);
        assertTrue(first.requestFocus());
        shadowOf(activity).setCurrentFocus(first); // Robolectric's activity reports the focus it is told
        // The text is appended straight into the Editable, with no key events and no idle, and
        // page 1 must show it at once.
        first.getText().append("新年快乐");
        assertEquals("新年快乐", page(activity, 1).getText().toString());
    }

    @Test
    public void sizePanelButtonsAndBarSetTheSizeOfEveryPage() {
        MainActivity activity = launchMain();
        activity.findViewById(R.id.rb_bottom_3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fontS_size).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_template).getVisibility());
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar);
        int start = bar.getProgress();
        // Checks there is room for one full +10 step, so the plus button is not clamped at the
        // maximum.
        assertTrue(start > 0 && start + 10 <= bar.getMax());

        activity.findViewById(R.id.iv_size_plus).performClick();
        assertEquals(start + 10, bar.getProgress());
        assertEquals(start + 10, page(activity, 0).getTextSize(), 0.01);
        assertEquals(start + 10, page(activity, 1).getTextSize(), 0.01);

        // Forty presses must bring the bar to 0 and hold it there, so the minus button stops at
        // zero instead of going negative.
        for (int i = 0; i < 40; i++) {
            activity.findViewById(R.id.iv_size_minus).performClick();
        }
        assertEquals(0, bar.getProgress());
        assertEquals(0, page(activity, 1).getTextSize(), 0.01);

        bar.setProgress(57);
        assertEquals(57, page(activity, 0).getTextSize(), 0.01);
        assertEquals(57, page(activity, 1).getTextSize(), 0.01);
    }

    @Test
    public void colourTabPicksTheTextAndHintColourOfEveryPage() {
        MainActivity activity = launchMain();
        int start = page(activity, 0).getCurrentTextColor();
        activity.findViewById(R.id.rb_bottom_4).performClick();
        // The colour tab opens a ColorPickerDialog seeded with page 0's current text colour, whose
        // channels the three bars show.
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar red = (SeekBar) dialog.findViewById(R.id.sb_red);
        SeekBar green = (SeekBar) dialog.findViewById(R.id.sb_green);
        SeekBar blue = (SeekBar) dialog.findViewById(R.id.sb_blue);
        assertEquals(Color.red(start), red.getProgress());
        assertEquals(Color.green(start), green.getProgress());
        assertEquals(Color.blue(start), blue.getProgress());

        red.setProgress(0x12);
        green.setProgress(0x34);
        blue.setProgress(0x56);
        // Color.rgb(0x12, 0x34, 0x56) is opaque 0xFF123456; OK must dismiss the dialog and apply
        // that colour as both text and hint colour on pages 0 and 1.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        int picked = Color.rgb(0x12, 0x34, 0x56);
        for (int i = 0; i < 2; i++) {
            assertEquals(picked, page(activity, i).getCurrentTextColor());
            assertEquals(picked, page(activity, i).getCurrentHintTextColor());
        }
    }
}
