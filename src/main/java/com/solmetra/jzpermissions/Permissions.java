/*
 * ensureEach splits the names into already granted and still needed. The fragment completes the
 * results list when the system answers, and report then passes every result to the observer in
 * order. The fragment removes itself after answering, so each request adds one short-lived
 * fragment under the same tag.
 */
package com.solmetra.jzpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0 起的运行时权限申请。已授予的直接报告，其余通过挂在 Activity 上的无界面 Fragment 申请，结果由它收回。
 */
@TargetApi(Build.VERSION_CODES.M)
public class Permissions {
    private static final String TAG = "solmetra_permissions";
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public Permissions(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * An empty array reports at once with no results, which counts as all granted.
     */
    public void ensureEach(PermissionsObserver observer, String[] permissions) {
        List<Permission> results = new ArrayList<Permission>();
        List<String> toRequest = new ArrayList<String>();
        for (String name : permissions) {
            if (mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                results.add(new Permission(name, true, false));
            } else {
                toRequest.add(name);
            }
        }
        if (toRequest.isEmpty()) {
            report(observer, results);
            return;
        }
        // The fragment appends to the same list, so already granted permissions come before
        // requested ones in the report.
        PermissionsFragment fragment = new PermissionsFragment();
        fragment.observer = observer;
        fragment.results = results;
        FragmentManager fm = mActivity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Runs the add now, so the fragment is attached before requestPermissions is called on it.
        fm.executePendingTransactions();
        fragment.requestPermissions(toRequest.toArray(new String[toRequest.size()]), REQUEST_CODE);
    }

    /**
     * Calls onNext for each result, then exactly one of onGranted or onDenied, then onComplete
     * with the denied names joined by commas. For example, CAMERA granted and STORAGE denied gives
     * two onNext calls, then onDenied, then onComplete("STORAGE").
     */
    static void report(PermissionsObserver observer, List<Permission> results) {
        List<String> denied = new ArrayList<String>();
        for (Permission permission : results) {
            observer.onNext(permission);
            if (!permission.granted) {
                denied.add(permission.name);
            }
        }
        if (denied.isEmpty()) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(TextUtils.join(",", denied));
    }

    public static class PermissionsFragment extends Fragment {
        PermissionsObserver observer;
        List<Permission> results;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is read at the same index as permissions, and a rationale is asked
                // for only when the permission was denied.
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            // The fragment is removed before reporting, and state loss is tolerated here as it is
            // in ensureEach.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            report(observer, results);
        }
    }
}
