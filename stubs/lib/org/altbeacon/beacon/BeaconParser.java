package org.altbeacon.beacon;

/** Stand-in for AltBeacon's BeaconParser, which no registry serves: parsing radio frames is the radio's, which is not rebuilt. */
public class BeaconParser {
    public BeaconParser setBeaconLayout(String beaconLayout) {
        return this;
    }
}
