/*
 * Asks for the write-external-storage permission on behalf of a Cocos2d-x activity and reports
 * completion to Lua. init stores the activity that every other method uses, so it must run first.
 * requestStoragePermissions rebuilds the shared static list and triggers the system prompt.
 * onRequestPermissionsResult records each result on that list. It then shows a rationale dialog
 * that either re-requests or opens app settings, and once nothing is denied it calls the Lua
 * global Jave_call_permission_end on the GL thread.
 */
package com.nortator.chinachess.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PermissionsUtil {
	private static Cocos2dxActivity thisActivity = null;
	/**
	 * Passed to the system with the storage request and handed back as requestCode, which reaches
	 * Lua as the string "1000".
	 */
	private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1000;
    /**
     * Links a request to its result: each storage request rebuilds it, and the result handler
     * reads it and updates its granted flags.
     */
    private static ArrayList<AppPermissionObject> customPermissionObjects = new ArrayList<AppPermissionObject>();
    
    public static void init(Cocos2dxActivity activity) {
    	thisActivity = activity;
    }

    // Returns true when the storage permission has not been granted yet
    public static boolean checkStoragePermissions() {
        int permission = ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermissions(String description) {
        // Clearing first leaves exactly one entry, so the result handler never sees entries from
        // an earlier request.
        customPermissionObjects.clear();
        AppPermissionObject obj = AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, description);
        customPermissionObjects.add(obj);

        ArrayList<String> permissionNames = new ArrayList<String>();
        for (AppPermissionObject permission : customPermissionObjects) {
			if (ActivityCompat.checkSelfPermission(thisActivity, permission.name) != PackageManager.PERMISSION_GRANTED) {
				permissionNames.add(permission.name);
			}
		}

        // When the permission is already granted, no prompt is shown and nothing calls Lua from
        // here.
        if (permissionNames.size() > 0) {
        	String[] purposes = permissionNames.toArray(new String[permissionNames.size()]);
			ActivityCompat.requestPermissions(thisActivity, purposes, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
		}
    }

    public static void showRequestPermissionRationale(final AppPermissionObject object, final int requestCode, final boolean gotoSettings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Not cancelable, so back presses and outside taps do not close it; the user must pick a
        // button, and cancel only dismisses it.
        builder.setCancelable(false);
        builder.setTitle("权限申请");
        builder.setMessage(object.description);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (gotoSettings) {
                    launchSettings();
                } else {
                    // Re-requests with the same code, so the answer comes back through
                    // onRequestPermissionsResult and the cycle repeats.
                    ActivityCompat.requestPermissions(thisActivity, new String[]{object.name}, requestCode);
                }
            }
        });
        builder.show();
    }

    private static void launchSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the URI package:<this app's package>, which selects this app's details page.
        intent.setData(Uri.fromParts("package", thisActivity.getPackageName(), null));
        thisActivity.startActivity(intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			// Reads grantResults at the same index, so it must be at least as long as permissions.
			int grantResult = grantResults[i];
			for (AppPermissionObject obj : customPermissionObjects) {
				if (obj.name.equals(permission)) {
					obj.granted = grantResult == PackageManager.PERMISSION_GRANTED;
				}
			}
		}

		// Denied permissions for which the system still allows asking again
		ArrayList<AppPermissionObject> permissionObjects0 = new ArrayList<AppPermissionObject>();
		for (AppPermissionObject object : customPermissionObjects) {
			if (!object.granted) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, object.name)) {
					permissionObjects0.add(object);
				}
			}
		}

		if (!permissionObjects0.isEmpty()) {
			// Only the first denied entry gets a dialog; returning here defers the remaining
			// checks to the next result.
			showRequestPermissionRationale(permissionObjects0.get(0), requestCode, false);
			return;
		}

		// Remaining denied permissions can only be granted from the settings screen
		ArrayList<AppPermissionObject> permissionObjects1 = new ArrayList<AppPermissionObject>();
		for (AppPermissionObject object : customPermissionObjects) {
			if (object.granted) {
				continue;
			}
			// Denied with no rationale allowed means the system will not prompt again, so the
			// dialog sends the user to settings instead.
			permissionObjects1.add(object);
		}

		if (!permissionObjects1.isEmpty()) {
			showRequestPermissionRationale(permissionObjects1.get(0), requestCode, true);
			return;
        }

        // Example: a granted result for code 1000 makes Lua receive "1000".
        final String sRequestCode = String.valueOf(requestCode);
        thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_permission_end", sRequestCode);
			}
		});
	}
}
