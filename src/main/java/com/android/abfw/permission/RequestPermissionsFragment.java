/*
 * Non-cancelable dialog that explains which permissions the app needs. Its only button closes the
 * dialog and then calls the registered listener, where the actual permission request starts.
 */
package com.android.abfw.permission;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.abfw.ui.R;

/**
 * 权限说明对话框：说明应用要用的权限，点“开启权限”后交给 OpenPermissionListener 去申请。
 */
public class RequestPermissionsFragment extends DialogFragment {

    /**
     * Optional. If it is never set, the button only closes the dialog.
     */
    private OpenPermissionListener listener;

    public interface OpenPermissionListener {
        void open();
    }

    public static RequestPermissionsFragment newInstance() {
        return new RequestPermissionsFragment();
    }

    public void setOnOpenPermissionListener(OpenPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar, and Theme_dialog supplies the look.
        setStyle(STYLE_NO_TITLE, R.style.Theme_dialog);
        // Neither the back key nor an outside tap can close the dialog, so the button is the only
        // way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_permissions, container, false);
        view.findViewById(R.id.btn_open_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is gone when the system
                // permission prompt appears.
                dismiss();
                if (listener != null) {
                    listener.open();
                }
            }
        });
        return view;
    }
}
