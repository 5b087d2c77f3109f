package org.altbeacon.beacon;

/**
 * Stand-in for AltBeacon's Region, which no registry serves: the beacons to range, by identifiers
 * (null matches any). Two regions with the same unique id are the same region.
 */
public class Region {
    private final String uniqueId;
    final Identifier id1;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.uniqueId = uniqueId;
        this.id1 = id1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && ((Region) other).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
