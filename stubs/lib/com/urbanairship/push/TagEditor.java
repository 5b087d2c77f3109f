package com.urbanairship.push;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Airship's TagEditor, which no registry serves: tag changes that apply() commits to the channel. */
public class TagEditor {
    private final PushManager pushManager;
    private final Map<String, Boolean> changes = new LinkedHashMap<>();

    TagEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagEditor addTag(String tag) {
        changes.put(tag, true);
        return this;
    }

    public TagEditor removeTag(String tag) {
        changes.put(tag, false);
        return this;
    }

    public void apply() {
        for (Map.Entry<String, Boolean> change : changes.entrySet()) pushManager.applyTag(change.getKey(), change.getValue());
    }
}
