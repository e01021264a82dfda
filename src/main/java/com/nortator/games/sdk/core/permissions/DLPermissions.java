/*
 * Builds a permission request through chained calls: with(activity), then permission(...) and
 * optionally setTipMessage, then request. request checks the manifest and reports at once when
 * every permission is already granted. Otherwise it adds a headless RequestFragment, which asks
 * the system, turns the outcome into a single callback and then removes itself.
 */
package com.nortator.games.sdk.core.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsResult;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已全部授权时直接回调；否则先提示用途（setTipMessage），再经一个不可见的 Fragment
 * 向系统申请，结果回到 OnPermissionsResult。申请的权限必须已在清单中声明。
 */
public final class DLPermissions {

    /**
     * Marks requests sent by RequestFragment, so results carrying any other request code are
     * ignored.
     */
    private static final int REQUEST_CODE = 61100;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private String mTipMessage;

    private DLPermissions(Activity activity) {
        mActivity = activity;
    }

    public static DLPermissions with(Activity activity) {
        return new DLPermissions(activity);
    }

    public DLPermissions permission(String... permissions) {
        if (permissions != null) mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public DLPermissions setTipMessage(String tipMessage) {
        mTipMessage = tipMessage;
        return this;
    }

    public void request(OnPermissionsResult callback) {
        // Runs first, so a permission missing from the manifest throws before anything is shown or
        // requested.
        checkManifest();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            // Example: asking for CAMERA and LOCATION with CAMERA already granted leaves only
            // LOCATION in denied, yet the fragment below still asks for both.
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // On this path the callback receives a copy of every requested permission, with the
            // all-granted flag set to true.
            callback.onPermissionResult(new ArrayList<>(mPermissions), true);
            return;
        }
        if (!TextUtils.isEmpty(mTipMessage)) {
            PlatformUtils.showToast(mActivity, mTipMessage);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = mPermissions.toArray(new String[0]);
        fragment.callback = callback;
        // The fragment has no view and is added by tag only, so that its lifecycle drives the
        // request; commitAllowingStateLoss lets the commit go through even after the activity has
        // saved its state.
        mActivity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    private void checkManifest() {
        List<String> declared;
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be looked up, the check is skipped instead of failing.
            return;
        }
        // An app that declares no permissions at all fails this check, even when the requested
        // list is empty.
        if (declared.isEmpty()) throw new ManifestException();
        for (String permission : mPermissions) {
            if (!declared.contains(permission)) throw new ManifestException(permission);
        }
    }

    /**
     * 不可见的 Fragment：发起系统申请并接收结果，回调后移除自己
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionsResult callback;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The fields are set before the fragment is attached; a fragment recreated without
            // them has null permissions and sends no request.
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean neverAskAgain = false;
            for (int i = 0; i < permissions.length; i++) {
                // grantResults may be shorter than permissions, for example empty when the request
                // is interrupted, so any missing entry counts as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // A denied permission for which no rationale should be shown is treated as
                    // never-ask-again, and a single such permission sets the flag for the whole
                    // result.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) neverAskAgain = true;
                }
            }
            OnPermissionsResult result = callback;
            // Clearing the callback first means that a repeated delivery returns early instead of
            // notifying twice.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Example: CAMERA granted and LOCATION denied gives onPermissionResult([CAMERA],
            // false); onPermissionFail receives the denied list only when nothing at all is
            // granted.
            if (denied.isEmpty()) {
                result.onPermissionResult(granted, true);
            } else if (!granted.isEmpty()) {
                result.onPermissionResult(granted, false);
            } else {
                result.onPermissionFail(denied, neverAskAgain);
            }
        }
    }
}
