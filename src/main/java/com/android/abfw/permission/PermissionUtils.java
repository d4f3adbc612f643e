/*
 * Lazily created singleton. Callers first bind an Activity with init and then call Permission,
 * which asks the system through AndPermission and routes the granted or denied list to the given
 * callback.
 */
package com.android.abfw.permission;

import android.app.Activity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 运行时权限申请（AndPermission），结果交给 PermissionCallBack。
 */
public class PermissionUtils {

    /**
     * Shared by every caller, so the activity set by the last init is the one used for the next
     * request.
     */
    private static PermissionUtils instance;
    private Activity activity;

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * Must be called before Permission. It returns this, so a call can be chained as
     * init(activity).Permission(...).
     */
    public PermissionUtils init(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Takes any number of permission names. The callback is invoked later from AndPermission's
     * listeners, not before this method returns.
     */
    public void Permission(final PermissionCallBack callBack, String... permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        callBack.OnPermissionSuccess(data);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        callBack.OnPermissionFail(data);
                    }
                })
                .start();
    }
}
