/*
 * Stand-in for Realm's RealmResults: a live list of a query's matches, evaluated again after each
 * committed transaction.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> snapshot;
    private long snapshotVersion = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private synchronized List<E> current() {
        long version = query.version();
        if (version != snapshotVersion) {
            snapshot = query.evaluate();
            snapshotVersion = version;
        }
        return snapshot;
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }
}
