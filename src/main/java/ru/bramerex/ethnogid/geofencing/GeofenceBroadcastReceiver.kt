/*
 * Forwards each geofence broadcast to the geofencing job service, so the work runs outside the
 * short receiver callback. When the system passes a null context or intent, it reports both values
 * to the error handler instead.
 */
package ru.bramerex.ethnogid.geofencing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import ru.bramerex.ethnogid.error.ErrorHandler

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e("working", "received geofence")

        if (context != null && intent != null) {
            GeofenceTransitionsJobIntentService.enqueueWork(context, intent)
        } else {
            ErrorHandler().handle("hype error: context or intent is null in GeofenceBroadcastReceiver")
            ErrorHandler().handle("context: $context, intent: $intent")
        }
    }
}
