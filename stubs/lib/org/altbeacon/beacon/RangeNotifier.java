package org.altbeacon.beacon;

import java.util.Collection;

/** Stand-in for AltBeacon's RangeNotifier, which no registry serves: receives the beacons seen in a ranged region. */
public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
