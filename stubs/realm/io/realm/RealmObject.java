// In-memory stand-in for Realm (io.realm; its native engine can't load on a desktop JVM): the base class of the
// stored models.
package io.realm;

public abstract class RealmObject {
}
