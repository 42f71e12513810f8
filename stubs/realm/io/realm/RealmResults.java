// In-memory stand-in for Realm (io.realm; its native engine can't load on a desktop JVM): the stored objects a
// query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = false;
        synchronized (realm.tables) {
            for (E item : items) {
                deleted |= realm.table(item.getClass()).removeIf(stored -> stored == item);
            }
        }
        return deleted;
    }
}
