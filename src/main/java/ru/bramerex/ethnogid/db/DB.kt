/*
 * Wraps one Realm instance, opened at construction with a default configuration that drops the
 * stored database whenever the schema changes instead of migrating it. Query methods return live
 * Realm results tied to that instance, so they are usable only until close is called. Write and
 * delete methods run inside a transaction and pass any exception's message to the error handler
 * rather than throwing. Realm.init must have run first, which the application class does at
 * startup. The geofencing service creates one DB per job and closes it when done.
 */
package ru.bramerex.ethnogid.db

import android.util.Log

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import io.realm.RealmResults

import ru.bramerex.ethnogid.error.ErrorHandler

class DB(private val errorHandler: ErrorHandler) {

    constructor() : this(ErrorHandler())

    private val realm: Realm

    init {
        val config = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build()

        // Setting the default configuration makes every later getDefaultInstance call in the
        // process use it.
        Realm.setDefaultConfiguration(config)

        realm = Realm.getDefaultInstance()
    }

    fun <Type : RealmObject> findObject(clazz: Class<Type>, id: Int): Type {
        return realm.where(clazz).equalTo("id", id).findFirst()
    }

    fun <Type : RealmObject> loadObjects(clazz: Class<Type>): List<Type> {
        Log.d(TAG, "loadObjects")
        val results: RealmResults<Type> = realm
            .where(clazz)
            .findAll()
        // RealmResults is itself a List, so the live results are handed out directly and become
        // invalid after close.
        return results
    }

    fun persistObject(`object`: RealmObject) {
        Log.d(TAG, "persistObject")
        try {
            // insertOrUpdate replaces a stored object that has the same primary key, or inserts it
            // when none exists.
            realm.executeTransaction { it.insertOrUpdate(`object`) }
        } catch (e: Exception) {
            // Failures are reported and swallowed, so callers get no signal that the write did not
            // happen.
            errorHandler.handle(e.localizedMessage)
        }
    }

    fun persistObjects(objects: List<RealmObject>) {
        Log.d(TAG, "persistObjects")
        try {
            realm.executeTransaction { it.insertOrUpdate(objects) }
        } catch (e: Exception) {
            errorHandler.handle(e.localizedMessage)
        }
    }

    fun <Type : RealmObject> allObjects(clazz: Class<Type>): List<Type> {
        Log.d(TAG, "allObjects")
        val results: RealmResults<Type> = realm
            .where(clazz)
            .findAll()
        return results
    }

    fun <Type : RealmObject> findObjects(clazz: Class<Type>, fieldName: String, value: Boolean): List<Type> {
        val results: RealmResults<Type> = realm
            .where(clazz)
            .equalTo(fieldName, value)
            .findAll()
        return results
    }

    fun <Type : RealmObject> findObjects(clazz: Class<Type>, fieldName: String, value: Int): List<Type> {
        val results: RealmResults<Type> = realm
            .where(clazz)
            .equalTo(fieldName, value)
            .findAll()
        return results
    }

    fun deleteObjects(objects: List<RealmObject>) {
        Log.d(TAG, "deleteObjects")
        try {
            realm.executeTransaction {
                for (o in objects) {
                    // Each object must be managed by this Realm. A throw here cancels the whole
                    // transaction and goes to the handler.
                    o.deleteFromRealm()
                }
            }
        } catch (e: Exception) {
            errorHandler.handle(e.localizedMessage)
        }
    }

    fun <T : RealmObject> deleteAllObjects(clazz: Class<T>) {
        Log.d(TAG, "deleteAllObjects")
        try {
            // Removes every stored object of this class in a single transaction.
            realm.executeTransaction { it.delete(clazz) }
        } catch (e: Exception) {
            errorHandler.handle(e.localizedMessage)
        }
    }

    /**
     * Releases this DB's Realm instance. Lists it returned are unusable afterwards.
     */
    fun close() {
        realm.close()
    }

    companion object {
        val TAG: String = "DB"
    }
}
