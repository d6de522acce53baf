/*
 * Covers what happens after a card is edited: saving the page as a JPEG under CommonUtil's save
 * path, the media-scan broadcast, ShareActivity and its share board, and signing in through the QQ
 * and Weixin buttons. UMShareAPI.setAccount decides each sign-in outcome, and every test clears it
 * in finally so later tests again get an error. SERVER.log records the requests the app sent
 * through the proxy. NATIVE graphics mode is needed because the tests read real pixels from the
 * saved and shown bitmaps.
 */
package com.jm.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.jm.gift.activity.MainActivity;
import com.jm.gift.activity.ShareActivity;
import com.jm.gift.listener.LoginListener;
import com.jm.gift.util.LoginHelper;
import com.jm.gift.util.CommonUtil;
import com.jm.gift.util.SharedPrefsUtil;
import com.jm.gift.wxapi.WXEntryActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareSignInTest extends TestSupport {

    @Test
    public void saveWritesTheCardAsJpegThenShareOpensTheBoard() {
        // It is set before launch so the save click below finds storage mounted; the next test
        // shows that any other state makes saving fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // Robolectric's default is none
        MainActivity main = launchMain();
        // Waits until the first page's picture has loaded; a middle colour of 0 means there is no
        // bitmap yet.
        idleUntil(() -> middleColor((ImageView) main.findViewById(R.id.iv_view_pager_main)) != 0);
        EditText greeting = page(main, 0);
        greeting.requestFocus();
        // The focus is also set through the shadow so that getCurrentFocus() returns the greeting
        // field.
        shadowOf(main).setCurrentFocus(greeting);
        greeting.getText().append("新年快乐万事如意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // laid out again
        main.findViewById(R.id.iv_save).performClick();

        // The save folder must hold exactly the one file from this click, named IMG_, then two
        // runs of digits, then .jpeg.
        File[] saved = CommonUtil.getSaveImagePath().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+_\\d+\\.jpeg"));
        Bitmap card = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture is exactly as wide as the pager.
        assertEquals(greeting.getRootView().findViewById(R.id.jazzy_pager).getWidth(), card.getWidth());
        assertTrue(Color.green(card.getPixel(card.getWidth() / 2, card.getHeight() / 8)) > 100); // card 2 is green
        // Counts strongly red pixels (red above 150, green below 100) over the whole card. More
        // than 100 of them shows that the typed greeting was drawn onto the green card.
        int red = 0;
        for (int x = 0; x < card.getWidth(); x++) {
            for (int y = 0; y < card.getHeight(); y++) {
                int pixel = card.getPixel(x, y);
                red += Color.red(pixel) > 150 && Color.green(pixel) < 100 ? 1 : 0;
            }
        }
        assertTrue("greeting drawn in red", red > 100);
        assertEquals("file://" + saved[0].getPath(), shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get().getDataString());

        // Saving also starts ShareActivity with the file path in the saved_file_path extra, and
        // the same intent is used to launch it here.
        Intent toShare = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals(saved[0].getPath(), toShare.getStringExtra("saved_file_path"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        assertTrue(Color.green(middleColor((ImageView) share.findViewById(R.id.iv_card))) > 100);
        share.findViewById(R.id.btn_share).performClick();
        // ShareAction.open() keeps the opened action in the static lastOpened, which is where the
        // board's platforms, title and URL are read from.
        ShareAction board = ShareAction.lastOpened;
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
                Arrays.asList(board.displayList));
        assertEquals("贺卡", board.title);
        assertEquals("http://gift.example/", board.targetUrl);
    }

    @Test
    public void withNoStorageSaveFailsWithAToast() {
        MainActivity main = launchMain();
        // Storage is removed after launch, so the pages exist and the failure comes from storage
        // alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        main.findViewById(R.id.iv_save).performClick();
        assertEquals("发生异常，保存失败", ShadowToast.getTextOfLatestToast());
        // A failed save starts no ShareActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheUserPostsItAndShowsTheServersName() throws Exception {
        Map<String, String> account = new HashMap<>();
        account.put("openid", "qq-42");
        account.put("screen_name", "小明");
        account.put("profile_image_url", "http://gift.example/img/card1.png");
        // UMShareAPI answers QQ sign-in with a copy of this map; finally puts null back so later
        // tests get an error.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        try {
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
            share.findViewById(R.id.btn_login_qq).performClick();
            // The server's reply is handled on the main looper, so the test idles until the
            // success toast appears.
            idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("登录成功"));
            assertEquals("登录成功，欢迎 小明", ShadowToast.getTextOfLatestToast());
            SharedPreferences prefs = SharedPrefsUtil.getDefaultSharedPreferences(share);
            assertEquals("qq-42", prefs.getString("qq_openid", null));
            assertEquals("小明", prefs.getString("username", null));
            assertEquals("http://gift.example/img/card1.png", prefs.getString("avatar", null));
            // The login request carries a=login, the openid as qq_keyid, and the screen name
            // URL-encoded in UTF-8.
            assertTrue(SERVER.log.stream().anyMatch(l -> l.startsWith("https://api.example/") && l.contains("a=login") && l.contains("qq_keyid=qq-42")
                    && l.contains("username=" + URLEncoder.encode("小明", StandardCharsets.UTF_8))));
            // The manifest must export WXEntryActivity.
            assertTrue(share.getPackageManager().getActivityInfo(new ComponentName(share, WXEntryActivity.class), 0).exported);
        } finally {
            UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        }
    }

    @Test
    public void signInFailuresAreToldAndWithoutAnAccountNothingIsPosted() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Counts the login requests made so far, so the check below only sees new ones.
        long logins = logins();
        // With no Weixin account the platform reports an error. The result is a toast, no stored
        // openid, and no login request even after idling.
        share.findViewById(R.id.btn_login_weixin).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPrefsUtil.getString(share, "weixin_openid"));
        idle();
        assertEquals(logins, logins());

        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-7");
        account.put("nickname", "小红");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        serverDown();
        try {
            share.findViewById(R.id.btn_login_weixin).performClick();
            // The openid is stored as soon as authorisation succeeds, before the unreachable
            // server is asked.
            assertEquals("wx-7", SharedPrefsUtil.getString(share, "weixin_openid"));
            idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
            assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
            // serverDown changed the proxy ports, so the shared server is restored for the tests
            // that follow.
            SERVER.useAsProxy();
        }
    }

    @Test
    public void eachScreenSignsInThroughItsOwnListenerAndAFailedProfileIsTold() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each LoginListener method called on it; whatever add
        // returns, the handler returns null.
        LoginListener recorder = (LoginListener) Proxy.newProxyInstance(LoginListener.class.getClassLoader(),
                new Class<?>[]{LoginListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        // A ShareActivity is created and destroyed first. The helper is then taken with a plain
        // activity and the recorder, and the callback must reach the recorder.
        Robolectric.buildActivity(ShareActivity.class).setup().destroy();
        LoginHelper helper = LoginHelper.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), recorder);
        helper.getPlatformInfo(SHARE_MEDIA.QQ); // no account: the platform reports an error
        assertEquals(Arrays.asList("getPlatformInfoFailure"), calls);
    }

    /**
     * Counts the logged requests that carry a=login.
     */
    private static long logins() {
        return SERVER.log.stream().filter(l -> l.contains("a=login")).count();
    }
}
