package org.altbeacon.beacon;

/** Stand-in for AltBeacon's Beacon, which no registry serves: a beacon seen, by its first identifier and distance. */
public class Beacon {
    private final Identifier id1;
    private final double distance;

    /** For the radio's stand-in (BeaconManager.reportBeacon): distance in metres. */
    public Beacon(Identifier id1, double distance) {
        this.id1 = id1;
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public Identifier getId1() {
        return id1;
    }
}
