package com.jm.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.server.GiftServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * GiftServer for the tests, and waiting for what the app does on other threads. The proxy is set
 * before each class, since BaseApplication asks for the fonts before a test begins.
 */
public abstract class TestSupport {

    public static final GiftServer SERVER;

    static {
        try {
            SERVER = new GiftServer(GiftServer.DATA).useAsProxy();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeClass
    public static void useGiftServer() {
        SERVER.useAsProxy();
    }

    /** Points the proxy at a port where nothing listens, as if the server were down. */
    public static void serverDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /** Starts the app at MainActivity and waits for the first two pages and strip thumbnails. */
    public static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.jazzy_pager);
        final ViewGroup strip = (ViewGroup) activity.findViewById(R.id.recycler_view_template);
        idleUntil(() -> pager.getChildCount() > 1 && strip.getChildCount() > 1);
        return activity;
    }

    /** The greeting field of the pager's child i. */
    public static EditText page(Activity activity, int i) {
        return (EditText) ((ViewGroup) activity.findViewById(R.id.jazzy_pager)).getChildAt(i).findViewById(R.id.et_content);
    }

    /** Runs the main looper until done holds (Volley and the image loader answer on it), 10 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the middle of the picture an ImageView shows (NATIVE graphics), or 0 for none. */
    public static int middleColor(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }
}
