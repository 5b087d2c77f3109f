package com.google.android.gms.maps;

/** Stand-in for the maps UiSettings (no map renderer here): the map's controls settings, kept. */
public class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
