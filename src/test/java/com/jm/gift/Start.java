/*
 * Starts the app on a 360x640 dp xhdpi screen with the shared server up and waits for the data and
 * images to load. It then prints the visible view tree, the template thumbnails, the font URLs and
 * whether an error dialog showed, and renders the decor view into target/screen.png. It asserts
 * nothing; it exists to show what the start screen looks like.
 */
package com.jm.gift;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.adapter.TemplateAdapter;
import com.jm.gift.base.BaseApplication;
import com.jm.gift.bean.Fonts;
import com.jm.gift.bean.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start (README): GiftServer is up, MainActivity opens in BaseApplication, the templates
 * load; prints what the screen shows and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends TestSupport {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        final RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recycler_view_template);
        // The wait ends when the error dialog appears, or when the fonts are known and both the
        // last strip thumbnail and the first page picture have bitmaps. Because && binds tighter
        // than ||, the dialog alone is enough to end it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || ((BaseApplication) activity.getApplication()).getFontList() != null
                && strip.getChildCount() > 0 && middleColor((ImageView) strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.iv_pic)) != 0
                && middleColor((ImageView) pager.getChildAt(0).findViewById(R.id.iv_view_pager_main)) != 0);

        System.out.println("GiftServer on 127.0.0.1:" + SERVER.port());
        print(activity.getWindow().getDecorView(), "");
        StringBuilder templates = new StringBuilder();
        for (Template.ListEntity template : ((TemplateAdapter) strip.getAdapter()).getList()) {
            templates.append(' ').append(template.getImage());
        }
        System.out.println(pager.getAdapter().getCount() + " pages and strip thumbnails:" + templates);
        StringBuilder fonts = new StringBuilder();
        for (Fonts.ListEntity font : ((BaseApplication) activity.getApplication()).getFontList()) {
            fonts.append(' ').append(font.getFont_url());
        }
        System.out.println("fonts:" + fonts);
        System.out.println("error dialog: " + (ShadowDialog.getLatestDialog() != null));

        View screen = activity.getWindow().getDecorView();
        // The decor view is already laid out at the configured screen size, so its width and
        // height give the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /**
     * Prints one line per visible view, depth first, indented two spaces per level. A view that is
     * invisible or gone is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id, such as View.NO_ID (-1), print an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // EditText is a TextView, so an edit field prints both its text and its hint.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (view instanceof EditText ? " hint \"" + ((EditText) view).getHint() + "\"" : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
