/*
 * A UI debug hub listing seventeen debug entries, plus a static entry point that controls access
 * to it. actionActivity opens the screen directly in debuggable builds. Otherwise it asks for a
 * password and compares the password's MD5 digest with a value held by
 * PushAndMessageDebugFragment. Inside the screen, onClick dispatches on the view id to start
 * activities or launch fragments by class name. The camera entry may first request the camera
 * permission with request code 4, and onRequestPermissionsResult finishes the launch once that
 * request is granted.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.common.navigationbar.debug.ActionBarActivity;
import com.taltevo.android.common.navigationbar.debug.NavigationBarActivity;
import com.taltevo.android.common.navigationbar.debug.ToolBarActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.uidebug.IconDebugFragment;
import com.taltevo.android.developer.uidebug.ImagePickerCameraDemoFragment;
import com.taltevo.android.developer.uidebug.ImagePickerDemoFragment;
import com.taltevo.android.developer.uidebug.TabDebugFragment;
import com.taltevo.android.developer.uidebug.ToptipDebugFragment;
import com.taltevo.android.developer.uidebug.UiTestActivity;
import com.taltevo.android.developer.uidebug.materialbutton.MaterialButtonActivity;
import com.taltevo.android.developer.uidebug.materialbutton.MaterialButtonTestActivity;
import com.taltevo.android.developer.uidebug.smartrefresh.SmartRefreshLayoutDemoFragment;
import com.taltevo.android.developer.uidebug.zlimageview.ZlImageViewDemoFragment;
import com.taltevo.android.push.PushAndMessageDebugFragment;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.panel.demo.PanelDemoFragment;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.activity.RemindTableDemoActivity;

public class UiDebugFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("UI调试");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ui_debug, container, false);
        // Listeners are bound on the inflated view passed in, because getView still returns null
        // while onCreateView is running.
        bindDebugClickListeners(view);
        return view;
    }

    private void bindDebugClickListeners(View view) {
        /**begin ui debug*/
        view.findViewById(R.id.tv_ui_debug_state).setOnClickListener(this);
        view.findViewById(R.id.tv_ui_options_button).setOnClickListener(this);
        view.findViewById(R.id.tv_ui_options_button2).setOnClickListener(this);
        view.findViewById(R.id.tv_ui_tint).setOnClickListener(this);
        view.findViewById(R.id.tv_toptip).setOnClickListener(this);
        view.findViewById(R.id.tv_image_view_picker).setOnClickListener(this);
        view.findViewById(R.id.tv_image_view_picker_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_panel).setOnClickListener(this);
        view.findViewById(R.id.tv_tool_bar).setOnClickListener(this);
        view.findViewById(R.id.tv_navigation_bar).setOnClickListener(this);
        view.findViewById(R.id.tv_actionbar).setOnClickListener(this);
        view.findViewById(R.id.tv_icon_debug).setOnClickListener(this);
        view.findViewById(R.id.tv_tab).setOnClickListener(this);
        view.findViewById(R.id.tv_zlimageview).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_smart_refresh).setOnClickListener(this);
        view.findViewById(R.id.tv_remind_table).setOnClickListener(this);
        /**end ui debug*/
    }

    /**
     * The method is static so any caller holding a Context can open this screen.
     * StaticUtils.isDebuggable decides whether a password is required first.
     */
    public static void actionActivity(Context context) {
        if (StaticUtils.isDebuggable()) {
            FragmentLaunch.launch(context, UiDebugFragment.class.getName());
        } else {
            ZlInputDialog dialog = new ZlInputDialog(context)
                    .setTitle("请输入密码:")
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new ZlInputDialog.OnButtonClickListener(){
                        @Override
                        public void onClick(ZlInputDialog dialog, int buttonId) {
                            String pwd = dialog.getContent();
                            // Only the MD5 digest of the typed text is compared, using
                            // String.equals. A mismatch only shows a toast.
                            if (EncryptUtils.digestMD5(pwd).equals(PushAndMessageDebugFragment.admin_password)) {
                                // Uses the context captured from actionActivity. The anonymous
                                // listener can use it because it is effectively final.
                                FragmentLaunch.launch(context, UiDebugFragment.class.getName());
                            } else {
                                ToastManager.show(context, "密码错误！");
                            }
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each entry starts an activity through an explicit Intent, calls a target's static
        // actionActivity, or goes through FragmentLaunch with a class name. Ids not matched here
        // do nothing.
        if (id == R.id.tv_ui_debug_state) {
            startActivity(new Intent(getActivity(), UiTestActivity.class));
        } else if (id == R.id.tv_ui_options_button) {
            startActivity(new Intent(getActivity(), MaterialButtonActivity.class));
        } else if (id == R.id.tv_ui_options_button2) {
            startActivity(new Intent(getActivity(), MaterialButtonTestActivity.class));
        } else if (id == R.id.tv_ui_tint) {
            FragmentLaunch.launch(getActivity(), TintFragment.class.getName());
        } else if (id == R.id.tv_toptip) {
            FragmentLaunch.launch(getContext(), ToptipDebugFragment.class.getName());
        } else if (id == R.id.tv_image_view_picker) {
            FragmentLaunch.launch(getContext(), ImagePickerDemoFragment.class.getName());
        } else if (id == R.id.tv_image_view_picker_camera) {
            FragmentLaunch.launch(getContext(), ImagePickerCameraDemoFragment.class.getName());
        } else if (id == R.id.tv_panel) {
            FragmentLaunch.launch(getContext(), PanelDemoFragment.class.getName());
        } else if (id == R.id.tv_tool_bar) {
            NavigationBarActivity.actionActivity(getContext());
        } else if (id == R.id.tv_navigation_bar) {
            ActionBarActivity.actionActivity(getContext());
        } else if (id == R.id.tv_actionbar) {
            ToolBarActivity.actionActivity(getContext());
        } else if (id == R.id.tv_icon_debug) {
            FragmentLaunch.launch(getContext(), IconDebugFragment.class.getName());
        } else if (id == R.id.tv_tab) {
            FragmentLaunch.launch(getContext(), TabDebugFragment.class.getName());
        } else if (id == R.id.tv_zlimageview) {
            FragmentLaunch.launch(getContext(), ZlImageViewDemoFragment.class.getName());
        } else if (id == R.id.tv_camera) {
            // If the permission is already granted, the camera opens immediately. Otherwise the
            // launch waits for onRequestPermissionsResult, keyed by request code 4.
            if (PermissionUtils.hasPermissionForCamera(getContext())) {
                Intent intent = new Intent();
                // The intent's target class is set using the application context from
                // ModuleApplication, and the activity is started from this fragment.
                intent.setClass(ModuleApplication.getContext(), ZlCameraActivity.class);
                startActivity(intent);
            } else {
                // The code 4 here must match the request code checked in
                // onRequestPermissionsResult.
                requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
            }
        } else if (id == R.id.tv_smart_refresh) {
            FragmentLaunch.launch(getContext(), SmartRefreshLayoutDemoFragment.class.getName());
        } else if (id == R.id.tv_remind_table) {
            RemindTableDemoActivity.actionActivity(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request was interrupted
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setClass(ModuleApplication.getContext(), ZlCameraActivity.class);
            startActivity(intent);
        } else {
            // Any other outcome, whether a denial or a different request code, shows the
            // permission dialog with that request code.
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }
}
