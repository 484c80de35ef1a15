/*
 * Walks the user centre and the floating button against the test server. It covers notices, gift
 * bags and codes, pay records by month, customer service and site links, dialogs surviving a
 * rotation or the app going to the background, the reused common dialog, the float button's menus
 * and drags, and the web page bridge and when it is withheld. login seeds an account and auto-logs
 * in with the real-name check off, while recreated and giftBagOf build the states the rotation and
 * leave tests start from. Pages opened from the centre are read back from the started intent's url
 * extra. login and text are static and package-visible so other tests can use them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmetra.SDK;
import com.solmetra.sdk.ControlCenter;
import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.dialog.CommomDialog;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.floatView.MenuRight;
import com.solmetra.sdk.model.GiftDatas;
import com.solmetra.sdk.model.NoticeBean;
import com.solmetra.sdk.model.PayRecordResult;
import com.solmetra.sdk.webview.H5Webview;
import com.solmetra.sdk.webview.js.WebJs;
import com.solmetra.sdk.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UserCenterTest extends AppTestBase {

    /** A player the server knows logs in through the saved-account path (real-name check off). */
    static void login(Activity activity, String uname, String pwd) throws Exception {
        server.realNameAtLogin = 0;
        server.addAccount(uname, pwd);
        ControlCenter.getInstance().autoLogin(activity, uname, pwd, true, "1", null);
        // Returns only once the SDK has a user, so callers can open user dialogs straight away.
        await("login", () -> SDK.getInstance().getUser() != null);
    }

    static String text(DialogFragment dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    private String nextWebPage() {
        // Takes the next started activity off the queue, so successive calls check pages in order;
        // each must be a CommonWebActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void drag(View v, float x1, float y1, float x2, float y2) {
        // Sends down at the first point, then move and up at the second, idling after each so the
        // view's handlers run; equal points make a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x1 : x2,
                    action == MotionEvent.ACTION_DOWN ? y1 : y2, 0));
            idle();
        }
    }

    /** The menu entry showing the label, tapped. */
    private static void pick(PopupWindow menu, String label) {
        ViewGroup group = (ViewGroup) menu.getContentView();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the menu content is cast to TextView, so any other child throws
            // ClassCastException.
            if (((TextView) group.getChildAt(i)).getText().toString().equals(label)) {
                group.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Failing when no entry matches stops a missing label from passing silently.
        throw new AssertionError("no entry " + label);
    }

    @Test
    public void userCentreShowsNoticesGiftsRecordsServiceAndSites() throws Exception {
        login(activity, "centre1", "pw123456");
        // An unpaid order is created first, so this month's pay records hold one row.
        call("pay", "{\"money\":6,\"userId\":\"r1\",\"serverId\":\"s1\",\"coin\":60,\"pf\":\"p\",\"payType\":1,"
                + "\"productId\":\"p6\",\"productName\":\"60元宝\",\"productDesc\":\"d\",\"level\":3,"
                + "\"userName\":\"角色\",\"serverName\":\"一服\",\"vip\":\"0\"}");
        await("order", () -> server.orders().size() > 0);
        call("openUserCenter", "{}");
        DialogFragment centre = fragment(activity, "UserCenterDialog");
        View dot = view(centre, "solmetra_iv_red_dot");
        // The red dot shows while notices are unread; it clears after both are read below.
        await("red dot", () -> dot.getVisibility() == View.VISIBLE);

        click(centre, "solmetra_tv_announcement");
        DialogFragment notices = fragment(activity, "noticeDialog");
        WebView newest = view(notices, "solmetra_wv_notice");
        // On open, the newest notice, id 2, loads into the dialog's web view.
        await("newest notice", () -> (server.url() + "/mpsw/notice.php?id=2").equals(shadowOf(newest).getLastLoadedUrl()));
        ListView list = view(notices, "listView");
        await("notice list", () -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each list click opens that notice's own URL in a web page and marks it read.
            list.performItemClick(null, i, i);
            assertEquals(((NoticeBean.DataBean) list.getAdapter().getItem(i)).getURL(), nextWebPage());
        }
        await("both read, dot cleared", () -> dot.getVisibility() == View.GONE
                && ((NoticeBean.DataBean) list.getAdapter().getItem(0)).getRead() == 1
                && ((NoticeBean.DataBean) list.getAdapter().getItem(1)).getRead() == 1);
        Fragment history = notices.getChildFragmentManager().findFragmentByTag("noticeListFragment");
        click(notices, "solmetra_iv_close_dia");
        // Closing the notice dialog must unregister its list fragment from EventBus; otherwise the
        // fragment would keep receiving events after it closed.
        assertFalse(EventBus.getDefault().isRegistered(history));

        click(centre, "solmetra_tv_gift_bag");
        DialogFragment gifts = fragment(activity, "giftBagDialog");
        ListView bags = view(gifts, "solmetra_lv_gift_bag");
        await("gift bags", () -> bags.getAdapter().getCount() == 3);
        // The adapter's row view is built directly and its claim button clicked, which asks the
        // server for a code and shows it in a child dialog.
        bags.getAdapter().getView(0, null, bags).findViewById(id("solmetra_btn_getgift")).performClick();
        await("code dialog", () -> gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog") != null);
        DialogFragment codeDialog = (DialogFragment) gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog");
        // claimedBy gives the code the server handed to that user; the dialog and the clipboard
        // must show the same value.
        String code = server.gifts().get(0).claimedBy("centre1");
        assertEquals(code, text(codeDialog, "solmetra_tv_giftcode"));
        click(codeDialog, "solmetra_getgiftcode_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Once claimed, the row's had flag becomes 1, and a rebuilt row shows the claimed label
        // with its button disabled.
        await("claimed row", () -> ((GiftDatas) bags.getAdapter().getItem(0)).getHad() == 1);
        TextView again = bags.getAdapter().getView(0, null, bags).findViewById(id("solmetra_btn_getgift"));
        assertEquals("已领取", again.getText().toString());
        assertFalse(again.isEnabled());
        // The second tab lists this user's claimed codes, which here is just the one from above.
        click(gifts, "solmetra_rb_select_case_number");
        ListView mine = view(gifts, "solmetra_lv_number_case");
        await("my codes", () -> mine.getAdapter().getCount() == 1);
        assertEquals(code, ((GiftDatas) mine.getAdapter().getItem(0)).getCode());
        click(gifts, "solmetra_iv_close_dia");

        click(centre, "solmetra_btn_pay_record");
        DialogFragment records = fragment(activity, "noticeDialog");
        ListView recordList = view(records, "solmetra_lv_pay_record");
        await("this month's record", () -> recordList.getAdapter().getCount() == 1);
        // The record's product name ends with the unpaid marker.
        assertEquals("60元宝（未支付）", ((PayRecordResult.DataBean) recordList.getAdapter().getItem(0)).getPrdN());
        click(records, "solmetra_img_select");
        DialogFragment picker = fragment(activity, "selectPayRecordDialog");
        click(picker, "solmetra_rl_select_year");
        ((ListView) latestPopup().getContentView().findViewById(id("solmetra_ls_select_payrecord_data"))).performItemClick(null, 1, 1);
        // Item 1 in the year popup is the previous year; the month stays the current one, so the
        // title becomes (this year − 1)年(this month)月.
        click(picker, "solmetra_btn_getselect_payrecord_date");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1.
        String lastYear = (now.get(Calendar.YEAR) - 1) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        await("last year's month", () -> lastYear.equals(text(records, "solmetra_pay_record_date")));
        // The previous year has no orders, so the list empties.
        assertEquals(0, recordList.getAdapter().getCount());
        click(records, "solmetra_iv_close_dia");

        click(centre, "solmetra_tv_customer_service");
        DialogFragment service = fragment(activity, "contactCustomerServicesDialog");
        // The rows fill from the server's service info: once it arrives, the group row is hidden
        // and the phone row shown.
        await("kf rows", () -> view(service, "solmetra_ll_add_qq_group").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(service, "solmetra_ll_call_phone").getVisibility());
        click(service, "solmetra_llcontact_online");
        assertEquals(server.url() + "/mpsw/kefu.php", nextWebPage());
        click(service, "solmetra_iv_close_dia");

        click(centre, "solmetra_tv_official_website");
        // The site and forum entries open the server's configured addresses unchanged; the first
        // has no scheme.
        assertEquals("www.baidu.com", nextWebPage());
        click(centre, "solmetra_tv_forum");
        assertEquals("http://bbs.gameforum.example/", nextWebPage());
    }

    /** The activity rebuilt as after a rotation; the dialog under the tag as the new activity restored it. */
    private DialogFragment recreated(String tag) throws Exception {
        // recreate tears the activity down and restores it from saved state, so the dialog found
        // is a new, restored instance.
        controller.recreate();
        activity = controller.get();
        idle();
        return fragment(activity, tag);
    }

    /** The gift bag of a user who has just logged in, once its three bags are listed. */
    private DialogFragment giftBagOf(String user) throws Exception {
        login(activity, user, "pw123456");
        call("openUserCenter", "{}");
        click(fragment(activity, "UserCenterDialog"), "solmetra_tv_gift_bag");
        DialogFragment gifts = fragment(activity, "giftBagDialog");
        ListView bags = view(gifts, "solmetra_lv_gift_bag");
        await("gift bags", () -> bags.getAdapter().getCount() == 3);
        return gifts;
    }

    @Test
    public void giftAndNoticeDialogsSurviveARotation() throws Exception {
        DialogFragment gifts = giftBagOf("turn1");
        ListView bags = view(gifts, "solmetra_lv_gift_bag");
        bags.getAdapter().getView(0, null, bags).findViewById(id("solmetra_btn_getgift")).performClick();
        await("code dialog", () -> gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog") != null);
        // After the rotation, the child code dialog must still be inside the restored gift bag and
        // show the same claimed code.
        DialogFragment turned = recreated("giftBagDialog");
        DialogFragment codeDialog = (DialogFragment) turned.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog");
        assertEquals(server.gifts().get(0).claimedBy("turn1"), text(codeDialog, "solmetra_tv_giftcode"));
        click(codeDialog, "solmetra_iv_close_dia");

        ListView rows = view(turned, "solmetra_lv_gift_bag");
        await("gift bags again", () -> rows.getAdapter().getCount() == 3);
        // Row 1's click opens the gift detail child dialog, which must also survive a second
        // rotation.
        rows.performItemClick(null, 1, 1);
        idle();
        DialogFragment turnedAgain = recreated("giftBagDialog");
        DialogFragment detail = (DialogFragment) turnedAgain.getChildFragmentManager().findFragmentByTag("giftContentDialog");
        assertEquals("每日礼包", text(detail, "solmetra_tv_gift_name_detail"));
        click(turnedAgain, "solmetra_iv_close_dia");

        click(fragment(activity, "UserCenterDialog"), "solmetra_tv_announcement");
        // A notice dialog opened before the rotation still lists its two notices afterwards.
        ListView list = view(recreated("noticeDialog"), "listView");
        await("notice list", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aClaimAnsweredAfterThePlayerLeftIsKept() throws Exception {
        DialogFragment gifts = giftBagOf("leave1");
        ListView bags = view(gifts, "solmetra_lv_gift_bag");
        View claim = bags.getAdapter().getView(0, null, bags).findViewById(id("solmetra_btn_getgift"));
        // Holding the server's lock keeps it from answering the claim until the activity has
        // paused, stopped and saved its state.
        synchronized (server) { // the server answers once the player has left the game
            claim.performClick();
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        // The answer arrives while the activity is stopped; the code dialog must still be added,
        // and it shows once the activity resumes.
        await("claim answered", () -> gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog") != null);
        controller.start().resume();
        idle();
        DialogFragment codeDialog = (DialogFragment) gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog");
        assertEquals(server.gifts().get(0).claimedBy("leave1"), text(codeDialog, "solmetra_tv_giftcode"));
        click(codeDialog, "solmetra_iv_close_dia");

        await("claimed row", () -> ((GiftDatas) bags.getAdapter().getItem(0)).getHad() == 1);
        View next = bags.getAdapter().getView(1, null, bags).findViewById(id("solmetra_btn_getgift"));
        // Here the lock holds the answer back until the gift bag has been closed, so it returns to
        // a detached dialog.
        synchronized (server) { // and here once the gift bag is closed
            next.performClick();
            click(gifts, "solmetra_iv_close_dia");
        }
        await("second claim", () -> server.gifts().get(1).claimedBy("leave1") != null);
        Thread.sleep(1000); // its answer comes back to a closed gift bag
        idle();
        // The late answer must not reopen the gift bag.
        assertFalse(gifts.isAdded());
    }

    @Test
    public void theCommonDialogStartsFreshForEachUse() throws Exception {
        List<String> taps = new ArrayList<>();
        // getDefault hands out the dialog; a later use must not keep this title or this
        // right-button listener.
        CommomDialog first = CommomDialog.getDefault().setTitle("旧标题").setContent("旧内容")
                .setRightClickListener(v -> taps.add("old"));
        first.show(activity.getFragmentManager(), "commomDialog");
        idle();
        // The first dialog is closed with its left button, so the second show starts after it has
        // been dismissed.
        click(first, "solmetra_tv_dialog_lift");
        CommomDialog second = CommomDialog.getDefault().setContent("新内容");
        second.show(activity.getFragmentManager(), "commomDialog");
        idle();
        assertNotEquals("旧标题", text(second, "solmetra_tv_dialog_title"));
        click(second, "solmetra_tv_dialog_right");
        // The old listener never ran, and the right button still closed the dialog.
        assertEquals(Collections.emptyList(), taps);
        assertFalse(second.isAdded());
    }

    @Test
    public void floatingButtonOpensTheMenuOnItsSideAndHidesWhileTheGamePauses() throws Exception {
        login(activity, "float1", "pw123456");
        View button = FloatView.getInstance().getContentView().findViewById(id("img_floatwindows"));
        // The float button shows after login; pausing the game hides the button and resuming shows
        // it again.
        assertTrue(FloatView.getInstance().isShowing());
        controller.pause();
        assertEquals(View.INVISIBLE, button.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        pick(latestPopup(), "账号");
        // Picking an entry closes the menu before opening its dialog.
        assertFalse(latestPopup().isShowing());
        click(fragment(activity, "userCenterDialog"), "solmetra_iv_close_dia");
        button.performClick();
        pick(latestPopup(), "客服");
        fragment(activity, "contactCustomerServicesDialog");

        // A drag to x 300 moves the button, and a small vertical drag follows; neither opens a
        // menu. A tap then opens a MenuRight, because the button now sits on the right, and a
        // second tap closes it.
        drag(button, 24, 24, 300, 24);
        drag(button, 24, 40, 24, 10);
        assertFalse(latestPopup().isShowing());
        drag(button, 24, 24, 24, 24);
        PopupWindow right = latestPopup();
        assertTrue(right instanceof MenuRight && right.isShowing());
        drag(button, 24, 24, 24, 24);
        assertFalse(right.isShowing());
        button.performClick();
        pick(right, "账号");
        assertTrue(fragment(activity, "userCenterDialog").isAdded());
        button.performClick();
        // The logout entry tells the script logout and hides the float button.
        pick(right, "注销");
        awaitScript("window.running_call(\"logout\")");
        assertFalse(FloatView.getInstance().isShowing());
    }

    @Test
    public void thePagesBridgeReachesTheSdk() throws Exception {
        login(activity, "web1", "pw123456");
        String url = server.url() + "/mpsw/kefu.php";
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent(activity, CommonWebActivity.class).putExtra("url", url)).setup().get();
        // The first child of the page's content root is its WebView, which must have file access
        // off.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccess());
        // h5And is the bridge object the page registers; its methods are called here directly, as
        // page script would call them.
        WebJs h5And = (WebJs) shadowOf(web).getJavascriptInterface("h5And");

        // A dataType 3 report from the page is sent with the logged-in uname beside the page's
        // role.
        h5And.reportUserInfo("{\"dataType\":3,\"serverID\":\"s9\",\"roleID\":\"r9\",\"roleName\":\"网页角色\",\"roleLevel\":\"7\"}");
        await("role report", () -> server.reports().stream().anyMatch(r -> "网页角色".equals(r.get("roleName"))
                && "web1".equals(r.get("uname"))));
        h5And.pay("{\"price\":6,\"productId\":\"p6\",\"productName\":\"网页礼包\",\"roleId\":\"r9\",\"serverId\":\"s9\"}");
        await("order", () -> server.orders().stream().anyMatch(o -> "网页礼包".equals(o.product) && o.account.uname.equals("web1")));
        // forceVerify opens the real-name notice or the phone binding dialog on the page,
        // depending on its first argument.
        h5And.forceVerify("realname", "cb");
        fragment(page, "AuthenticationNoticeDialog");
        h5And.forceVerify("phone", "cb");
        fragment(page, "bindingPhoneDialog");
        // switchUser logs the player out and tells the game script.
        h5And.switchUser();
        awaitScript("window.running_call(\"logout\")");

        SecurityManager before = System.getSecurityManager();
        // exitGame ends in System.exit(0); this security manager turns that into a
        // SecurityException so the test JVM survives, and lets every other permission check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            h5And.exitGame();
            idle();
            // Reached only if exit was never called.
            throw new AssertionError("exitGame did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is restored even on failure, so later code can exit normally.
            System.setSecurityManager(before);
        }
        // The page is finishing as well once exit was requested.
        assertTrue(page.isFinishing());
    }

    private WebView webPage(String url) {
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent(activity, CommonWebActivity.class).putExtra("url", url)).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void belowAndroid42ThePageGetsNoBridge() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to JELLY_BEAN, API 16, below the API 17 of Android 4.2; the page then
        // registers no bridge.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            assertNull(shadowOf(webPage(server.url() + "/mpsw/kefu.php")).getJavascriptInterface("h5And"));
        } finally {
            // Restored in finally, because the static field would otherwise stay changed for later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aLinkToAnotherSiteLeavesTheBridgeBehind() {
        WebView web = webPage(server.url() + "/mpsw/kefu.php");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false lets the WebView load the other site itself, and the bridge is removed
        // first; a link back to the test server brings the bridge back.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html"));
        assertNull(shadowOf(web).getJavascriptInterface("h5And"));
        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/mpsw/forum.php"));
        assertNotNull(shadowOf(web).getJavascriptInterface("h5And"));
    }

    @Test
    public void aPageWithALoadCallbackClosesTheLoadingDialogWhenLoaded() {
        String url = server.url() + "/mpsw/kefu.php";
        H5Webview web = (H5Webview) webPage(url);
        boolean[] told = {false};
        // The callback runs when the page client finishes a page, and the shared loading dialog is
        // closed at the same time.
        web.setCallback(() -> told[0] = true);
        Dialog loading = LoadingDialog.showDialogForLoading(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(told[0]);
        assertFalse(loading.isShowing());
    }
}
