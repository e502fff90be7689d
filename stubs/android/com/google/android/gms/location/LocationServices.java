/* Stand-in for Google Play services' LocationServices: one geofencing client for each application. */
package com.google.android.gms.location;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class LocationServices {

    private static final Map<Context, GeofencingClient> CLIENTS = new WeakHashMap<>();

    private LocationServices() {
    }

    public static synchronized GeofencingClient getGeofencingClient(Context context) {
        Context app = context.getApplicationContext();
        GeofencingClient client = CLIENTS.get(app);
        // Unlike Play services, repeated calls share one client per application.
        if (client == null) CLIENTS.put(app, client = new GeofencingClient(app));
        return client;
    }
}
