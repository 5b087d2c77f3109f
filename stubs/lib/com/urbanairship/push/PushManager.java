package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Stand-in for Airship's PushManager, which no registry serves: the channel's id, tags and settings, in memory. */
public class PushManager {
    private final String channelId = UUID.randomUUID().toString();
    private final Set<String> tags = new HashSet<>();
    private boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** A copy of the channel's tags. */
    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public String getChannelId() {
        return channelId;
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    void applyTag(String tag, boolean add) {
        if (add) tags.add(tag);
        else tags.remove(tag);
    }
}
