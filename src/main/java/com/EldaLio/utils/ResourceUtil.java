package com.EldaLio.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name, as they are merged into the game's package.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
