// In-memory stand-in for Realm (io.realm; its native engine can't load on a desktop JVM): filters the stored
// objects of one class by field value.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Realm.field(clazz, fieldName);
        conditions.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * This returns a snapshot here; Realm's RealmResults is live and follows later writes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (realm.tables) {
            for (Object object : realm.table(clazz)) {
                if (matches(object)) found.add(clazz.cast(object));
            }
        }
        return new RealmResults<>(realm, found);
    }

    private boolean matches(Object object) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            if (!Objects.equals(Realm.get(Realm.field(clazz, condition.getKey()), object), condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
