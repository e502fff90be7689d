/*
 * Initializes Realm at application startup, before any database use, and subscribes the device to
 * the "opensar" push-messaging topic.
 */
package ru.bramerex.ethnogid.app

import android.app.Application

import com.google.firebase.messaging.FirebaseMessaging

import io.realm.Realm

class OpenSarApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
        FirebaseMessaging.getInstance().subscribeToTopic("opensar")
    }
}
