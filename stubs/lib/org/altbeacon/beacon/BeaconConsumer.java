package org.altbeacon.beacon;

/** Stand-in for AltBeacon's BeaconConsumer, which no registry serves: told when the beacon service is connected. */
public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
