/*
 * Drives the SDK's login dialogs as a user would, typing into fields by resource id, ticking the
 * agreement box and clicking buttons, and checks the outcome through the login script sent to the
 * game, server accounts, toasts and files left behind. configure reads the running test's name
 * through the TestName rule, so a method name's prefix alone sets the boolean build flag or swaps
 * in the channel plugins. awaitLogin, awaitToast and fragment poll the main looper because server
 * replies arrive asynchronously. withoutChannelLogin adds an asset file at run time that lists
 * only logout, so the channel tests fall back to the SDK's own login screens.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmetra.SDK;
import com.solmetra.sdk.API;
import com.solmetra.sdk.dialog.RegisterQuickDialog;
import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.model.LoginReturn;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.LoginInfoUtils;
import com.solmetra.sdk.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Login jobs in the official build; tests named tencent* or channel* run in those builds. */
public class LoginTest extends AppTestBase {
    @Rule
    public TestName name = new TestName();

    @Override
    protected void configure(Bundle metaData) {
        // Written for every test, so tests without the prefix get false explicitly.
        metaData.putBoolean("solmetra_ISTENCENT", name.getMethodName().startsWith("tencent"));
        if (name.getMethodName().startsWith("channel")) {
            metaData.putString("solmetra_USER_PLUGIN", "com.solmetra.third.TUser");
            metaData.putString("solmetra_PAY_PLUGIN", "com.solmetra.third.TPay");
        }
    }

    private void awaitLogin(String uname) throws Exception {
        // Builds the start of the login script, with the userId the server holds for that name.
        // The account must already exist on the server, or account() gives nothing to read uid
        // from.
        final String head = "window.running_call(\"login\", '{\"userId\":\"" + server.account(uname).uid + "\"";
        // Any script counts, so an earlier login of the same account also matches; tests that log
        // in again clear scripts() first for this reason.
        await("login of " + uname, () -> scripts().stream().anyMatch(s -> s.startsWith(head)));
    }

    private static void awaitToast(String text) throws Exception {
        // Passes once any toast shown so far had this text, including one from an earlier step.
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    private static void check(DialogFragment dialog, String idName) {
        ((CheckBox) view(dialog, idName)).setChecked(true);
    }

    /**
     * Switches the dialog to its account tab, fills in both fields, ticks the agreement and
     * submits. The dialog is returned so a test can retype and submit again.
     */
    private DialogFragment accountLogin(String uname, String pwd) throws Exception {
        DialogFragment login = fragment(activity, "logindialog");
        click(login, "solmetra_tv_alreadyaccount");
        type(login, "solmetra_et_account_login_account", uname);
        type(login, "solmetra_et_account_login_password", pwd);
        check(login, "solmetra_cb_accept_agreement");
        click(login, "solmetra_btn_login_account");
        return login;
    }

    @Test
    public void accountLoginTellsTheGameOrShowsTheServersRefusal() throws Exception {
        server.addAccount("acc_login", "secret1");
        call("openLogin", "{}");
        DialogFragment login = accountLogin("acc_login", "wrong99");
        // The wrong password has to come back as the server's refusal toast before the right one
        // is tried.
        awaitToast("密码错误");
        type(login, "solmetra_et_account_login_password", "secret1");
        // The same dialog is reused, so the refusal left it open.
        click(login, "solmetra_btn_login_account");
        awaitLogin("acc_login");
        assertEquals("acc_login", SDK.getInstance().getUser().getUsername());
        // Success removes the login dialog from the activity.
        assertFalse(login.isAdded());
    }

    @Test
    public void quickRegistrationShowsTheNewAccountAndLogsIn() throws Exception {
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        // The generated account arrives asynchronously, so the test waits until the field has text
        // before reading it.
        await("a generated account", () -> ((TextView) view(login, "solmetra_account_login_account")).length() > 0);
        String uname = ((TextView) view(login, "solmetra_account_login_account")).getText().toString();
        String pwd = ((TextView) view(login, "solmetra_account_login_password")).getText().toString();
        check(login, "solmetra_cb_accept_agreement");
        click(login, "solmetra_account_login_reg");
        // After registration, this dialog shows the same name and password that the login dialog
        // generated.
        DialogFragment shown = fragment(activity, "giftBagDialog");
        assertEquals(uname, ((TextView) view(shown, "solmetra_account_hint")).getText().toString());
        assertEquals(pwd, ((TextView) view(shown, "solmetra_psd_hint")).getText().toString());
        awaitLogin(uname);
        await("the countdown closes it", () -> !shown.isAdded());
        Field countdown = RegisterQuickDialog.class.getDeclaredField("timer");
        countdown.setAccessible(true);
        try {
            ((Timer) countdown.get(shown)).schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the countdown still runs");
        } catch (IllegalStateException stopped) {
        }
    }

    @Test
    public void aSavedAccountLogsInAfterTheDelayOrSwitches() throws Exception {
        server.addAccount("acc_auto", "secret4");
        // Stores the account as remembered, and with the preference below the app takes the
        // auto-login path.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "acc_auto", "secret4", true);
        SPUtils.put(activity, "isautologin", true);
        call("openLogin", "{}");
        // The newest popup is the one shown during the auto-login delay; it has to close once the
        // login lands.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        awaitLogin("acc_auto");
        assertFalse(pop.isShowing());

        call("openLogin", "{}");
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking switch in the popup stops the automatic login and leads to the login dialog.
        pop.getContentView().findViewById(id("solmetra_btn_swi_account")).performClick();
        idle();
        fragment(activity, "logindialog");
    }

    /** Whether a file under f (the app's own files or shared storage) holds the text. */
    private static boolean kept(File f, String text) throws Exception {
        // Walks the tree depth first and stops at the first file that holds the text.
        if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                if (kept(child, text)) {
                    return true;
                }
            }
        }
        // Reads the whole file as UTF-8 and searches it as plain text; a directory with no match
        // falls through to false.
        return f.isFile() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text);
    }

    @Test
    public void aRememberedAccountIsKeptPrivatelyAndLogsInAgain() throws Exception {
        server.addAccount("acc_keep", "secret8");
        call("openLogin", "{}");
        DialogFragment login = accountLogin("acc_keep", "secret8");
        awaitLogin("acc_keep");
        // Nothing is written at that path on shared storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "solmetra/logininfo").exists());
        assertTrue(kept(activity.getFilesDir(), "acc_keep"));
        // The typed password is found in no file under the app's files or shared storage, and the
        // stored preference is not the password as typed.
        assertFalse(kept(activity.getFilesDir(), "secret8") || kept(Environment.getExternalStorageDirectory(), "secret8"));
        assertNotEquals("secret8", SPUtils.get(activity, "solmetra_password", ""));

        call("loginOut_sdk", "{}");
        // Cleared so awaitLogin below can only pass on a fresh login.
        scripts().clear();
        call("openLogin", "{}");
        // The same fragment instance is shown again, with the remembered account filled in.
        assertEquals("acc_keep", ((TextView) view(login, "solmetra_et_account_login_account")).getText().toString());
        check(login, "solmetra_cb_accept_agreement");
        click(login, "solmetra_btn_login_account");
        awaitLogin("acc_keep");
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneCode() throws Exception {
        // addAccount returns the server's account record, which gets the phone number here.
        server.addAccount("acc_forget", "oldpass").phone = "13900000005";
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        click(login, "solmetra_tv_alreadyaccount");
        click(login, "solmetra_login_forget_password");
        DialogFragment forget = fragment(activity, "forgetPsdDialog");
        type(forget, "solmetra_input_account", "acc_forget");
        type(forget, "solmetra_input_phone", "13900000005");
        click(forget, "solmetra_btn_get_code");
        awaitToast("验证码发送成功");
        // The code the server issued for that phone is read straight from the server.
        type(forget, "solmetra_et_input_code", server.lastCode("13900000005"));
        click(forget, "solmetra_btn_bind_phone");
        DialogFragment set = fragment(activity, "setPsdDialog");
        click(set, "solmetra_btn_set_psd");
        // Submitting with empty fields shows the field's hint as a toast.
        assertEquals(((TextView) view(set, "solmetra_input_newpsd")).getHint(), ShadowToast.getTextOfLatestToast());
        type(set, "solmetra_input_newpsd", "newpass");
        type(set, "solmetra_input_newpsd_again", "newpass");
        click(set, "solmetra_btn_set_psd");
        awaitToast("密码重置成功");
        // A successful reset closes the forgotten-password dialog and leaves the login dialog
        // below it.
        assertFalse(forget.isAdded());
        type(login, "solmetra_et_account_login_account", "acc_forget");
        type(login, "solmetra_et_account_login_password", "newpass");
        check(login, "solmetra_cb_accept_agreement");
        click(login, "solmetra_btn_login_account");
        awaitLogin("acc_forget");
    }

    @Test
    public void logoutTellsTheGameAndSwitchAccountLogsInAnother() throws Exception {
        server.addAccount("acc_out", "secret6");
        server.addAccount("acc_other", "secret7");
        call("openLogin", "{}");
        accountLogin("acc_out", "secret6");
        awaitLogin("acc_out");
        // Login shows the floating button and logout hides it.
        assertTrue(FloatView.getInstance().isShowing());
        call("loginOut_sdk", "{}");
        awaitScript("window.running_call(\"logout\")");
        assertNull(SDK.getInstance().getUser());
        assertFalse(FloatView.getInstance().isShowing());
        // Starts the account switch through the API directly, not through a screen.
        API.getInstance().switchAccount(activity);
        idle();
        accountLogin("acc_other", "secret7");
        awaitLogin("acc_other");
    }

    /**
     * Sends a wrong code first and waits for the refusal toast, then the code the server issued,
     * so both answers are checked in one pass.
     */
    private void phoneLogin(DialogFragment dialog, String phone) throws Exception {
        type(dialog, "solmetra_phonenum_input", phone);
        click(dialog, "solmetra_btn_getverificationcode");
        awaitToast("发送验证码成功");
        type(dialog, "solmetra_verificationcode_input", "000000");
        click(dialog, "solmetra_btn_login_phonenum");
        awaitToast("验证码错误");
        type(dialog, "solmetra_verificationcode_input", server.lastCode(phone));
        click(dialog, "solmetra_btn_login_phonenum");
        // The server creates the phone account only when the code is accepted; awaitLogin needs
        // that record to read the uid.
        await("phone account", () -> server.account(phone) != null);
        awaitLogin(phone);
    }

    @Test
    public void tencentPhoneLoginRefusesAWrongCodeAndLogsIn() throws Exception {
        call("openLogin", "{}");
        click(fragment(activity, "logindialog"), "solmetra_img_verificationcode");
        // The phone login dialog is shown under the tag "2".
        DialogFragment mobile = fragment(activity, "2");
        phoneLogin(mobile, "13700000003");
        assertFalse(mobile.isAdded());
    }

    /** The channel's plugin supports only what assets/solmetraCtrlType.ini lists. */
    private void withoutChannelLogin() throws Exception {
        // Builds a temporary zip holding one asset file whose contents are just logout.
        File apk = File.createTempFile("ctrl", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/solmetraCtrlType.ini"));
            zip.write("logout".getBytes("UTF-8"));
        }
        // addAssetPath is reached by reflection and adds the zip as another asset source, so the
        // activity's assets now contain that file.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), apk.getPath());
    }

    @Test
    public void channelWithoutChannelLoginUsesTheSdksPhoneLogin() throws Exception {
        withoutChannelLogin();
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        click(login, "solmetra_tv_phonelogin");
        phoneLogin(login, "13700000004");
        assertFalse(login.isAdded());
    }

    @Test
    public void channelRememberedPasswordIsNotKeptAsTypedAndLogsInAgain() throws Exception {
        withoutChannelLogin();
        server.addAccount("acc_chan", "secret9");
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        type(login, "solmetra_et_account_login_account", "acc_chan");
        type(login, "solmetra_et_account_login_password", "secret9");
        // Logs in without ticking the agreement box.
        click(login, "solmetra_btn_login_account");
        awaitLogin("acc_chan");
        assertNotEquals("secret9", SPUtils.get(activity, "solmetra_password", ""));

        call("loginOut_sdk", "{}");
        scripts().clear();
        call("openLogin", "{}");
        DialogFragment again = fragment(activity, "logindialog");
        // Waits until the remembered password is filled in; the next click logs in without typing
        // anything.
        await("the remembered password", () -> ((TextView) view(again, "solmetra_et_account_login_password")).length() > 0);
        assertEquals("acc_chan", ((TextView) view(again, "solmetra_et_account_login_account")).getText().toString());
        click(again, "solmetra_btn_login_account");
        awaitLogin("acc_chan");
    }

    @Test
    public void channelQuickRegistrationLogsInWhenThePasswordHasSpacesAround() throws Exception {
        withoutChannelLogin();
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        click(login, "solmetra_tv_registeraccount");
        await("a generated account", () -> ((TextView) view(login, "solmetra_account_login_account")).length() > 0);
        String uname = ((TextView) view(login, "solmetra_account_login_account")).getText().toString();
        String pwd = ((TextView) view(login, "solmetra_account_login_password")).getText().toString();
        // Pads the generated password with a space at each end; registration must still create the
        // account and log in.
        type(login, "solmetra_account_login_password", " " + pwd + " ");
        click(login, "solmetra_account_login_reg");
        await("registration", () -> server.account(uname) != null);
        awaitLogin(uname);
    }

    /** Each build's login screen is a square as wide as the screen's shorter side. */
    @Test
    public void loginScreensAreSquare() throws Exception {
        // side is the shorter screen side; for a 480x800 screen it is 480.
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        for (String layout : new String[]{"solmetra_login_child", "solmetra_login_child_qudao", "solmetra_login_child_tencent"}) {
            View screen = LayoutInflater.from(activity).inflate(activity.getResources()
                    .getIdentifier(layout, "layout", activity.getPackageName()), null);
            // The AT_MOST limit of twice the side lets a layout grow past the side, so the exact
            // equality asserted below means it sized itself to the side.
            screen.measure(View.MeasureSpec.makeMeasureSpec(side * 2, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(side * 2, View.MeasureSpec.AT_MOST));
            assertEquals(layout, side, screen.getMeasuredWidth());
            assertEquals(layout, side, screen.getMeasuredHeight());
        }
    }

    @Test
    public void channelAccountListShowsAtMostFiveAccounts() throws Exception {
        withoutChannelLogin();
        // A one-element array gives the anonymous callback a counter it can change.
        final int[] done = {0};
        for (int i = 1; i <= 6; i++) {
            server.addAccount("acc_list" + i, "secret" + i);
            // Logs each of the six accounts in through the HTTP layer directly, bypassing the
            // dialogs.
            HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "acc_list" + i)
                    .addParams("pwd", "secret" + i).addParams("type", "1").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn result) {
                            done[0]++;
                        }
                    });
        }
        // done is changed only in onNext; waiting on it keeps all six logins ahead of the dialog
        // opening.
        await("six logins", () -> done[0] == 6);
        call("openLogin", "{}");
        DialogFragment login = fragment(activity, "logindialog");
        await("saved accounts", () -> ((TextView) view(login, "solmetra_et_account_login_account")).length() > 0);
        view(login, "solmetra_account_login_more").performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter rows = list.getAdapter();
        // Six accounts logged in, but the list holds five of them plus two more rows.
        assertEquals(5 + 2, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            // Asks for every row's view, so binding each position is exercised as well.
            rows.getView(i, null, list);
        }
    }
}
