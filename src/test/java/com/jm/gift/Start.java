package com.jm.gift;

import static com.jm.gift.TestSupport.idleUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.base.BaseApplication;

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
        idleUntil(() -> strip.getChildCount() > 0 || ShadowDialog.getLatestDialog() != null);
        idleUntil(() -> ((BaseApplication) activity.getApplication()).getFontList() != null);
        Thread.sleep(1000);
        idleUntil(() -> false);

        System.out.println("server: " + TestSupport.SERVER.port() + ", requests: " + TestSupport.SERVER.log);
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        System.out.println("pager pages: " + pager.getAdapter().getCount()
                + ", strip thumbnails: " + strip.getAdapter().getItemCount());
        System.out.println("fonts: " + ((BaseApplication) activity.getApplication()).getFontList().size());
        System.out.println("error dialog: " + (ShadowDialog.getLatestDialog() != null));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
