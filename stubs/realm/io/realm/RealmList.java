// In-memory stand-in for Realm (io.realm; its native engine can't load on a desktop JVM): a to-many link of a
// stored model.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
