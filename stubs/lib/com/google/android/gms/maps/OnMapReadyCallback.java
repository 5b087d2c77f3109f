package com.google.android.gms.maps;

/** Stand-in for the maps OnMapReadyCallback (the served maps package needs Google Play services): told when the map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
