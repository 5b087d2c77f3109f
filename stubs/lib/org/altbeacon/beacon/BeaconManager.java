package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AltBeacon's BeaconManager, which no registry serves: binding connects the consumer,
 * ranged regions and range notifiers are kept, and reportBeacon stands in for the Bluetooth radio.
 */
public class BeaconManager {
    private static BeaconManager instance;
    private final Context context;
    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final List<BeaconConsumer> consumers = new ArrayList<>();
    private final List<Region> rangedRegions = new ArrayList<>();
    private final List<RangeNotifier> rangeNotifiers = new ArrayList<>();

    private BeaconManager(Context context) {
        this.context = context;
    }

    /** One manager per application. */
    public static BeaconManager getInstanceForApplication(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) instance = new BeaconManager(application);
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    /** Scan timing belongs to the radio, which is not rebuilt: ignored. */
    public void setForegroundBetweenScanPeriod(long millis) {
    }

    /** Connects the consumer: its onBeaconServiceConnect runs next on the main thread. */
    public void bind(final BeaconConsumer consumer) {
        consumers.add(consumer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (consumers.contains(consumer)) consumer.onBeaconServiceConnect();
            }
        });
    }

    /** Disconnects the consumer; with none left, ranging stops. */
    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            rangedRegions.clear();
            rangeNotifiers.clear();
        }
    }

    /** A region with the unique id of one already ranged replaces it. */
    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
        rangedRegions.add(region);
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.add(notifier);
    }

    public void removeAllRangeNotifiers() {
        rangeNotifiers.clear();
    }

    /**
     * The radio's stand-in: a beacon seen by the device. Every range notifier gets it, for each ranged
     * region whose id1 is the beacon's (or is null).
     */
    public void reportBeacon(Beacon beacon) {
        for (Region region : new ArrayList<>(rangedRegions)) {
            if (region.id1 == null || region.id1.equals(beacon.getId1())) {
                for (RangeNotifier notifier : new ArrayList<>(rangeNotifiers)) {
                    notifier.didRangeBeaconsInRegion(new ArrayList<>(Collections.singletonList(beacon)), region);
                }
            }
        }
    }
}
