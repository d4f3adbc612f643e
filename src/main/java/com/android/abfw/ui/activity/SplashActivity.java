/*
 * Shows a launch screen and waits 500 ms before checking anything. It then clears the first stored
 * user if LitePalUtil finds it expired, and routes on a boolean saved in the "permission_need"
 * preferences. When that flag is set it opens Loading and finishes. Otherwise it shows
 * RequestPermissionsFragment, whose open callback asks for seven runtime permissions and, on
 * success, saves the flag and moves on to Loading.
 */
package com.android.abfw.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;

import com.android.abfw.base.BaseActivity;
import com.android.abfw.model.user;
import com.android.abfw.permission.PermissionCallBack;
import com.android.abfw.permission.PermissionUtils;
import com.android.abfw.permission.RequestPermissionsFragment;
import com.android.abfw.permission.SPUtils;
import com.android.abfw.ui.Loading;
import com.android.abfw.ui.R;
import com.android.abfw.util.LitePalUtil;
import com.yanzhenjie.permission.Permission;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

public class SplashActivity extends BaseActivity {

    private SPUtils spUtils;

    /**
     * Read in checkPermission and consulted again inside the permission callback, so it holds the
     * value from launch time.
     */
    private boolean hasPermissions;
    public static final String PERMISSIONS_INFO = "permission_need";
    public static final String HAS_PERMISSIONS = "permission";

    @Override
    protected void transToolbar(boolean show) {
        // Ignores the argument and always passes false to the base class.
        super.transToolbar(false);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        Connector.getDatabase();
        Handler handler = new Handler();
        // Runs on the main thread 500 ms later, which keeps the splash layout on screen at least
        // that long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        }, 500);
    }

    private void checkPermission() {
        // 判断权限获取是不是成功过
        spUtils = SPUtils.getInstance(PERMISSIONS_INFO, this);
        hasPermissions = spUtils.getBoolean(HAS_PERMISSIONS);

        // Only the first stored user is checked.
        List<user> userList = LitePal.findAll(user.class);
        // Guards against a null or empty user table; with no user there is nothing to expire.
        if (userList != null && userList.size() > 0) {
            LitePalUtil.clearIfExpired(userList.get(0));
        }
        showPermissionsInfo(hasPermissions);
    }

    /**
     * 权 限 提 示
     */
    private void showPermissionsInfo(boolean hasAllPermission) {
        if (!hasAllPermission) {
            // 提示用户权限
            final RequestPermissionsFragment fragment = RequestPermissionsFragment.newInstance();
            // The fragment calls open when the user accepts, which starts the request below.
            fragment.setOnOpenPermissionListener(new RequestPermissionsFragment.OpenPermissionListener() {
                @Override
                public void open() {
                    requestPermission();
                }
            });
            fragment.show(getSupportFragmentManager(), "requestPermissions");
        } else {
            startActivity(new Intent(SplashActivity.this, Loading.class));
            finish();
        }
    }

    private void jumpToTest() {
        // jump to test
        startActivity(new Intent(SplashActivity.this, QuestionFillActivity.class));
    }

    private void requestPermission() {
        PermissionCallBack callBack = new PermissionCallBack() {
            @Override
            public void OnPermissionSuccess(List<String> permissions) {
                // Acts only when the flag was false at launch; with the flag already set this path
                // never runs.
                if (!hasPermissions) {
                    List<String> permissionNames = Permission.transformText(SplashActivity.this, permissions);
                    // The confirmation toast and a true flag both need exactly five names from
                    // transformText. Any other count stores false, so the dialog appears again
                    // next launch, but the app still proceeds to Loading.
                    if (permissionNames.size() == 5) {
                        toastShort("权限获取成功");
                    }
                    spUtils.put(HAS_PERMISSIONS, permissionNames.size() == 5);
                    startActivity(new Intent(SplashActivity.this, Loading.class));
                    finish();
                }
            }

            @Override
            public void OnPermissionFail(List<String> permissions) {
                // On refusal the user only sees a toast; nothing here leaves the splash screen or
                // sets the flag.
                toastShort("您取消了授权");
            }
        };
        // All seven permissions are requested in one call, and the single callback handles the
        // combined outcome.
        PermissionUtils.getInstance()
                .init(this)
                .Permission(
                        callBack,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                );
    }
}
