package org.altbeacon.beacon;

/** Stand-in for AltBeacon's Region, which no registry serves: the beacons to range, by identifiers (null matches any). */
public class Region {
    final Identifier id1;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.id1 = id1;
    }
}
