package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The start: runs the app under Robolectric as its host, with the stand-in server on loopback, and
 * does the Cocos2d-x engine's part. Each script call in the system property "calls" (separated by
 * ';', an action and then its JSON) goes to AppActivity.running_call; what came back is printed.
 * Run it as the README says: mvn -q test -Dtest=AppStart -Dcalls='getDeviceInfo;openLogin'
 */
public class AppStart extends AppTestBase {
    private final Set<Object> seen = new HashSet<>();
    private int scriptsSeen;

    @Test
    public void run() throws Exception {
        System.out.println("started " + activity.getClass().getName() + ", server " + server.url());
        report();
        for (String line : System.getProperty("calls", "").split(";")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 2);
            System.out.println("> " + parts[0] + (parts.length > 1 ? " " + parts[1] : ""));
            System.out.println("returned: " + call(parts[0], parts.length > 1 ? parts[1] : null));
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
            report();
        }
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** Prints what the app did since the last report: scripts, dialogs, toasts and activities. */
    private void report() {
        while (scriptsSeen < scripts().size()) {
            System.out.println("script: " + scripts().get(scriptsSeen++));
        }
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (seen.add(f)) {
                System.out.println("dialog: " + f.getClass().getSimpleName());
            }
            if (f instanceof DialogFragment) {
                seen.add(((DialogFragment) f).getDialog());
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (seen.add(d)) {
                System.out.println("dialog: " + d.getClass().getSimpleName()
                        + " " + text(d.getWindow().getDecorView()));
            }
        }
        for (Toast t : shadowOf(activity.getApplication()).getShownToasts()) {
            if (seen.add(t)) {
                System.out.println("toast: " + text(t.getView()));
            }
        }
        Activity a = activity;
        Intent started;
        while ((started = shadowOf(a).getNextStartedActivity()) != null) {
            System.out.println("activity: " + started);
        }
    }
}
