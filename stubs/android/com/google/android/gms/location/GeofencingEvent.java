/*
 * Stand-in for Google Play services' GeofencingEvent: the device's location service is not here, so the
 * event is read from extras defined here. To deliver an event as the device would, send the fence's
 * PendingIntent (GeofencingClient.getPendingIntent) with a fill-in Intent holding:
 *   EXTRA_TRANSITION       int, Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL;
 *   EXTRA_TRIGGERING_IDS   String[], the request ids of the fences that triggered;
 *   EXTRA_ERROR_CODE       int, set only for an event with an error (e.g. 1000, GEOFENCE_NOT_AVAILABLE).
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.stub.TRANSITION";
    public static final String EXTRA_TRIGGERING_IDS = "com.google.android.gms.location.stub.TRIGGERING_IDS";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.stub.ERROR_CODE";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        geofenceTransition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String[] ids = intent.getStringArrayExtra(EXTRA_TRIGGERING_IDS);
        if (ids != null) {
            for (String id : ids) triggeringGeofences.add(new Geofence.Builder().setRequestId(id).build());
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
