/*
 * Gives every test class one host: a server started once per class and kept in a static field, a
 * fresh AppActivity for each test built only after the app's static state is wiped, and helpers
 * that drive the main looper. Each @Before resets the listed singletons, deletes the saved account
 * file, clears the evaluated script list, grants permissions and lets a subclass edit the manifest
 * meta-data, and only then has Robolectric build the activity. Tests send script actions through
 * call() and poll with await, awaitScript and fragment until server replies land on the main
 * thread. View lookups go through resource id names, so type and click take an id name rather than
 * a view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solmetra.sdk.floatView.FloatView;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.server.SdkServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host the tests share: the stand-in server on loopback, the game activity started as a user
 * starts it with its permissions granted, and the Cocos2d-x engine's part (script calls in, the
 * evaluated window.running_call lines out).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by all tests of one class: created by the first startApp and stopped in stopServer,
     * and nothing here resets it between tests.
     */
    protected static SdkServer server;
    protected ActivityController<AppActivity> controller;
    /**
     * Rebuilt by startApp for each test; it is the controller's instance after setup has run the
     * activity's lifecycle up to visible.
     */
    protected AppActivity activity;

    /** Singletons and static state of the app that outlive a test in Robolectric's class loader. */
    private static final String[] SINGLETONS = {
            "com.solmetra.SDK", "com.solmetra.connect.ConnectSDK", "com.solmetra.PluginFactory",
            "com.solmetra.logreport.LogReportUtils", "com.solmetra.plugin.PayPlugin", "com.solmetra.plugin.UserPlugin",
            "com.solmetra.third.Tsdk", "com.solmetra.sdk.API", "com.solmetra.sdk.ControlCenter",
            "com.solmetra.sdk.LoginControl", "com.solmetra.sdk.floatView.FloatView",
            "com.solmetra.sdk.floatView.FloatViewOntouch", "com.solmetra.sdk.dialog.CommomDialog",
            "com.solmetra.sdk.versionupdates.VersionUpdateManager",
            "com.solmetra.sdk.versionupdates.DownloadManagerUtils", "com.solmetra.sdk.widget.LoadingDialog",
            "com.solmetra.sdk.net.status.BaseInfo", "com.solmetra.sdk.utils.CommonUtils", "com.xinxin.gamesdk.XxAPI", "de.greenrobot.event.EventBus"};

    @Before
    public void startApp() throws Exception {
        // The null check keeps later tests of the class on the instance the first test started.
        if (server == null) {
            server = SdkServer.start();
        }
        // Published before the activity is built, so it is already set while the app starts;
        // stopApp clears it again.
        System.setProperty("solmetra.server", server.url());
        // Runs first so no login, session or plugin from an earlier test in the same class loader
        // carries into this activity.
        resetSingletons();
        // Each test starts with no remembered account; delete just returns false when the file is
        // absent.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), Constants.ACCOUNT_FILE_PATH).delete();
        // After this, scripts() and awaitScript see only what this test caused.
        Cocos2dxJavascriptJavaBridge.evaluatedScripts.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity exists, so permission checks made during startup already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Edits the installed package's meta-data through the shadow package manager; it has to
        // happen before buildActivity for a subclass's changes to reach the start that follows.
        configure(shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the work the startup posted to the main looper before the test goes on.
        idle();
    }

    /** A test changes the manifest's meta-data here, before the app starts. */
    protected void configure(Bundle metaData) {
    }

    @After
    public void stopApp() {
        System.clearProperty("solmetra.server");
        // Its countdown thread would otherwise shrink the next test's floating button.
        FloatView.getInstance().onDestroyFloatView();
    }

    @AfterClass
    public static void stopServer() {
        // Guards against a class whose startApp never ran, for instance when the first startApp
        // threw before creating the server.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * For each listed class, sets every static non-final field back to the default of its type.
     * Class.forName also initializes the class, and it throws when a name cannot be found, which
     * fails startApp.
     */
    private static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Final statics are skipped; reflection cannot overwrite them.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    // A new one-element array of the field's type holds that type's default (null,
                    // 0 or false), and Array.get reads it back boxed, so one line covers primitive
                    // and object fields alike.
                    f.set(null, Array.get(Array.newInstance(f.getType(), 1), 0));
                }
            }
        }
    }

    /** The game's script calls AppActivity.running_call; what it returns, after the UI has run. */
    protected String call(String action, String json) {
        String result = AppActivity.running_call(action, json);
        // Idling first means any dialog the call opened is already in place when the caller looks
        // for it.
        idle();
        return result;
    }

    protected List<String> scripts() {
        // The bridge's own list, not a copy, so a test that clears it also clears what awaitScript
        // and awaitLogin search.
        return Cocos2dxJavascriptJavaBridge.evaluatedScripts;
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper, including replies that worker threads
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (server replies come back on it). */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        // A 10-second deadline; each round idles the looper, tests the condition, then sleeps 20
        // ms to let worker threads post more replies.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            // A null result counts as false rather than throwing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError that carries the description.
        fail("timed out waiting for " + what);
    }

    protected void awaitScript(final String script) throws Exception {
        await(script, new Callable<Boolean>() {
            public Boolean call() {
                // Matches a whole evaluated script exactly, not a prefix.
                return scripts().contains(script);
            }
        });
    }

    /** The fragment shown under the given tag, once it is there. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(final Activity host, final String tag) throws Exception {
        await("fragment " + tag, new Callable<Boolean>() {
            public Boolean call() {
                return host.getFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        // An unchecked cast, so a fragment of another type fails with ClassCastException at the
        // caller's assignment.
        return (T) host.getFragmentManager().findFragmentByTag(tag);
    }

    protected static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** A view of a dialog fragment by its id name. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(DialogFragment dialog, String idName) {
        // A fragment shown as a dialog keeps its views in the dialog window's decor view; an
        // embedded one has them in its own view.
        View root = dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
        return (V) root.findViewById(id(idName));
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(DialogFragment dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    protected static void click(DialogFragment dialog, String idName) {
        // Idles after the click, so work the click handler posts has run before the next step.
        view(dialog, idName).performClick();
        idle();
    }
}
