/*
 * Checks what the game activity does on start and on a few script calls. It covers platform ids
 * read from manifest meta-data into BaseInfo, the default used when a key is missing, and the
 * settings dialog shown after a denied permission. It also covers the answers of the script
 * bridge, the reward ad flow, and the two-step exit on back.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

    @Test
    public void startSetsUpThePlatformFromTheManifest() {
        assertEquals("1001", BaseInfo.gAppId);
        assertEquals("1", BaseInfo.gChannelId);
        assertEquals(activity, BaseInfo.gContext);
    }

    @Test
    public void aMetaDataKeyMissingFromTheManifestStartsWithTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // QH_CHANNELID is removed from the installed package's meta-data before a new activity is
        // built, so start falls back to channel 1000.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("QH_CHANNELID");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("1000", BaseInfo.gChannelId);
    }

    @Test
    public void aDeniedPermissionShowsTheSettingsDialogInsteadOfInit() {
        // gAppId is cleared first, so its staying null shows the denied result never ran the init
        // that would set it.
        BaseInfo.gAppId = null;
        // get() only constructs the activity and runs no lifecycle, so only the permission result
        // is exercised.
        AppActivity second = Robolectric.buildActivity(AppActivity.class).get();
        second.onRequestPermissionsResult(1, new String[]{"android.permission.READ_SMS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要获取该权限，否则游戏无法正常运行", shadowOf(dialog).getMessage().toString());
        assertEquals(null, BaseInfo.gAppId);
    }

    @Test
    public void scriptCallsAnswerAsWritten() {
        // call returns the bridge's string answer. An unknown action still answers with its name,
        // and a null action answers with an empty string.
        assertTrue(call("getDeviceInfo", null).startsWith("{\"model\":"));
        assertTrue(call("getInitContext", "").contains("\"param2\":\"1\""));
        assertEquals("running_call done, action:nothing", call("nothing", "{}"));
        assertEquals("", call(null, null));
    }

    @Test
    public void theCpuFrequencyIsZeroWhenItCannotBeRead() {
        assertEquals("0", SystemUtil.getMaxCpuFreq());
    }

    @Test
    public void aLoadedRewardAdPlaysAndTellsTheScript() throws Exception {
        // The first load comes before initAdSDK and the second has an empty ad code; neither may
        // answer the script. Only a load with a code after init plays and reports videoOver.
        call("loadAd", "{\"uid\":\"u1\",\"adCodeId\":\"\"}");
        call("initAdSDK", "{\"appId\":\"5001\"}");
        call("loadAd", "{\"uid\":\"u1\",\"adCodeId\":\"\"}");
        assertTrue(scripts().isEmpty());
        call("loadAd", "{\"uid\":\"u1\",\"adCodeId\":\"945000\"}");
        awaitScript("window.running_call(\"videoOver\")");
    }

    @Test
    public void backOpensTheSdkExitScreenThenTheGameExitDialog() throws Exception {
        // The back press is sent as a down then an up event, as a key press arrives on a device.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        DialogFragment exit = fragment(activity, "exitDiglog");
        // The first back only opens the SDK's exit dialog; confirming it raises the game's own
        // exit alert.
        assertFalse(activity.isFinishing());
        click(exit, "solmetra_exit_sure");
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
