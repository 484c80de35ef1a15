/*
 * Declares the four callbacks a permission request reports through, in the order given below.
 */
package com.solmetra.jzpermissions;

/**
 * 权限申请结果：每个权限先 onNext，再 onGranted（全部授予）或 onDenied，最后 onComplete（未授予的权限名，逗号分隔，全部授予时为空）
 */
public interface PermissionsObserver {
    void onNext(Permission permission);

    void onGranted();

    void onDenied();

    void onComplete(String unforgivePermission);
}
