/*
 * Checks and requests the ACCESS_COARSE_LOCATION runtime permission for a stored context. A
 * request returns at once, and the user's answer arrives later in the activity's
 * onRequestPermissionsResult.
 */
package com.gallenex.dilawri.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the coarse location permission. The context must be an Activity to ask.
 */
public class MarshMallowPermission {
    /**
     * The activity's result callback must match on this code to tell this request apart from any
     * other permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 4;
    private final Context context;

    public MarshMallowPermission(Context context) {
        this.context = context;
    }

    public boolean isPermissionForACCESS_COARSE_LOCATION() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForACCESS_COARSE_LOCATION() {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }
}
