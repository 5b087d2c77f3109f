package com.gallenex.dilawri.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Messages shown to the user with an OK button.
 */
public class DialogUtil {

    public static void showOkDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
