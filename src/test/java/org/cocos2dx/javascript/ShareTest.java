/*
 * Covers sharing. The script's share call or the SDK share API opens a share screen, whose picture
 * loads once the share info from the update reply is stored. The three share targets answer with
 * toasts when their apps are absent, and saving writes the composed picture as a PNG under
 * external storage. shareScreen and saved chain these steps for the first two tests, which then
 * check pixels of the saved file. The remaining tests exercise the older drawing helper, the
 * zone-share parameter bundle and a share call with no url.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solmetra.sdk.API;
import com.solmetra.sdk.activity.ShareActivity;
import com.solmetra.sdk.utils.DrawSharePic;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.utils.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

public class ShareTest extends AppTestBase {

    /** The share screen the app started, once the share info from the update reply is stored. */
    private ShareActivity shareScreen(Runnable share) throws Exception {
        await("share info", () -> SPUtils.getShareInfo(activity) != null);
        share.run();
        idle();
        // The started intent is replayed into a real ShareActivity. setup drives it to resumed, so
        // it starts loading the picture, which arrives asynchronously.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView picture = screen.findViewById(id("iv_share"));
        await("the picture", () -> picture.getDrawable() != null);
        return screen;
    }

    /**
     * The save click writes solmetra/img/<name>.png under external storage. decodeFile returns
     * null when nothing was written, and callers would then throw on getWidth.
     */
    private static Bitmap saved(ShareActivity screen, String name) {
        screen.findViewById(id("tv_share_save")).performClick();
        idle();
        return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "solmetra/img/" + name + ".png").getPath());
    }

    @Test
    public void theGamesPictureIsSharedWithTheQrCodeAndSaved() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        // A 100 by 200 picture filled red is written as the game's screenshot; its centre must
        // stay red after composing.
        Bitmap red = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivity screen = shareScreen(() -> call("share", "{\"url\":\"" + shot.getPath() + "\"}"));
        // None of the target apps is installed under Robolectric, so each click only shows its
        // not-installed toast.
        for (String target : new String[]{"tv_share_qq", "tv_share_wechat", "tv_share_weibo"}) {
            screen.findViewById(id(target)).performClick();
        }
        assertTrue(ShadowToast.showedToast("未安装qq"));
        assertTrue(ShadowToast.showedToast("您还未安装微信应用"));
        assertTrue(ShadowToast.showedToast("未安装微博"));

        Bitmap picture = saved(screen, "share");
        int w = picture.getWidth(), h = picture.getHeight();
        // The game picture keeps the centre red, while the point 50 px from the right and 70 px
        // from the bottom is black, where the QR code is drawn.
        assertEquals(Color.RED, picture.getPixel(w / 2, h / 2));
        assertEquals(Color.BLACK, picture.getPixel(w - 50, h - 70));
        // Neither sharing nor saving answers the script.
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void theSdksPictureComesFromTheServer() throws Exception {
        ShareActivity screen = shareScreen(() -> API.getInstance().sdkShare("分享"));
        // sdkBitmap is private, so reflection reads it; the server's picture arrives after the
        // screen shows.
        Field sdkBitmap = ShareActivity.class.getDeclaredField("sdkBitmap");
        sdkBitmap.setAccessible(true);
        await("the SDK picture", () -> sdkBitmap.get(screen) != null);
        Bitmap picture = saved(screen, "sdk_share");
        assertEquals(720, picture.getWidth());
        // The 0xF8FCF8 mask keeps only the top 5, 6 and 5 bits of red, green and blue, so the
        // comparison survives the 16-bit round trip; 0x3389EC masks to 0x3088E8.
        assertEquals(0x3389EC & 0xF8FCF8, picture.getPixel(360, 640) & 0xF8FCF8); // Glide decodes it as RGB_565
    }

    @Test
    public void aScreenSizedPictureIsDrawnOnByTheOldCall() throws Exception {
        await("share info", () -> SPUtils.getShareInfo(activity) != null);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // copy with isMutable false gives an immutable bitmap, so the drawing has to make its own
        // mutable copy, which the mBgBitmap check confirms.
        Bitmap shot = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, false);
        DrawSharePic draw = new DrawSharePic(activity);
        boolean[] drawn = {false};
        // The Handler's callback runs when the drawing posts its done message; the one-element
        // array lets the lambda set the flag.
        draw.drawSharePic(DrawSharePic.LEFT_BOTTOM, shot, new Handler(m -> drawn[0] = true));
        await("the drawing", () -> drawn[0]);
        assertTrue(draw.mBgBitmap.isMutable());
        // Glide keeps the code it drew on disk, and Robolectric decodes it from there as RGB_565,
        // which its canvas cannot draw, so the next share would fail here but not on a device.
        Thread clear = new Thread(() -> Glide.get(activity).clearDiskCache());
        clear.start();
        clear.join();
    }

    @Test
    public void aSecondQzoneShareCarriesOnlyItsOwnImage() {
        ShareUtils share = new ShareUtils(activity);
        IUiListener ignored = new IUiListener() {
            public void onComplete(Object response) {
            }

            public void onError(UiError error) {
            }

            public void onCancel() {
            }
        };
        // Both shares go through the same ShareUtils and reuse its params bundle; the second one
        // must replace the image list, not add to it.
        share.shareToZone(activity, "t", "d", "https://game.example/", "https://img.example/1.png", ignored);
        share.shareToZone(activity, "t", "d", "https://game.example/", "https://img.example/2.png", ignored);
        Bundle params = ReflectionHelpers.getField(share, "params");
        assertEquals(Arrays.asList("https://img.example/2.png"), params.getStringArrayList("imageUrl"));
    }

    @Test
    public void shareWithoutAUrlOnlyLogs() {
        // Without a url the screenshot step fails early. No activity starts, the script hears
        // nothing, and only the error log under that tag remains.
        call("share", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(scripts().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ttSDK running ======").stream().anyMatch(l -> l.msg.startsWith("screenShot error")));
    }
}
