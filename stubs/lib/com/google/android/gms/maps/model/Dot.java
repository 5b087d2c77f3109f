package com.google.android.gms.maps.model;

/** Stand-in for the maps Dot (no map renderer here): a dot in a stroke pattern. */
public final class Dot extends PatternItem {
}
