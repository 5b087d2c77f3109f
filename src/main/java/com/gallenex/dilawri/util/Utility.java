package com.gallenex.dilawri.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Device checks.
 */
public class Utility {

    /**
     * False when the device has no Bluetooth adapter or it is off.
     */
    public static boolean isBluetoothEnable(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
