/*
 * Runs the app with its user and pay plugins replaced by channel classes through manifest
 * meta-data, and checks that login, logout, pay, role reports and the back key go through the
 * channel SDK while the server still records the account, order and report. login() is the shared
 * first step: it opens login, waits until the newest evaluated script is the login callback and
 * returns the SDK's current user, which the tests then compare with server records.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;

import com.solmetra.SDK;
import com.solmetra.plugin.UserPlugin;
import com.solmetra.sdk.model.SDKUser;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.server.SdkServer;
import com.solmetra.third.Tsdk;
import com.xinxin.game.sdk.XxSDKCallBack;
import com.xinxin.game.sdk.verify.XxUser;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.gamesdk.XxAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A channel build: the user and pay plugins run through the channel SDK. */
public class ChannelTest extends AppTestBase {

    @Override
    protected void configure(Bundle metaData) {
        // Plugin classes are named in full here; configure runs before the activity is built, so
        // the app starts with them.
        metaData.putString("solmetra_USER_PLUGIN", "com.solmetra.third.TUser");
        metaData.putString("solmetra_PAY_PLUGIN", "com.solmetra.third.TPay");
    }

    private SDKUser login() throws Exception {
        call("openLogin", "");
        await("login", new Callable<Boolean>() {
            public Boolean call() {
                // Only the newest script counts, so a login line followed by other scripts does
                // not satisfy it; the isEmpty check keeps get from being handed -1.
                return !scripts().isEmpty() && scripts().get(scripts().size() - 1).startsWith("window.running_call(\"login\"");
            }
        });
        return SDK.getInstance().getUser();
    }

    @Test
    public void openLoginSignsInTheChannelUserWithTheServer() throws Exception {
        // The channel plugin answers isSupport by method name: logout yes, pay no.
        assertTrue(UserPlugin.getInstance().isSupport("logout"));
        assertFalse(UserPlugin.getInstance().isSupport("pay"));
        SDKUser user = login();
        // The uid the server assigned to that username is the one the SDK holds.
        assertEquals(server.account(user.getUsername()).uid, user.getUid());
        assertEquals(user.getSessionid(), BaseInfo.gSessionObj.getSessionid());
        // The first script sent to the game already carries that uid in its JSON.
        assertTrue(scripts().get(0).contains("\"userId\":\"" + user.getUid() + "\""));
    }

    @Test
    public void aFailedChannelSignInLeavesTheUserLoggedOut() throws Exception {
        // Reaches the channel SDK's private callback by reflection and feeds it a failed login
        // result, as though the channel itself had refused.
        Field answers = XxAPI.class.getDeclaredField("callBack");
        answers.setAccessible(true);
        ((XxSDKCallBack) answers.get(XxAPI.getInstance())).onLoginResult(new XxUser(false, 0, "", 0, 0));
        idle();
        assertFalse(Tsdk.getInstance().isLogined());
        // A failed channel login sends no script to the game.
        assertTrue(scripts().isEmpty());
        // The failure does not block a normal login afterwards.
        login();
        assertTrue(Tsdk.getInstance().isLogined());
    }

    @Test
    public void loginOutSdkLogsOutThroughTheChannel() throws Exception {
        login();
        call("loginOut_sdk", "");
        awaitScript("window.running_call(\"logout\")");
        assertNull(SDK.getInstance().getUser());
        assertNull(BaseInfo.gSessionObj);
    }

    @Test
    public void payGoesToTheChannelWhichAnswersUnpaid() throws Exception {
        SDKUser user = login();
        // Changes the server's platform field before the order is made; the test expects the order
        // to be recorded while the game gets rechargeFail and no payDialog fragment appears.
        server.platform = "2";
        call("pay", "{\"money\":6,\"userId\":\"r1\",\"serverId\":\"3\",\"coin\":60,\"pf\":\"p\",\"payType\":1,"
                + "\"productId\":\"60\",\"productName\":\"60元宝\",\"productDesc\":\"元宝\",\"level\":9,"
                + "\"userName\":\"英雄\",\"serverName\":\"三区\",\"vip\":\"1\"}");
        awaitScript("window.running_call(\"rechargeFail\")");
        // The newest order is the one this call placed.
        SdkServer.Order order = server.orders().get(server.orders().size() - 1);
        assertEquals(user.getUsername(), order.account.uname);
        assertNull(activity.getFragmentManager().findFragmentByTag("payDialog"));
    }

    @Test
    public void submitReportsTheRoleToTheChannelAndTheServer() throws Exception {
        final SDKUser user = login();
        call("submit", "{\"type\":\"loginSuccess\",\"sex\":1,\"serverId\":\"3\",\"serverName\":\"三区\",\"name\":\"英雄\","
                + "\"level\":\"9\",\"uid\":\"r1\",\"cash\":\"\",\"created\":1600000000,\"clubId\":\"\",\"clubName\":\"\",\"clubLevel\":\"\"}");
        await("report", new Callable<Boolean>() {
            public Boolean call() {
                return !server.reports().isEmpty();
            }
        });
        Map<String, String> report = server.reports().get(0);
        assertEquals(user.getUid(), report.get("userid"));
        assertEquals("r1", report.get("roleID"));
        // Expected role report values, compared with the server's copy of the report as sent.
        assertEquals("3", report.get("dataType"));
        List<XXUserExtraData> channel = XxAPI.getInstance().getSubmittedExtraData();
        assertEquals(1, channel.size());
        assertEquals("r1", channel.get(0).getRoleID());
        // The empty cash field reaches the channel as money "0".
        assertEquals("0", channel.get(0).getMoneyNum());
    }

    @Test
    public void backShowsTheChannelExitDialog() {
        // A back key-down goes straight into the activity, then idle lets the dialog show.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The channel's alert dialog is shown instead of the SDK's own exit fragment under that
        // tag.
        assertNull(activity.getFragmentManager().findFragmentByTag("exitDiglog"));
    }
}
