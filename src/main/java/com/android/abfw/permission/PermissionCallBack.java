/*
 * Receives the two outcomes of a runtime permission request, each with the list of permissions
 * involved.
 */
package com.android.abfw.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionCallBack {
    void OnPermissionSuccess(List<String> permissions);

    void OnPermissionFail(List<String> permissions);
}
