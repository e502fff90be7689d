/*
 * Stand-in for Realm's RealmQuery: equality conditions on a model class's fields, checked against the
 * class as Realm checks them. Only the members DB calls.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> conditionFields = new ArrayList<>();
    private final List<Object> conditionValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, int.class, Integer.class, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, boolean.class, Boolean.class, value);
    }

    /**
     * Only the class's own field names match here, so a dotted link path is reported as not found,
     * unlike Realm, which follows links.
     */
    private RealmQuery<E> condition(String fieldName, Class<?> primitive, Class<?> boxed, Object value) {
        for (Field field : Realm.fields(clazz)) {
            if (!field.getName().equals(fieldName)) continue;
            if (field.getType() != primitive && field.getType() != boxed) {
                throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + boxed.getSimpleName()
                        + ", expected " + field.getType().getSimpleName() + ".");
            }
            conditionFields.add(field);
            conditionValues.add(value);
            return this;
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * This findFirst evaluates without first checking that the Realm is open, unlike Realm, which
     * throws IllegalStateException on a closed instance.
     */
    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    long version() {
        realm.checkOpen();
        synchronized (realm.store) {
            return realm.store.version;
        }
    }

    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            List<RealmObject> objects = realm.store.objects.get(clazz);
            if (objects == null) return found;
            try {
                next:
                for (RealmObject object : objects) {
                    for (int i = 0; i < conditionFields.size(); i++) {
                        if (!Objects.equals(conditionFields.get(i).get(object), conditionValues.get(i))) continue next;
                    }
                    found.add(clazz.cast(object));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }
}
