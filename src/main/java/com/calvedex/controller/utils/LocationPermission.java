/*
 * Checks and requests the fine and coarse location permissions for a host activity on API 23 and
 * above, and shows a toast once both are held. With starts the flow. The host must forward its
 * permission and activity results to onRequestPermissionsResult and onActivityResult, which either
 * proceed or ask again. A private preferences file records that a request has already been made,
 * using the fine-location permission name as the key.
 */
package com.calvedex.controller.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class LocationPermission {
    private FragmentActivity activity;
    private static final int REQUEST_PERMISSION_SETTING = 101;

    private static final int PERMISSION_CALLBACK_CONSTANT = 100;

    /**
     * Every check tests index 0 and index 1 together, and the fine-location entry at index 0 is
     * also the preference key.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;

    public LocationPermission(FragmentActivity activity) {
        this.activity = activity;
        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    }

    /**
     * Does nothing below API 23. When either permission is missing, the flag is written after
     * whichever branch ran. From the second call on, a user with no rationale pending therefore
     * takes the popup branch instead of getting a plain request.
     */
    public void With() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            } else {
                if (activity.shouldShowRequestPermissionRationale(permissionsRequired[0])
                        || activity.shouldShowRequestPermissionRationale(permissionsRequired[1])) {
                    activity.requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {

                    showPopUpAlert(1);

                } else {
                    //just request the permission
                    activity.requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // allGranted ends true only if every entry is granted. An empty grantResults array, which
        // the platform passes when the request is cancelled, leaves it false.
        boolean allGranted = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                allGranted = true;
            } else {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            proceedAfterPermission();
        } else if (Build.VERSION.SDK_INT >= 23) {
            // If the system still allows a rationale, the request is repeated. Otherwise the user
            // cannot be prompted again, so only a toast is shown.
            if (activity.shouldShowRequestPermissionRationale(permissionsRequired[0])
                    || activity.shouldShowRequestPermissionRationale(permissionsRequired[1])) {
                showPopUpAlert(0);
                activity.requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            } else {
                Toast.makeText(activity, "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }

    private void showPopUpAlert(int i) {
    }

    private void proceedAfterPermission() {
        Toast.makeText(activity, "We got All Permissions", Toast.LENGTH_LONG).show();

    }
}
