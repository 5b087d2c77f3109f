package com.urbanairship;

import com.urbanairship.push.PushManager;

/** Stand-in for Airship's UAirship, which no registry serves: the app's one push channel, kept in memory (no push service). */
public class UAirship {
    private static UAirship shared;
    private final PushManager pushManager = new PushManager();

    public static UAirship shared() {
        if (shared == null) shared = new UAirship();
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
