/*
 * Handles geofence transitions on a background job queue. On entering a geofence it loads every
 * stored Sight and keeps the one whose name matches the first triggering geofence's request id. It
 * then posts a notification for that sight unless one was shown within the last seven days.
 * Per-sight timestamps kept in a private shared-preferences file carry that cooldown across runs.
 * The receiver starts this work through enqueueWork. The notification opens the sight's
 * description screen with the map screen beneath it on the back stack.
 */
package ru.bramerex.ethnogid.geofencing

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.JobIntentService
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.db.DB
import ru.bramerex.ethnogid.error.ErrorHandler
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity

class GeofenceTransitionsJobIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)

        // An errored event is reported by its numeric code and dropped.
        if (geofencingEvent.hasError()) {
            val handler = ErrorHandler()
            handler.handle(geofencingEvent.errorCode.toString())
            return
        }

        val geofenceTransition = geofencingEvent.geofenceTransition

        // Only entries are handled; dwell and exit transitions fall through to the log branch.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            Log.d(TAG, "triggered geofencies:")
            for (geofence in geofencingEvent.triggeringGeofences) {
                Log.d(TAG, geofence.requestId)
            }

            val sharedPreferences = getSharedPreferences(
                SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )

            val currentTime = System.currentTimeMillis()

            val db = DB()
            val observable = Observable.fromIterable(db.loadObjects(Sight::class.java))
                .map { SightData(it) }
                .filter { it.name == geofencingEvent.triggeringGeofences[0].requestId }
                .filter {
                    // The key is the prefix joined with the sight name. The default of 0 means a
                    // sight that was never notified always passes.
                    val lastNotificationDate = sharedPreferences.getLong("$LAST_NOTIFICATION_DATE${it.name}", 0)

                    // Example: the cooldown is 604800000 ms. A sight last notified six days ago
                    // differs by 518400000 ms and is skipped, while after eight days it passes.
                    if (currentTime - lastNotificationDate > NOTIFICATION_COOLDOWN) {
                        true
                    } else {
                        Log.w(TAG, "filtered geofence notification ${it.name}")
                        false
                    }
                }

            // With no scheduler this runs synchronously, so everything is sent before the DB is
            // closed. The timestamp is stored before sending.
            observable.subscribeBy(
                onError = { ErrorHandler().handle(it) },
                onNext = {
                    sharedPreferences.edit().putLong("$LAST_NOTIFICATION_DATE${it.name}", currentTime).apply()
                    sendNotification(it)
                    Log.d(TAG, it.toString())
                }
            )
            // Closing invalidates the loaded list, which the subscription has already finished
            // with because it ran synchronously.
            db.close()
        } else {
            Log.e(TAG, "invalid geofence transition: $geofenceTransition")
        }
    }

    private fun sendNotification(sight: SightData) {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id does not add a duplicate channel, so running this
            // on every notification still leaves one channel.
            val channel = NotificationChannel(CHANNEL_ID, "name", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "description"

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(channel)
        }

        val notificationIntent = Intent(applicationContext, SightDescriptionActivity::class.java)
        notificationIntent.putExtra(SightDescriptionActivity.SIGHT_ARG, sight)
        // The parent stack of the app's main screen, SightsMapActivity, goes under the sight screen.
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addParentStack(SightsMapActivity::class.java)
        stackBuilder.addNextIntent(notificationIntent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and each new
        // notification overwrites its extras with the latest sight.
        val notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(this)

        var notificationText = sight.notificationText
        // An empty custom text falls back to a fixed phrase followed by the sight name.
        if (notificationText.isEmpty()) {
            notificationText = "Оглянись! Рядом с тобой " + sight.name
        }

        // The vibration pattern of three 500 ms values means wait 500 ms, vibrate 500 ms, then
        // pause 500 ms.
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setColor(Color.RED)
            .setContentTitle(sight.name)
            .setContentText(notificationText)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(LongArray(3) { 500L })
            .setContentIntent(notificationPendingIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(GeofenceTransitionsJobIntentService.CHANNEL_ID)
        }
        builder.setAutoCancel(true)

        // Every notification uses id 0, so a new sight notification replaces any earlier one still
        // showing.
        mNotificationManager.notify(0, builder.build())
    }

    companion object {

        /**
         * JobIntentService requires the same job id on every enqueue for this service class.
         */
        private const val JOB_ID = 573
        const val CHANNEL_ID = "CHANNEL_ID"

        const val TAG = "GeoFencingService"
        const val SHARED_PREFERENCES_NAME = "GEOFENCIES"
        const val LAST_NOTIFICATION_DATE = "LAST_NOTIFICATION_DATE"
        /**
         * Seven days, which is 604800000 ms.
         */
        val NOTIFICATION_COOLDOWN = TimeUnit.DAYS.toMillis(7)

        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(
                context,
                GeofenceTransitionsJobIntentService::class.java, JOB_ID,
                intent
            )
        }
    }
}
