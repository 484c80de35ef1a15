/*
 * Robolectric tests that drive the SDK's account features through their real dialogs, clicking and
 * typing by resource name. They check the outcomes in three places: the test server's account
 * records, the stored login reply in BaseInfo, and toasts. Each flow waits with await on server or
 * session state, because replies arrive asynchronously and reach the main thread through posted
 * tasks. Several tests also stop, recreate or resume the activity mid-flow, to check that dialogs
 * and timers survive lifecycle changes without crashing or lingering.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.UserCenterTest.login;
import static org.cocos2dx.javascript.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solmetra.SDK;
import com.solmetra.sdk.API;
import com.solmetra.sdk.dialog.AuthenticationDialog;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.net.status.BaseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountTest extends AppTestBase {

    /**
     * showedToast matches any toast shown so far, not just the latest, so a later toast cannot
     * hide the one being waited for.
     */
    private static void awaitToast(String text) throws Exception {
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /**
     * The two tags differ only in the case of their first letter, and they are looked up
     * separately. The account screen is found under the lowercase one.
     */
    private DialogFragment openAccountScreen() throws Exception {
        API.getInstance().accountCenter(activity);
        click(fragment(activity, "UserCenterDialog"), "solmetra_tv_account");
        return fragment(activity, "userCenterDialog");
    }

    @Test
    public void aQuickAccountBindsAPhoneThenUpgradesToAChosenNameAndLogsOut() throws Exception {
        server.realNameAtLogin = 0;
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        // The generated account name is filled in asynchronously, so the test waits until the
        // field is non-empty before reading it.
        await("a generated account", () -> text(login, "solmetra_account_login_account").length() > 0);
        String quick = text(login, "solmetra_account_login_account");
        ((CheckBox) view(login, "solmetra_cb_accept_agreement")).setChecked(true);
        click(login, "solmetra_account_login_reg");
        await("login", () -> SDK.getInstance().getUser() != null);

        DialogFragment account = openAccountScreen();
        assertEquals(quick, text(account, "solmetra_tv_account"));
        // A quick account shows the upgrade entry. After the upgrade it must be GONE, as checked
        // further down.
        assertEquals(View.VISIBLE, view(account, "solmetra_tv_account_upgrade").getVisibility());
        click(account, "solmetra_tv_account_upgrade");
        click(fragment(activity, "accountUpgradeHintDialog"), "solmetra_btn_upgrade_account");
        DialogFragment bind = fragment(activity, "bindingPhoneDialog");
        type(bind, "solmetra_account_phone", "13800000021");
        click(bind, "solmetra_btn_get_code");
        // The server records each code it sends per phone number. The test reads the code back and
        // types it in, just as a player would.
        await("bind code", () -> server.lastCode("13800000021") != null);
        String bindCode = server.lastCode("13800000021");
        type(bind, "solmetra_et_input_code", bindCode);
        click(bind, "solmetra_btn_bind_phone");
        // Binding succeeds only once the session's stored info reports the phone as bound.
        await("bound", () -> BaseInfo.gSessionObj.getInfo().getBindPhone() == 1);
        assertEquals("13800000021", server.account(quick).phone);

        click(account, "solmetra_tv_account_upgrade");
        DialogFragment upgrade = fragment(activity, "accountUpgradeDialog");
        click(upgrade, "solmetra_btn_getverificationcode");
        // The upgrade form asks for a new code for the same number. Waiting until the latest code
        // differs from the bind code makes sure the fresh one is typed.
        await("upgrade code", () -> !bindCode.equals(server.lastCode("13800000021")));
        type(upgrade, "solmetra_account_input_account", "chosen_name");
        type(upgrade, "solmetra_et_ungraccount_password", "chosen99");
        type(upgrade, "solmetra_verificationcode_input", server.lastCode("13800000021"));
        Thread.sleep(300);
        click(upgrade, "solmetra_btn_upgrade_account");
        // The lambda needs an effectively final variable, and account is reassigned below, so a
        // copy is taken here.
        DialogFragment upgraded = account;
        // The upgrade both creates the chosen name on the server and closes the account screen.
        // The account is no longer flagged quick.
        await("upgraded and closed", () -> server.account("chosen_name") != null && !upgraded.isAdded());
        assertFalse(server.account("chosen_name").quick);

        account = openAccountScreen();
        assertEquals("chosen_name", text(account, "solmetra_tv_account"));
        assertEquals(View.GONE, view(account, "solmetra_tv_account_upgrade").getVisibility());
        click(account, "solmetra_tv_logout");
        // The game script must receive the logout call. After that there is no user and no open
        // user center.
        awaitScript("window.running_call(\"logout\")");
        assertNull(SDK.getInstance().getUser());
        assertNull(activity.getFragmentManager().findFragmentByTag("UserCenterDialog"));
    }

    /** The change-password form of a user logged in with oldpass1, with newpass2 typed twice. */
    private DialogFragment changePsdOf(String user) throws Exception {
        login(activity, user, "oldpass1");
        click(openAccountScreen(), "solmetra_tv_change_psd");
        DialogFragment change = fragment(activity, "changePsdDialog");
        type(change, "solmetra_new_psd", "newpass2");
        type(change, "solmetra_again_new_psd", "newpass2");
        return change;
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheNewOneLogsIn() throws Exception {
        DialogFragment change = changePsdOf("pwd_user");
        // A wrong old password leaves the form open, so the same dialog is reused with the right
        // one.
        type(change, "solmetra_old_psd", "wrong11");
        click(change, "solmetra_btn_login_account");
        awaitToast("原密码错误");
        type(change, "solmetra_old_psd", "oldpass1");
        Thread.sleep(300);
        click(change, "solmetra_btn_login_account");
        // A successful change opens the countdown dialog, and tapping its button logs out straight
        // away.
        click(fragment(activity, "TwLogoutAfterUpdataAccountDialog"), "solmetra_tv_back_login");
        awaitScript("window.running_call(\"logout\")");

        // Logging in again with the new password shows the change reached the server.
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        type(login, "solmetra_et_account_login_account", "pwd_user");
        type(login, "solmetra_et_account_login_password", "newpass2");
        ((CheckBox) view(login, "solmetra_cb_accept_agreement")).setChecked(true);
        click(login, "solmetra_btn_login_account");
        await("login with the new password", () -> SDK.getInstance().getUser() != null);
    }

    @Test
    public void aTurnAsTheLogoutCountdownEndsLeavesNoTimerBehind() throws Exception {
        DialogFragment change = changePsdOf("turn_pwd");
        type(change, "solmetra_old_psd", "oldpass1");
        click(change, "solmetra_btn_login_account");
        DialogFragment countdown = fragment(activity, "TwLogoutAfterUpdataAccountDialog");
        // The test waits for the countdown's last second, then recreates the activity. Any timer
        // still ticking would then touch a dialog that no longer exists.
        await("the last second", () -> "返回登录(0s)".equals(text(countdown, "solmetra_tv_back_login")));
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run. The 1500 ms
        // sleep gives a leftover tick time to fire.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            controller.recreate();
            Thread.sleep(1500);
        } finally {
            // The previous handler is restored even on failure, so later tests keep normal crash
            // reporting.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void realNameNeedsBothFieldsAndIsSetOnTheServer() throws Exception {
        login(activity, "real_user", "pw123456");
        List<String> results = new ArrayList<>();
        API.getInstance().authentication(activity, new AuthenticationDialog.AuthenticationListener() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFail() {
                results.add("fail");
            }
        });
        // Submitting with only the name filled must show a toast whose text equals the ID field's
        // hint.
        click(fragment(activity, "AuthenticationNoticeDialog"), "solmetra_btn_authenticate");
        DialogFragment form = fragment(activity, "twAuthenticationDialog");
        type(form, "solmetra_et_authentication", "张三");
        click(form, "solmetra_btn_submit");
        assertEquals(((TextView) view(form, "solmetra_et_input_id")).getHint().toString(),
                ShadowToast.getTextOfLatestToast());
        type(form, "solmetra_et_input_id", "11010519491231002X");
        click(form, "solmetra_btn_submit");
        // Success needs both the server's true name and the listener's ok, and both the server and
        // the session must then report fcm 1.
        await("real name", () -> "张三".equals(server.account("real_user").truename));
        await("listener", () -> results.contains("ok"));
        assertEquals(1, BaseInfo.gSessionObj.getInfo().getFcm());
        assertTrue(server.account("real_user").fcm == 1 && !form.isAdded());
    }

    /** The floating button's window x, while the finger is still down. */
    private static int touch(View button, int action, float x) {
        // The arguments are a down time and event time of 0, the action, x, a fixed y of 24, and
        // no meta state. Only x changes between calls.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 24, 0));
        // idle runs the posted main-thread work, so the window layout params reflect the touch
        // before x is read.
        idle();
        return ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x;
    }

    @Test
    public void aFloatingButtonDockedRightDragsFromWhereItIs() throws Exception {
        login(activity, "float2", "pw123456");
        View button = FloatView.getInstance().getContentView().findViewById(id("img_floatwindows"));
        // Dragging from 24 to 300 and releasing docks the button at some x greater than 0, on the
        // right side.
        touch(button, MotionEvent.ACTION_DOWN, 24);
        touch(button, MotionEvent.ACTION_MOVE, 300);
        int docked = touch(button, MotionEvent.ACTION_UP, 300);
        assertTrue(docked > 0);
        touch(button, MotionEvent.ACTION_DOWN, 300);
        // A new drag from 300 to 290 must move the window exactly 10 left of where it docked. This
        // shows the offset is taken from the docked position, not from an earlier touch.
        assertEquals(docked - 10, touch(button, MotionEvent.ACTION_MOVE, 290));
        touch(button, MotionEvent.ACTION_UP, 290);
    }

    @Test
    public void forcedRealNameClosesOnlyOnTheSecondCloseWhichLogsOut() throws Exception {
        login(activity, "forced_user", "pw123456");
        // The dialog is built directly, with arguments marking it as non-closable and as logging
        // out on close.
        AuthenticationDialog forced = new AuthenticationDialog();
        Bundle args = new Bundle();
        args.putBoolean("logoutAfterClose", true);
        args.putBoolean("canClose", false);
        forced.setArguments(args);
        forced.show(activity.getFragmentManager(), "twAuthenticationDialog");
        idle();
        // The first close only warns with a toast. The dialog stays and the user stays logged in.
        click(forced, "solmetra_iv_close_dia");
        assertEquals("游戏强制实名认证，再关闭将会注销游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(forced.isAdded());
        assertNotNull(SDK.getInstance().getUser());
        // The second close logs out through the game script and removes the dialog.
        click(forced, "solmetra_iv_close_dia");
        awaitScript("window.running_call(\"logout\")");
        assertFalse(forced.isAdded());
    }

    @Test
    public void answersThatComeWhileTheGameIsAwayStillCloseTheirForms() throws Exception {
        login(activity, "away_user", "pw123456");
        API.getInstance().bindPhone(activity, null);
        DialogFragment bind = fragment(activity, "bindingPhoneDialog");
        type(bind, "solmetra_account_phone", "13800000022");
        click(bind, "solmetra_btn_get_code");
        await("bind code", () -> server.lastCode("13800000022") != null);
        type(bind, "solmetra_et_input_code", server.lastCode("13800000022"));
        // The activity is paused, stopped and has its state saved before the lock is released. The
        // reply therefore lands on a stopped activity whose state was already saved.
        synchronized (server) { // the server answers once the player has left the game
            click(bind, "solmetra_btn_bind_phone");
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        // The session updates even while the activity is stopped. After the activity resumes, the
        // bind form must be gone.
        await("bound", () -> BaseInfo.gSessionObj.getInfo().getBindPhone() == 1);
        controller.start().resume();
        idle();
        assertFalse(bind.isAdded());

        // The same check runs for real-name verification, with no listener attached.
        API.getInstance().authentication(activity, null);
        click(fragment(activity, "AuthenticationNoticeDialog"), "solmetra_btn_authenticate");
        DialogFragment form = fragment(activity, "twAuthenticationDialog");
        type(form, "solmetra_et_authentication", "李四");
        type(form, "solmetra_et_input_id", "110105199003071239");
        // As above, the submit's reply arrives only after the activity has been stopped and its
        // state saved.
        synchronized (server) {
            click(form, "solmetra_btn_submit");
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        await("real name", () -> BaseInfo.gSessionObj.getInfo().getFcm() == 1);
        controller.start().resume();
        idle();
        assertFalse(form.isAdded());
    }
}
