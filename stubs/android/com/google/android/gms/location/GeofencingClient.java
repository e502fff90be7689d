/*
 * Stand-in for Google Play services' GeofencingClient: the device's location service is not here. It keeps
 * the fences it is given, each with its PendingIntent, where the device would watch them; a fence with a
 * request id already held replaces it. As on a device, adding fails without ACCESS_FINE_LOCATION, or past
 * 100 fences (GEOFENCE_TOO_MANY_GEOFENCES). The device's part, sending an event through a fence's
 * PendingIntent, is left to the caller: see GeofencingEvent for the extras.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {

    static final int MAX_GEOFENCES = 100;

    private final Context context;
    private final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private final Map<String, PendingIntent> pendingIntents = new LinkedHashMap<>();
    private GeofencingRequest lastRequest;

    GeofencingClient(Context context) {
        this.context = context;
    }

    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new Task<>(null, new SecurityException("Geofencing requires ACCESS_FINE_LOCATION"));
        }
        Map<String, Geofence> after = new LinkedHashMap<>(geofences);
        for (Geofence geofence : request.getGeofences()) after.put(geofence.getRequestId(), geofence);
        if (after.size() > MAX_GEOFENCES) return new Task<>(null, new IllegalStateException("1001: GEOFENCE_TOO_MANY_GEOFENCES"));
        geofences.clear();
        geofences.putAll(after);
        lastRequest = request;
        for (Geofence geofence : request.getGeofences()) pendingIntents.put(geofence.getRequestId(), pendingIntent);
        return new Task<>(null, null);
    }

    /** The fences held now, in the order they were first added. */
    public synchronized List<Geofence> getGeofences() {
        return new ArrayList<>(geofences.values());
    }

    /** The last request that was added, or null. */
    public synchronized GeofencingRequest getLastRequest() {
        return lastRequest;
    }

    /** The PendingIntent that a fence's events go to, or null for a request id not held. */
    public synchronized PendingIntent getPendingIntent(String requestId) {
        return pendingIntents.get(requestId);
    }
}
