/*
 * Registers one enter-only circular geofence per sight with the Play services geofencing client
 * and routes transition events to GeofenceBroadcastReceiver through a broadcast PendingIntent.
 * startGeofencing first fills the geofence list from the sights, then wraps that list in a request
 * and submits it. Failures go to ErrorHandler. geofencingClient is a lateinit that is assigned in
 * startGeofencing, so reading it before that call throws.
 */
package ru.bramerex.ethnogid.geofencing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.annotation.RequiresPermission
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit
import ru.bramerex.ethnogid.error.ErrorHandler
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData

class Geofencing(private val context: Context, private val sights: ArrayList<SightData>) {
    lateinit var geofencingClient: GeofencingClient

    /**
     * Every call to startGeofencing appends to this list, and geofenceList exposes it read-only
     * for building the request.
     */
    private val mutableGeofenceList = mutableListOf<Geofence>()
    val geofenceList: List<Geofence>
        get() = mutableGeofenceList

    /**
     * Built lazily, so every registration reuses one intent with request code 0 and no flags.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        PendingIntent.getBroadcast(context, 0, intent, 0)
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
    fun startGeofencing(){
        geofencingClient = LocationServices.getGeofencingClient(context)
        // The sight name becomes the request id, which is how a triggered geofence is matched back
        // to its sight.
        sights.forEach {
            mutableGeofenceList.add(
                Geofence.Builder()
                    .setRequestId(it.name)
                    .setCircularRegion(it.latitude, it.longitude, it.radius.toFloat())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setExpirationDuration(WEEK)
                    .build()
            )
        }
        val geofencingTask = geofencingClient.addGeofences(getGeofencingRequest(), geofencePendingIntent)
        geofencingTask.addOnSuccessListener {

        }
        geofencingTask.addOnFailureListener {
            ErrorHandler().handle(it)
        }

    }

    private fun getGeofencingRequest(): GeofencingRequest {
        return GeofencingRequest.Builder().apply {
            // With an enter initial trigger, a device that is already inside a region gets an
            // event right at registration.
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            addGeofences(geofenceList)
        }.build()
    }

    companion object {
        /**
         * Seven days is 7 × 86,400,000 = 604,800,000 ms. After that, each geofence expires.
         */
        val WEEK = TimeUnit.DAYS.toMillis(7)
        const val GEOFENCE_DATA_ARG = "GEOFENCE_DATA_ARG"
        const val TAG = "Geofencing"
    }
}
