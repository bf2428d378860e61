/*
 * Keeps one process-wide best location. It is seeded at construction from the last known GPS and
 * network fixes and is replaced only when a candidate beats it. The constructor gets the system
 * LocationManager and provider list. loadLastKnownLocation then reads each provider only if that
 * provider's permission is granted, picks the better of the two, and stores it if it is under two
 * minutes old. updateLastLocation is the shared gate for the seed and for outside callers, and
 * isBetterLocation weighs age first, then accuracy and provider.
 */
package com.veltetro.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationAPI {

    private LocationManager locationManager;
    private Context context;
    private List<String> providers;

    private Handler handler = new Handler();
    private List<Object> locationRequesters = new ArrayList<>();

    private static CommonLocation lastLocation;

    public LocationAPI(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        providers = locationManager.getAllProviders();
        loadLastKnownLocation();
    }

    private void loadLastKnownLocation() {
        Location gpsLocation = null;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        Location networkLocation = null;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        Location bestLocation;
        // A null network fix makes isBetterLocation return true, so gpsLocation is chosen even
        // when it is also null; the null check below covers that case.
        if (isBetterLocation(gpsLocation, networkLocation)) {
            bestLocation = gpsLocation;
        } else {
            bestLocation = networkLocation;
        }

        // Drops stale fixes: one taken 90 s ago is stored, while one taken 3 min ago is discarded
        // and lastLocation keeps its value.
        if (bestLocation != null && System.currentTimeMillis() - bestLocation.getTime() < 2 * 60 * 1000) {
            updateLastLocation(new CommonLocation(bestLocation));
        }
    }

    /**
     * Returns true when newLocation should replace currentLocation. Time decides first: more than
     * two minutes newer wins, and more than two minutes older loses. Inside that window, a lower
     * accuracy value wins. A newer fix also wins if it is not less accurate, or if it is less
     * accurate by at most 200 and comes from the same provider.
     */
    protected static boolean isBetterLocation(Location newLocation, Location currentLocation) {
        if (currentLocation == null) {
            return true;
        }
        if (newLocation == null) {
            return false;
        }

        final int TWO_MINUTES = 1000 * 60 * 2;

        long timeDelta = newLocation.getTime() - currentLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius, so a bigger value is worse. Example: new 50 against current 30
        // gives 20, which is less accurate but not significantly so, and a newer fix from the same
        // provider still wins. The int cast truncates, so a gap under one counts as equal.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe comparison in which two null providers count as the same.
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Static, so every LocationAPI instance shares one lastLocation. Returns true only when the
     * candidate was stored.
     */
    public static boolean updateLastLocation(CommonLocation newLocation) {

        if (isBetterLocation(newLocation, lastLocation)) {
            lastLocation = newLocation;
            return true;
        }
        return false;
    }
}
