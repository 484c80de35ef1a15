/*
 * Drives the pay flow end to end under Robolectric. A player is logged in against the test server,
 * the script bridge's pay call opens the pay dialog, and the tests check the order the server
 * records and the script callback that the pay result produces. Each test first calls login, which
 * seeds an account with a given fcm value, waits for the SDK user and clears the recorded scripts,
 * so later assertions see only pay traffic. PAY has no closing brace, so each test appends a vip
 * key and the brace, or only the brace to leave that key out.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.solmetra.SDK;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.activity.WebReActivity;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

public class PayTest extends AppTestBase {
    /**
     * Values here come back in the order: money 6 becomes 6.0, level 12 becomes role_level "12",
     * and userId, serverId, coin, money, pf and payType are joined as "r42|3|60|6|p|1".
     */
    private static final String PAY = "{\"money\":6,\"userId\":\"r42\",\"serverId\":\"3\",\"coin\":60,\"pf\":\"p\",\"payType\":1,"
            + "\"productId\":\"60\",\"productName\":\"60元宝\",\"productDesc\":\"首充双倍\",\"level\":12,\"userName\":\"青云\","
            + "\"serverName\":\"三服\"";

    /**
     * fcm is set on the server account before the auto-login. With 0, a real-name notice opens
     * after login, as the first test shows; with 1, pay proceeds without it. Clearing scripts
     * drops the login callbacks.
     */
    private void login(String uname, int fcm) throws Exception {
        server.addAccount(uname, "pw123456").fcm = fcm;
        ControlCenter.getInstance().autoLogin(activity, uname, "pw123456", true, "1", null);
        await("login", () -> SDK.getInstance().getUser() != null);
        scripts().clear();
    }

    /**
     * Returns the newest order the server holds; with no orders, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static SdkServer.Order lastOrder() {
        List<SdkServer.Order> orders = server.orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void weChatWebPayWaitsForRealNameThenOpensThePayPageAndFailsUnpaid() throws Exception {
        login("wxpayer", 0);
        // The real-name notice shown at login is dismissed so the pay dialog can open; the same
        // notice comes back when the first pay option is picked.
        click(fragment(activity, "AuthenticationNoticeDialog"), "solmetra_btn_authenticate_dismiss");
        call("pay", PAY + ",\"vip\":\"2\"}");
        DialogFragment pay = fragment(activity, "payDialog");
        assertEquals("金额：6.0元", ((TextView) view(pay, "solmetra_tv_price")).getText().toString());
        // The notify text is filled asynchronously from the server's marquee, so it is polled
        // rather than read once.
        await("marquee", () -> server.marquee.equals(((TextView) view(pay, "solmetra_tv_notify")).getText().toString()));

        click(pay, "solmetra_ll_wxpay");
        click(fragment(activity, "AuthenticationNoticeDialog"), "solmetra_btn_authenticate");
        DialogFragment auth = fragment(activity, "twAuthenticationDialog");
        type(auth, "solmetra_et_authentication", "张三");
        type(auth, "solmetra_et_input_id", "110105199003071239");
        click(auth, "solmetra_btn_submit");
        // Submitting a name and ID number must turn the session's fcm to 1 before the pay option
        // is tried again; the first click only led to the notice.
        await("real name", () -> BaseInfo.gSessionObj.getInfo().getFcm() == 1);

        click(pay, "solmetra_ll_wxpay");
        // The web pay path starts an activity for result, which is later fed a cancel result.
        await("pay page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SdkServer.Order order = lastOrder();
        assertEquals("wxpayer", order.account.uname);
        assertEquals(6.0, order.money, 0);
        assertEquals("青云", order.params.get("role_name"));
        assertEquals("12", order.params.get("role_level"));
        assertEquals("r42|3|60|6|p|1", order.params.get("extension"));
        // payDo records the pay method the server chose for the order, here the web page one.
        assertEquals("w_htm", order.payDo);

        // The recorded intent is replayed into a real WebReActivity so the URL its WebView loaded
        // can be checked.
        WebReActivity web = Robolectric.buildActivity(WebReActivity.class, started.intent).setup().get();
        WebView page = web.findViewById(id("solmetra_web_recharge"));
        assertEquals(server.url() + "/mpsw/cashier.php?oi=" + order.id, shadowOf(page).getLastLoadedUrl());
        ((WebReActivity.JavascriptInterfaces) shadowOf(page).getJavascriptInterface("imagelistner")).openImage(null);
        // Calling the page's imagelistner bridge closes the page, even with a null argument.
        assertTrue(web.isFinishing());
        // Only when the cancel result reaches the game activity does the rechargeFail script call
        // appear.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        awaitScript("window.running_call(\"rechargeFail\")");
    }

    @Test
    public void alipayAnswersUnpaidAndClosingThePayScreenOnlyCancels() throws Exception {
        login("alipayer", 1);
        // Having the server choose this pay method sends the click down the app pay path, which
        // reports rechargeFail without any result activity being fed back.
        server.aliPayDo = "AliAppOfficial";
        call("pay", PAY + ",\"vip\":\"0\"}");
        click(fragment(activity, "payDialog"), "solmetra_ll_zfbpay");
        awaitScript("window.running_call(\"rechargeFail\")");
        assertEquals("AliAppOfficial", lastOrder().payDo);

        scripts().clear();
        call("pay", PAY + ",\"vip\":\"0\"}");
        // Closing the dialog removes it and sends no script call, unlike an unpaid attempt.
        click(fragment(activity, "payDialog"), "solmetra_iv_close_dia");
        assertNull(activity.getFragmentManager().findFragmentByTag("payDialog"));
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void aPayJsonMissingAKeyCreatesNoOrderAndTellsTheScriptNothing() throws Exception {
        login("keyless", 1);
        int orders = server.orders().size();
        // Without vip the JSON lacks a key the pay call reads; no order request may follow.
        call("pay", PAY + "}");
        // There is no event to await, so the fixed sleep gives any stray background request time
        // to reach the server before the order count is compared.
        Thread.sleep(500);
        idle();
        assertEquals(orders, server.orders().size());
        assertTrue(scripts().isEmpty());
    }
}
