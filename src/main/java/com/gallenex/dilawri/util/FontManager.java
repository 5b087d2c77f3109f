package com.gallenex.dilawri.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces shipped in the app's assets.
 */
public class FontManager {

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
