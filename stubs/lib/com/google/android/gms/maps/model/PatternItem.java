package com.google.android.gms.maps.model;

/** Stand-in for the maps PatternItem (no map renderer here): one element of a stroke pattern. */
public abstract class PatternItem {
}
