/*
 * Stand-in for Realm's RealmObject: the base of model classes. An object that Realm's in-memory store
 * holds knows its Realm; a plain new object does not.
 */
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        synchronized (realm.store) {
            realm.checkInTransaction();
            java.util.List<RealmObject> list = realm.store.objects.get(getClass());
            if (list == null || !list.removeIf(o -> o == this)) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
    }
}
